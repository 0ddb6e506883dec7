/*
 * Shows or hides views using a per-tag flag kept through PreferenceUtils, so the same tag gives
 * the same visibility wherever it is applied. The stored flag means hidden, so the two methods
 * invert it in opposite directions.
 */
package cn.briletia.drivers.utils;

import android.content.Context;
import android.view.View;

public class ViewVisibilityHelper {
	private static ViewVisibilityHelper instance;

	private Context context;

	public ViewVisibilityHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ViewVisibilityHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (ViewVisibilityHelper.class) {
				if (instance == null) {
					instance = new ViewVisibilityHelper(context);
				}
			}
		}

		return instance;
	}

	// the stored preference means "hidden", and defaults to true
	public void applyVisibility(View view, String tag) {
		// A tag that was never saved leaves its view GONE until saveVisibility records it as
		// visible.
		int visibility = PreferenceUtils.getBoolean(context, tag, true) ? View.GONE
				: View.VISIBLE;

		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Stores the inverted flag to match applyVisibility; with a null view, nothing is stored.
	 */
	public void saveVisibility(View view, String tag, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
			PreferenceUtils.putBoolean(context, tag, !visible);
		}
	}

}
