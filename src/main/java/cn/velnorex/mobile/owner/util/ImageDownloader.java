/*
 * Fetches an image from a URL on a new thread and passes the decoded Drawable to the callback on
 * the main thread. If opening, reading or decoding throws, the callback gets null.
 */
package cn.velnorex.mobile.owner.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;

/** 后台线程下载图片，在主线程回调（失败时回调 null） */
public class ImageDownloader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}

	public void loadDrawable(final String url, final ImageCallback callback) {
		// The Handler is bound to the main looper, so imageLoaded runs on the UI thread whichever
		// thread calls loadDrawable.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(url).openStream();
					drawable = Drawable.createFromStream(in, "src");
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable result = drawable;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result);
					}
				});
			}
		}.start();
	}
}
