package cn.briletia.drivers.activity;

/**
 * Runs the located-city update for the listener's activity.
 */
class ChooseCityRefreshTask implements Runnable {
	final ChooseCityLocationListener wrapper;
	ChooseCityRefreshTask(ChooseCityLocationListener listener) {
		wrapper = listener;
	}
	@Override
	public void run() {
		wrapper.owner.updateLocatedCity();
	}
}
