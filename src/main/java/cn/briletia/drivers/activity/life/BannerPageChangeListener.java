/*
 * Keeps the banner's page indicator on the selected page and restarts the banner auto-scroll after
 * each user drag. It does this by reposting the activity's shared runnable three seconds after the
 * pager settles.
 */
package cn.briletia.drivers.activity.life;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final LifeActivity activity;
	BannerPageChangeListener(LifeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		activity.pageIndicator.setCurrentPage(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// With no adapter, or a single page, there is nothing to rotate, so the timer is left as
		// it is.
		if (activity.bannerAdapter == null || activity.bannerAdapter.getCount() <= 1) {
			return;
		}

		// Removing first keeps at most one scroll pending, and while dragging or settling the
		// auto-scroll stays cancelled until the pager is idle.
		activity.handler.removeCallbacks(activity.bannerScrollRunnable);

		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			activity.handler.postDelayed(activity.bannerScrollRunnable, 3000);
			break;
		}
	}
}
