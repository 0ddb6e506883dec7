/*
 * Pager adapter that splits the pager's shared services list into pages of four, each shown by a
 * HotServicePage. Pages are created on demand and cached by position. instantiateItem refills a
 * cached page with its slice each time it is shown, and destroyItem only detaches it.
 */
package cn.briletia.drivers.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
class HotServicePagerAdapter extends PagerAdapter {
    final HotServiceViewPager pager;
    private List pageViews = new ArrayList();

    HotServicePagerAdapter(HotServiceViewPager pager) {
        this.pager = pager;
    }

    private List getPageServices(int index) {
        List list = new ArrayList();
        // A null list or an index past the page count gives an empty slice, which the page fills
        // with blank views.
        if (pager.services == null || index >= getCount())
            return list;
        // With 10 services, page 1 takes indices 4 to 7 and page 2 takes 8 and 9.
        for (int i = index * 4; i < Math.min((index + 1) * 4, pager.services.size()); ++i)
            list.add(pager.services.get(i));
        return list;
    }

    @Override
    public int getCount() {
        if (pager.services == null || pager.services.size() == 0)
            return 0;
        // Ceiling division: 10 services give 10 / 4 + 1 = 3 pages, and 8 give exactly 2.
        return pager.services.size() % 4 == 0 ? pager.services.size() / 4 : pager.services.size() / 4 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages serve as their own keys, because instantiateItem returns the page view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position >= pageViews.size()) {
            // Grows the cache through position inclusive: with one page cached and position 3,
            // missing is 2 and three pages are added.
            final int missing = position - pageViews.size();
            for (int i = 0; i <= missing; ++i) {
                HotServicePage page = new HotServicePage(pager, pager.context);
                pageViews.add(page);
            }
        }

        HotServicePage v = (HotServicePage) pageViews.get(position);
        v.setPageIndex(position);
        v.setServices(getPageServices(position));
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cache keeps every page made, so a page whose position lies beyond a shrunk service
        // list is still found; only a position never made falls back to page 0.
        if (position < 0 || position >= pageViews.size()) {
            position = 0;
        }
        container.removeView((HotServicePage) pageViews.get(position));
    }
}
