/*
 * Builds the suffix appended to the WebView user agent from the package name and the version name.
 */
package cn.briletia.common.useragent;

import android.content.Context;

import cn.briletia.common.util.DeviceInfo;

/**
 * The part the app adds to the WebView's user agent, so pages can tell they run inside it.
 */
public class UserAgentUtils {

	/**
	 * " package/versionName", e.g. " cn.briletia.drivers/1.0"; it begins with a space because it is
	 * appended to the WebView's own user agent.
	 */
	public static String getUserAgent(Context context) {
		// When the version name cannot be read, DeviceInfo gives "", so the suffix ends in a
		// slash, e.g. " cn.briletia.drivers/".
		return " " + context.getPackageName() + "/" + DeviceInfo.getVersionName(context);
	}
}
