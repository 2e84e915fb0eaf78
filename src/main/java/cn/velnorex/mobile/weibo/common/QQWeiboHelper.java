/*
 * Shares a title and link as plain text, aimed at the QQ app, and falls back to a system chooser
 * when no installed app handles that package.
 */
package cn.velnorex.mobile.weibo.common;

import android.app.Activity;
import android.content.Intent;

/**
 * QQ分享：把内容交给QQ，未安装时由用户选择应用
 */
public class QQWeiboHelper {

	public static void shareToQQ(Activity activity, String title, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + " " + url);
		intent.setPackage("com.tencent.mobileqq");
		// The package is cleared before wrapping, so the chooser offers every app that accepts
		// text.
		if (intent.resolveActivity(activity.getPackageManager()) == null)
			intent = Intent.createChooser(intent.setPackage(null), "分享到");
		activity.startActivity(intent);
	}
}
