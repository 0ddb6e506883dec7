/*
 * Adds paging to a plain ListView. It installs a footer bar, takes over the list's scroll and
 * item-click callbacks, and asks a PageableListener for pages. The adapter must implement
 * PageableAdapter: its getItems list is edited in place by setItems, appendItems and clearItems,
 * which then notify the adapter. setPagination supplies the total count and page size that decide
 * whether more remain. When scrolling reaches the end with auto-load on and items left to load,
 * onLoadMore gets the next page index. appendItems and setFooterState take the results and the
 * footer state.
 */
package cn.briletia.drivers.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

public class PageableListView implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private Context context;

    private PageableListener listener;

    private AbsListView.OnScrollListener scrollListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private ListView listView;

    private FrameLayout footerContainer;
    private LoadingStateView footerView;
    private BaseAdapter adapter;
    private List items;

    private boolean autoLoad = true;

    private int pageOffset = 0;
    /**
     * Half of Integer.MAX_VALUE, so pageOffset + pageCount in appendItems stays in range while no
     * pagination is set.
     */
    private int pageCount = Integer.MAX_VALUE / 2;
    private int pageSize = 20;
    private int totalCount = 0;

    public PageableListView(ListView listView) {
        this.listView = listView;
        this.context = this.listView.getContext();

        this.footerContainer = new FrameLayout(context);
        // The container is the list's only footer row from this class; setFooterView swaps the
        // view inside it without touching the list's footers.
        this.listView.addFooterView(footerContainer);
        setFooterView(createFooter());

        // Adopts an adapter already set on the list, from inside the wrapper that its headers and
        // footers put around it; one that is not a PageableAdapter throws.
        ListAdapter existing = this.listView.getAdapter();
        if (existing instanceof WrapperListAdapter) {
            existing = ((WrapperListAdapter) existing).getWrappedAdapter();
        }
        if (existing instanceof BaseAdapter) {
            setAdapter((BaseAdapter) existing);
        }

        this.listView.setOnScrollListener(this);
        this.listView.setOnItemClickListener(this);
    }

    private void dispatchLoadMore() {
        int page = getNextPageIndex();
        if (listener != null)
            listener.onLoadMore(this, page);
    }

    private int getNextPageIndex() {
        // -2 means no adapter list yet and -1 means everything is loaded; the listener receives
        // these as page values. Otherwise, for example, 45 items, page size 20 and offset 1 give
        // 45 / 20 + 1 = 3.
        if (items == null)
            return -2;
        final int size = items.size();
        if (size >= totalCount)
            return -1;
        return (size / pageSize) + pageOffset;
    }

    private boolean hasMore() {
        // False until setPagination raises totalCount above the current size, since totalCount
        // starts at 0.
        return items != null && items.size() < totalCount;
    }

    private LoadingStateView createFooter() {
        LoadingStateView footer = new DefaultRefreshBar(this, context);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(this);
        return footer;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            // items is set only together with adapter in setAdapter, so adapter is non-null here.
            adapter.notifyDataSetChanged();
        }
    }

    public void setFooterState(int state) {
        if (footerView != null) {
            footerView.setLoadingState(state);
        }
    }

    public void setPagination(int totalCount, int pageSize) {
        setPagination(totalCount, pageSize, 0);
    }

    public void setPagination(int totalCount, int pageSize, int index) {
        this.pageOffset = index;
        this.totalCount = totalCount;
        // At least 1, so the division below has no zero divisor; for example, total 45 with size
        // 20 gives ceil(2.25) = 3 pages.
        this.pageSize = Math.max(1, pageSize);
        this.pageCount = (int) Math.ceil(1.0 * this.totalCount / this.pageSize);
    }

    public void appendItems(int page, List list) {
        if (list == null || items == null)
            return;
        // Accepts pages 0 up to pageOffset + pageCount - 1 and drops others. Nulls and items
        // already present by equals are skipped, so a page delivered twice adds nothing.
        if (page >= 0 && page < pageOffset + pageCount) {
            for (final Object obj : list) {
                if (obj != null && !items.contains(obj))
                    items.add(obj);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter instanceof PageableAdapter) {
            this.adapter = adapter;
            listView.setAdapter(this.adapter);
            // The adapter's own list, which this class edits in place.
            items = ((PageableAdapter) this.adapter).getItems();
        } else {
            throw new RuntimeException("PageableListView must use PageabaleAdapter");
        }
    }

    public void setListener(PageableListener listener) {
        this.listener = listener;
    }

    public void setFooterView(LoadingStateView view) {
        this.footerView = view;
        // Set here as well as in createFooter, so a footer supplied from outside also reaches
        // onClick.
        this.footerView.setOnClickListener(this);
        this.footerContainer.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.footerContainer.addView(this.footerView, params);
    }

    public void setItems(List list) {
        if (list == null || items == null)
            return;
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void loadMore() {
        refresh(false);
    }

    public void refresh(boolean clear) {
        if (clear)
            clearItems();
        if (listener != null)
            listener.onRefresh(this, pageOffset);
    }

    public List getItems() {
        return items;
    }

    public void setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // 2: 加载失败状态，点击重试
        if (v == footerView && footerView.getLoadingState() == 2) {
            // Retry asks for the next page index and turns auto-load back on after
            // DefaultRefreshBar turned it off on failure.
            dispatchLoadMore();
            setAutoLoad(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int offset, long id) {
        // A tap on the footer row arrives as an item click on the container; it becomes a click on
        // the footer view only when that view is visible, and is still forwarded.
        if (view == footerContainer && footerView.getVisibility() == View.VISIBLE) {
            footerView.performClick();
        }
        if (itemClickListener != null)
            itemClickListener.onItemClick(parent, view, offset, id);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null)
            scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Counts only data rows: with 1 header, 1 footer and 22 rows in all, listCount is 20; the
        // forwarded callback receives this count.
        final int listCount = totalItemCount - (listView.getFooterViewsCount() + listView.getHeaderViewsCount());
        final int lastItemOffset = firstVisibleItem + visibleItemCount;

        // For example, first 15 plus 6 visible gives 21 >= 20, so the end is reached; an empty
        // list never auto-loads, since the first page comes from refresh.
        if (listCount > 0 && lastItemOffset >= listCount) {
            if (items != null && !items.isEmpty() && autoLoad) {
                if (hasMore())
                    dispatchLoadMore();
            }
        }

        if (scrollListener != null)
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, listCount);
    }

}
