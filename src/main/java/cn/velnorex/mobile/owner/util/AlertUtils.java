/*
 * Three one-call helpers built on AlertDialog.Builder: a two-button confirm, a list picker and a
 * text input dialog. Each one builds and shows its dialog at once, and a null button listener
 * leaves the button just closing the dialog, as the platform does.
 */
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class AlertUtils {

	/** 确定/取消对话框，cancel可为null */
	public static void alert(String title, String msg, Context context, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", ok)
				.setNegativeButton("取消", cancel).show();
	}

	/** 列表选择对话框 */
	public static void alert(Context context, String[] items, String title, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}

	/** 输入对话框 */
	public static void editAlert(Context context, String title, EditText editText, DialogInterface.OnClickListener ok) {
		// The EditText must not already have a parent, because setView adds it to the dialog's
		// layout.
		new AlertDialog.Builder(context).setTitle(title).setView(editText).setPositiveButton("确定", ok)
				.setNegativeButton("取消", null).show();
	}
}
