/*
 * Converts dp values to pixels.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

public class CommonUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, so 1dp at density 1.5 gives
		// 1.5 + 0.5 = 2.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
