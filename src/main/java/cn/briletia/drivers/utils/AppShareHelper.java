/*
 * Process-wide holder for share settings: the app name, the default share text, the version code
 * and a ShareManager. getInstance creates it once with double-checked locking and keeps only the
 * application context.
 */
package cn.briletia.drivers.utils;

import android.content.Context;

import cn.briletia.common.util.DeviceInfo;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.R;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.ShareManager;

public class AppShareHelper {

	private static AppShareHelper instance;
	private Context context;

	public final String versionCode;

	/**
	 * Field initializers run before the constructor body, so AppShareManager receives this while
	 * context and versionCode are still unset.
	 */
	private ShareManager shareManager = new AppShareManager(this);

	protected ShareHandler shareHandler = null;

	private AppShareHelper(Context context) {
		this.context = context.getApplicationContext();
		// Read once at construction; every later getInstance call reuses this value.
		versionCode = "" + DeviceInfo.getVersionCode(this.context);
	}

	public static AppShareHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (AppShareHelper.class) {
				if (instance == null) {
					instance = new AppShareHelper(context);
				}
			}
		}

		return instance;
	}

	/**
	 * get the app name, falling back to a default when the resource is empty
	 */
	public String getAppName() {
		String appName = context.getResources().getString(R.string.app_name);
		if (StringUtils.isEmpty(appName)) {
			appName = "司机招募";
		}

		return appName;
	}

	/**
	 * the text shared when a share carries none of its own
	 */
	public String getShareText() {
		return "推荐你使用" + getAppName();
	}

	public ShareManager getShareManager() {
		return shareManager;
	}

}
