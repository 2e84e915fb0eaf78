/*
 * Resets a password in three panels (phone, code, new password), recoloring the step labels as the
 * user advances. Requesting a code switches to the code panel at once and starts a 60-second
 * countdown on the retry button. A numeric server reply is kept in validCode and compared locally
 * when the code is confirmed. The final step posts the phone and the new password.
 */
package cn.velnorex.mobile.owner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 *
 */
public class ActivityForgotPwd extends Container implements View.OnClickListener {
	private LinearLayout ll_phone, ll_code, ll_pwd;
	private TextView tv_step1, tv_step2, tv_step3;
	private EditText et_tel, et_code, et_pwd;
	/**
	 * Stays empty until the server returns a numeric result; a blank entry is rejected before the
	 * comparison.
	 */
	private String validCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_forgot_pwd);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("找回密码");
		initView();
	}
	private void initView() {
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
		ll_code.setVisibility(View.GONE);
		ll_pwd.setVisibility(View.GONE);
		findViewById(R.id.btn_phone).setOnClickListener(this);
		findViewById(R.id.btn_code).setOnClickListener(this);
		findViewById(R.id.btn_pwd).setOnClickListener(this);
		findViewById(R.id.btn_retry).setOnClickListener(this);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_step1 = (TextView) findViewById(R.id.tv_step1);
		tv_step2 = (TextView) findViewById(R.id.tv_step2);
		tv_step3 = (TextView) findViewById(R.id.tv_step3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_phone:
			getCode();
			break;
		case R.id.btn_retry:
			getCode();
			break;
		case R.id.btn_code:
			String code = et_code.getText().toString();
			if (StringUtil.isBlank(code) || !code.equals(validCode)) {
				showErrorMsg("验证码有误!");
				return;
			}
			ll_code.setVisibility(View.GONE);
			ll_pwd.setVisibility(View.VISIBLE);
			tv_step2.setTextColor(Color.BLACK);
			// The next step is highlighted in blue, and the finished step returns to black.
			tv_step3.setTextColor(Color.rgb(0, 170, 255));
			break;
		case R.id.btn_pwd:
			resetPwd();
			break;
		default:
			break;
		}
	}
	private void getCode() {
		String phone = et_tel.getText().toString();
		if(!StringUtil.isCellPhone(phone)){
			showErrorMsg("手机号码格式不对！");
			return;
		}
		String url = "https://server.example/appForgetPwd.do";
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		HttpUtil.get(url, params, new HttpUtil.RequestListener(){
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response)
							.getJSONObject("body");
					// A numeric result is taken as the verification code; any other text is shown
					// as an error, and the confirm button is disabled.
					if (StringUtil.isNumeric(result.getString("result"))) {
						validCode = result.getString("result");
						findViewById(R.id.btn_code).setEnabled(true);
					} else {
						showErrorMsg(result.getString("result"));
						findViewById(R.id.btn_code).setEnabled(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("服务繁忙，加载数据异常");
				}
			}
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
		// The panel switch and countdown don't wait for the reply; the 60000 ms timer ticks every
		// 1000 ms.
		ll_phone.setVisibility(View.GONE);
		ll_code.setVisibility(View.VISIBLE);
		tv_step1.setTextColor(Color.BLACK);
		tv_step2.setTextColor(Color.rgb(0, 170, 255));
		MyCountDownTimer countDowntimer = new MyCountDownTimer(60000, 1000,
				findViewById(R.id.btn_retry));
		countDowntimer.start();
	}
	private void resetPwd(){
		String phone = et_tel.getText().toString();
		String pwd = et_pwd.getText().toString();
		// New passwords shorter than 6 characters are refused before any request is sent.
		if(pwd.length()<6){
			showErrorMsg("密码不能少于6位");
			return;
		}
			String url = "https://server.example/appResetPwd.do";
			RequestParams params = new RequestParams();
			params.add("phone", phone);
			params.add("pwd", pwd);
			HttpUtil.post(url, params, new HttpUtil.RequestListener(){
				@Override
				public void success(String response) {
					try {
						JSONObject result = new JSONObject(response)
						.getJSONObject("body");
						showErrorMsg(result.getString("result"));
						// Success is detected by "成功" appearing anywhere in the raw response;
						// otherwise the password panel stays visible for another try.
						if(response.contains("成功")){
							onBackPressed();
						}
						ll_code.setVisibility(View.GONE);
						ll_pwd.setVisibility(View.VISIBLE);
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
