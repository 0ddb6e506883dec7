/*
 * A horizontal ProgressBar whose indeterminate drawable is a SectionsDrawable configured from
 * styled attributes. startProgress and stopProgress drive the drawable directly and record the
 * state in progressStarted. The drawable animates by asking for a redraw at the end of each draw
 * while it is running, computing the offset from elapsed uptime.
 */
package cn.briletia.drivers.widget.smoothprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.briletia.drivers.R;
import cn.briletia.drivers.Styleable;

/**
 * A thin horizontal progress bar. Indeterminate, it shows coloured sections sliding along while
 * started; determinate, it is a plain horizontal bar.
 */
public class SmoothProgressBar extends ProgressBar {
	private final SectionsDrawable sections;
	/**
	 * Tracks only calls made through startProgress and stopProgress, not the drawable's own
	 * running state.
	 */
	private boolean progressStarted;

	public SmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		// Reads attributes with spbStyle as the default style. The defaults are one colour, a 4dp
		// stroke and a 4dp gap, 4 sections, speed 1, and not reversed.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SmoothProgressBar, R.attr.spbStyle, 0);
		sections = new SectionsDrawable();
		sections.paint.setColor(a.getColor(Styleable.SmoothProgressBar_spb_color, 0xff33b5e5));
		int colorsId = a.getResourceId(Styleable.SmoothProgressBar_spb_colors, 0);
		// When a colour array is set, it overrides the single paint colour section by section in
		// draw.
		if (colorsId != 0)
			sections.colors = getResources().getIntArray(colorsId);
		sections.paint.setStrokeWidth(a.getDimension(Styleable.SmoothProgressBar_spb_stroke_width,
				4 * getResources().getDisplayMetrics().density));
		sections.separator = a.getDimension(Styleable.SmoothProgressBar_spb_stroke_separator_length,
				4 * getResources().getDisplayMetrics().density);
		// Kept at least 1, so draw's width / count stays finite and the colour index stays valid.
		sections.count = Math.max(1, a.getInteger(Styleable.SmoothProgressBar_spb_sections_count, 4));
		sections.speed = a.getFloat(Styleable.SmoothProgressBar_spb_speed, 1f);
		sections.reversed = a.getBoolean(Styleable.SmoothProgressBar_spb_reversed, false);
		a.recycle();
		// Installed as the indeterminate drawable, so it shows only while the bar is
		// indeterminate.
		setIndeterminateDrawable(sections);
	}

	public boolean isProgressStarted() {
		return progressStarted;
	}

	public void startProgress() {
		progressStarted = true;
		// The drawable restarts its clock only when it was stopped, so a repeated start does not
		// jump the animation.
		sections.start();
	}

	public void stopProgress() {
		progressStarted = false;
		sections.stop();
	}

	/**
	 * The sliding sections: each is a coloured line of a width-th of the view divided by count,
	 * followed by a gap; one section length passes per second at speed 1.
	 */
	private static class SectionsDrawable extends Drawable implements Animatable {
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int[] colors;
		float separator;
		int count;
		float speed;
		boolean reversed;
		private boolean running;
		private long startTime;

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// Example: a 400px wide bounds with 4 sections gives a length of 100.
			float length = b.width() / (float) count;
			// The shift stays in the range 0 to length. Example: speed 1, length 100, 250ms
			// elapsed gives 250 * 1 * 100 / 1000 % 100 = 25. When stopped, the shift is 0 and the
			// sections are drawn still.
			float shift = running ? (SystemClock.uptimeMillis() - startTime) * speed * length / 1000f % length : 0;
			float y = b.exactCenterY();
			// Starts at -1, so the section sliding in from the left edge is drawn too: count + 1
			// lines in all.
			for (int i = -1; i < count; i++) {
				float x = b.left + i * length + shift;
				if (reversed)
					x = b.right - (x - b.left) - length;
				if (colors != null && colors.length > 0)
					paint.setColor(colors[(i + count) % colors.length]);
				// Each line is clipped to the bounds, and ending separator short of the next
				// section leaves the gap.
				canvas.drawLine(Math.max(b.left, x), y, Math.min(b.right, x + length - separator), y, paint);
			}
			// Requesting a redraw from inside draw keeps frames coming while running. After stop,
			// the next draw is still and requests no more.
			if (running)
				invalidateSelf();
		}

		@Override
		public void start() {
			if (!running) {
				running = true;
				// The shift is measured from this moment, so each start begins at shift 0.
				startTime = SystemClock.uptimeMillis();
				invalidateSelf();
			}
		}

		@Override
		public void stop() {
			// Only clears the flag; the frame loop ends at the next draw.
			running = false;
		}

		@Override
		public boolean isRunning() {
			return running;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Reported as translucent because only the lines are painted, and the rest of the
			// bounds stays see-through.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
