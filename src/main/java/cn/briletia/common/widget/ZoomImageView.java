/*
 * Draws its drawable itself instead of through ImageView's matrix. On the first draw of each new
 * drawable, or after a resize, it computes a fit scale and centres the image. Touches go to the
 * scale detector first, and to drag and fling only while no pinch is in progress. offsetX, offsetY
 * and scale are shared: the gesture listener here changes them, ZoomScaleListener and ZoomAnimator
 * are handed this view, and onDraw reads them.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted into the view that can be pinched (0.8 to 2 times), dragged and flung.
 * offsetX/offsetY is where the image's top left corner is drawn.
 */
public class ZoomImageView extends ImageView {
	float offsetX;
	float offsetY;
	/**
	 * Multiplies the fit scale, so 1 draws the image exactly fitted.
	 */
	float scale = 1f;
	float scaleFactor = 1f;
	float lastScale = 1f;
	float focusX;
	float focusY;

	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private final ZoomAnimator animator;
	/**
	 * The drawable last fitted and centred; a different one, or null after a resize, makes onDraw
	 * reset the layout.
	 */
	private Drawable placed;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		animator = new ZoomAnimator(this);
		scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running glide, so the finger takes over at once.
				animator.cancel();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous position minus the current one, so subtracting moves
				// the image with the finger. A 10 px drag to the right gives distanceX -10, and
				// offsetX grows by 10.
				offsetX -= distanceX;
				offsetY -= distanceY;
				invalidate();
				return true;
			}

			// A horizontal fling at 2000 px/s asks the animator for a 500 px glide.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// glides the distance a quarter second at the fling's speed covers, over 300 ms
				animator.startFling(velocityX / 4, velocityY / 4, 300);
				return true;
			}
		});
	}

	private float fitScale(Drawable d) {
		// The smaller ratio keeps the whole image inside the view. For a 1080x1920 view and a
		// 2000x1000 image this gives min(0.54, 1.92) = 0.54, drawn at 1080x540.
		return Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Forces the next onDraw to fit and centre again for the new size, dropping any zoom and
		// pan.
		placed = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Drag and fling are not fed while a pinch runs, so pinching does not also pan. Returning
		// true claims every event in the gesture.
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		// Drawables with no intrinsic size fall back to ImageView's own drawing; this also keeps
		// fitScale from dividing by zero or a negative size.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}
		float fit = fitScale(d);
		if (placed != d) {
			// a new image starts centred at its fitted size
			placed = d;
			scale = lastScale = scaleFactor = 1f;
			// For the 1080x1920 view and the 1080x540 fitted image above, offsetX = 0 and offsetY
			// = (1920 - 540) / 2 = 690.
			offsetX = (getWidth() - d.getIntrinsicWidth() * fit) / 2;
			offsetY = (getHeight() - d.getIntrinsicHeight() * fit) / 2;
		}
		canvas.save();
		// Translating before scaling keeps the offsets in view pixels and places the image's top
		// left corner at them.
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale * fit, scale * fit);
		// Bounds use the intrinsic size because the canvas scale does all the sizing.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);
		canvas.restore();
	}
}
