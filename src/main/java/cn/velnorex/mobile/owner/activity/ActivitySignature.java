/*
 * Edits a stored personal signature: onCreate registers the screen with the activity manager and
 * builds the view, which fills the text field from the "sigature" preference. Clicking the save
 * button writes the field's text back under that same key and closes the screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 
 * class name:	ActivitySignature
 * 描述：			个人 - 个性签名
 */
public class ActivitySignature extends Container implements View.OnClickListener {
	
	private EditText et_sigature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("个性签名");
		initView();
	}
	
	private void initView() {
		String sigature = UtilPreference.getStringValue(mContext, "sigature");
		et_sigature = editText(R.id.et_sigature);
		et_sigature.setText(sigature);
		button(R.id.btn_sigature).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sigature:
			String sigature = et_sigature.getText().toString();
			// The key must match the one read in initView, or the saved text would not appear the
			// next time the screen opens.
			UtilPreference.saveString(mContext, "sigature", sigature);
			
			finish();
			break;
		}
	}
}
