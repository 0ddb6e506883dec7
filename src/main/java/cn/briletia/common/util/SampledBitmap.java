package cn.briletia.common.util;

import android.graphics.Bitmap;

/**
 * A decoded bitmap and the sample size it was decoded with.
 */
public class SampledBitmap {
	private final Bitmap bitmap;
	final int sampleSize;

	public SampledBitmap(Bitmap bitmap, int sampleSize) {
		this.bitmap = bitmap;
		this.sampleSize = sampleSize;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
