/*
 * Feeds a list view with one row per City object given through setCities, reusing recycled rows
 * where the list offers them. Each row reads the owning ChooseBoroughActivity's multipleChoice
 * flag and selectedCityIds set to show and tick a checkbox. It also looks the city up in
 * CityHolder to decide whether the tip is shown. The cities field starts null, and getCount reads
 * its size, so setCities has to run before the list first asks for a count.
 */
package cn.briletia.drivers.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.briletia.common.location.City;
import cn.briletia.drivers.R;
import cn.briletia.drivers.utils.CityHolder;

import java.util.List;

public class ChooseBoroughAdapter extends BaseAdapter {
	final ChooseBoroughActivity owner;
	/**
	 * Raw list whose entries getView casts both to City and to ChooseCity.CitySpell, so each entry
	 * must be an instance of both.
	 */
	private List cities;
	private Activity hostActivity;

	public ChooseBoroughAdapter(ChooseBoroughActivity activity, Activity host) {
		owner = activity;
		hostActivity = host;
	}

	/**
	 * Only swaps the reference and notifies no observers, so the caller refreshes the list view
	 * itself.
	 */
	public void setCities(List data) {
		cities = data;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < cities.size() && position >= 0) {
			return cities.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (position < cities.size() && position >= 0) {
			// The id is the item's hashCode, so equal items share an id; positions outside the
			// list give 0.
			return getItem(position).hashCode();
		}
		return 0;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		// Inflates without a parent only when the list hands in no recycled row.
		if (cView == null) {
			LayoutInflater inflater = hostActivity.getLayoutInflater();
			cView = inflater.inflate(R.layout.list_item_city, null);
		}
		City city = (City) cities.get(position);
		TextView tv = (TextView) cView.findViewById(R.id.tv_name);
		if (owner.multipleChoice) {
			CheckBox checkBox = (CheckBox) cView.findViewById(R.id.cb_city);
			checkBox.setVisibility(View.VISIBLE);
			// The box is ticked only when this city's id is in the owner's selected set, e.g. id 5
			// with selected {5, 9} ticks it and id 7 leaves it clear.
			int cityId = ((ChooseCity.CitySpell) cities.get(position)).getId();
			if (owner.selectedCityIds.contains(cityId)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}
		tv.setText(city.getName());
		TextView tipsTv = (TextView) cView.findViewById(R.id.tv_tips);
		// The tip shows only in multiple-choice mode, for cities that CityHolder knows and marks
		// as unsupported; otherwise it is hidden.
		if (owner.multipleChoice
				&& tipsTv != null
				&& CityHolder.getInstance().findCityById(city.getId()) != null) {
			if (!CityHolder.getInstance().findCityById(city.getId()).isIs_support()) {
				tipsTv.setVisibility(View.VISIBLE);
				tipsTv.setText("暂不支持");
			} else {
				tipsTv.setVisibility(View.GONE);
			}
		} else if (tipsTv != null) {
			tipsTv.setVisibility(View.GONE);
		}
		return cView;
	}
}
