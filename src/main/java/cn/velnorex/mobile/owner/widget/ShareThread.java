/*
 * Thread whose run posts two steps to the activity's UI thread: the share call, then dismissal of
 * the helper's static progress dialog.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.content.DialogInterface;

import cn.velnorex.mobile.weibo.common.SinaWeiboHelper;

/**
 * 新浪微博分享：发送后关闭进度框
 */
public class ShareThread extends Thread {
	private Activity activity;
	private String message;

	public ShareThread(DialogInterface.OnClickListener listener, Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SinaWeiboHelper.share(activity, message);
				// The dialog is dismissed only if the helper has one set.
				if (SinaWeiboHelper.progressDialog != null)
					SinaWeiboHelper.progressDialog.dismiss();
			}
		});
	}
}
