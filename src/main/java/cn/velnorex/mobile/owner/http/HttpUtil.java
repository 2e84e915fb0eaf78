/*
 * Sends GET and POST requests through one shared async client and reports the text responses to a
 * RequestListener. Each response is decoded as UTF-8. On success the listener gets the body; on
 * failure it gets the error, or an Exception naming the status code when the library gives none.
 * The client is subclassed only to swap in a fresh HttpContext for each request.
 */
package cn.velnorex.mobile.owner.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求工具，回调在发起请求的(主)线程
 */
public class HttpUtil {

	// 每个请求用自己的HttpContext：共用一个时，并发请求会互相读到对方已释放的连接
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
			// Ignores the httpContext passed in and builds a new one for this request.
			return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(), request, contentType, handler, context);
		}
	};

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

	/**
	 * Sends the same GET request as get, with the same url, params and listener.
	 */
	public static void getVirtual(Context context, int vType, String url, RequestParams params, RequestListener listener) {
		get(url, params, listener);
	}

	private static TextHttpResponseHandler handler(final RequestListener listener) {
		return new TextHttpResponseHandler("UTF-8") {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// listener is called without a null check, so callers must pass one.
				listener.success(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				// A failure with status 500 and no throwable reports "HTTP 500".
				listener.failed(error != null ? error : new Exception("HTTP " + statusCode));
			}
		};
	}
}
