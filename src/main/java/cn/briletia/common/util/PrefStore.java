/*
 * Single wrapper over the default SharedPreferences. LocationManager saves its city id in the same
 * file, so keys from both share one namespace.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's default SharedPreferences.
 */
public class PrefStore {
	private static PrefStore instance;

	private final SharedPreferences pref;

	private PrefStore(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static synchronized PrefStore getInstance(Context context) {
		if (instance == null) {
			instance = new PrefStore(context);
		}
		return instance;
	}

	/**
	 * Returns null when the key is not stored.
	 */
	public String getString(String key) {
		return pref.getString(key, null);
	}

	public void putString(String key, String value) {
		// commit writes to disk before returning, so callers wait for the write; remove does the
		// same.
		pref.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		pref.edit().remove(key).commit();
	}
}
