/*
 * Reads density and pixel size from the context's display metrics and converts dp to pixels.
 */
package cn.briletia.common.util;

import android.content.Context;

/**
 * Screen size and density of the device.
 */
public class DisplayUtil {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Rounds to the nearest pixel, e.g. 5dp at density 1.5 gives 8.
	 */
	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 3dp at
		// density 2.75 gives 8.25 + 0.5, which becomes 8.
		return (int) (dp * getDensity(context) + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
