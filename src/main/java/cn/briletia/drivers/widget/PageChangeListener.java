package cn.briletia.drivers.widget;

/**
 * Receives the new page position each time the shown page changes.
 */
public interface PageChangeListener {
	public void onPageChanged(int position);
}
