/*
 * A second entry point to the BitmapCache singleton, which stays null until BitmapCache.init runs.
 */
package cn.briletia.common.cache;

/**
 * The name some callers use for the files of {@link BitmapCache}.
 */
public class FileCache {
	public static BitmapCache getInstance() {
		return BitmapCache.getInstance();
	}
}
