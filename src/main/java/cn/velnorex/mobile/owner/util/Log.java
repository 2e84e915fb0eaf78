/*
 * Forwards debug, info and error messages unchanged to android.util.Log with the same tag.
 */
package cn.velnorex.mobile.owner.util;

public class Log {

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
