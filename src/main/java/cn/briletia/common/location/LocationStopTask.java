/*
 * Removes all provider listeners on the main thread when `stop` runs on another thread.
 */
package cn.briletia.common.location;

class LocationStopTask implements Runnable {
	final LocationService service;

	LocationStopTask(LocationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.stopProviders();
	}
}
