/*
 * Keeps one app-wide city state: the chosen city and the city of the latest fix. The chosen city
 * is saved in default preferences as its id and looked up again through the CityFactory list. The
 * city of the latest fix is held only in memory. getSelectedCity and setSelectedCity are
 * synchronized on the single instance, and every save broadcasts ACTION_SELECTED_CITY_CHANGED so
 * that receivers can reload.
 */
package cn.briletia.common.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The city manager: the city the user selected (saved under "key_selected_city", so it survives a
 * restart) and the city the last fix was located in.
 */
public class LocationManager {
	public static final String ACTION_SELECTED_CITY_CHANGED = "action.briletia.selected_city_changed";
	private static final String KEY_SELECTED_CITY = "key_selected_city";
	/** 北京, used where a city is needed before one was selected. */
	private static final int DEFAULT_CITY_ID = 1;

	private static LocationManager instance;

	private Context context;
	private ICity selectedCity;
	private ICity locatedCity;

	private LocationManager(Context context) {
		// Only the application context is kept, so the long-lived singleton never holds an
		// activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Later calls ignore their context argument and return the instance built by the first call.
	 */
	public static synchronized LocationManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManager(context);
		}
		return instance;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The app's city list.
	 */
	public CityFactory getCityList() {
		return CityFactory.getInstance(context);
	}

	/**
	 * The selected city, read back from preferences after a restart. Without one, useLocated falls
	 * back to the located city and then useDefault to 北京; else null.
	 */
	public synchronized ICity getSelectedCity(boolean useLocated, boolean useDefault) {
		if (selectedCity == null) {
			// While selectedCity is still null, this preference read repeats on every call. The
			// value -1 means no id was ever saved.
			int cityId = getPreferences().getInt(KEY_SELECTED_CITY, -1);
			if (cityId != -1) {
				selectedCity = getCityList().findCity(cityId);
			}
		}
		if (selectedCity != null) {
			return selectedCity;
		}
		if (useLocated && locatedCity != null) {
			return locatedCity;
		}
		// Trace with nothing saved and no fix: getCurrentCity passes (true, false) and gets null,
		// while getSelectedCity() passes (true, true) and gets the city with id 1.
		return useDefault ? getCityList().findCity(DEFAULT_CITY_ID) : null;
	}

	/**
	 * Never null: falls back to the located city, then 北京.
	 */
	public ICity getSelectedCity() {
		return getSelectedCity(true, true);
	}

	/**
	 * The selected or else the located city; null when neither is known.
	 */
	public ICity getCurrentCity() {
		return getSelectedCity(true, false);
	}

	/**
	 * Saves the city and tells the screens that show city data. A null city is ignored.
	 */
	public synchronized void setSelectedCity(ICity city) {
		if (city == null) {
			return;
		}
		selectedCity = city;
		// commit writes synchronously, so the id is on disk before receivers are told and survives
		// a restart that comes right after.
		getPreferences().edit().putInt(KEY_SELECTED_CITY, city.getId()).commit();
		context.sendBroadcast(new Intent(ACTION_SELECTED_CITY_CHANGED));
	}

	/**
	 * Null until a fix has been located in a listed city.
	 */
	public ICity getLocatedCity() {
		return locatedCity;
	}

	/**
	 * Package-private, so only code in this package records the located city. The value lives only
	 * in memory and is lost on restart.
	 */
	void setLocatedCity(ICity city) {
		locatedCity = city;
	}
}
