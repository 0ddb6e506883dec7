/*
 * Copies the check box state into the dialog's anonymous flag each time it is toggled, so the
 * dialog always holds the current choice.
 */
package cn.briletia.drivers.activity.life;

import android.widget.CompoundButton;

class AnonymousCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CommentDialog dialog;

	AnonymousCheckListener(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		dialog.anonymous = isChecked;
	}
}
