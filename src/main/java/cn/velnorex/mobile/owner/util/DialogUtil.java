/*
 * Builds and shows an alert with a title, a message and a single confirm button in one call.
 */
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	/** 只有确定按钮的提示框，listener为null时只关闭 */
	public static void showAlert(Context context, DialogInterface.OnClickListener listener, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", listener).show();
	}
}
