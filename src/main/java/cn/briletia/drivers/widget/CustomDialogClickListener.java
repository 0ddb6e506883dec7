/*
 * A single-method callback that takes a view id.
 */
package cn.briletia.drivers.widget;

/**
 * Receives the id of the view tapped to close a CustomDialogFragment.
 */
public interface CustomDialogClickListener {
	public void onDialogClick(int viewId);
}
