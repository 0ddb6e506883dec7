package cn.briletia.common.widget;

/**
 * Simple callback interface for scrolling that occurred in an instance of {@link ObservableScrollView}.
 * 
 * @see ObservableScrollView
 */
public interface OnScrollChangedListener {
	/**
	 * This method will be invoked when the scroll view's scroll position has changed.
	 * 
	 * @param l Current horizontal scroll origin.
	 * @param t Current vertical scroll origin.
	 * @param oldl Previous horizontal scroll origin.
	 * @param oldt Previous vertical scroll origin.
	 */
	void onScrollChanged(int l,int t, int oldl, int oldt);
}
