/*
 * Defines a location source that `LocationService` can register beside the system providers. It is
 * keyed by the name from `getProvider`, it starts and stops updates for a given listener, and it
 * says whether its fixes need coordinate conversion.
 */
package cn.briletia.common.location;

public interface LocationProvider {
	public String getProvider();

	public void requestUpdates(long minTime, float minDistance,
			android.location.LocationListener listener, boolean useGps);

	public void removeUpdates(android.location.LocationListener listener);

	public boolean needsConversion();
}
