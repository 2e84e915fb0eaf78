/*
 * Downloads the app package on a background thread into the external cache dir, or the internal
 * cache when there is none. Back on the main thread it hands the file to the system installer. A
 * progress dialog covers the download, and a failure shows a toast and stops there.
 * getUpdateManager creates one shared instance on its first call and returns it after that; it
 * holds an optional callback that runs after the installer is started.
 */
package cn.velnorex.mobile.owner.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.velnorex.mobile.owner.config.ConfigApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载新版本安装包并交给系统安装
 */
public class UpdateManager {
	private static UpdateManager updateManager;
	private OnCheckFinished callBack;

	public interface OnCheckFinished {
		void onNeedToUpdate();
	}

	public static UpdateManager getUpdateManager() {
		if (updateManager == null)
			updateManager = new UpdateManager();
		return updateManager;
	}

	public void setCallBack(OnCheckFinished callBack) {
		this.callBack = callBack;
	}

	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		final ProgressDialog dialog = ProgressDialog.show(context, null, "正在下载新版本...");
		final Handler handler = new Handler(Looper.getMainLooper());
		// getExternalCacheDir can return null when external storage is unavailable, so the
		// internal cache dir is the fallback.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// The file name is the same every time, so each download overwrites the previous package.
		final File apk = new File(dir, "EMMA.apk");
		new Thread() {
			@Override
			public void run() {
				boolean ok;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(ConfigApp.HC_DOWNLOAD_APK).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					for (int n; (n = in.read(buf)) > 0;)
						out.write(buf, 0, n);
					out.close();
					in.close();
					conn.disconnect();
					ok = true;
				} catch (Exception e) {
					ok = false;
				}
				final boolean done = ok;
				// Dismissing the dialog, showing a toast and starting an activity must happen on
				// the main thread, hence the post to a main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (!done) {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// NEW_TASK lets the installer start even when context is not an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						if (callBack != null)
							callBack.onNeedToUpdate();
					}
				});
			}
		}.start();
	}
}
