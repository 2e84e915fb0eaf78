/*
 * Lets the signed-in user change their password. A button click runs getPwdParams, which validates
 * the three fields and returns null on the first failure. Only a non-null result goes to doSave,
 * which posts userId, oldPwd and newPwd and handles the reply. The userId sent is the one read
 * from preferences in onCreate.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPassword extends Container implements View.OnClickListener {
	private final String TAG = "ActivityPassword";
	private EditText et_user_current_pwd;
	private EditText et_user_new_pwd;
	private EditText et_user_cfg_pwd;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set before the preference read below, which depends on it.
		mContext = this;
		setContentView(R.layout.activity_password);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("修改密码");
		userId = UtilPreference.getStringValue(mContext, "userId");		
		initView();
	}
	
	private void initView(){
		et_user_current_pwd = (EditText)findViewById(R.id.et_user_current_pwd);
		et_user_new_pwd = (EditText)findViewById(R.id.et_user_new_pwd);
		et_user_cfg_pwd = (EditText)findViewById(R.id.et_user_cfg_pwd);
		
		Button btn_user_pwd = (Button)findViewById(R.id.btn_user_pwd);
		btn_user_pwd.setOnClickListener(this);
		
	}

	/**
	 * The progress dialog is dismissed first. Any server "result" message is then shown. If the
	 * raw response text contains the success word, the saved password is blanked and logout is
	 * called. A reply that is not JSON with a "body" object is only logged.
	 */
	private void doSave(String url, RequestParams params){
		showProgress("正在保存，请稍后...");
		HttpUtil.post(url, params, new HttpUtil.RequestListener(){
			@Override
			public void success(String res) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(res);
					JSONObject body = json.getJSONObject("body");
					if(body.has("result"))
						showErrorMsg(body.getString("result"));
					if(res.contains("成功")){
						UtilPreference.saveString(mContext, "password", "");
						MyActivityManager.getInstance().logout(mContext);
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:"+e.getMessage());
				}
				
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
			
		});
	}
	/**
	 * Checks run in order and stop at the first failure: blank current password, blank new
	 * password, a new password shorter than 6 characters (e.g. "abc12", length 5, is rejected),
	 * then a mismatch with the confirmation. Field errors mark and focus the field, while a
	 * mismatch only shows a message.
	 */
	private RequestParams getPwdParams(){
		RequestParams params = new RequestParams();
		
		String current = et_user_current_pwd.getText().toString();
		if(StringUtil.isBlank(current)){
			et_user_current_pwd.setError("当前密码不能为空");
			et_user_current_pwd.requestFocus();
			return null;
		}
		
		String newPwd = et_user_new_pwd.getText().toString();
		if(StringUtil.isBlank(newPwd)){
			et_user_new_pwd.setError("新密码不能为空");
			et_user_new_pwd.requestFocus();
			return null;
		}
		
		if(newPwd.length()<6){
			et_user_new_pwd.setError("新密码不能少于6位");
			et_user_new_pwd.requestFocus();
			return null;
		}
		
		String cfgPwd = et_user_cfg_pwd.getText().toString();
		if(!newPwd.equals(cfgPwd)){
			showErrorMsg("新密码和确认密码不一样");
			return null;
		}
		
		params.add("userId", userId);
		params.add("oldPwd", current);
		params.add("newPwd", newPwd);
			
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_pwd:
			RequestParams allParams = getPwdParams();
			if(allParams!=null){
				
				String passwordReq = "https://server.example/appEditPwd.do";
				doSave(passwordReq, allParams);
			}
			break;
		}
	}
}
