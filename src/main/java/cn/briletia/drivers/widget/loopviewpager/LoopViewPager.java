/*
 * Wraps a LoopPagerListener adapter with more than one page in LoopAdapter, which adds copy pages
 * at internal positions 0 and count + 1. Positions pass in through setCurrentItem with +1, and out
 * through toRealPosition in LoopPageChangeListener. When scrolling stops on a copy, the pager
 * jumps without animation to the real page it shows. Touch can be switched off, and smooth-scroll
 * duration can be fixed by replacing ViewPager's scroller through reflection.
 */
package cn.briletia.drivers.widget.loopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that pages endlessly when its adapter is a {@link LoopPagerListener} with more than
 * one page: a copy of the last page stands before the first and a copy of the first after the
 * last, and on reaching a copy the pager jumps to the page it copies. Positions given to
 * setCurrentItem and to the page change listener are real positions.
 */
public class LoopViewPager extends ViewPager {
	/**
	 * Non-null only while looping; every position translation checks this before adding or
	 * removing the offset.
	 */
	private LoopAdapter loopAdapter;
	/**
	 * The caller's listener. ViewPager's own listener slot always holds LoopPageChangeListener,
	 * which forwards to this one.
	 */
	private OnPageChangeListener pageChangeListener;
	private boolean scrollingEnabled = true;
	/**
	 * Read by FixedDurationScroller on each scroll, so changing it later takes effect without
	 * building a new scroller.
	 */
	private int scrollDuration = -1;

	public LoopViewPager(Context context) {
		this(context, null);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set once through super, because this class's setOnPageChangeListener only stores the
		// caller's listener.
		super.setOnPageChangeListener(new LoopPageChangeListener());
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// A plain adapter, or one with zero or one page, is used unwrapped with no copies and no
		// offset.
		loopAdapter = adapter instanceof LoopPagerListener && adapter.getCount() > 1 ? new LoopAdapter(adapter) : null;
		super.setAdapter(loopAdapter != null ? loopAdapter : adapter);
		// Internal position 1 is real page 0, so the pager starts on the first real page rather
		// than on a copy.
		if (loopAdapter != null)
			super.setCurrentItem(1, false);
	}

	@Override
	public void setCurrentItem(int item) {
		// Example: real page 2 becomes internal position 3, because internal 0 is the copy.
		super.setCurrentItem(loopAdapter != null ? item + 1 : item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(loopAdapter != null ? item + 1 : item, smoothScroll);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Scrolls smoothly to the next page, after the last one to the first.
	 */
	public void scrollToNext() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null || adapter.getCount() <= 1)
			return;
		// This is the internal position. When looping, next can be count + 1, the copy of the
		// first page, and the idle handler then jumps to 1. Without a loop, for example with 3
		// pages, current 2 gives next 3, which is not below 3, so it wraps to 0.
		int next = super.getCurrentItem() + 1;
		super.setCurrentItem(loopAdapter != null || next < adapter.getCount() ? next : 0, true);
	}

	public void setScrollingEnable(boolean enabled) {
		scrollingEnabled = enabled;
	}

	/**
	 * Sets how long, in milliseconds, a smooth scroll between pages takes.
	 */
	public void setScrollDuration(int millis) {
		scrollDuration = millis;
		try {
			// ViewPager has no setter for its scroller; its field is replaced by one keeping this
			// duration.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// A new scroller is installed on every call. If reflection fails, the error is logged,
			// the pager keeps its current scroller, and scrollDuration is still stored.
			field.set(this, new FixedDurationScroller(getContext()));
		} catch (Exception e) {
			Log.e("LoopViewPager", "", e);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While disabled, the pager neither intercepts nor handles touches, so swipes pass through
		// it; setCurrentItem and scrollToNext still move it.
		return scrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollingEnabled && super.onTouchEvent(ev);
	}

	private int toRealPosition(int position) {
		if (loopAdapter == null)
			return position;
		int count = loopAdapter.adapter.getCount();
		// Example with 3 real pages: internal 0 gives 2, internal 1 gives 0, and internal 4 gives
		// 0, so each copy reports the page it shows.
		return (position - 1 + count) % count;
	}

	/**
	 * Uses ViewPager's curve, but always uses scrollDuration instead of the duration ViewPager
	 * computes.
	 */
	private class FixedDurationScroller extends Scroller {
		FixedDurationScroller(Context context) {
			super(context, new Interpolator() {
				@Override
				public float getInterpolation(float t) {
					// the ViewPager's own decelerating curve
					t -= 1.0f;
					// This is (t-1)^5 + 1: 0 at t = 0, 1 at t = 1, and 0.96875 at t = 0.5, so most
					// of the movement happens early.
					return t * t * t * t * t + 1.0f;
				}
			});
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}
	}

	private class LoopPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Only the position is translated; the offset and pixels are passed on unchanged.
			if (pageChangeListener != null)
				pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(toRealPosition(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The jump waits for idle, so it happens after any scroll onto a copy has finished,
			// not in the middle of the animation.
			if (loopAdapter != null && state == SCROLL_STATE_IDLE) {
				int current = LoopViewPager.super.getCurrentItem();
				int count = loopAdapter.adapter.getCount();
				// Example with 3 real pages: resting on internal 0 jumps to 3, the last real page,
				// and resting on 4 jumps to 1, the first real page.
				if (current == 0)
					LoopViewPager.super.setCurrentItem(count, false);
				else if (current == count + 1)
					LoopViewPager.super.setCurrentItem(1, false);
			}
			// Forwarded after any jump, so the caller sees the idle state with the pager already
			// on a real page.
			if (pageChangeListener != null)
				pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * The adapter the pager sees: the real pages at 1..count, the loop copies at 0 and count + 1.
	 */
	private static class LoopAdapter extends PagerAdapter {
		final PagerAdapter adapter;

		LoopAdapter(PagerAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			// Example: 3 real pages give 5 internal positions, 0 to 4.
			return adapter.getCount() + 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int count = adapter.getCount();
			// Example with 3 real pages: position 0 asks for a loop item of real page 2 with
			// isFirst true, position 4 asks for real page 0 with isFirst false, and position 2
			// becomes the wrapped adapter's position 1.
			if (position == 0)
				return ((LoopPagerListener) adapter).instantiateLoopItem(container, count - 1, true);
			if (position == count + 1)
				return ((LoopPagerListener) adapter).instantiateLoopItem(container, 0, false);
			return adapter.instantiateItem(container, position - 1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int count = adapter.getCount();
			if (position == 0)
				((LoopPagerListener) adapter).destroyLoopItem(container, count - 1, true, object);
			else if (position == count + 1)
				((LoopPagerListener) adapter).destroyLoopItem(container, 0, false, object);
			else
				adapter.destroyItem(container, position - 1, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			// The update calls are passed through so the wrapped adapter's own batching around
			// instantiate and destroy still runs.
			adapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			adapter.finishUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return adapter.isViewFromObject(view, object);
		}
	}
}
