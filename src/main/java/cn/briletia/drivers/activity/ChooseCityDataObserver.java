/*
 * Re-measures the owner's list view through ChooseCity.setListViewHeight each time the adapter it
 * is registered on reports a data change.
 */
package cn.briletia.drivers.activity;

import android.database.DataSetObserver;

class ChooseCityDataObserver extends DataSetObserver {
	final ChooseCity owner;
	ChooseCityDataObserver(ChooseCity activity) {
		owner = activity;
	}
	@Override
	public void onChanged() {
		ChooseCity.setListViewHeight(owner.listView);
	}
}
