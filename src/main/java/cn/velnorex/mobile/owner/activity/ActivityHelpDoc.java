/*
 * Shows the bundled help_doc.html asset in a WebView under a help title, reusing the agreement
 * layout, and registers the screen with MyActivityManager.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.webkit.WebView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 帮助文档
 */
public class ActivityHelpDoc extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("帮助文档");

		WebView mWebView = (WebView) findViewById(R.id.webview);
		mWebView.loadUrl("file:///android_asset/help_doc.html");

	}

}
