/*
 * Reads screen metrics: the height the app's resources report, the full physical height from the
 * window manager's display, and the status bar height from the system dimension resource.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenTools {

	/** 屏幕可用高度 */
	public static int getScreentHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕实际高度(含虚拟按键) */
	public static int getRealScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	/** 状态栏高度 */
	public static int getStateHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// An id of 0 means the system resource wasn't found, so 0 is returned.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
