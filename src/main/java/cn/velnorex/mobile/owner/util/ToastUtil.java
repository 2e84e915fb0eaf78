/*
 * Shows a toast with the given text: showL for the long duration, showS for the short one.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showL(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showS(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
