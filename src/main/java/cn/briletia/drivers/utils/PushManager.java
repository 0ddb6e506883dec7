/*
 * A singleton around the MiPush client that keeps the application context. registerPush registers
 * the app and turns off the SDK's file log. The registration id is stored under "push_reg_id", and
 * getRegId returns "" when none is stored.
 */
package cn.briletia.drivers.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushManager {
	private Context context;
	
	private static PushManager instance;
	
	private PushManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PushManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PushManager.class) {
				if (instance == null) {
					instance = new PushManager(context);
				}
			}
		}
		return instance;
	}
	
	public void registerPush() {
		MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		Logger.disablePushFileLog(context);
	}
	
	public void setAlias(String alias) {
		MiPushClient.setAlias(context, alias, null);
	}
	
	public String getRegId() {
		String regId = PreferenceUtils.getString(context, "push_reg_id");
		return TextUtils.isEmpty(regId) ? "" : regId;
	}
	
	/**
	 * Empty ids are ignored, so this method never clears a stored id.
	 */
	public void saveRegId(String id) {
		if (!TextUtils.isEmpty(id)) {
			PreferenceUtils.putString(context, "push_reg_id", id);
		}
	}
}
