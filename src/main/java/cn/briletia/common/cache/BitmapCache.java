/*
 * A process-wide singleton that init creates and getInstance reads. getBitmap looks in an LruCache
 * keyed by URL and scale, falls back to the cached file from BaseCache, and decodes that file
 * sampled to the screen size before keeping the result.
 */
package cn.briletia.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import cn.briletia.common.image.ImageOptions;
import cn.briletia.common.util.BitmapUtil;
import cn.briletia.common.util.DirUtil;
import cn.briletia.common.util.SampledBitmap;

import java.io.File;

/**
 * The image cache: files on disk, decoded bitmaps in memory up to the size given to init.
 */
public class BitmapCache extends BaseCache {
	private static BitmapCache instance;
	private final LruCache<String, Bitmap> memory;

	private BitmapCache(Context context, int maxBytes) {
		// the same folder as PreferenceUtils.CACHE_DIR
		super(context, CacheStorage.create(context, DirUtil.getFilePath(context, "cache"), true));
		memory = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts bytes rather than entries, so maxBytes caps memory. For example, a
				// 100×100 ARGB_8888 bitmap has 400 row bytes and weighs 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * Called once at start-up; maxBytes bounds the memory taken by decoded bitmaps.
	 */
	public static synchronized void init(Context context, int maxBytes) {
		// Later calls are ignored, so the first maxBytes wins. getInstance returns null until this
		// has run.
		if (instance == null)
			instance = new BitmapCache(context, maxBytes);
	}

	public static BitmapCache getInstance() {
		return instance;
	}

	/**
	 * The bitmap for url from memory, else decoded from its cached file; null when the file is not
	 * cached yet. The picture is sampled down to the screen's pixels divided by the options' scale
	 * squared.
	 */
	public Bitmap getBitmap(String url, ImageOptions options) {
		float scale = options == null || options.scale <= 0 ? 1f : options.scale;
		// The scale is part of the key, so one URL decoded at two scales is held twice. For
		// example, scale 2 gives the key url + "@2.0".
		String key = url + "@" + scale;
		Bitmap bitmap = memory.get(key);
		if (bitmap != null)
			return bitmap;
		File file = getCachedFile(url);
		if (file == null)
			return null;
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		// For example, a 1080×1920 screen at scale 2 allows 2,073,600 / 4 = 518,400 pixels. The
		// max with 1 keeps a tiny result from reaching zero.
		int maxPixels = (int) (dm.widthPixels * dm.heightPixels / (scale * scale));
		SampledBitmap sampled = BitmapUtil.decodeFile(appContext, file, Math.max(maxPixels, 1), null);
		bitmap = sampled == null ? null : sampled.getBitmap();
		if (bitmap != null)
			memory.put(key, bitmap);
		return bitmap;
	}
}
