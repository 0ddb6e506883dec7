/*
 * A lazily made singleton. setLocation stores each fix and starts a thread whose locateCity
 * geocodes the fix, matches a city, hands it to LocationManager and then calls every listener. The
 * listener list is guarded by the instance lock, while the last fix is a plain field.
 */
package cn.briletia.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the last fix LocationService delivered and the listeners that want the located city. A
 * fix is turned into a city name by the platform's Geocoder (off the main thread), the name into a
 * City by CityFactory, and that city becomes LocationManager's located city.
 */
public class LocationDispatcher {
	private static final String TAG = "LocationDispatcher";

	private static LocationDispatcher instance;

	private Context context;
	private Geocoder geocoder;
	private Location location;
	private List listeners = new ArrayList();

	private LocationDispatcher(Context context) {
		this.context = context.getApplicationContext();
		// Locale.CHINA asks for Chinese place names, which getCityByName compares with the listed
		// names.
		geocoder = new Geocoder(this.context, Locale.CHINA);
	}

	public static synchronized LocationDispatcher getInstance(Context context) {
		if (instance == null) {
			instance = new LocationDispatcher(context);
		}
		return instance;
	}

	/**
	 * Hands the provider to LocationService, which asks it beside the platform providers.
	 */
	public void setLocationProvider(LocationProvider provider) {
		LocationService.getInstance(context).addProvider(provider);
	}

	/**
	 * A new listener also starts a location request, answered from the cache while the last fix
	 * is fresh.
	 */
	public synchronized void addListener(CityLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		// Starts a request on every call, even for a null or already added listener.
		LocationService.getInstance(context).start(new LocationRequestParam(), null);
	}

	public synchronized void removeListener(CityLocationListener listener) {
		listeners.remove(listener);
	}

	public Location getLastLocation() {
		return location;
	}

	/**
	 * With refresh set, a new request is started first; the fix returned is the last one known.
	 */
	public Location getLocation(boolean refresh) {
		if (refresh) {
			LocationService.getInstance(context).start(new LocationRequestParam(), null);
		}
		// Returns before the new request can answer, so even with refresh the result is the
		// previous fix, or null if there is none yet.
		return location;
	}

	public void setLocation(final Location location) {
		if (location == null) {
			return;
		}
		this.location = location;
		// Geocoder.getFromLocation runs synchronously, so each fix gets its own thread; two quick
		// fixes may finish in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				locateCity(location);
			}
		}).start();
	}

	final void locateCity(Location location) {
		String name = null;
		try {
			List addresses = geocoder.getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = (Address) addresses.get(0);
				name = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
			}
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}
		City city = CityFactory.getInstance(context).getCityByName(name);
		// A failed lookup, or a name not in the city list, ends here: the located city stays as it
		// was and no listener is called.
		if (city == null) {
			return;
		}
		LocationManager.getInstance(context).setLocatedCity(city);
		// Any provider other than "gps" counts as network, so exactly one flag is true.
		boolean gps = "gps".equals(location.getProvider());
		List copy;
		synchronized (this) {
			// The list is copied under the lock so that listeners run outside it and may remove
			// themselves.
			copy = new ArrayList(listeners);
		}
		for (Iterator iterator = copy.iterator(); iterator.hasNext();) {
			((CityLocationListener) iterator.next()).onCityRefreshed(gps, !gps);
		}
	}
}
