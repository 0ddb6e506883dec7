/*
 * Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient (the vendor's SDK is not
 * served). There is no push server: registerPush answers the app's receiver with a "register"
 * command result carrying a registration id (kept across runs), setAlias with a "set-alias" one,
 * and the deliver* methods let a test or run hand the receiver what the vendor's service would.
 * The receiver is the PushMessageReceiver the app's manifest declares; answers come on the main
 * thread, after the caller returns, as they would from the vendor's service.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	private static final String PREFS = "mipush_standin";
	private static final String KEY_REG_ID = "reg_id";

	public static void registerPush(Context context, String appId, String appKey) {
		android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = prefs.getString(KEY_REG_ID, null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REG_ID, regId).commit();
		}
		post(context, PushMessageReceiver.KIND_COMMAND_RESULT,
				new MiPushCommandMessage("register", Collections.singletonList(regId)));
	}

	public static void setAlias(Context context, String alias, String category) {
		// The category is ignored and every alias gets a result, with no server check.
		post(context, PushMessageReceiver.KIND_COMMAND_RESULT,
				new MiPushCommandMessage("set-alias", Collections.singletonList(alias)));
	}

	/** Hands the receiver a pass-through message now. */
	public static void deliverPassThroughMessage(Context context, MiPushMessage message) {
		deliver(context, PushMessageReceiver.KIND_PASS_THROUGH, message);
	}

	/** Hands the receiver a click on a notification now. */
	public static void deliverNotificationClicked(Context context, MiPushMessage message) {
		deliver(context, PushMessageReceiver.KIND_NOTIFICATION_CLICKED, message);
	}

	/** Hands the receiver a command result now. */
	public static void deliverCommandResult(Context context, MiPushCommandMessage message) {
		deliver(context, PushMessageReceiver.KIND_COMMAND_RESULT, message);
	}

	private static void post(final Context context, final String kind, final Serializable message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(context, kind, message);
			}
		});
	}

	private static void deliver(Context context, String kind, Serializable message) {
		Context appContext = context.getApplicationContext();
		Intent intent = new Intent();
		intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
		intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
		PushMessageReceiver receiver = findReceiver(appContext);
		if (receiver != null) {
			intent.setClassName(appContext, receiver.getClass().getName());
			// No broadcast is sent: onReceive is called directly on a fresh instance of the first
			// matching receiver.
			receiver.onReceive(appContext, intent);
		}
	}

	private static PushMessageReceiver findReceiver(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS);
			if (info.receivers == null) {
				return null;
			}
			for (ActivityInfo receiver : info.receivers) {
				Class<?> type = Class.forName(receiver.name);
				if (PushMessageReceiver.class.isAssignableFrom(type)) {
					return (PushMessageReceiver) type.getDeclaredConstructor().newInstance();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
