/*
 * Collects feedback text and a contact phone number, with live counters capped at 150 and 25
 * characters. On submit it validates both fields, sends a GET with the stored userId, shows the
 * server's body.result and goes back.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 *
 */
public class ActivityComment extends Container implements View.OnClickListener {
	private TextView tv_contact, tv_comment;
	private EditText et_comment, et_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_comment);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("意见反馈");
		initView();
		initData();
	}
	private void initData() {
		tv_comment.setText("(0/150)");
		tv_contact.setText("(0/25)");
		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int lines = et_comment.getLineCount();
				// The count subtracts one for each extra line, so "ab\ncd" (5 characters, 2 lines)
				// shows 4. Going over the cap cuts the raw text back to its first 150 characters.
				tv_comment.setText("(" + (s.length() - lines + 1) + "/"+150+")");
				if (s.length() - lines + 1 > 150)
					et_comment.setText(s.subSequence(0, 150));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_contact.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int lines = et_contact.getLineCount();
				// The same line-adjusted count as the comment field, capped at 25.
				tv_contact.setText("(" + (s.length() - lines + 1) + "/"+25+")");
				if (s.length() - lines + 1 > 25)
					et_contact.setText(s.subSequence(0, 25));
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void initView() {
		et_comment = (EditText) findViewById(R.id.et_comment);
		et_contact = (EditText) findViewById(R.id.et_contact);
		tv_comment = (TextView) findViewById(R.id.tv_comment_content);
		tv_contact = (TextView) findViewById(R.id.tv_comment_contact);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			doSubmit();
			break;
		default:
			break;
		}
	}
	private void doSubmit() {
		String userId = UtilPreference.getStringValue(mContext,"userId");
		String url = "http://server.example/appFeedBack.do";
		String content = et_comment.getText().toString();
		String contact = et_contact.getText().toString();
		// Uses the same line-adjusted length as the counter. The contact check below uses the raw
		// length instead.
		if (content.length() - et_comment.getLineCount() + 1 > 150) {
			showErrorMsg( "建议反馈不能超过150字");
			return;
		}
		if (contact.length() > 25) {
			showErrorMsg( "联系方式不能超过25字");
			return;
		}
		// The phone-format check runs before the blank check.
		if(!StringUtil.isCellPhone(contact)){
			showErrorMsg( "电话格式错误");
			return;
		}
		if (StringUtil.isBlank(content) || StringUtil.isBlank(contact)) {
			showErrorMsg("建议反馈、联系方式不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		params.add("message", content);
		params.add("phone_email", contact);
		HttpUtil.get(url, params, new HttpUtil.RequestListener(){
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response)
					.getJSONObject("body");
					showErrorMsg(result.getString("result"));
					// Goes back only after body.result parses; on a parse error the form stays
					// open.
					onBackPressed();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}
}
