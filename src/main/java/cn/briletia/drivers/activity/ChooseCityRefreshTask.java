/*
 * Runnable posted to the UI thread by ChooseCityLocationListener; it asks that listener's
 * ChooseCity to update its located city.
 */
package cn.briletia.drivers.activity;

class ChooseCityRefreshTask implements Runnable {
	final ChooseCityLocationListener locationListener;
	ChooseCityRefreshTask(ChooseCityLocationListener listener) {
		locationListener = listener;
	}
	@Override
	public void run() {
		locationListener.owner.updateLocatedCity();
	}
}
