package cn.briletia.drivers.activity.life;

import android.view.View;

import java.util.List;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.task.api.TailLimitCitiesTask;
import cn.briletia.drivers.task.api.TailLimitVehiclesTask;

/**
 * Handles the joint load of tail-limit cities and vehicles. Both task results are read on success.
 */
class TailLimitLoadCallback implements TaskListener {

	final TailLimitRemindActivity activity;
	final TailLimitCitiesTask cityTask;
	final TailLimitVehiclesTask vehicleTask;

	TailLimitLoadCallback(TailLimitRemindActivity activity, TailLimitCitiesTask cityTask, TailLimitVehiclesTask vehicleTask) {
		this.activity = activity;
		this.cityTask = cityTask;
		this.vehicleTask = vehicleTask;
	}

	@Override
	public void onSuccess(Task task, Object state) {
		List cities = (List) cityTask.getResult();
		// The city result goes through replaceTailLimitCities and is stored as cities, and the vehicleTask
		// result is stored as vehicles.
		activity.cities = ArticleUpdateManager.getInstance(activity).replaceTailLimitCities(cities);
		activity.vehicles = (List) vehicleTask.getResult();
		// Both lists are saved before refreshList, which redraws from the activity fields.
		activity.cityDao.saveCities(activity.cities);
		activity.saveVehicles(activity.vehicles);
		activity.refreshList();
	}

	@Override
	public void onFailure(Task task, Object state) {
		// Switches to the add guide only when nothing is cached, so previously loaded cities stay
		// on screen.
		if (activity.isEmptyCollection(activity.cities)) {
			activity.vehicleListView.setVisibility(View.GONE);
			activity.tipsView.setVisibility(View.GONE);
			activity.addGuideView.setVisibility(View.VISIBLE);
		}
	}

}
