/*
 * Bound to one city id when it is constructed. On success it writes that id under
 * key_selected_city through PreferenceUtils using the owner as context; on failure it leaves
 * preferences untouched.
 */
package cn.briletia.drivers.activity;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.utils.PreferenceUtils;

/**
 * Saves the chosen city id to preferences once the task succeeds.
 */
class SelectedCitySaveListener implements TaskListener {
	final ChooseSelectedCity owner;
	final int cityId;
	SelectedCitySaveListener(ChooseSelectedCity activity, int cityId) {
		owner = activity;
		this.cityId = cityId;
	}
	@Override
	public void onSuccess(Task task, Object result) {
		PreferenceUtils.putInt(owner, "key_selected_city", cityId);
	}

	@Override
	public void onFailure(Task task, Object result) {
	}
}
