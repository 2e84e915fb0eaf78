/*
 * The login screen: it checks the input, posts the credentials, and on success stores the account
 * details in preferences before moving on. onResume refills the fields from the saved credentials
 * and rebuilds the user-name suggestions from "login_history". That history is a
 * {"elements":[...]} JSON string: saveHistory writes it, and getHistoryArr extracts the array for
 * both readers. The username and password fields are shared state, set by refresh and doLogin and
 * read later by the response handler and saveHistory.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.AdapterLoginHistory;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LoginHistoryVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class ActivityLogin extends Container implements View.OnClickListener {

	private final String TAG = "ActivityLogin";
	
	private Context mContext;
	/**
	 * Set by refresh and doLogin; the success handler and saveHistory store whatever these hold
	 * when the response arrives.
	 */
	private String username;
	private String password;
	
	private CheckBox cb_remenber;
	private CheckBox cb_read ;
	
	private AutoCompleteTextView atv_userName;
	private EditText et_password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login);
		MyActivityManager.getInstance().addActivity(this);
		initTitle();
		initView();
		
	}
	
	private void initView(){
		atv_userName = (AutoCompleteTextView) findViewById(R.id.atv_userName);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_read = (CheckBox) findViewById(R.id.cb_read_agreement);
		cb_remenber = (CheckBox) findViewById(R.id.cb_remenber_pwd);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.tv_read_agreement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ActivityAgreement.class) ;
				startActivity(intent);
			}
		});
		
	}
	
	private void initTitle(){
		textView(R.id.tv_center_title).setText("登录");
		TextView tv_left = textView(R.id.tv_left_title) ;
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setText("退出");
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivityManager.getInstance().exit(mContext);
			}
		});
	}

	/**
	 * Runs from onResume, so coming back to this screen shows the last saved user name and
	 * password.
	 */
	private void refresh() {
		username = UtilPreference.getStringValue(mContext, "userName");
		password = UtilPreference.getStringValue(mContext, "password");
		atv_userName.setText(username);
		et_password.setText(password);
	}
	
	@Override
	protected void onResume() {
		// The fields are refilled before the suggestion adapter is rebuilt; super.onResume runs
		// last.
		refresh();
		initAutoComplete(atv_userName);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			goActivity(ActivityRegister.class);
			finish();
			break;
		case R.id.login_button:
			doLogin();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The checks run in order: user name, then password, then the agreement box. The first failure
	 * shows its message and stops. Only then is the progress shown, and both listener callbacks
	 * dismiss it.
	 */
	private void doLogin() {
	
		username = atv_userName.getText().toString();
		password = et_password.getText().toString();
		if (StringUtil.isBlank(username)) {
			atv_userName.setError("用户名不能为空");
			atv_userName.requestFocus();
			return ;
		}else if (StringUtil.isBlank(password)) {
			et_password.setError("密码不能为空");
			et_password.requestFocus();
			return ;
		}else if(!cb_read.isChecked()){
			showErrorMsg("请选中《本软件协议》");
			return ;
		}
		
		
		showProgress("正在加载，请稍后...");
		RequestParams params = new RequestParams();
		params.add("userName", username);
		params.add("password", password);
		params.add("loginType", "2");
		HttpUtil.post("https://server.example/appLogin.do", params, requestListener);
	}
	
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			disShowProgress();
			JSONObject data;
			try {
				// The response's "body" object carries either a "result" message, which is shown
				// as-is, or the account fields read below.
				data = new JSONObject(response).getJSONObject("body");
				if(data.has("result")){
					showErrorMsg(data.getString("result"));
				}else{
					String isLoginFlag = data.getString("isLoginFlag");
					String typeId = data.getString("typeId");
					// typeId is stored before it is checked, so a rejected login still overwrites
					// "userTypeId".
					UtilPreference.saveString(mContext, "userTypeId", typeId);
					// Only typeId "3" continues; the ids saved next persist even if the channelId
					// check below then rejects the account.
					if(typeId.equals("3")){
						UtilPreference.saveString(mContext, "userId", data.getString("userId"));
						UtilPreference.saveString(mContext, "custId", data.getString("custId"));
						UtilPreference.saveString(mContext, "agentId", data.getString("agentId"));
						if(data.has("channelId") && !StringUtil.isBlank(data.getString("channelId"))){
							UtilPreference.saveString(mContext, "userName", username);
							// The password is saved only when remember is checked. Otherwise
							// clearLocalValues runs, and it runs before the channelId, nickName,
							// avatar and car saves that follow.
							if (cb_remenber.isChecked()) {
								UtilPreference.saveString(mContext, "password", password);
							}else{
								UtilPreference.clearLocalValues(mContext);
							}
							UtilPreference.saveString(mContext, "channelId", data.getString("channelId"));
							if(data.has("nickName")){
								UtilPreference.saveString(mContext, "nickName", data.getString("nickName"));
							}
							if(data.has("head_path")){
								UtilPreference.saveString(mContext, "head_path", data.getString("head_path"));
								saveHistory(data.getString("head_path"));
							}else{
								// An empty avatar is recorded when the response has no head_path.
								saveHistory("");
							}
							// getJSONArray throws when "carInfo" is missing, which lands in the
							// JSONException handler after earlier values were already saved; only
							// the first car is stored.
							JSONArray carInfoArr = data.getJSONArray("carInfo");
							if (carInfoArr != null) {
								if (carInfoArr.length() > 0) {
									JSONObject car = carInfoArr.getJSONObject(0);
									UtilPreference.saveCarInfo(mContext,
											car.getString("carId"),
											car.getString("chePai"),
											car.getString("deviceNo"),
											car.getString("isBandObd"));
								}
							}
							direct(isLoginFlag);
						}else{
							showErrorMsg("账号异常，请联系管理员处理！");
						}
					}else {
						showErrorMsg("用户名或密码不正确！");
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "doLogin() Exception: " + e.getMessage());
				showErrorMsg("服务繁忙，加载数据异常");
			} catch (Exception e) {
				Log.e(TAG, "doLogin() Exception: " + e.getMessage());
				showErrorMsg("服务繁忙，加载数据异常");
			}
		}
		
		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg(error.getMessage());
		}
	};
	
	/**
	 * 直接跳转界面
	 * @param isLoginFlag 为1时跳转首页
	 */
	private void direct(String isLoginFlag){
		// Only "1" opens the home screen; any other value, including null, just closes this
		// screen.
		if("1".equals(isLoginFlag)){
			Intent intent = new Intent(this, ActivityHome.class);
			startActivity(intent);
		}
		finish();
	}

	public void forgetPassword(View v) {
		Intent intent = new Intent(mContext, ActivityForgotPwd.class);
		startActivity(intent);
	}
	
	/**
	 * 动态填充最近几次的登录账号
	 * @param auto
	 */
	private void initAutoComplete(AutoCompleteTextView auto) {
		String loginhistory = UtilPreference.getStringValue(mContext, "login_history");
		Log.i(TAG, "读取最近登录过的账号");
		if(StringUtil.isBlank(loginhistory) || !loginhistory.contains("elements")){
			UtilPreference.saveString(mContext, "login_history", "");
			return ;
		}
		
		String historyArr = getHistoryArr(loginhistory);
		if(StringUtil.isBlank(historyArr)) return ;
		
		final List<LoginHistoryVO> list = GsonUtil.getInstance()
				.convertJsonStringToList(historyArr,
						new TypeToken<List<LoginHistoryVO>>() {
						}.getType());
		AdapterLoginHistory adapter = new AdapterLoginHistory(mContext,
				R.layout.item_login_history, list);
		auto.setAdapter(adapter);
		// With a threshold of 1, suggestions appear after a single typed character.
		auto.setThreshold(1);// 设置手动输入一个字符就提示
		// Tapping the field shows the drop-down and rebuilds the adapter from the current history.
		auto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				atv_userName.showDropDown();
				initAutoComplete(atv_userName);
			}
		});
		// Choosing a suggestion fills in both the user name and its saved password.
		auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String username = ((LoginHistoryVO) parent.getItemAtPosition(position)).getUsername();
				atv_userName.setText(username);
				String pwd = ((LoginHistoryVO) parent.getItemAtPosition(position)).getPassword();
				et_password.setText(pwd);
			}
		});
	}
	
	/**
	 * 本次登录成功后存储此次登录的账号密码
	 */
	private void saveHistory(String avatar){
		String loginhistory = UtilPreference.getStringValue(mContext, "login_history");
		Log.i(TAG, "保存本次登录的账号");
		JsonArray array = new JsonArray();
		if(!StringUtil.isBlank(loginhistory)){
			String historyArr = getHistoryArr(loginhistory);
			if(StringUtil.isBlank(historyArr)) return ;
			List<LoginHistoryVO> list = GsonUtil.getInstance()
					.convertJsonStringToList(historyArr,
							new TypeToken<List<LoginHistoryVO>>() {
							}.getType());
			boolean ishas = false ;
			for(LoginHistoryVO vo:list){
				boolean mine = vo.getUsername().equals(username);
				JsonObject json = new JsonObject();
				json.addProperty("username", vo.getUsername());
				json.addProperty("password", mine ? password : vo.getPassword());
				json.addProperty("avatar", mine ? avatar : vo.getAvatar());
				array.add(json);
				if(mine){
					ishas = true ;
				}
			}
			if(!ishas){
				JsonObject json = new JsonObject();
				json.addProperty("username", username);
				json.addProperty("password", password);
				json.addProperty("avatar", avatar);
				array.add(json);
			}
		}else{
			JsonObject json = new JsonObject();
			json.addProperty("username", username);
			json.addProperty("password", password);
			json.addProperty("avatar", avatar);
			array.add(json);
		}
		// Wrapping in {"elements": ...} produces the shape that getHistoryArr and initAutoComplete
		// expect.
		UtilPreference.saveString(mContext, "login_history", "{\"elements\":" + GsonUtil.getInstance().convertObjectToJsonString(array) + "}");
	}
	
	/**
	 * Returns the "elements" value as JSON text, or "" if the key is missing or the string is not
	 * valid JSON.
	 */
	private String getHistoryArr(String loginhistory){
		String historyArr = "" ;
		try {
			JSONObject json = new JSONObject(loginhistory);
			if(json.has("elements")){
				historyArr = json.getString("elements") ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return historyArr ;
	}
}
