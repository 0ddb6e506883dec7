/*
 * Reads the package version and channel from the PackageManager and device identifiers from system
 * services and settings. Every failure or null becomes "", or 0 for the version code. getDeviceId
 * chains these sources and falls back to a UUID kept through PrefStore.
 */
package cn.briletia.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Facts about the installed package and the device. Values the system refuses (missing
 * permission, no telephony or Wi-Fi) come back as "".
 */
public class DeviceInfo {

	private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		// With flags 0, only the basic package fields, such as versionCode and versionName, are
		// filled.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	/**
	 * Returns 0 when the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			String name = getPackageInfo(context).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The "UMENG_CHANNEL" meta-data of the application, "" when absent.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// GET_META_DATA is needed for metaData to be filled. A value of another type, such as
			// a number, is returned through toString.
			Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Settings may return null when no id is set; callers then get "".
		return id == null ? "" : id;
	}

	/**
	 * The IMEI, else the Android id, else a random id made once and kept in preferences, so the
	 * value stays the same on this install.
	 */
	public static synchronized String getDeviceId(Context context) {
		String id = getImei(context);
		if (StringUtils.isEmpty(id)) {
			id = getAndroidId(context);
		}
		// Each source is tried only while the id is still empty.
		if (StringUtils.isEmpty(id)) {
			PrefStore store = PrefStore.getInstance(context);
			id = store.getString("pref_key_device_id");
			if (StringUtils.isEmpty(id)) {
				// The UUID is created once and saved with commit, so later calls on this install
				// read it back. Clearing the app data produces a new one.
				id = UUID.randomUUID().toString();
				store.putString("pref_key_device_id", id);
			}
		}
		return id;
	}

	/**
	 * Model and Android release, e.g. "Pixel 5/14".
	 */
	public static String getDeviceVersion(Context context) {
		// The context argument is not used.
		return Build.MODEL + "/" + Build.VERSION.RELEASE;
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId may throw SecurityException without the phone-state permission. The
			// catch also covers a device with no telephony service, where tm is null.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			// The Wi-Fi service comes from the application context. Any failure, including a null
			// manager or a missing permission, yields "".
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
