/*
 * Runs when a request times out. It tries the cache once more, reports `onTimeout` only if that
 * fails and a callback is set, and then stops the request.
 */
package cn.briletia.common.location;

class LocationTimeoutTask implements Runnable {
	final LocationService service;

	LocationTimeoutTask(LocationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!service.tryCachedLocation() && service.callback != null) {
			service.callback.onTimeout();
		}
		service.stop();
	}
}
