/*
 * About screen showing the app name with its installed version name, a download link, and entries
 * to the comment and help-document screens. On creation it registers with MyActivityManager, wires
 * the clicks and fetches a version JSON at once. requestListener compares the server's versionCode
 * with the installed one and tags the version text "1" or "0". Only a "1" tag lets a tap on that
 * text start UpdateManager, whose need-to-update callback calls exit on the activity manager. The
 * help phone row and its divider are hidden on every creation.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.business.UpdateManager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 * 
 */
public class ActivityAbout extends Container implements View.OnClickListener {

	private ImageView iv_qrcode;
	private TextView tv_link , tv_current_version , tv_help_tele;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		mContext = this;
		// Registered with the same shared manager that versionUpdate's callback later calls exit
		// on.
		MyActivityManager.getInstance().addActivity(this);
		// initViews throws if the package lookup fails. The catch then skips checkVersion, so no
		// version check runs for this screen.
		try {
			initTitle("关于我们");
			initViews();
			checkVersion();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These run after the try block whatever its outcome, so the help phone row and divider
		// always start hidden.
		findViewById(R.id.ll_help_tele).setVisibility(View.GONE);
		findViewById(R.id.iv_help_line).setVisibility(View.GONE);
	}
	
	private void initDatas() {
		String requestUrl="";
		RequestParams params = new RequestParams();
		String agentId=UtilPreference.getStringValue(mContext, "agentId");
		params.add("agentId",agentId);
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject jsons = new JSONObject(response);
					String total=jsons.getString("total");
					Log.d("gg", "toalt"+total);
					if("1".equals(total)){
						JSONObject json=jsons.getJSONArray("rows").getJSONObject(0);
						String qrcode=json.getString("PATH");
						String tele=json.getString("TELE");
						String appdown=json.getString("URL");
						
						ImageLoader.getInstance().displayImage("http://api.service.example/"+qrcode, iv_qrcode, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
								iv_qrcode.setImageDrawable(getResources().getDrawable(R.drawable.qrcode));
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap arg2) {
								
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
								iv_qrcode.setImageDrawable(getResources().getDrawable(R.drawable.qrcode));
							}
						});
						tv_link.setText(appdown);
						if(!StringUtil.isBlank(tele)){
							tv_help_tele.setText(tele);
						}else{
							findViewById(R.id.ll_help_tele).setVisibility(View.GONE);
							findViewById(R.id.iv_help_line).setVisibility(View.GONE);
						}
					}else{
						findViewById(R.id.ll_help_tele).setVisibility(View.GONE);
						findViewById(R.id.iv_help_line).setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
			@Override
			public void failed(Throwable error) {
			}
		});		
	}

	/**
	 * 初始化View
	 * 
	 * @throws Exception
	 */
	private void initViews() throws Exception {
		findViewById(R.id.tv_check).setOnClickListener(this);
		findViewById(R.id.tv_version).setOnClickListener(this);
		findViewById(R.id.tv_comment).setOnClickListener(this);
		findViewById(R.id.tv_help_doc).setOnClickListener(this);
		// The phone text doubles as a click target; onClick dials whatever text it currently
		// shows.
		tv_help_tele = (TextView) findViewById(R.id.tv_phone);
		tv_help_tele.setOnClickListener(this);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		tv_link = textView(R.id.tv_link);
		tv_link.setText("http://api.service.example/downapp.html");
		tv_current_version = textView(R.id.tv_current_version);
		String HC_APPNAME=getResources().getString(R.string.app_name);

		// The label is the app name string followed directly by versionName, with no separator.
		tv_current_version.setText(HC_APPNAME+getVersionName());
	}

	
	/**
	 * 获取应用版本名称
	 * 
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// Looks up this app's own package with no flags; a lookup failure propagates to the caller
		// as an exception.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}

	/**
	 * 获取应用版本号
	 * 
	 * @throws Exception
	 */
	private int getVersionCode() throws Exception {
		// The integer code that requestListener compares against the server's versionCode.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionCode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			// The number is read from the view itself rather than from a field, and is dialled
			// only when it is not blank.
			String tele=((TextView)findViewById(R.id.tv_phone)).getText().toString();
			if(!StringUtil.isBlank(tele)){
				AZUtil.telephone(mContext, tele);
			}
			break;
			
		case R.id.tv_check:
			checkVersion();
			break;

		case R.id.tv_version:
			// Only requestListener sets this tag: "1" after a newer version is found and "0"
			// otherwise. Taps here do nothing until a check has found a newer version.
			String flag = (String) v.getTag();
			if (!StringUtil.isBlank(flag) && flag.equals("1")) {
				versionUpdate();
			}
			break;

		case R.id.tv_comment:
			Intent intent = new Intent(mContext, ActivityComment.class);
			startActivity(intent);
			break;
			

		case R.id.tv_help_doc:
			Intent intentHelpDoc = new Intent(mContext, ActivityHelpDoc.class);
			startActivity(intentHelpDoc);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the version JSON from checkVersion. It is also reused when the user taps tv_check to
	 * check again.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			// A null response is ignored without any message.
			if (response != null) {
				try {
					JSONObject obj = new JSONObject(response);
					// Example: a server versionCode of 14 against an installed 13 sets the tag to
					// "1", shows the click-to-update text and opens a confirm dialog. A value of
					// 13 against 13 sets "0" and shows the up-to-date text.
					int newVc = obj.getInt("versionCode");
					int currentVc = getVersionCode();
					if (currentVc < newVc) {
						textView(R.id.tv_version).setTag("1");
						textView(R.id.tv_version).setText("点击更新");
						AlertUtils.alert("提示", "发现新版本，点击确定下载新版本，点击取消关闭对话框。",mContext, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Confirming takes the same update path as tapping the
										// flagged version text.
										versionUpdate();
									}
								},new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					} else {
						textView(R.id.tv_version).setTag("0");
						textView(R.id.tv_version).setText("已是最新版本");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void failed(Throwable error) {
			showErrorMsg(error.getMessage());
		}
	};

	/**
	 * 检查最新版本
	 */
	private void checkVersion() {
		RequestParams params = new RequestParams();
		
		// A static JSON file fetched with empty parameters. It must hold an integer versionCode
		// field for requestListener to act on.
		HttpUtil.get("https://files.service.example:8787/oem/emma/appversions.json", params, requestListener);
	}

	/**
	 * 版本更新
	 */
	private void versionUpdate() {
			// The callback is set before checkAppUpdate so that it is in place when the manager
			// reports an update is needed.
			UpdateManager.getUpdateManager().setCallBack(new UpdateManager.OnCheckFinished() {
				
				@Override
				public void onNeedToUpdate() {
					MyActivityManager.getInstance().exit(mContext);
				}
});
	    UpdateManager.getUpdateManager().checkAppUpdate(this, false);
	}
	
	
}
