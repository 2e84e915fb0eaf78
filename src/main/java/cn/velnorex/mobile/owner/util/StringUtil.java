/*
 * String helpers: blank, mobile-number and digit checks, date formatting and comparison, %XX and
 * %uXXXX unescaping, and float parsing that gives null or a default instead of throwing.
 */
package cn.velnorex.mobile.owner.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	public static boolean isBlank(String str) {
		// Whitespace-only text counts as blank.
		return str == null || str.trim().length() == 0;
	}

	/** 11位大陆手机号 */
	public static boolean isCellPhone(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	public static boolean isNumeric(String str) {
		return str != null && str.matches("\\d+");
	}

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDate() {
		return getDate(new Date(), "yyyy-MM-dd");
	}

	public static String getDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 比较两个yyyy-MM-dd日期：前者早返回-1，相同0，晚1 */
	public static int compareDate(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return Integer.signum(format.parse(date1).compareTo(format.parse(date2)));
		} catch (ParseException e) {
			// Unparseable dates compare as equal.
			return 0;
		}
	}

	public static String valueOf(int i) {
		return String.valueOf(i);
	}

	/** 解码escape编码(%XX、%uXXXX)的字符串 */
	public static String unescape(String src) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (c == '%') {
				// A "%u" prefix reads four hex digits and a plain "%" reads two, so "%u0041" and
				// "%41" both give 'A'.
				boolean u = i + 1 < src.length() && src.charAt(i + 1) == 'u';
				int start = u ? i + 2 : i + 1, end = start + (u ? 4 : 2);
				// If too few characters remain or the digits aren't hex, the '%' is kept as a
				// literal and scanning goes on with the next character.
				if (end <= src.length()) {
					try {
						sb.append((char) Integer.parseInt(src.substring(start, end), 16));
						i = end;
						continue;
					} catch (NumberFormatException e) {
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** 转换失败返回null */
	public static Float getFloat(String str) {
		try {
			// Null input throws on trim and is caught, giving null; surrounding spaces are
			// ignored.
			return Float.valueOf(str.trim());
		} catch (Exception e) {
			return null;
		}
	}

	public static float getFloat(String str, float defValue) {
		Float f = getFloat(str);
		return f == null ? defValue : f;
	}
}
