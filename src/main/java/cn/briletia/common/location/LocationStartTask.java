/*
 * Carries a request onto the main thread. `start` posts it when called from another thread, and it
 * then registers the providers.
 */
package cn.briletia.common.location;

class LocationStartTask implements Runnable {
	final LocationService service;
	final LocationRequestParam param;
	final LocationCallback callback;

	LocationStartTask(LocationService service,
			LocationRequestParam param, LocationCallback callback) {
		this.service = service;
		this.param = param;
		this.callback = callback;
	}

	@Override
	public void run() {
		service.startProviders(param, callback);
	}
}
