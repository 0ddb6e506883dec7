/*
 * The callback LoopViewPager's wrapper uses to create and remove the two edge copies instead of
 * the normal instantiateItem and destroyItem.
 */
package cn.briletia.drivers.widget.loopviewpager;

import android.view.ViewGroup;

/**
 * Implemented by an adapter given to {@link LoopViewPager}: it makes the two extra pages at the
 * ends of the loop, the first showing the last real page and the other the first real page.
 */
public interface LoopPagerListener {
	/**
	 * @param position the real page shown
	 * @param isFirst true for the page before the first real page
	 */
	Object instantiateLoopItem(ViewGroup container, int position, boolean isFirst);

	/**
	 * Gets the same position and isFirst values that instantiateLoopItem got for that page,
	 * together with the object it returned.
	 */
	void destroyLoopItem(ViewGroup container, int position, boolean isFirst, Object object);
}
