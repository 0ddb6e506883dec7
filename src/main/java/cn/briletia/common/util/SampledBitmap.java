/*
 * Holds one bitmap, fixed at construction, for getBitmap to return.
 */
package cn.briletia.common.util;

import android.graphics.Bitmap;

/**
 * A decoded bitmap; BitmapUtil passes the sample size it was decoded with, which nothing reads.
 */
public class SampledBitmap {
	private final Bitmap bitmap;

	public SampledBitmap(Bitmap bitmap, int sampleSize) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
