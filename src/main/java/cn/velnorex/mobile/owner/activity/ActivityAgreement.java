/*
 * Shows the user agreement by loading a bundled HTML asset into the layout's WebView, under the
 * shared title bar.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.webkit.WebView;

import cn.velnorex.emma.R;

/**
 * 用户协议
 */
public class ActivityAgreement extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		initTitle("用户协议");
		((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/agreement.html");
	}
}
