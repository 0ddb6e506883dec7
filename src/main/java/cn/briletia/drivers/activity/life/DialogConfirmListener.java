package cn.briletia.drivers.activity.life;

import android.content.DialogInterface;

class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {

	final AddTailLimitVehicleActivity activity;

	DialogConfirmListener(AddTailLimitVehicleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog's confirm button leaves the screen without saving.
		activity.finish();
	}
}
