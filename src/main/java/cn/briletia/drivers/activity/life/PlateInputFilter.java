/*
 * Input filter for the plate field. An edit is accepted unchanged, and marks the activity as
 * changed, only when every inserted character is a letter, a digit or one of plateSymbols.
 * Otherwise the whole insertion is dropped. A deletion inserts nothing, so it is also accepted.
 */
package cn.briletia.drivers.activity.life;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 车牌号码输入过滤器，只允许输入字母、数字及车牌号允许的字符
 */
class PlateInputFilter implements InputFilter {

	final AddTailLimitVehicleActivity activity;

	PlateInputFilter(AddTailLimitVehicleActivity activity) {
		this.activity = activity;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		boolean rejected = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (!Character.isLetterOrDigit(c) && !AddTailLimitVehicleActivity.plateSymbols.contains(Character.valueOf(c))) {
				rejected = true;
				break;
			}
		}
		if (!rejected) {
			activity.changed = true;
			// Returning null keeps the input as typed, while the empty string returned below
			// discards it.
			return null;
		}
		return "";
	}
}
