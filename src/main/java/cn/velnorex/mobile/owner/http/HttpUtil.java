package cn.velnorex.mobile.owner.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 网络请求工具，回调在发起请求的(主)线程
 */
public class HttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public interface RequestListener {
		void success(String response);

		void failed(Throwable error);
	}

	public static void get(String url, RequestParams params, RequestListener listener) {
		client.get(url, params, handler(listener));
	}

	public static void post(String url, RequestParams params, RequestListener listener) {
		client.post(url, params, handler(listener));
	}

	public static void getVirtual(Context context, int vType, String url, RequestParams params, RequestListener listener) {
		get(url, params, listener);
	}

	private static TextHttpResponseHandler handler(final RequestListener listener) {
		return new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				listener.success(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				listener.failed(error != null ? error : new Exception("HTTP " + statusCode));
			}
		};
	}
}
