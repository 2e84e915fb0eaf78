/*
 * Opens the phone dialer with a number already filled in, and vibrates the device for 200 ms.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

public class AZUtil {

	/** 打开拨号界面 */
	public static void telephone(Context context, String tele) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tele));
		// NEW_TASK lets the dialer start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void vibrator(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
	}
}
