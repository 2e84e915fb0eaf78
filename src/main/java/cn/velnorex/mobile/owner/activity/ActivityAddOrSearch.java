/*
 * Takes a device serial number, typed in or returned from the scanner, and validates it with the
 * server before moving on. The "mark" extra picks one of two modes: "addcar" gives the add title
 * and a next-step button, and anything else gives the query mode. onClick checks the field, shows
 * progress and posts the number. requestListener hides the progress, shows the server's result
 * text, and on header code 0 opens either the car info screen (add mode, closing this one) or the
 * car result screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆添加/查询页面
 * 
 */
public class ActivityAddOrSearch extends Container implements View.OnClickListener {
	


	private static final String TAG = "ActivityAddCar";

	/**
	 * Request code that pairs the scanner launch with its result in onActivityResult.
	 */
	private static final int CODE_SCAN = 0x0065;

	/**
	 * Stays false unless the launching intent carries mark "addcar".
	 */
	private boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addorsearch);
		
		if(getIntent().getExtras() != null){
			String mark = getIntent().getExtras().getString("mark");
			if("addcar".equals(mark)){
				isAdd = true;
			}
		}
		
		// Must come after the mode check, because initTitle picks the title and button labels from
		// isAdd.
		initTitle();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		imageView(R.id.iv_addorsearch_scan).setOnClickListener(this);
		button(R.id.btn_addorsearch).setOnClickListener(this);
	}

	/**
	 * 初始Title
	 */
	private void initTitle() {
		MyActivityManager.getInstance().addActivity(this);
		if(isAdd){
			textView(R.id.tv_center_title).setText("添加车辆");
			button(R.id.btn_addorsearch).setText("下一步");
		}else{
			textView(R.id.tv_center_title).setText("查一查");
			button(R.id.btn_addorsearch).setText("查询");
		}
		imageView(R.id.iv_left_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_addorsearch_scan: //扫一扫
			startActivityForResult(new Intent(mContext,ActivityScanner.class), CODE_SCAN);
			break;
		case R.id.btn_addorsearch:
			String code = editText(R.id.et_addorsearch_device).getText().toString().trim();
			// The text is trimmed before the blank test. A blank entry gets an inline error and
			// focus, and no request is sent.
			if (StringUtil.isBlank(code)) {
				editText(R.id.et_addorsearch_device).requestFocus();
				editText(R.id.et_addorsearch_device).setError("设备序列号为空！");
			} else {
				showProgress("");
				doDeviceId(code);
			}
			break;
		default:
			break;
		}
	}
	
	private void doDeviceId(String code){
		String url = "http://api.service.example/deviceValdate.do";
		RequestParams parms = new RequestParams();
		parms.add("deviceId", code);
		HttpUtil.post(url, parms, requestListener);
	}
	
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			// Progress is dismissed first on both the success and failure paths, so it does not
			// outlive the response.
			disShowProgress();
			Log.d(TAG, response);
			try {
				JSONObject result = new JSONObject(response);
				JSONObject header = result.getJSONObject("header");
				JSONObject body = result.getJSONObject("body");
				// The result text is shown whatever the header code is.
				showErrorMsg(body.getString("result"));
				if(header.getInt("code") == 0){
					// The serial is read again from the field when the response arrives, not
					// carried over from the request.
					String code = editText(R.id.et_addorsearch_device).getText().toString().trim();
					if(isAdd){
						// Add mode passes mark "isAdd" and finishes this screen, so going back
						// from car info skips it. Query mode keeps this screen on the back stack.
						startActivity(new Intent(mContext, ActivityCarInfo.class)
						.putExtra("code", code).putExtra("mark","isAdd"));
						finish();
					}else{
						startActivity(new Intent(mContext, ActivityCarResult.class)
						.putExtra("code", code));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			Log.d(TAG, String.valueOf(error.getMessage()));
			showErrorMsg(mContext.getResources().getString(R.string.network_fail));
		}
	};



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are used, so a cancelled scan leaves the field as it was.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case CODE_SCAN: // 扫一扫后获得设备号
				if(data != null){
					// The scanner returns the serial under the extra key "Code".
					String code = data.getStringExtra("Code");
					Log.d(TAG, "设备号的ID" + code);
					editText(R.id.et_addorsearch_device).setText(code);
				}
				break;
			}
		}
	}
	
	

}
