/*
 * Adapts the platform LocationListener callbacks for one provider to LocationService. Each
 * non-null fix is wrapped in this package's Location type and passed to dispatchLocation. The
 * status, enabled and disabled callbacks do nothing.
 */
package cn.briletia.common.location;

import android.location.LocationListener;
import android.os.Bundle;

/**
 * The listener LocationService registers for one provider name; fixes go to dispatchLocation.
 */
class ProviderLocationListener implements LocationListener {
	final LocationService service;
	final String provider;

	ProviderLocationListener(LocationService service, String provider) {
		this.service = service;
		this.provider = provider;
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
		// A null fix is dropped rather than dispatched.
		if (location != null) {
			service.dispatchLocation(new Location(location));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
