/*
 * Holds the options of one location request, each with a fixed default and read through getters.
 */
package cn.briletia.common.location;

/**
 * What LocationService.start asks for. The defaults: network and gps (type 2), a cached fix up to
 * 10 minutes old is good enough, give up after 30 seconds, slow updates.
 */
public class LocationRequestParam {
	/**
	 * Type 2 falls in the "anything else" case of getRequestType, so both providers are used.
	 */
	private int requestType = 2;
	private boolean forceRefresh = false;
	private long cacheValidTime = 10 * 60 * 1000;
	/**
	 * Milliseconds, like cacheValidTime: 30 * 1000 = 30000.
	 */
	private long timeout = 30 * 1000;
	private boolean fastMode = false;

	/**
	 * 0 network only, 1 gps only, anything else both.
	 */
	public int getRequestType() {
		return requestType;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public long getCacheValidTime() {
		return cacheValidTime;
	}

	public long getTimeout() {
		return timeout;
	}

	public boolean isFastMode() {
		return fastMode;
	}
}
