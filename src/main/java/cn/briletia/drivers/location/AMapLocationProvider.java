/*
 * Supplies location fixes from the platform LocationManager's network provider through the
 * LocationProvider interface, names itself "amap", and reports the needsConversion value given at
 * construction. requestUpdates registers a listener with the network provider and removeUpdates
 * unregisters it, so a listener must be removed through this object to stop its fixes.
 */
package cn.briletia.drivers.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.briletia.common.location.LocationProvider;

/**
 * Stands in for the AMap (Gaode) location SDK provider, which can't be had: it takes its fixes from
 * the platform's network location provider. The fixes are plain WGS-84, so they go through
 * CoordinateConverter when needsConversion is set.
 */
public class AMapLocationProvider implements LocationProvider {
	private Context context;
	private boolean needsConversion;

	public AMapLocationProvider(Context context, boolean needsConversion) {
		// The application context is kept, so a provider that outlives an Activity does not hold
		// on to it.
		this.context = context.getApplicationContext();
		this.needsConversion = needsConversion;
	}

	@Override
	public String getProvider() {
		return "amap";
	}

	/**
	 * The system service is looked up on every call rather than cached in a field.
	 */
	private LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * useGps is ignored: the platform network provider is the only source.
	 */
	@Override
	public void requestUpdates(long minTime, float minDistance, LocationListener listener,
			boolean useGps) {
		LocationManager locationManager = getLocationManager();
		// When the network provider is disabled, nothing is registered and no error is raised, so
		// the listener simply gets no fixes.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime,
					minDistance, listener);
		}
	}

	@Override
	public void removeUpdates(LocationListener listener) {
		getLocationManager().removeUpdates(listener);
	}

	@Override
	public boolean needsConversion() {
		return needsConversion;
	}
}
