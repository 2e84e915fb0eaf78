/*
 * Regex checks for mobile and landline numbers; null input gives false.
 */
package cn.velnorex.mobile.owner.util;

public class RegularExpressionTools {

	/** 11位手机号 */
	public static boolean isMobile(String phone) {
		// matches must cover the whole string, so a 12-digit string fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 固定电话：区号(可带-)加7-8位号码，或7-8位本地号码 */
	public static boolean isRightPhoen(String phone) {
		return phone != null && phone.matches("(0\\d{2,3}-?)?\\d{7,8}");
	}
}
