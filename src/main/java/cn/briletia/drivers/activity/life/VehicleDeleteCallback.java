/*
 * Completes a vehicle deletion on the add-vehicle screen. After the task succeeds, the local
 * record for the activity's current vehicle is deleted and the remind list opens. The plate is
 * read from activity.vehicle at that moment. A failed task changes nothing.
 */
package cn.briletia.drivers.activity.life;

import android.util.Log;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class VehicleDeleteCallback implements TaskListener {

	final AddTailLimitVehicleActivity activity;

	VehicleDeleteCallback(AddTailLimitVehicleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Task task, Object result) {
		// The local record, keyed by plate number, is removed only after the server succeeds. If
		// the removal throws, the user stays on this screen.
		try {
			activity.vehicleDao.deleteByPlateNumber(activity.vehicle.getLicense_plate_num());
			activity.goToRemindList();
		} catch (Exception e) {
			Log.e("AddVehicle", "BdError", e);
		}
	}

	@Override
	public void onFailure(Task task, Object result) {
	}

}
