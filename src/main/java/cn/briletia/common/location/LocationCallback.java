/*
 * onLocationReceived carries a Location; onTimeout carries nothing.
 */
package cn.briletia.common.location;

/**
 * Told the result of one LocationService request.
 */
public interface LocationCallback {
	public void onLocationReceived(Location location);

	public void onTimeout();
}
