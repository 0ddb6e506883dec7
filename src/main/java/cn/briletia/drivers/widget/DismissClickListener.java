package cn.briletia.drivers.widget;

import android.view.View;

/**
 * Dismissing click handler: starts the dialog's exit animation, then passes the clicked view's id
 * to the host callback.
 */
class  DismissClickListener implements View.OnClickListener {
	final CustomDialogFragment dialog;
	DismissClickListener(CustomDialogFragment dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.playExitAnimation();
		dialog.callback.onDialogClick(v.getId());
	}

}
