/*
 * Listener for a task on the add-vehicle screen. It holds that activity directly, so the screen's
 * initial setup waits for the task to succeed, and the activity is acted on whenever the task
 * reports.
 */
package cn.briletia.drivers.activity.life;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;

class CityListCallback implements TaskListener {
	final AddTailLimitVehicleActivity activity;
	
	CityListCallback(AddTailLimitVehicleActivity addTailLimitVehicleActivity) {
		activity = addTailLimitVehicleActivity;
	}

	/**
	 * On success the add screen is set to its initial state. On failure it closes.
	 */
	@Override
    public void onSuccess(Task task, Object result) {
	    activity.setupInitialState();
    }

	@Override
    public void onFailure(Task task, Object result) {
	    activity.finish();
    }
}
