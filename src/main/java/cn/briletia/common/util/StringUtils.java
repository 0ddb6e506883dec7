/*
 * String checks: blank tests that treat whitespace-only as empty, and an 11-digit mobile number
 * test.
 */
package cn.briletia.common.util;

import java.util.regex.Pattern;

public class StringUtils {
	
	/**
	 * 判断字符串是否为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() <= 0;
	}
	
	/**
	 * The exact negation of `isEmpty`.
	 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}
	
	/**
	 * 判断手机号码
	 */
	public static boolean isMobileNumber(String phonenumber) {
		if (phonenumber == null)
			return false;
		// Exactly 11 ASCII digits starting with 1, with no spaces, separators or `+`.
		String regex = "^1\\d{10}$";
		return Pattern.matches(regex, phonenumber);
	}

	public static enum SignType {
		NONE, SIGN, NEGTIVE
	};

	public static enum FillType {
		FILL_ZERO, ALGIN_LEFT, ALGIN_RIGHT
	}

}
