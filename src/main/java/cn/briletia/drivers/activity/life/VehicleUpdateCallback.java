/*
 * Completes a vehicle update on the add-vehicle screen. Once the task succeeds, whatever
 * activity.vehicle then holds is saved through vehicleDao, and the remind list opens.
 */
package cn.briletia.drivers.activity.life;

import android.util.Log;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class VehicleUpdateCallback implements TaskListener {

	final AddTailLimitVehicleActivity activity;

	VehicleUpdateCallback(AddTailLimitVehicleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		// The vehicle is saved locally only after the update request succeeds. If the save
		// throws, the error is logged and no navigation happens.
		try {
			activity.vehicleDao.saveVehicle(activity.vehicle);
			activity.goToRemindList();
		} catch (Exception e) {
			// goToRemindList sits inside the same try, so an exception it throws is also only
			// logged.
			Log.e("AddVechile", "BdError", e);
		}
	}

	/**
	 * Failure does nothing, so the user stays on the form.
	 */
	@Override
	public void onFailure(Task task, Object result) {
	}

}
