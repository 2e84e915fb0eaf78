/*
 * Static helpers that open the Weibo authorization page through an ACTION_VIEW intent and send
 * text to the Weibo client through a shared template intent. initWeibo must run before share,
 * because share copies that template.
 */
package cn.velnorex.mobile.weibo.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 新浪微博分享：授权页与发送都交给浏览器/微博客户端
 */
public class SinaWeiboHelper {
	private static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize?display=mobile&response_type=token";
	public static ProgressDialog progressDialog;
	/**
	 * Holds the ACTION_SEND template aimed at the Weibo package; it is null until initWeibo runs,
	 * which isWeiboNull reports.
	 */
	private static Intent weibo;

	public static boolean isWeiboNull() {
		return weibo == null;
	}

	public static void initWeibo() {
		weibo = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.sina.weibo");
	}

	public static void authorize(Activity activity, String message) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AUTHORIZE_URL)));
	}

	public static void share(Activity activity, String message) {
		try {
			// The copy keeps the message extra off the shared template. When no client can take
			// the intent, startActivity throws and a short toast is shown instead.
			activity.startActivity(new Intent(weibo).putExtra(Intent.EXTRA_TEXT, message));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "未安装微博客户端", Toast.LENGTH_SHORT).show();
		}
	}
}
