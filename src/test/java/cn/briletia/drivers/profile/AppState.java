package cn.briletia.drivers.profile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/**
 * Test support: Robolectric keeps static fields between test methods, so the app's singletons (which hold the
 * previous test's context, user, session and database) are dropped before each test; and the text of the
 * latest TextToast (a toast whose whole view is a TextView).
 */
public final class AppState {
	private static final String[] SINGLETONS = {"cn.briletia.drivers.utils.ProfileHolder",
			"cn.briletia.common.util.PrefStore", "cn.briletia.drivers.database.DatabaseHelper",
			"cn.briletia.drivers.utils.GlobalConfigManager", "cn.briletia.drivers.utils.CityHolder",
			"cn.briletia.common.location.LocationManager", "cn.briletia.common.widget.TextToast",
			"cn.briletia.drivers.utils.DownloadCache", "cn.briletia.drivers.utils.ViewVisibilityHelper",
			"cn.briletia.drivers.model.ArticleUpdateManager"};

	private AppState() {
	}

	public static void reset() {
		try {
			for (String name : SINGLETONS) {
				Class<?> c = Class.forName(name);
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String latestToast() {
		return ShadowToast.getLatestToast() == null ? null : "" + ((TextView) ShadowToast.getLatestToast().getView()).getText();
	}
}
