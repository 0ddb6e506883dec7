/*
 * Converts each character of a name to one pinyin syllable with pinyin4j. The syllables join into
 * a full spelling, and their first letters join into initials. A fixed table of place-name
 * readings is checked before pinyin4j, and characters without a reading pass through lower-cased.
 */
package cn.briletia.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

/**
 * Spells a Chinese name in lower-case pinyin without tones, for searching by typed letters.
 */
public class SpellConverter {

	/**
	 * Readings used in city names where pinyin4j lists another reading first, e.g. 长沙, 重庆,
	 * 厦门, 成都, 蚌埠.
	 */
	private static final Map<Character, String> PLACE_READINGS = new HashMap<Character, String>();

	static {
		PLACE_READINGS.put('长', "chang");
		PLACE_READINGS.put('重', "chong");
		PLACE_READINGS.put('厦', "xia");
		PLACE_READINGS.put('都', "du");
		PLACE_READINGS.put('蚌', "beng");
	}

	/**
	 * Full spelling and initials of a name, e.g. "beijing" and "bj" for 北京.
	 */
	public static class Spell {
		private final String fullSpell;
		private final String firstSpell;

		public Spell(String fullSpell, String firstSpell) {
			this.fullSpell = fullSpell;
			this.firstSpell = firstSpell;
		}

		public String getFullSpell() {
			return fullSpell;
		}

		public String getFirstSpell() {
			return firstSpell;
		}
	}

	/**
	 * A character with several readings takes its place-name reading, else the first one;
	 * anything not Chinese is kept, lower-cased. A null name gives empty spellings.
	 */
	public static Spell convert(String name) {
		// Lower case, no tone marks, and ü written as v, so 吕 gives lv.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder full = new StringBuilder();
		StringBuilder first = new StringBuilder();
		if (name != null) {
			for (char c : name.toCharArray()) {
				String[] readings = null;
				try {
					// pinyin4j returns null for a character that is not Chinese, and several
					// readings for a character with more than one pronunciation.
					readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// the format above is a valid combination
				}
				// The table applies to every occurrence of its characters, whatever word they
				// appear in. Trace: 厦门 gives xia + men, so the full spelling is xiamen and the
				// initials are xm; "K2" gives k2 for both.
				String part = PLACE_READINGS.containsKey(c) ? PLACE_READINGS.get(c)
						: readings != null && readings.length > 0 ? readings[0]
						: String.valueOf(Character.toLowerCase(c));
				full.append(part);
				// Guards against an empty reading, which would have no first letter.
				if (part.length() > 0) {
					first.append(part.charAt(0));
				}
			}
		}
		return new Spell(full.toString(), first.toString());
	}
}
