/*
 * Another entry point to the BitmapCache singleton, which stays null until BitmapCache.init runs.
 */
package cn.briletia.common.cache;

/**
 * The name some callers use for {@link BitmapCache}.
 */
public class ImageCache {
	public static BitmapCache getInstance() {
		return BitmapCache.getInstance();
	}
}
