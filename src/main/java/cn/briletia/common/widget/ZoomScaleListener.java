/*
 * Pinch handler that rescales a ZoomImageView, clamped to 0.8 to 2.0, while keeping the focus
 * point fixed.
 */
package cn.briletia.common.widget;

import android.view.ScaleGestureDetector;

class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ZoomImageView view;

	ZoomScaleListener(final ZoomImageView view) {
		super();
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		view.scaleFactor = (float)Math.sqrt(detector.getScaleFactor());
		view.scale *= view.scaleFactor;
		view.scale = Math.max(0.8F, Math.min(
				view.scale, 2.0F));
		// The factor is recomputed after clamping; for example, with lastScale 1.9 a raw 2.09
		// clamps to 2.0, giving a factor of about 1.053.
		view.scaleFactor = view.scale / view.lastScale; 
		view.lastScale = view.scale;
		view.focusX = detector.getFocusX();
		view.focusY = detector.getFocusY();
		// Scales the offset about the focus, so offset 100, focus 300 and factor 2 give -100.
		view.offsetX = (view.offsetX - view.focusX) * view.scaleFactor + view.focusX;
		view.offsetY = (view.offsetY - view.focusY) * view.scaleFactor + view.focusY;
		view.invalidate();
		return true;
	}
}
