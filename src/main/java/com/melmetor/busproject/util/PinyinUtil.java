/*
 * Converts text to pinyin one character at a time with pinyin4j, asking for lower case, no tone
 * numbers and v in place of ü, and joins the first reading of each character in order.
 */
package com.melmetor.busproject.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin, used to sort and search stations and cities.
 */
public class PinyinUtil {

	/**
	 * Lower-case pinyin without tones, e.g. "北京南站" gives "beijingnanzhan". A character with
	 * several readings takes the first; characters that are not Chinese are kept as they are.
	 */
	public static String getPinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray()) {
			// toHanyuPinyinStringArray gives null for characters that are not Chinese, and pinyins
			// stays null if the format is refused, so in both cases the character itself is kept.
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				result.append(pinyins[0]);
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}
}
