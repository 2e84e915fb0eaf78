/*
 * Base fragment that stores the host activity as mContext in onAttach and the root view in
 * onViewCreated. On top of these it offers typed view lookups, one reusable progress dialog, a
 * short toast and a plain activity start. The lookup helpers work only after onViewCreated has set
 * rootView.
 */
package cn.velnorex.mobile.owner.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 所有Fragment的基类
 */
public abstract class AbstractFragment extends Fragment {

	protected Context mContext;
	/** Fragment的根视图 */
	protected View rootView;
	/**
	 * Created on the first showProgress call and reused after that, so repeated calls change the
	 * message of the same dialog.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
	}

	protected TextView textView(int id) {
		return (TextView) rootView.findViewById(id);
	}

	/**
	 * Same lookup as textView.
	 */
	protected TextView findTextViewById(int id) {
		return textView(id);
	}

	protected ImageView imageView(int id) {
		return (ImageView) rootView.findViewById(id);
	}

	protected LinearLayout linearLayout(int id) {
		return (LinearLayout) rootView.findViewById(id);
	}

	protected void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	protected void disShowProgress() {
		// Does nothing if showProgress was never called or if the dialog is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showErrorMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	protected void goActivity(Class<?> cls) {
		startActivity(new Intent(mContext, cls));
	}
}
