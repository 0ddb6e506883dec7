/*
 * Loads fonts from the app's assets by file name and keeps each loaded Typeface for reuse. The
 * cache map is static, so every caller of the single instance made by getInstance shares it.
 */
package cn.briletia.drivers.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
	private static TypefaceCache instance;

	private Context context;

	private TypefaceCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public static TypefaceCache getInstance(Context context) {
		if (instance == null) {
			synchronized (TypefaceCache.class) {
				if (instance == null) {
					instance = new TypefaceCache(context);
				}
			}
		}
		return instance;
	}

	private static final HashMap cache = new HashMap();

	public Typeface getTypeface(String fontName) {
		if (fontName == null) {
			return null;
		}

		Typeface t = (Typeface) cache.get(fontName);
		if (t == null) {
			try {
				// A font that fails to load yields null and is not cached, so the next call tries
				// the asset again.
				t = Typeface.createFromAsset(context.getAssets(), fontName);
			} catch (Exception e) {
			}

			if (t != null) {
				cache.put(fontName, t);
			}
		}

		return t;
	}
}
