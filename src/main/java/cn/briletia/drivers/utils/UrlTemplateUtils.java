/*
 * Fills __name__ placeholders in URL templates with session, device, city and location values, and
 * also holds checks for password and text input. replacePlaceholders first gathers every value,
 * then replaces only the placeholders the URL contains, URL-encoding each value it inserts.
 */
package cn.briletia.drivers.utils;

import android.content.Context;

import cn.briletia.common.location.City;
import cn.briletia.common.location.LocationManager;
import cn.briletia.common.location.ICity;
import cn.briletia.common.location.LocationDispatcher;
import cn.briletia.common.location.CityFactory;
import cn.briletia.common.location.Location;
import cn.briletia.common.util.DeviceInfo;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.TextToast;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlTemplateUtils extends StringUtils {
	/**
	 * Index-aligned with the replacers array in replacePlaceholders, so a new placeholder needs
	 * its value at the same index there.
	 */
	public static String[] placeholders = { "__session_id__",
			"__device_token__", "__imei__", "__imsi__", "__mac__",
			"__city_name__", "__city_id__", "__province_name__",
			"__latitude__", "__longitude__", "__license_plate_num__" };

	public static String replacePlaceholders(Context context, String url) {
		if (url != null) {
			try {
				String session_id = ProfileHolder.getInstance(context)
						.getCookie();
				String device_token = PushManager.getInstance(context)
						.getRegId();
				// A null token becomes empty so that encoding it does not throw.
				device_token = device_token == null ? "" : device_token;

				String imei = DeviceInfo.getImei(context);
				String imsi = DeviceInfo.getImsi(context);
				String mac = DeviceInfo.getMacAddress(context);

				ICity city = LocationManager.getInstance(context).getCurrentCity();
				String city_name = "";
				String city_id = "";
				String province_name = "";

				// With no current city, the city name, city id and province stay empty.
				if (city != null) {
					city_name = city.getName();
					city_id = "" + city.getId();
				}
				City c = CityFactory.getInstance(context).getCityByName(city_name);

				if (c != null) {
					province_name = c.getProvinceName();
				}

				String latitude = "";
				String longitude = "";
				Location location = LocationDispatcher.getInstance(context).getLastLocation();
				if (location != null) {
					latitude = "" + location.getLatitude();
					longitude = "" + location.getLongitude();
				}

				// Always empty here, so __license_plate_num__ is simply removed from the URL.
				String license_plate_num = "";

				String[] replacers = { session_id, device_token, imei, imsi,
						mac, city_name, city_id, province_name, latitude,
						longitude, license_plate_num };

				String ret = url;
				for (int i = 0; i < placeholders.length; i++) {
					if (ret.contains(placeholders[i])) {
						// URLEncoder.encode without a charset uses the platform default. A null
						// value, such as a null cookie when __session_id__ is present, throws, and
						// the catch then returns null.
						ret = ret.replace(placeholders[i],
								URLEncoder.encode(replacers[i]));
					}
				}
				url = ret;
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure while gathering or replacing yields null, not the unfilled template.
				url = null;
			}
		}

		return url;
	}

	/**
	 * The password must be non-null. Length is checked first so a bad length gets its own toast;
	 * then only word characters and dots pass. For example, abc.12_3 passes and abc-123 fails.
	 */
	public static boolean isValidPassword(Context context, String password) {
		if (password.length() < 6 || password.length() > 18) {
			TextToast.showText(context, "密码长度必须在6 - 18个字符之间").show();
			return false;
		}

		String pattern = "^[\\w\\d_\\.]{6,18}$";

		if (!Pattern.matches(pattern, password)) {
			TextToast.showText(context, "密码含有非法字符").show();
			return false;
		}
		return true;
	}

	/**
	 * Keeps only ideographs from U+4E00 to U+9FA5, underscores and ASCII letters, dropping digits,
	 * spaces and punctuation; for example, a1_b! becomes a_b. The argument must be non-null.
	 */
	public static String stripInvalidChars(String s) {
		String pattern = "[^\u4e00-\u9fa5_a-zA-Z]";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(s);
		s = m.replaceAll("");
		return s;
	}
}
