/*
 * Shared base for the looping banner pager adapters. It holds the owning activity and the article
 * items, and sends loop-copy removal to the normal destroyItem.
 */
package cn.briletia.drivers.activity.life;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.briletia.drivers.widget.loopviewpager.LoopPagerListener;

abstract class BannerPagerBaseAdapter extends PagerAdapter implements
		LoopPagerListener {

	final LifeActivity activity;
	protected List items = new ArrayList();

	BannerPagerBaseAdapter(LifeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void destroyLoopItem(ViewGroup container, int position, boolean isFirst, Object object) {
		destroyItem(container, position, object);
	}

	public void setArticles(List articles) {
		if (articles != null) {
			items.clear();
			// Only the first 10 articles are kept. A null list returns early, so the current items
			// and the indicator stay as they were.
			for (int i = 0; i < articles.size() && i < 10; i++) {
				items.add(articles.get(i));
			}
			// The page indicator gets the new count before the pager is told the data changed.
			activity.pageIndicator.setPageCount(items.size());
			notifyDataSetChanged();
		}
	}

}
