/*
 * Frames an inner ImageView and an optional centred ProgressBar, and shows every load state
 * through showState, which sets a background, an image and the bar's visibility. loadImage shows
 * the loading state and calls startLoad from the base class. The overridden onBitmapLoaded and
 * onLoadFailed then switch to the loaded or failed state. Layout attributes choose the drawables,
 * the scale type, the progress style and an initial URL.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.briletia.drivers.Styleable;

/**
 * An image loaded from a URL, with a background and image while loading and when the load
 * fails, and optionally a progress bar (progressStyle: a progress bar style attribute).
 */
public class AsyncImageView extends BaseAsyncImageView {
	private final ImageView imageView;
	private ProgressBar progressBar;
	private final Drawable defaultBackground;
	private Drawable loadingBackground;
	private Drawable loadFailedDrawable;
	private Drawable loadingImage;
	private Drawable loadFailedImage;
	private String imageUrl;
	private OnImageLoadedListener onImageLoadedListener;

	public AsyncImageView(Context context) {
		this(context, null);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read before anything changes the background, so every state can fall back to the
		// background set in the layout.
		defaultBackground = getBackground();
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.AsyncImageView, 0, 0);
		int layout = a.getResourceId(Styleable.AsyncImageView_imageLayout, 0);
		// The inflated view is not attached. It is used only if its root is an ImageView;
		// otherwise a plain ImageView takes its place.
		View v = layout != 0 ? LayoutInflater.from(context).inflate(layout, this, false) : null;
		imageView = v instanceof ImageView ? (ImageView) v : new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingBackground = a.getDrawable(Styleable.AsyncImageView_loadingBackground);
		loadFailedDrawable = a.getDrawable(Styleable.AsyncImageView_loadFailedDrawable);
		loadingImage = a.getDrawable(Styleable.AsyncImageView_loadingImageResource);
		loadFailedImage = a.getDrawable(Styleable.AsyncImageView_loadFailedImageResource);
		// The attribute's integer indexes ScaleType.values(), so its values must follow that
		// enum's declaration order (6 is CENTER_CROP). -1 means unset, and an index past the end
		// throws.
		int scaleType = a.getInt(Styleable.AsyncImageView_scaleType, -1);
		if (scaleType >= 0)
			imageView.setScaleType(ImageView.ScaleType.values()[scaleType]);
		int progressStyle = a.getResourceId(Styleable.AsyncImageView_progressStyle, 0);
		if (progressStyle != 0) {
			progressBar = new ProgressBar(context, null, progressStyle);
			// The bar starts hidden and is added after the image, so it is drawn above it.
			progressBar.setVisibility(View.GONE);
			addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		String url = a.getString(Styleable.AsyncImageView_imageUrl);
		// The typed array is recycled before loading starts, since the URL string has already been
		// read out.
		a.recycle();
		if (url != null)
			setImageUrlAndLoad(url);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	/**
	 * Shows a resource instead of a URL's image.
	 */
	public void setImageResource(int resId) {
		// Clearing imageUrl means a later setImageUrl with the previous URL loads it again instead
		// of being skipped.
		imageUrl = null;
		imageSource = null;
		showState(defaultBackground, getResources().getDrawable(resId), false);
	}

	public void setLoadingBackground(int resId) {
		loadingBackground = getResources().getDrawable(resId);
	}

	public void setLoadFailedDrawable(Drawable drawable) {
		loadFailedDrawable = drawable;
	}

	public void setOnImageLoadedListener(OnImageLoadedListener listener) {
		onImageLoadedListener = listener;
	}

	/**
	 * Loads url unless it is the one already shown or loading.
	 */
	public void setImageUrl(String url) {
		// Trace: setImageUrl("a") twice loads only once. null always goes on to loadImage, which
		// shows the failed state. setImageUrlAndLoad skips this check.
		if (url == null || !url.equals(imageUrl))
			loadImage(url);
	}

	public void setImageUrlAndLoad(String url) {
		loadImage(url);
	}

	public void loadImage(String url) {
		loadImage(url, 1f);
	}

	public void loadImageWithScale(String url, float scale) {
		loadImage(url, scale);
	}

	/**
	 * @param scale the image is decoded no larger than the screen divided by scale on each side
	 */
	public void loadImage(String url, float scale) {
		imageUrl = url;
		// Blank or null URLs never reach startLoad. imageUrl still records the value, and the view
		// goes straight to the failed state.
		if (url == null || url.trim().length() == 0) {
			imageSource = null;
			onLoadFailed();
			return;
		}
		// The loading background falls back to the layout background when none is set.
		showState(loadingBackground != null ? loadingBackground : defaultBackground, loadingImage, true);
		startLoad(url, scale);
	}

	@Override
	protected void onBitmapLoaded(Bitmap bitmap) {
		// The loading image and the bar are cleared first; the bitmap then replaces the null
		// image.
		showState(defaultBackground, null, false);
		imageView.setImageBitmap(bitmap);
		// The listener receives the URL of the latest loadImage call.
		if (onImageLoadedListener != null)
			onImageLoadedListener.onImageLoaded(imageUrl, bitmap);
	}

	@Override
	protected void onLoadFailed() {
		showState(loadFailedDrawable != null ? loadFailedDrawable : defaultBackground, loadFailedImage, false);
	}

	@SuppressWarnings("deprecation")
	private void showState(Drawable background, Drawable image, boolean loading) {
		// setBackgroundDrawable is used with its deprecation warning suppressed; it sets the same
		// background as setBackground.
		setBackgroundDrawable(background);
		imageView.setImageDrawable(image);
		if (progressBar != null)
			progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
}
