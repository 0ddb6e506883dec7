/*
 * Callback to which MessageDialog hands its touch events; the returned boolean becomes the
 * dialog's onTouchEvent result.
 */
package cn.briletia.drivers.activity.profile;

import android.view.MotionEvent;

public interface TouchListener {
	public boolean onTouch(MotionEvent event);
}
