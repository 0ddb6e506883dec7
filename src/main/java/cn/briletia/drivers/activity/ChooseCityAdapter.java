/*
 * Serves one list view in two modes chosen by ChooseCity.showingProvinces: province names, or City
 * rows labelled with their province. getCount, getItem and getView each check that flag, so
 * changing it and then calling notifyDataSetChanged switches what the list shows. City rows read
 * the owner's multipleChoice, selectedIds, filteredCities and showTips to draw the checkbox and
 * the unsupported-city tip. setCities and setProvinces replace the backing lists and notify
 * observers in one step.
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

import java.util.ArrayList;
import java.util.List;

public class ChooseCityAdapter extends BaseAdapter {
	final ChooseCity owner;
	private List cities = new ArrayList();
	private List provinces = new ArrayList();

	private Activity hostActivity;

	public ChooseCityAdapter(ChooseCity activity, Activity host) {
		owner = activity;
		hostActivity = host;
	}

	/**
	 * Province rows reuse the city layout but hide the checkbox and tip with INVISIBLE, so both
	 * still take their space in the row.
	 */
	private View bindProvinceView(View cView, int position) {
		if (cView == null) {
			LayoutInflater inflater = hostActivity.getLayoutInflater();
			cView = inflater.inflate(R.layout.list_item_city, null);
		}
		TextView tv = (TextView) cView.findViewById(R.id.tv_name);
		CheckBox checkBox = (CheckBox) cView.findViewById(R.id.cb_city);
		TextView tipsTv = (TextView) cView.findViewById(R.id.tv_tips);
		checkBox.setVisibility(View.INVISIBLE);
		tipsTv.setVisibility(View.INVISIBLE);
		// Provinces must hold CharSequence values.
		CharSequence province = (CharSequence) provinces.get(position);
		tv.setText(province);
		return cView;
	}

	private View bindCityView(View cView, int position) {
		if (cView == null) {
			LayoutInflater inflater = hostActivity.getLayoutInflater();
			cView = inflater.inflate(R.layout.list_item_city, null);
		}
		TextView tv = (TextView) cView.findViewById(R.id.tv_name);
		CheckBox checkBox = (CheckBox) cView.findViewById(R.id.cb_city);
		TextView tipsTv = (TextView) cView.findViewById(R.id.tv_tips);
		City city = (City) cities.get(position);
		if (owner.multipleChoice) {
			checkBox.setVisibility(View.VISIBLE);
			// The tick state uses the id from owner.filteredCities at this position, not from the
			// City taken from cities, so both lists must stay in the same order.
			int cityId = ((ChooseCity.CitySpell) owner.filteredCities.get(position)).getId();
			if (owner.selectedIds.contains(cityId)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}
		// The label is the name with the province in parentheses, e.g. a city A in province B
		// reads A(B).
		tv.setText(city.getName() + "(" + city.getProvince() + ")");

		// The tip shows only when showTips is set and CityHolder knows the city as unsupported;
		// otherwise it is hidden.
		if (owner.showTips && tipsTv != null
				&& CityHolder.getInstance().findCityById(city.getId()) != null) {
			if (!CityHolder.getInstance().findCityById(city.getId())
					.isIs_support()) {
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

	public void setCities(List data) {
		cities = data;
		notifyDataSetChanged();
	}

	public void setProvinces(List provinces) {
		this.provinces = provinces;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows in either mode, so the list stays empty until data is
		// set.
		if (owner.showingProvinces) {
			if (provinces == null) {
				return 0;
			}
			return provinces.size();
		} else {
			if (cities == null) {
				return 0;
			}
			return cities.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Negative or past-the-end positions give null in both modes.
		if (position >= 0 && owner.showingProvinces) {
			if (position < provinces.size()) {
				return provinces.get(position);
			} else {
				return null;
			}
		} else if (position >= 0) {
			if (position < cities.size()) {
				return cities.get(position);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so a row's id changes whenever the list contents shift.
		return position;
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		if (owner.showingProvinces) {
			return bindProvinceView(cView, position);
		} else {
			return bindCityView(cView, position);
		}
	}
}
