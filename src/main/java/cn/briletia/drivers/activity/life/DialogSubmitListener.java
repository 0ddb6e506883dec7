/*
 * Dialog button handler that asks the vehicle-editing activity to delete its vehicle when the
 * button is pressed.
 */
package cn.briletia.drivers.activity.life;

import android.content.DialogInterface;

class DialogSubmitListener implements android.content.DialogInterface.OnClickListener {

	final AddTailLimitVehicleActivity activity;

	DialogSubmitListener(AddTailLimitVehicleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteVehicle();
	}

}
