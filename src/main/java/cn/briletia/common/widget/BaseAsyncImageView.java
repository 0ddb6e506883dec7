/*
 * Shows a URL's image in three stages. startLoad records the URL and options and queues a decode
 * on one background thread shared by all instances. LoadCallback, the fetch listener, queues
 * another decode when a fetch ends with a file, and posts onLoadFailed to the main thread when it
 * ends without one. imageSource is the state every stage checks, so work for a URL the view has
 * since replaced is dropped at each step.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.briletia.common.cache.BitmapCache;
import cn.briletia.common.cache.FetchListener;
import cn.briletia.common.cache.FetchTask;
import cn.briletia.common.image.ImageOptions;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A view that shows the image of a URL: from the memory cache, else decoded from the cached file
 * off the main thread, else downloaded first.
 */
public abstract class BaseAsyncImageView extends FrameLayout {
	/**
	 * Static and single-threaded: decodes from every view run one at a time, in the order they
	 * were queued.
	 */
	private static final Executor decoder = Executors.newSingleThreadExecutor();

	/**
	 * Bound to the main looper, so failure reports posted here run on the UI thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	final ShowBitmapRunnable showBitmapRunnable = new ShowBitmapRunnable();
	final FetchListener loadCallback = new LoadCallback();
	FetchTask loadTask;
	/** The URL being shown; results for any other URL are dropped. */
	volatile String imageSource;
	private ImageOptions options;

	public BaseAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	BitmapCache getImageBuffer() {
		return BitmapCache.getInstance();
	}

	/**
	 * imageSource is set before decode so the queued task's check passes. A later call replaces
	 * it, and any task still queued for the older URL then skips itself.
	 */
	protected void startLoad(String url, float scale) {
		imageSource = url;
		options = new ImageOptions(scale);
		decode(url);
	}

	private void decode(final String url) {
		// The runnable keeps the options current at queue time, so a later startLoad does not
		// alter a decode already queued.
		final ImageLoadRunnable load = new ImageLoadRunnable(this);
		load.imageUrl = url;
		load.options = options;
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				// Checked when the task runs, not when it was queued. With views A and B loading,
				// a decode for an old URL waiting behind others is skipped if the view has been
				// given a new URL meanwhile; volatile lets this thread see that newer value.
				if (url.equals(imageSource))
					load.run();
			}
		});
	}

	/** Called on the main thread with the decoded image. */
	protected abstract void onBitmapLoaded(Bitmap bitmap);

	/** Called on the main thread when the image could not be had. */
	protected abstract void onLoadFailed();

	class ShowBitmapRunnable implements Runnable {
		Bitmap bitmap;

		@Override
		public void run() {
			onBitmapLoaded(bitmap);
		}
	}

	class LoadCallback implements FetchListener {
		@Override
		public void onFetchFinished(FetchTask task, File file) {
			final String url = task.getUrl();
			// A result with no URL, or for a URL this view no longer shows, is ignored.
			if (url == null || !url.equals(imageSource))
				return;
			if (file != null) {
				decode(url);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread, because the view may be given another
						// URL between the post and its run.
						if (url.equals(imageSource))
							onLoadFailed();
					}
				});
			}
		}
	}
}
