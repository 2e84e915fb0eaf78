/*
 * Shows one advertisement in a WebView. onCreate sets up the header, the back button and the
 * WebView's text encoding, then passes the intent's "advertisId" to loadData. loadData sends it as
 * "gId" in a GET request. On success, a "result" field is shown as an error message, and the
 * "content" of the first element of "results" is loaded into the WebView. The two checks are
 * independent, so a response with both fields does both. JSON errors are only logged, and request
 * failures show the error's message.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Advertis_Detail extends Container{
	
	private WebView webView;
	private Context mContext;
	private final String TAG = "Activity_Advertis_Detail";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_advertis_detail);
		MyActivityManager.getInstance().addActivity(this);
		((TextView)findViewById(R.id.tv_header)).setText("广告内容");	
		Button btnBack = (Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView)findViewById(R.id.wv_advertis);
		//避免以下警告
		//The character encoding of the HTML document was not declared

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		// getStringExtra returns null when the launching intent has no such extra, and the value
		// is passed on unchecked.
		String id = getIntent().getStringExtra("advertisId");
		
		loadData(id);
		
	}

	private void loadData(String id) {

		String url = "http://app.example/appReadAd.do";//广告
		RequestParams params = new RequestParams();
		params.add("gId",id);
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					if( result.has("result") )//失败，返回提示信息
						showErrorMsg( result.getString("result") );
					if( result.has("results") ){//成功，取第一条广告内容
						JSONArray array = result.getJSONArray("results");
						
						if( array != null && array.length() > 0 ){
							JSONObject data = array.getJSONObject(0);
							// The content string is loaded as a URL, not rendered as HTML markup.
							webView.loadUrl(data.getString("content"));
						}
					}
						
				} catch (JSONException e) {
					Log.e(TAG, "loadAD() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "loadAD() Exception: " + e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
			});	
	}
}
