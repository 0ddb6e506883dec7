package cn.briletia.common.location;

import android.content.Context;

/**
 * Another name for the city manager: hands out the LocationManager instance.
 */
public class CityHolder {
	public static LocationManager getInstance(Context context) {
		return LocationManager.getInstance(context);
	}
}
