/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver (the vendor's SDK is
 * not served). The app's receiver extends it; MiPushClient hands it an intent carrying a command
 * result or a message, which onReceive passes to the matching callback.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String EXTRA_KIND = "mipush_kind";
	static final String EXTRA_MESSAGE = "mipush_message";

	static final String KIND_COMMAND_RESULT = "command_result";
	static final String KIND_PASS_THROUGH = "pass_through";
	static final String KIND_NOTIFICATION_CLICKED = "notification_clicked";

	@Override
	public void onReceive(Context context, Intent intent) {
		String kind = intent.getStringExtra(EXTRA_KIND);
		Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (KIND_COMMAND_RESULT.equals(kind)) {
			onCommandResult(context, (MiPushCommandMessage) message);
		} else if (KIND_PASS_THROUGH.equals(kind)) {
			onReceivePassThroughMessage(context, (MiPushMessage) message);
		} else if (KIND_NOTIFICATION_CLICKED.equals(kind)) {
			onNotificationMessageClicked(context, (MiPushMessage) message);
		}
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	/**
	 * onReceive never calls this here, while the SDK calls it when a notification message is
	 * shown.
	 */
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}
}
