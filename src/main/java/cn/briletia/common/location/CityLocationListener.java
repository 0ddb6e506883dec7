/*
 * LocationDispatcher calls it on its geocoding thread with exactly one of the two flags true.
 */
package cn.briletia.common.location;

/**
 * Told by LocationDispatcher when a fix has been turned into a located city. The flags tell which
 * kind of provider gave the fix.
 */
public interface CityLocationListener {
	public void onCityRefreshed(boolean gpsCityRefreshed, boolean networkCityRefreshed);
}
