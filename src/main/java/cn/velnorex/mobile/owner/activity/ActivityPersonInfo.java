/*
 * Shows and edits the user's profile. onCreate reads custId, userId and deviceNo from preferences,
 * and loadUserInfo fetches the profile. The nickname and phone are filled in, and the current
 * avatar is downloaded and also saved locally as the upload file. Tapping the head row offers
 * camera or gallery, and either path runs through a crop activity whose result replaces that file.
 * Save validates the form and posts it with the file, closing the screen on success, and the
 * logout row calls MyActivityManager.logout.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.UserInfoVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.ImageUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息（头像，昵称，手机）
 * 修改头像和昵称后通过http上传服务器
 */
public class ActivityPersonInfo extends Container implements View.OnClickListener {
	
	private static final String TAG = "ActivityPersonInfo";
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_TAKE_PHOTO = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	/**
	 * Static, so it outlives this instance. It is also written to the saved-state bundle so the
	 * camera result can still locate the photo after the activity is recreated.
	 */
	private static String localTempImageFileName = "";//存储拍照保存的图片的文件名
	public static final String IMAGE_PATH = "heiche";//sd下图片路径
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");// 拍照保存图片地址
	private static final int RESULT_SIGNATURE = 17;
	
	private String custId;
	private String userId;
	private String deviceNo;
	private TextView province;
	private TextView city;
	private TextView district;
	private TextView signature;
	
	private EditText et_user_nick;
	private EditText et_user_tel;
	private ImageView iv_avatar;
	/**
	 * The avatar file uploaded on save. It is set either from the cropped image or from the
	 * downloaded current avatar, and save is refused while it is null.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		MyActivityManager.getInstance().addActivity(this);
		custId = UtilPreference.getStringValue(mContext, "custId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", "");
		}
		initTitle("个人中心");
		initListener();
		loadUserInfo();
	}
	
	private void initListener(){
		iv_avatar = imageView(R.id.iv_mine_imghead);
		et_user_nick = editText(R.id.et_mine_name);
		et_user_tel = editText(R.id.et_mine_phone);
		// The phone field is read-only, so the value sent on save is the one loaded from the
		// server, though getUserParams still checks it.
		et_user_tel.setEnabled(false);
		
		textView(R.id.tv_mine_save).setOnClickListener(this);
		relativeLayout(R.id.rl_personinfo_head).setOnClickListener(this);
		textView(R.id.tv_logout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_personinfo_head:
			String[] items = {"拍照", "从相册中选取"};
			AlertUtils.alert(mContext, items, "上传头像", cameraListener);
			break;
		case R.id.tv_mine_save:
			RequestParams allParams = getUserParams();
			if(allParams!=null){
				String url = "http://server.example/appFCChangePersonInfo.do";
				doSave(url, allParams);
			}
			break;
		case R.id.tv_logout://注销用户
			MyActivityManager.getInstance().logout(mContext);
			break;
		}
	}
	
	/**
	 * Item 0 of the dialog is the camera; any other index opens the gallery.
	 */
	private DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which==0)
				photo();
			else
				pick();
			dialog.dismiss();
		}
	};
	/**
	 * Does nothing when external storage is not mounted. The photo goes to a fresh file named by
	 * the current millis, e.g. 1234567890123.png under FILE_PIC_SCREENSHOT. That name is kept in
	 * localTempImageFileName for onActivityResult. A missing camera app is silently ignored.
	 */
	public void photo() {
		if (Environment.getExternalStorageState().equals( // 判断外部存储是否可用
				Environment.MEDIA_MOUNTED)) {

			try {
				localTempImageFileName = "";
				localTempImageFileName = String.valueOf((new Date())
						.getTime()) + ".png";

				File filePath = FILE_PIC_SCREENSHOT;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_TAKE_PHOTO);
			} catch (ActivityNotFoundException e) {

			}
		}
	}

	public void pick() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, FLAG_CHOOSE_IMG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All three results chain through ActivityCropImage. Gallery and camera results launch it
		// with a file path under FLAG_MODIFY_FINISH, and its result gives the cropped image path
		// that becomes the preview and the upload file. Results other than RESULT_OK are ignored.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver()
							.query(uri,
									new String[] { MediaStore.Images.Media.DATA },
									null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						showErrorMsg("图片没找到");
						return;
					}
					// 光标移动至开头 获取图片路径
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A cursor with no rows or without the DATA column yields a null path,
					// reported the same way as a missing cursor.
					String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
					cursor.close();
					if (null == path) {
						showErrorMsg("图片没找到");
						return;
					}
					Log.i(TAG, "path=" + path);
					Intent intent = new Intent(mContext, ActivityCropImage.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					Log.i(TAG, "path=" + uri.getPath());
					Intent intent = new Intent(mContext, ActivityCropImage.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}

		} else if (requestCode == FLAG_TAKE_PHOTO && resultCode == RESULT_OK) {
			// The path is rebuilt from the stored file name rather than read from the returned
			// data.
			File temp = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			// 跳转到 ActivityCropImage 对图片进行裁剪
			Intent intent = new Intent(mContext, ActivityCropImage.class);
			intent.putExtra("path", temp.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);

		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
			if (data != null) {
				String localPath = data.getStringExtra("path");
				Log.i(TAG, "截取到的图片路径是 = " + localPath);
				Bitmap b = BitmapFactory.decodeFile(localPath);
				iv_avatar.setImageBitmap(b);
				cameraFile = new File(localPath);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate so the pending camera file name survives recreation.
		outState.putString("localTempImageFileName", localTempImageFileName);
	}
	
	/**
	 * Sends a GET with userId. The reply's "body" string is converted by Gson into UserInfoVO and,
	 * if non-null, fills the form. A parse failure is only logged.
	 */
	private void loadUserInfo(){
		showProgress("正在加载数据，请稍后...");
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		String url = "http://server.example/appFCLoadPersonInfo.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener(){
			@Override
			public void success(String res) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(res);
					String body = json.getString("body");
					UserInfoVO userInfo = GsonUtil.getInstance().convertJsonStringToObject(body, UserInfoVO.class);
					if(userInfo!=null){
						initUserInfo(userInfo);
					}
				} catch (JSONException e) {
					disShowProgress();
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
	private void initUserInfo(UserInfoVO vo){
		
		et_user_nick.setText(vo.getNick_name());
		et_user_tel.setText(vo.getTele());
		
		// A blank head path leaves the default image and leaves cameraFile unset, so save will ask
		// for an avatar until one is chosen. The path is appended to the server host.
		if(!StringUtil.isBlank(vo.getHead_path())){
			String url = "http://server.example" + vo.getHead_path();
			ImageLoader.getInstance().displayImage(url, iv_avatar, new ImageLoadingListener(){
				public void onLoadingStarted(String arg0, View arg1) {
				}
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap loadedImage) {
					try {
						// 保存下载的头像到本地，作为上传用的头像文件
						String path = ImageUtil.saveMyBitmap(loadedImage,
								"heiche_avatar.jpg");
						cameraFile = new File(path);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				public void onLoadingCancelled(String arg0, View arg1) {
				}
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
				}
				
			});
		}
		
	}
	
	
	private void doRequest(){
		String phone = et_user_tel.getText().toString();
				
		String commandtype = "scop" ;
		RequestParams params = new RequestParams();
		params.add("commandtype", commandtype);
		params.add("parameter", phone);
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		String url = "http://server.example/appSendCommand.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener(){
			@Override
			public void success(String res) {
				disShowProgress();
				try {
					JSONArray arr = new JSONArray(res);
					if(arr!=null && arr.length()>0){
						JSONObject json = arr.getJSONObject(0);
						if(json.has("reply")){
							showErrorMsg(json.getString("reply"));
						}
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
	 * Builds the multipart form: custId, userId and the stored userName first, then the nickname
	 * (must not be blank), the phone (must be non-blank and pass isCellPhone), and finally the
	 * avatar file. Any failure sets a message and returns null, which onClick treats as "do not
	 * send".
	 */
	private RequestParams getUserParams(){
		RequestParams params = new RequestParams();
		
		try {
			params.put("custId", custId);
			params.put("userId", userId);
			String userName = UtilPreference.getStringValue(mContext, "userName");
			params.put("cust_name", userName);
			
			String nickName = et_user_nick.getText().toString();
			if(StringUtil.isBlank(nickName)){
				et_user_nick.setError("昵称不能为空");
				et_user_nick.requestFocus();
				return null;
			}else{
				params.put("nick_name", nickName);
			}
			String tel = et_user_tel.getText().toString();
			if(StringUtil.isBlank(tel)){
				et_user_tel.setError("电话号码不能为空");
				et_user_tel.requestFocus();
				return null;
			}else if(!StringUtil.isCellPhone(tel)){
				et_user_tel.setError("电话号码格式不对");
				et_user_tel.requestFocus();
				return null;
			}else{
				params.put("tele", tel);
			}
			if(cameraFile==null){
				showErrorMsg("请上传头像");
				return null;
			}
			// put with a File throws FileNotFoundException when the file is gone, and that is
			// reported as a missing avatar.
			params.put("file", cameraFile);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			showErrorMsg("请上传头像");
			return null;
		}
		
		return params;
	}
	/**
	 * Success means only a "body" equal to the string "1", which shows a confirmation and closes
	 * the activity. Any other body leaves the screen open without a message.
	 */
	private void doSave(String request, RequestParams params){
		showProgress("正在保存，请稍后...");
		HttpUtil.post(request, params, new HttpUtil.RequestListener(){
			@Override
			public void success(String res) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(res);
					String body = json.getString("body");
					if(body.equals("1")){
						showErrorMsg("保存成功!");
						finish();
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
}
