/*
 * When the message list task reports unread messages, shows the new-message icon and saves
 * key_new_message_visible as true. Zero unread messages or a failure changes nothing, so this code
 * never clears the icon or the preference.
 */
package cn.briletia.drivers.activity.life;

import android.view.View;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.task.api.MessageListTask;
import cn.briletia.drivers.utils.PreferenceUtils;

class NewMessageCallback implements TaskListener {
	final MessageListTask task;
	final LifeActivity activity;

	NewMessageCallback(LifeActivity activity, MessageListTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void onSuccess(Task t, Object result) {
		int newCount = task.getUnreadCount();
		if (newCount > 0) {
			activity.newMessageIcon.setVisibility(View.VISIBLE);
			PreferenceUtils.putBoolean(activity.context,
					"key_new_message_visible", true);
		}
	}

	@Override
	public void onFailure(Task t, Object result) {
	}

}
