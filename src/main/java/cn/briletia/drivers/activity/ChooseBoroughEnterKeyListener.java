/*
 * Swallows every Enter key event on the view it is attached to by reporting it as handled, so the
 * view's own Enter handling never runs; other keys pass through with false.
 */
package cn.briletia.drivers.activity;

import android.view.KeyEvent;
import android.view.View;

class ChooseBoroughEnterKeyListener implements View.OnKeyListener {
	final ChooseBoroughActivity owner;
	ChooseBoroughEnterKeyListener(ChooseBoroughActivity activity) {
		owner = activity;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			return true;
		}
		return false;
	}
}
