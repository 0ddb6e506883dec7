package cn.briletia.common.widget;

import android.graphics.Bitmap;

/**
 * Hears when an {@link AsyncImageView} has shown its image.
 */
public interface OnImageLoadedListener {
	/**
	 * @param tag the image URL
	 */
	void onImageLoaded(String tag, Bitmap bitmap);
}
