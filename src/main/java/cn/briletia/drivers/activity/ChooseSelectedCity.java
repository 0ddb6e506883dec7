/*
 * A ChooseCity variant that sets the app's current city. finishWithResult makes the first selected
 * id the location manager's selected city, starts a ConfigTask to save it, then returns through
 * the base class. Back does nothing while the location manager reports no selected city, and the
 * title defaults to a city-switch text unless the caller provides one.
 */
package cn.briletia.drivers.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.briletia.common.location.ICity;
import cn.briletia.drivers.R;
import cn.briletia.drivers.task.api.ConfigTask;

import java.util.Iterator;

public class ChooseSelectedCity extends ChooseCity {

	private TextView closeButton;

	private void saveSelectedCityAsync(final int cityId) {
		ConfigTask task = new ConfigTask(this, cityId);
		task.setListener(new SelectedCitySaveListener(this, cityId));
		task.execute();
	}

	@Override
	protected void finishWithResult() {
		// Only the first id in the HashSet's iteration order is used; with an empty set nothing
		// happens and the screen stays open.
		Iterator iterator = selectedIds.iterator();
		if (iterator.hasNext()) {
			Integer cityId = (Integer) iterator.next();
			ICity city = locationManager.getCityList().findCity(cityId);
			locationManager.setSelectedCity(city);
			saveSelectedCityAsync(cityId);
			super.finishWithResult();
		}
	}

	@Override
	public void onBackPressed() {
		// While this returns null, back presses are ignored.
		ICity city = locationManager.getSelectedCity(true, false);
		if (city != null) {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == closeButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The default is written into the intent before super.onCreate, which reads "extra_title"
		// when it sets the title.
		if (getIntent().getStringExtra("extra_title") == null) {
			getIntent().putExtra("extra_title", "切换城市");
		}
		super.onCreate(savedInstanceState);
		ICity city = locationManager.getSelectedCity(true, false);
		ViewGroup container = (ViewGroup) findViewById(R.id.selected_city_container);
		// The current city is added only as a checked chip, and selectedIds is left unchanged; it
		// is skipped when its id was passed in, because populateSelected has already drawn that
		// chip.
		if (city != null && !selectedIds.contains(city.getId())) {
			addCityView(container, city.getId(), true);
		}
	}
}
