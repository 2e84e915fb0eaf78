/*
 * Base activity for the app's screens. onCreate sets mContext and a main-thread Handler. It also
 * offers typed findViewById shortcuts, wires the shared title bar and manages one reusable
 * progress dialog plus toasts. Subclasses must call super.onCreate before using mContext or
 * handler. They must also set a layout containing the title views before calling initTitle.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.emma.R;

/**
 * 所有界面的基类
 */
public abstract class Container extends FragmentActivity {

	protected Context mContext;
	protected Handler handler;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
		handler = new Handler();
	}

	/**
	 * These shortcuts cast without checking: a view of the wrong type throws ClassCastException,
	 * and an absent id returns null.
	 */
	protected TextView textView(int id) {
		return (TextView) findViewById(id);
	}

	protected ImageView imageView(int id) {
		return (ImageView) findViewById(id);
	}

	protected Button button(int id) {
		return (Button) findViewById(id);
	}

	protected EditText editText(int id) {
		return (EditText) findViewById(id);
	}

	protected LinearLayout linearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	protected RelativeLayout relativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	/**
	 * Needs tv_center_title and iv_left_title in the current layout. The left icon acts like the
	 * system back key.
	 */
	protected void initTitle(String title) {
		textView(R.id.tv_center_title).setText(title);
		imageView(R.id.iv_left_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * One dialog is reused; calling again while it is showing only replaces the message.
	 */
	protected void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * Public so that request callbacks can dismiss the dialog. Does nothing if no dialog was
	 * created or it is already hidden.
	 */
	public void disShowProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showMsgAndDisProgress(String msg) {
		disShowProgress();
		showErrorMsg(msg);
	}

	/**
	 * Shows any short toast; callers use it for success text as well as errors.
	 */
	protected void showErrorMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void goActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
