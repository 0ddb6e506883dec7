/*
 * Consumes Enter key events on its view by returning true, so the view's default Enter handling
 * never runs; all other keys are left unhandled.
 */
package cn.briletia.drivers.activity;

import android.view.KeyEvent;
import android.view.View;

class ChooseCityEnterKeyListener implements View.OnKeyListener {
	final ChooseCity owner;
	ChooseCityEnterKeyListener(ChooseCity activity) {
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
