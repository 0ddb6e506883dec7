/*
 * Wraps a click handler so that the dialog fragment first starts its exit animation, then the
 * wrapped handler runs with the same view.
 */
package cn.briletia.drivers.widget;

import android.view.View;

class WrappedClickListener implements View.OnClickListener {
	final View.OnClickListener delegate;
	final CustomDialogFragment panel;

	WrappedClickListener(CustomDialogFragment panel, View.OnClickListener delegate) {
		this.panel = panel;
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		panel.playExitAnimation();
		delegate.onClick(v);
	}

}
