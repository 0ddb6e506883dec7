/*
 * Advances the banner one page and reposts itself after 3000 ms, stopping once the adapter reports
 * one page or fewer.
 */
package cn.briletia.drivers.activity.life;

class BannerAutoScroll implements Runnable {
	final LifeActivity activity;
	
	BannerAutoScroll(LifeActivity lifeActivity) {
		activity = lifeActivity;
	}

	@Override
	public void run() {
		if (activity.bannerAdapter.getCount() > 1) {
			activity.bannerPager.scrollToNext();
			activity.handler.postDelayed(activity.bannerScrollRunnable, 3000L);
		}
	}
}
