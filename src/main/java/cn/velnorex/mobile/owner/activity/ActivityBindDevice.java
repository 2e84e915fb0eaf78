/*
 * Binds a device, entered by hand or read from the scanner screen, to the user's stored car and
 * user ids. The server's answer is shown, and when it reports success the bind flag is saved and
 * the user is logged out.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 绑定设备
 */
public class ActivityBindDevice extends Container implements
		View.OnClickListener {

	private EditText et_deviceid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_bind_device);
		// 初始化标题
		initTitle("绑定设备");
		// 初始化控件与参数
		et_deviceid = (EditText) findViewById(R.id.et_deviceid);
		findViewById(R.id.btn_scan).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_scan:{
				Intent intent = new Intent();
				intent.setClass(mContext, ActivityScanner.class);
				// Request code 0 is not checked in onActivityResult; any returned data fills the
				// device field.
				startActivityForResult(intent, 0);
				break;
			}
			case R.id.btn_save:{//确定
				String deviceid = et_deviceid.getText().toString();
				// A blank id stops here with a message and sends no request.
				if(StringUtil.isBlank(deviceid)){
					showErrorMsg("设备ID不能为空！");
					break;
				}else{
					doBindDevice(deviceid);
				}
				
				break;
			}default:{
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// 扫描被取消时没有返回数据
		if (data != null) {
			// The scanner returns its text in the "Code" extra.
			String code =data.getStringExtra("Code");
			et_deviceid.setText(code);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/** 执行绑定设备 */
	private void doBindDevice(String deviceNo){
		//获取登录参数
		String userId = UtilPreference.getStringValue(mContext, "userId");
		String carId = UtilPreference.getStringValue(mContext, "carId");
		
		// 请求参数
		RequestParams params = new RequestParams();
		params.add("deviceno", deviceNo);
		params.add("userId", userId);
		params.add("carId", carId);
		
		String url = "http://api.carservice.example/touristsBindObd.do";
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// The server answers with a plain text body, shown to the user as it is.
					showErrorMsg(obj.getString("body"));
					// Success is known only by the body containing "成功"; any other text leaves the
					// saved state as it was.
					if(obj.getString("body").contains("成功")){
						UtilPreference.saveString(mContext, "isBandObd", "1");
						// The flag is saved before logout so that it is already stored when the
						// user logs in again.
						MyActivityManager.getInstance().logout(mContext);
					}
				} catch (JSONException e) {
					// A reply that is not JSON is only printed; the user sees no message.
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
