/*
 * BitmapCache.getBitmap treats null options, or a scale at or below zero, as a scale of 1.
 */
package cn.briletia.common.image;

/**
 * How an image is decoded: scale divides each side of the screen to give the largest size kept.
 */
public class ImageOptions {
	public float scale = 1f;

	public ImageOptions(float scale) {
		this.scale = scale;
	}
}
