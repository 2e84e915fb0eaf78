/*
 * Sends HTTP POST requests on a new thread and reports the outcome to an OnReceive on the main
 * thread. request builds a URL-encoded form body from name-value pairs, and requestEntity streams
 * a multipart entity. Both hand a content type and a Body writer to post, which opens the
 * connection, reads the response and chooses onSuccess or onFail. The one shared Handler on the
 * main looper is the only instance state.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import internal.org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 后台线程中POST，结果回到主线程
 */
public class UtilNetwork {

	private static UtilNetwork instance;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnReceive {
		void onSuccess(String response);

		void onFail(String error);
	}

	public static synchronized UtilNetwork getInstance() {
		if (instance == null) {
			instance = new UtilNetwork();
		}
		return instance;
	}

	public void request(String url, List<NameValuePair> params, OnReceive onReceive) {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				// An '&' goes between pairs but not before the first, so pairs a=1 and b="x y"
				// give "a=1&b=x+y".
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty string.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure is reported at once on the caller's thread, and no thread is
			// started.
			onReceive.onFail(e.getMessage());
			return;
		}
		final byte[] body = form.toString().getBytes();
		post(url, "application/x-www-form-urlencoded; charset=UTF-8", onReceive, new Body() {
			public void writeTo(OutputStream out) throws Exception {
				out.write(body);
			}
		});
	}

	public void requestEntity(Context context, String url, final MultipartEntity entity, OnReceive onReceive) {
		post(url, entity.getContentType().getValue(), onReceive, new Body() {
			public void writeTo(OutputStream out) throws Exception {
				entity.writeTo(out);
			}
		});
	}

	private interface Body {
		void writeTo(OutputStream out) throws Exception;
	}

	private void post(final String url, final String contentType, final OnReceive onReceive, final Body body) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null, error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", contentType);
					OutputStream out = conn.getOutputStream();
					body.writeTo(out);
					out.close();
					// Codes below 400 read the input stream and count as success. Codes of 400 and
					// above read the error stream, which may be null, and report only "HTTP " plus
					// the code, e.g. "HTTP 404".
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while (in != null && (n = in.read(buf)) > 0) {
						bos.write(buf, 0, n);
					}
					conn.disconnect();
					if (code < 400) {
						result = bos.toString("UTF-8");
					} else {
						error = "HTTP " + code;
					}
				} catch (Exception e) {
					// Any exception becomes the failure text, including a timeout after 15 s
					// connecting or 30 s reading. String.valueOf turns a null message into "null",
					// so err stays non-null and onFail is chosen.
					error = String.valueOf(e.getMessage());
				}
				final String res = result, err = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (err == null) {
							onReceive.onSuccess(res);
						} else {
							onReceive.onFail(err);
						}
					}
				});
			}
		}).start();
	}
}
