/*
 * Switches the emergency phone screen between NORMAL and SOFT mode on each click. It sets the
 * button label to match and has the adapter rebind, so the rows show either call buttons or
 * sorting controls.
 */
package cn.briletia.drivers.activity.life;

import android.view.View;
import android.widget.TextView;

class ModeToggleListener implements View.OnClickListener {
	final EmergencyPhoneActivity activity;
	final TextView sortButton;
	ModeToggleListener(EmergencyPhoneActivity activity, final TextView sortButton) {
		this.activity = activity;
		this.sortButton = sortButton;
	}

	@Override
	public void onClick(View v) {
		if (activity.mode == EmergencyPhoneActivity.Mode.NORMAL) {
			activity.mode = EmergencyPhoneActivity.Mode.SOFT;
			sortButton.setText("完成");
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.mode = EmergencyPhoneActivity.Mode.NORMAL;
			sortButton.setText("排序");
			activity.adapter.notifyDataSetChanged();
		}
	}
}
