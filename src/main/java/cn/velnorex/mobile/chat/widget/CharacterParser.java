/*
 * Converts a string to pinyin one character at a time using pinyin4j. Output is lowercase without
 * tones, and ü is written as v. Characters with no reading, such as digits or Latin letters, are
 * copied unchanged. One lazily created instance is shared.
 */
package cn.velnorex.mobile.chat.widget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音，非汉字原样保留
 */
public class CharacterParser {

	private static CharacterParser instance;
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized so that two concurrent first calls still create only one instance.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		// A null argument throws NullPointerException here.
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			// Conversion errors are printed, and the character then falls through to be kept as
			// is.
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings contributes only its first. Example: "张3"
				// becomes "zhang3".
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
