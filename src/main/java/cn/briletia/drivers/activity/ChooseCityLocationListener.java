/*
 * Passes located-city refreshes to the UI thread, where ChooseCityRefreshTask calls
 * updateLocatedCity; both refresh flags are ignored, so any refresh triggers an update.
 */
package cn.briletia.drivers.activity;

import cn.briletia.common.location.CityLocationListener;

class ChooseCityLocationListener implements CityLocationListener {
	final ChooseCity owner;
	ChooseCityLocationListener(ChooseCity activity) {
		owner = activity;
	}
	@Override
	public void onCityRefreshed(boolean gpsCityRefreshed, boolean networkCityRefreshed) {
		owner.runOnUiThread(new ChooseCityRefreshTask(this));
	}
}
