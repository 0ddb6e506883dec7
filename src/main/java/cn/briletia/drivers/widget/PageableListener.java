/*
 * Callbacks through which PageableListView asks for the first page or the next page.
 */
package cn.briletia.drivers.widget;

public interface PageableListener {
	public void onRefresh(PageableListView pageable, int page);

	public void onLoadMore(PageableListView pageable, int page);
}
