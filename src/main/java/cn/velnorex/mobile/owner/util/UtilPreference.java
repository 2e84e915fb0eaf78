/*
 * Reads and writes string and boolean settings in one private SharedPreferences file. Each write
 * is committed synchronously.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，所有键存在同一个文件中
 */
public class UtilPreference {

	private static final String PREFER_NAME = "emma_config";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String key) {
		// Missing keys give null here and false from getBooleanValue.
		return getPrefs(context).getString(key, null);
	}

	public static void saveString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	/** 不记住密码时清除保存的密码 */
	public static void clearLocalValues(Context context) {
		// Only the "password" key is removed; all other settings stay.
		getPrefs(context).edit().remove("password").commit();
	}

	public static void saveCarInfo(Context context, String carId, String chePai, String deviceNo, String isBandObd) {
		// All four car fields go into one commit, so they are saved together.
		getPrefs(context).edit().putString("carId", carId).putString("chePai", chePai)
				.putString("deviceNo", deviceNo).putString("isBandObd", isBandObd).commit();
	}
}
