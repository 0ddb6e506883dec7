/*
 * Copies an android.location.Location into the app's own type, which CoordinateConverter may shift
 * in place through the package-private setLatLng.
 */
package cn.briletia.common.location;

/**
 * A position fix: coordinates, the name of the provider that gave it, and the time it arrived.
 */
public class Location {
	private double latitude;
	private double longitude;
	private String provider;
	private long time;

	public Location(android.location.Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		provider = location.getProvider();
		// The time is when this object was made, not the platform fix's own time; the copy
		// constructor keeps it.
		time = System.currentTimeMillis();
	}

	public Location(Location location) {
		latitude = location.latitude;
		longitude = location.longitude;
		provider = location.provider;
		time = location.time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	void setLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getProvider() {
		return provider;
	}

	/**
	 * True when the fix is at most the given number of milliseconds old.
	 */
	public boolean isTimeWithin(long millis) {
		// For example, a fix made 5,000 ms ago gives true for 10,000 and false for 4,000.
		return System.currentTimeMillis() - time <= millis;
	}

	/**
	 * For the log, e.g. "network(39.9,116.4)".
	 */
	public String getLocStr() {
		return provider + "(" + latitude + "," + longitude + ")";
	}
}
