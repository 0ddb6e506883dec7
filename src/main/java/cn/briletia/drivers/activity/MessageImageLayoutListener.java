/*
 * Runs once, after the first layout of a message image view. It sets the view's height from its
 * measured width and the image's aspect ratio, then starts loading the image. It then records the
 * cached file's path in MessageDetails.imagePath, which the share and web click listeners read.
 */
package cn.briletia.drivers.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.briletia.common.cache.BitmapCache;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.model.json.Message;

import java.io.File;

class MessageImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MessageDetailAdapter owner;
	final float ratio;
	final AsyncImageView imageView;
	final Message message;
	MessageImageLayoutListener(MessageDetailAdapter adapter, float ratio, AsyncImageView view, Message message) {
		owner = adapter;
		this.ratio = ratio;
		imageView = view;
		this.message = message;
	}
	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// E.g. ratio 1.5 with a 400 px wide view gives a 600 px tall view; the int cast drops any
		// fraction.
		int height = (int) (ratio * imageView.getWidth());
		// The new params are RelativeLayout params at full parent width, matching a RelativeLayout
		// parent.
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setVisibility(View.VISIBLE);
		imageView.loadImage(message.getImage().getUrl(), 2.0f);
		// Removing itself makes this body run only once; below API 16 the older method name is
		// used, since the newer one is missing there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		// A null file from the cache sets imagePath to null, while an exception leaves imagePath
		// as it was.
		try {
			File file = BitmapCache.getInstance().getCachedFile(
					message.getImage().getUrl());
			owner.owner.imagePath = file == null ? null : file
					.getAbsolutePath();
		} catch (Exception e) {
		}
	}
}
