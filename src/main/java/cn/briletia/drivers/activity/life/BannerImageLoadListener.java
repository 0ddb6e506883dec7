/*
 * Resizes a banner image view after its bitmap loads, so the banner height follows the image's
 * aspect ratio across the view's width and never exceeds 145dp.
 */
package cn.briletia.drivers.activity.life;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.common.widget.OnImageLoadedListener;

class BannerImageLoadListener implements OnImageLoadedListener {

	final LifeBannerAdapter adapter;
	final AsyncImageView imageView;

	BannerImageLoadListener(LifeBannerAdapter adapter, AsyncImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(String tag, Bitmap bitmap) {
		ImageView image = imageView.getImageView();
		Drawable drawable = image.getDrawable();
		int max_height = DisplayUtil.dpToPx(adapter.activity.context, 145.0F);
		int height = max_height;
		// A missing drawable, or one whose minimum width or height is zero, keeps the 145dp
		// maximum height.
		if (drawable != null && drawable.getMinimumHeight() > 0 && drawable.getMinimumWidth() > 0) {
			// Height scales with the view width. A 720px-wide view showing a 360x180 drawable
			// gives 720 / 360 * 180 = 360px before the cap is applied.
			height = (int) ((image.getWidth() / (float) drawable.getMinimumWidth()) * drawable.getMinimumHeight());
		}
		height = height <= max_height ? height : max_height;
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		imageView.requestLayout();
	}

}
