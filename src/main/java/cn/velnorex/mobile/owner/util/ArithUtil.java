/*
 * Rounding and fixed-digit formatting helpers.
 */
package cn.velnorex.mobile.owner.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class ArithUtil {

	/** 四舍五入到scale位小数 */
	public static double round(float value, int scale) {
		// Going through Float.toString keeps the float's short decimal form, so 2.675f rounds to
		// 2.68 at scale 2 instead of 2.67.
		return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/** 固定显示digits位小数 */
	public static String formatFractionDigits(double value, int digits) {
		// Locale.US keeps '.' as the decimal point, so 3.14159 with 2 digits gives "3.14".
		return String.format(Locale.US, "%." + digits + "f", value);
	}
}
