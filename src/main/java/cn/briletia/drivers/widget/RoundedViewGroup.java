/*
 * Clips its own drawing and every child to a rounded rectangle inset by one pixel, strokes that
 * outline in a background colour, and covers the shape with a tint when disabled or pressed. Each
 * corner takes its explicit radius if that is positive, else a width-derived large radius if
 * marked auto, else a small 4 dp radius. The paths are built in onSizeChanged, so drawing relies
 * on a size having been set first. A software layer is turned on from Honeycomb onward.
 */
package cn.briletia.drivers.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.drivers.Styleable;

import java.util.Arrays;

public class RoundedViewGroup extends BaseViewGroup {
	private Path clipPath;
	private Path outerPath;
	private Path innerPath;
	/**
	 * Corner order is top-left, top-right, bottom-right, bottom-left, matching the eight-value
	 * radii order of Path.addRoundRect.
	 */
	private float[] radii = new float[4];
	private boolean[] largeCorners = new boolean[4];
	/**
	 * Set as the view's padding on all sides and used to inset clipPath, which keeps the stroke
	 * inside the bounds.
	 */
	private int padding = 1;
	private float strokeWidth = 1.0f;
	private Paint strokePaint = null;
	private int pressedColor = 0x30000000;
	private int disabledColor = 0x50000000;

	public RoundedViewGroup(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new rounded layout.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public RoundedViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				Styleable.RoundedViewGroup, 0, 0);
		// Explicit radii default to 0, which leaves the corner to its auto flag or to the small
		// radius.
		radii[0] = a.getDimensionPixelSize(Styleable.RoundedViewGroup_topLeftRadius, 0);
		radii[1] = a.getDimensionPixelSize(Styleable.RoundedViewGroup_topRightRadius, 0);
		radii[2] = a.getDimensionPixelSize(Styleable.RoundedViewGroup_bottomRightRadius, 0);
		radii[3] = a.getDimensionPixelSize(Styleable.RoundedViewGroup_bottomLeftRadius, 0);
		largeCorners[0] = a.getBoolean(Styleable.RoundedViewGroup_topLeftAuto, false);
		largeCorners[1] = a.getBoolean(Styleable.RoundedViewGroup_topRightAuto, false);
		largeCorners[2] = a.getBoolean(Styleable.RoundedViewGroup_bottomRightAuto, false);
		largeCorners[3] = a.getBoolean(Styleable.RoundedViewGroup_bottomLeftAuto, false);
		setPadding(padding, padding, padding, padding);
		a.recycle();	
		enableSoftwareLayer();
	}
	
	private void drawOverlay(Canvas canvas, int color) {
		canvas.save();
		canvas.clipPath(outerPath);
		canvas.drawColor(color);
		canvas.restore();
	}

	@SuppressLint("NewApi")
	private void enableSoftwareLayer() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}


	private void updatePaths() {
		float[] cornerRadii = new float[8]; //corners
		float bigCorner = getBigRadius();
		float smallCorner = getSmallRadius();
		Arrays.fill(cornerRadii, smallCorner);

		for (int i = 0; i < 4; i++) {
			if (radii[i] > 0) {
				// Slots 2i and 2i+1 hold the x and y radius of corner i; for i = 2 that is slots 4
				// and 5, the bottom-right corner.
				cornerRadii[(i << 1) + 1] = radii[i];
				cornerRadii[(i << 1)] = radii[i];
			} else if (largeCorners[i]){
				cornerRadii[(i << 1) + 1] = bigCorner;
				cornerRadii[(i << 1)] = bigCorner;
			}
		}
		
		int width = getWidth();
		int height = getHeight();

		clipPath = new Path();
		clipPath.addRoundRect(new RectF(padding, padding, width
				- padding, height - padding), cornerRadii,
				Path.Direction.CW);

		// outerPath covers the full bounds and is the shape drawOverlay tints.
		outerPath = new Path();
		outerPath.addRoundRect(new RectF(0, 0, width, height), cornerRadii,
				Path.Direction.CW);

		innerPath = new Path();
		innerPath.addRoundRect(new RectF(0, 0, width - padding * 2, height
				- padding * 2), cornerRadii, Path.Direction.CW);
	}



	private void initStrokePaint(){
		if(strokePaint == null){
			strokePaint = new Paint();
			strokePaint.setStyle(Paint.Style.STROKE);
			// Computed once: the stroke colour is this view's ColorDrawable colour, falling back
			// to the first child's when that is black or not a colour; later background changes do
			// not update it.
			int color = getBackgroundColor(this);
			if(color == Color.BLACK && getChildCount() > 0)
				color = getBackgroundColor(getChildAt(0));
			strokePaint.setColor(color);
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setAntiAlias(true);
		}
	}

	private float getBigRadius(){
		float density = DisplayUtil.getDensity(getContext());
		float width = getWidth();
		float widthDp = (width)/density;
		// A logarithmic curve clamped between a twelfth and a quarter of the width: at 300 dp,
		// 12·ln(300) - 35 ≈ 33.5 dp, which lies within 25 to 75; at width 0 the log is negative
		// infinity and clamps to 0.
		double radiusDp = 12 * Math.log((widthDp)) - (35);
		if(radiusDp > widthDp/4){
			radiusDp = widthDp/4;
		}
		else if (radiusDp < widthDp/12) {
			radiusDp = widthDp/12;
		}
		return (float)radiusDp * density;
	}
	
	private float getSmallRadius(){
		return DisplayUtil.getDensity(getContext()) * 4;
	}
	
	/**
	 * Gets the color of the specified view's background drawable.
	 *
	 * @param v
	 *            The view
	 * @return The background color, or black if the background is not a
	 *         ColorDrawable.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int getBackgroundColor(View v) {
		int color = Color.BLACK;
		if (v.getBackground() instanceof ColorDrawable) {
			// Before Honeycomb ColorDrawable has no getColor, so the drawable is drawn into a 1x1
			// bitmap and the pixel read back, with the original bounds restored afterwards.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ColorDrawable b = (ColorDrawable) v.getBackground();
				Bitmap backingBitmap = Bitmap.createBitmap(1, 1,
						Bitmap.Config.ARGB_8888);
				Canvas backingCanvas = new Canvas(backingBitmap);
				Rect origBounds = new Rect();
				origBounds.set(b.getBounds());
				b.setBounds(0, 0, 1, 1);
				b.draw(backingCanvas);
				color = backingBitmap.getPixel(0, 0);
				b.setBounds(origBounds);
			} else {
				color = ((ColorDrawable) v.getBackground()).getColor();
			}
		}
		return color;
	}

	/**
	 * Sets if the specified corners will be rendered large.
	 *
	 * @param topLeft
	 *            the top left
	 * @param topRight
	 *            the top right
	 * @param bottomRight
	 *            the bottom right
	 * @param bottomLeft
	 *            the bottom left
	 */
	public void setLargeCorners(boolean topLeft, boolean topRight,
			boolean bottomRight, boolean bottomLeft) {
		// Paths are not rebuilt here, so new flags show only after the next size change; a corner
		// with a positive radius ignores its flag.
		largeCorners[0] = topLeft;
		largeCorners[1] = topRight;
		largeCorners[2] = bottomRight;
		largeCorners[3] = bottomLeft;
	}

	/*************************************************************************
	 * Draw methods
	 *************************************************************************/

	@Override
	public void draw(Canvas canvas) {

		initStrokePaint();
		// Drawing is clipped to clipPath; the outline is stroked after restore so the clip does
		// not cut it.
		canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restore();
		canvas.drawPath(clipPath, strokePaint);

		// Disabled takes precedence over pressed, and both tint the full outerPath.
		if (!isEnabled()) {
			drawOverlay(canvas, disabledColor);
		} else if (isPressed()) {
			drawOverlay(canvas, pressedColor);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Each child is clipped the same way and the outline is stroked again after it, so the
		// outline stays on top of the children.
		initStrokePaint();
		canvas.save();
		canvas.clipPath(clipPath);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		canvas.drawPath(clipPath, strokePaint);
		return result;
	}

	/*************************************************************************
	 * Listeners
	 *************************************************************************/

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws when the pressed or enabled state changes, so the overlay follows it.
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updatePaths();
	}

	/**
	 * Sets the large corners.
	 *
	 * @param bool
	 *            the new large corners
	 */
	public void setLargeCorner(boolean... bool) {
		// Needs at least four values, in setLargeCorners order; extra values are ignored.
		setLargeCorners(bool[0], bool[1], bool[2], bool[3]);
	}
}
