/*
 * Adds a new car, or edits one when the intent carries a CarVO under "EmmaVO"; otherwise the
 * device id comes from the "code" extra. A picture can come from the camera or the gallery. Either
 * way it goes through ActivityCropImage, and the cropped file ends up in cameraFile. On save, a
 * new picture is uploaded first and the returned ID becomes imgId. Otherwise savedata runs
 * straight away with the car's existing image id, or "" when adding. savedata checks the nickname
 * and calls the add or the edit endpoint, and carListener reports the result and closes the
 * screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarInfo extends Container implements View.OnClickListener
{
	private static final String TAG = "ActivityPersonInfo";
	private String deviceId;
	/**
	 * Request codes 5, 6 and 7 tell the gallery, camera and crop results apart in
	 * onActivityResult.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private String userId;
	private static final int FLAG_TAKE_PHOTO = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	public static final String IMAGE_PATH = "heiche";
	/**
	 * Stays null until a crop result comes back. Whether it is set decides if saving uploads an
	 * image first.
	 */
	private File cameraFile;// 相机拍照图片文件
	private ImageView imghead;
	/**
	 * Name of the file the camera is told to write. onActivityResult rebuilds the same path from
	 * it, so it must not change between photo() and the camera result.
	 */
	private static String localTempImageFileName = "";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Camera shots go to heiche/images/screenshots under the external storage root.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	/**
	 * Null means add mode. Non-null means edit mode, which picks the title, the save endpoint and
	 * the default imgId.
	 */
	private CarVO vo;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carinfo);
		MyActivityManager.getInstance().addActivity(this);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// Defaults to "" when the extra is missing. When a CarVO is also present, its device
			// id overwrites this value.
			deviceId=bundle.getString("code","");
			textView(R.id.tv_carinfo_deviceId).setText(deviceId);
			vo=(CarVO) bundle.getSerializable("EmmaVO");
			if(vo!=null){
				deviceId=vo.getDeviceId();
				setEmma(vo);
			}
		}
		// Sent with every add or edit request.
		userId= UtilPreference.getStringValue(mContext,"userId");
		// Runs after vo is read, because the title depends on it.
		initTitle();
		initListener();
	}
	
	private void setEmma(CarVO vo)
	{
		ImageView iv_head = imageView(R.id.iv_petinfo_imghead);
		if (!StringUtil.isBlank(vo.getPath()))
		{
			// The image URL is the upload base followed by the stored path, and it is loaded only
			// when that path is not blank.
			ImageLoader.getInstance().displayImage("http://server.example/uploadfile"+vo.getPath(), iv_head);
		}
		// 型号
		editText(R.id.tv_carinfo_type).setText("");
		// The nickname field is prefilled from chepai, and savedata sends it back as chePai.
		editText(R.id.et_nickname).setText(vo.getChepai());
		textView(R.id.tv_carinfo_deviceId).setText(vo.getDeviceId());
	}

	private void initTitle()
	{
	    MyActivityManager.getInstance().addActivity(this);

		if(vo!=null){
			textView(R.id.tv_center_title).setText("编辑车辆");
		}else{
			textView(R.id.tv_center_title).setText("添加车辆");
		}
				imageView(R.id.iv_left_title).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onBackPressed();
					}
				});
	}

	private void initListener()
	{
		imghead = imageView(R.id.iv_petinfo_imghead);
		relativeLayout(R.id.rl_personinfo_head).setOnClickListener(this);
		button(R.id.btn_carinfo_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_personinfo_head:
			String[] array =
			{ "拍照", "从相册中选取" };
			// Index 0 of this array leads to the camera and any other index to the gallery, as
			// cameraListener handles it.
			AlertUtils.alert(mContext, array, "上传头像", cameraListener);
			break;

		case R.id.btn_carinfo_ok:
			// Every way out of saving shown here dismisses this progress: failed validation,
			// upload errors, and both carListener callbacks.
			showProgress("正在保存...");
			if (cameraFile != null)
			{
				savaimgpath();
			}
			else
			{
				if(vo!=null){
					// Editing without a new picture keeps the car's current image id. Adding
					// without one sends an empty imgId.
					savedata(vo.getImgId());
				}else{
					savedata("");
				}
			}
			break;
		}
	}

	private void savaimgpath()
	{
		String url="http://server.example/importCarInfo.do";
		RequestParams parms=new RequestParams();
		try
		{
			// put throws FileNotFoundException if the cropped file is gone. The progress is then
			// dismissed and nothing is sent.
			parms.put("file", cameraFile);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			showMsgAndDisProgress("图片没找到");
			return;
		}
		parms.put("fileName", cameraFile.getName());
		parms.put("note", "zzzzz");
		Log.d("上传图片","上传图片："+cameraFile.length());
		HttpUtil.post(url, parms, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				Log.d(TAG, response);
				try {
					JSONObject json = new JSONObject(response);
					JSONObject body = json.getJSONObject("body");
					// The upload reply must hold body.ID. For example {"body":{"ID":42}} leads to
					// savedata("42"), which chains the upload into the car save.
					savedata(body.getInt("ID")+"");
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgAndDisProgress(getResources().getString(R.string.network_fail));
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(getResources().getString(R.string.network_fail));
			}
		});
	}

	private DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == 0)
			{
				photo();
			}
			else
			{
				pick();
			}
			dialog.dismiss();
		}
	};
	/**
	 * 保存资料
	 * 
	 * @param imgId
	 *            头像图片ID
	 */
	private void savedata(String imgId)
	{
		String nickname = editText(R.id.et_nickname).getText().toString();
		// A blank nickname is rejected, and so is one over 8 characters, so "ABCDEFGHI" (9) fails.
		// Both cases dismiss the progress that onClick started.
		if (StringUtil.isBlank(nickname))
		{
			disShowProgress();
			ToastUtil.showL(mContext, "请填写爱车昵称");
		}
		else if (nickname.length() > 8)
		{
			disShowProgress();
			ToastUtil.showL(mContext, "昵称长度不能超过8位数");
		}
		else
		{
			String url;
			RequestParams parms=new RequestParams();
			// Add sends the deviceId and edit sends the carId. userId, chePai and imgId go with
			// both.
			if(vo==null){
				url="http://server.example/appAddCarS.do";
				parms.add("deviceId", deviceId);
			}else{
				url="http://server.example/appEditCarS.do";
				parms.add("carId",vo.getCarId());
			}
			parms.add("userId",userId);
			parms.add("chePai", nickname);
			parms.add("imgId", imgId);
			HttpUtil.get(url, parms, carListener);
		}
	}

	public void photo()
	{
		// Runs only when external storage is mounted, otherwise the tap does nothing. If no app
		// handles the capture intent, the exception is caught and nothing further happens.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			try
			{
				localTempImageFileName = "";
				localTempImageFileName = String
						.valueOf((new Date()).getTime()) + ".png";
				File filePath = FILE_PIC_SCREENSHOT;
				if (!filePath.exists())
				{
					filePath.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera app write the image to this file. The result
				// branch therefore rebuilds the path rather than reading the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_TAKE_PHOTO);
			}
			catch (ActivityNotFoundException e)
			{
			}
		}
	}

	public void pick()
	{
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, FLAG_CHOOSE_IMG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				Uri uri = data.getData();
				// A Uri with an authority is resolved to a file path through the MediaStore DATA
				// column. A Uri without one is treated as a plain file path.
				if (!TextUtils.isEmpty(uri.getAuthority()))
				{
					Cursor cursor = getContentResolver().query(uri,
							new String[]
							{ MediaStore.Images.Media.DATA }, null,
							null, null);
					if (null == cursor)
					{
						showErrorMsg("图片没找到");
						return;
					}
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty cursor or a missing DATA column closes the cursor and reports that
					// the image was not found.
					if (!cursor.moveToFirst() || index < 0)
					{
						cursor.close();
						showErrorMsg("图片没找到");
						return;
					}
					String path = cursor.getString(index);
					cursor.close();
					Log.i(TAG, "path=" + path);
					Intent intent = new Intent(mContext, ActivityCropImage.class);
					intent.putExtra("path", path);
					// Every picture source goes through ActivityCropImage with a "path" extra and
					// returns under FLAG_MODIFY_FINISH.
					startActivityForResult(intent, FLAG_MODIFY_FINISH);

				}
				else
				{
					Log.i(TAG, "path=" + uri.getPath());
					Intent intent = new Intent(mContext, ActivityCropImage.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);

				}
			}
		}
		else if (requestCode == FLAG_TAKE_PHOTO
				&& resultCode == Activity.RESULT_OK)
		{
			// 拍照
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			// The camera result is found again from the saved file name, since the returned intent
			// is not read here.
			Intent intent = new Intent(mContext, ActivityCropImage.class);
			intent.putExtra("path", f.getAbsolutePath());
			startActivityForResult(intent, FLAG_MODIFY_FINISH);

		}
		else if (requestCode == FLAG_MODIFY_FINISH
				&& resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				// The crop screen returns the cropped file path. It is shown in the header image
				// and kept in cameraFile, so the next save uploads it.
				String path = data.getStringExtra("path");
				Log.i(TAG, "截取到的图片路径是 = " + path);
				Bitmap b = BitmapFactory.decodeFile(path);
				imghead.setImageBitmap(b);
				cameraFile = new File(path);
			}
		}

	}
	private HttpUtil.RequestListener carListener=new HttpUtil.RequestListener(){
		public void success(String response) {
			Log.d(TAG, response);
			disShowProgress();
			try {
				JSONObject json = new JSONObject(response);
				JSONObject body = json.getJSONObject("body");
				// The server's body.result text is shown and the screen closes. If the reply is
				// not such JSON, the exception is only printed and the screen stays open.
				showErrorMsg(body.getString("result"));
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A bare "0" is not a JSON object, so the parse above fails for it and this check
			// closes the screen instead.
			if ("0".equals(response)) {
				finish();
			}
		}

		public void failed(Throwable error) {
			disShowProgress();
			Log.d(TAG, String.valueOf(error.getMessage()));
			// On a network failure the progress is dismissed and a generic message shown, and the
			// screen stays open for another try.
			showErrorMsg(mContext.getResources().getString(R.string.network_fail));
		}
	};
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
