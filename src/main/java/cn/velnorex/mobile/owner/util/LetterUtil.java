/*
 * Returns the first letter of the first character's pinyin, lowercase and without tone, using
 * pinyin4j.
 */
package cn.velnorex.mobile.owner.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class LetterUtil {

	/** 首字的拼音首字母，非汉字返回该字符本身 */
	public static String getFirstPinyin(String str) {
		// Null or empty input sorts under "#".
		if (str == null || str.length() == 0) {
			return "#";
		}
		char c = str.charAt(0);
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings yields several strings; only the first is
				// used, e.g. a reading "zhong" gives "z".
				return pinyin[0].substring(0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Characters with no pinyin, such as digits or Latin letters, come back unchanged, so
		// "Audi" gives "A".
		return String.valueOf(c);
	}
}
