/*
 * Shows a road-condition report screen in one of two modes, chosen by the boolean intent extra
 * "flag". In compose mode the user ticks condition options, collects pictures and uploads them as
 * a multipart request. In view mode a JSON report from the "road" extra fills the text fields,
 * downloads its pictures and narrows the option grid to the conditions it names. The mode must be
 * read before the adapters are built, and the adapters must exist before the report is loaded. The
 * parsed report stays in a field for the chat and add-friend actions.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.mobile.chat.widget.EaseMobWidget;
import cn.velnorex.mobile.owner.adapter.AdapterCarTraceRoad;
import cn.velnorex.mobile.owner.adapter.AdapterCarTraceRoad_Options;
import cn.velnorex.mobile.owner.util.BMapUtil;
import cn.velnorex.mobile.owner.util.Camera;
import cn.velnorex.mobile.owner.util.ImageDownloader;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilNetwork;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyGridView;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布路况
 * 
 * 
 */
public class ActivityCarTraceRoad extends Container {
	protected static final String TAG = "路况查看与拍照";
	/**
	 * One slot per option-grid position, 6 in all to match optionsProject; a slot holds the ticked
	 * label text, or null when that option is not selected.
	 */
	private String[] descriptors = new String[6];
	private AdapterCarTraceRoad adapter_picture;
	private AdapterCarTraceRoad_Options adapter_options;
	private List<Bitmap> pictures;
	private String[] optionsProject = { "交警查车", "道路施工", "塌方", "交通事故", "行驶速度\n<=10KM", "10~30KM/H" };
	/**
	 * Parallel to optionsProject by index: the drawable at position u belongs to the label at
	 * position u.
	 */
	private int[] optionsImageIDs = { R.drawable.road1, R.drawable.road2,
			R.drawable.road3, R.drawable.road4, R.drawable.road5,
			R.drawable.road6 };
	/**
	 * This list and options back the option grid; they start with all six entries, and loadDesc
	 * replaces them with only the matched ones.
	 */
	private List<Bitmap> options_BDImage = new ArrayList<Bitmap>();
	private List<String> options = new ArrayList<String>();
	private boolean flag = true;// true-能拍照发布路况,false-只能查看
	/**
	 * Parsed report in view mode; it stays null in compose mode or when the "road" extra is
	 * missing, and chat/addFriend check for that.
	 */
	private JSONObject object;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content view is set, which Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_traceroad);
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCarTraceRoad.this.onBackPressed();
			}
		});
		// Order matters: initAdapters adds the add-icon entry only when flag is true, and
		// loadDatas uses the adapters that initAdapters creates.
		initFlag();
		initAdapters();
		loadDatas();
	}

	/**
	 * 读取模式标志
	 */
	public void initFlag() {
		// With no extras at all, flag keeps its default of true (compose mode).
		if (getIntent().getExtras() != null)
			flag = getIntent().getBooleanExtra("flag", true);
	}

	/**
	 * 查看路况
	 */
	private void loadDatas() {
		try {
			if (!flag) {
				findViewById(R.id.ll_release).setVisibility(View.GONE);
				findViewById(R.id.ll).setVisibility(View.VISIBLE);
				findViewById(R.id.ll2).setVisibility(View.VISIBLE);
				// getExtras() is non-null here, because flag can only be false after initFlag read
				// it from the extras.
				String json = getIntent().getExtras().getString("road");
				if (json == null) {
					Log.d(TAG, "loadDatas json is empty!");
					return;
				}
				// A malformed JSON string throws and is caught below, leaving the fields set so
				// far.
				object = new JSONObject(json);
				if (!isBlank(object, "author"))
					textView(R.id.author).setText(object.getString("author"));
				if (!isBlank(object, "distance"))
					textView(R.id.distance).setText(
							object.getString("distance"));
				if (!isBlank(object, "time"))
					textView(R.id.date).setText(object.getString("time"));
				if (!isBlank(object, "addr"))
					textView(R.id.address).setText(object.getString("addr"));
				if (!isBlank(object, "path"))
					loadPictures(object.getString("path"));
				if (!isBlank(object, "desc"))
					loadDesc(object.getString("desc"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadDesc(String desc) {
		// Each trimmed token adds one entry per label that contains it once newlines are removed,
		// so "行驶速度<=10KM" matches the fifth label. One token can add several entries or none, and
		// an empty token matches every label. The token, not the full label, is stored.
		String[] descs = desc.split(",");
		options.clear();
		options_BDImage.clear();
		for (int i = 0; i < descs.length; i++) {
			String project = descs[i].trim();
			for (int u = 0; u < optionsProject.length; u++) {
				if (optionsProject[u].replace("\n", "").contains(project)) {
					options_BDImage.add(BitmapFactory.decodeResource(mContext
							.getResources(), optionsImageIDs[u]));
					options.add(project);
				}
			}
		}
		adapter_options.notifyDataSetChanged();
	}

	private void loadPictures(String picturePath) {
		// Both are created in initAdapters; without them there is nowhere to put the downloads.
		if (pictures == null || adapter_picture == null) {
			Log.d(TAG,
					"Ho on!~~~~pictures and adapter_picture is empty~~!!!!!!");
			return;
		}
		// A list holding exactly one entry is emptied before the downloaded pictures are appended.
		if (pictures.size() == 1)
			pictures.clear();
		Log.d(TAG, picturePath);
		// Each comma-separated path is appended to the server base URL. Each callback appends its
		// bitmap and refreshes the grid, and a null drawable is only logged.
		String[] paths = picturePath.split(",");
		for (int i = 0; i < paths.length; i++) {
			ImageDownloader loader = new ImageDownloader();
			loader.loadDrawable("http://server.example" + paths[i],
					new ImageDownloader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable) {
							if (imageDrawable == null) {
								Log.d(TAG, "图片下载失败");
								return;
							}
							Bitmap bitmap = ((BitmapDrawable) imageDrawable)
									.getBitmap();
							pictures.add(bitmap);
							adapter_picture.notifyDataSetChanged();
						}
					});
		}
	}

	private boolean isBlank(JSONObject object, String key)
			throws JSONException {
		// Treats a missing key, an empty value and the literal text "null" as blank; optString
		// yields "" for a missing key and "null" for a JSON null.
		return StringUtil.isBlank(object.optString(key))
				|| object.optString(key).equals("null");
	}

	/**
	 * 发布路况
	 * 
	 * @param v
	 * @throws Exception
	 */
	public void release(View v) throws Exception {
		AZUtil.vibrator(mContext);
		String descritor = "";
		// Joins the ticked labels with a trailing comma; ticking positions 0 and 3 gives
		// "交警查车,交通事故,". An empty result means nothing is ticked.
		for (String str : descriptors)
			if (str != null)
				descritor += str + ",";
		if (StringUtil.isBlank(descritor)) {
			showErrorMsg("请选择路况选项～");
			return;
		}
		// At least two entries are required, the add-icon entry plus one or more pictures.
		if (pictures.size() < 2) {
			showErrorMsg("需要拍一张以上拍照噢～");
			return;
		}
		String userId = UtilPreference.getStringValue(mContext, "userId");
		String deviceId = UtilPreference.getStringValue(mContext, "deviceNo");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("lat", new StringBody(getIntent()
				.getStringExtra("lat")));
		entity.addPart("lng", new StringBody(getIntent()
				.getStringExtra("lon")));
		entity.addPart("userId", new StringBody(userId));
		entity.addPart("deviceId", new StringBody(deviceId));
		// Newlines are stripped so the fifth label is sent as "行驶速度<=10KM", which loadDesc can
		// match again. Only desc and addr are given an explicit UTF-8 charset.
		entity.addPart("desc", new StringBody(descritor
				.replace("\n", ""), Charset.forName("UTF-8")));
		entity.addPart("addr", new StringBody(getIntent()
				.getStringExtra("addr"), Charset.forName("utf-8")));
		// When the list does not hold exactly 6 entries, its last entry is not uploaded; 4 entries
		// send 3 files.
		int len = pictures.size();
		if (len != 6)
			len--;
		for (int i = 0; i < len; i++) {
			// Each bitmap is written to a file, and every file goes under the same part name
			// "file".
			File file = new File(BMapUtil.bitmapToFile(mContext, pictures
					.get(i)));
			entity.addPart("file", new FileBody(file));
		}
		UtilNetwork.getInstance().requestEntity(mContext,
				"http://server.example/appUploadRoadImg.do", entity,
				new UtilNetwork.OnReceive() {
					@Override
					public void onSuccess(String response) {
						showResult(response);
					}

					@Override
					public void onFail(String error) {
						showErrorMsg(error);
					}

					// Shows body.result and closes the screen; if the reply can't be parsed, the
					// exception is printed and the screen stays open.
					public void showResult(String json) {
						try {
							showErrorMsg(new JSONObject(json).getJSONObject(
									"body").getString("result"));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled, by posting message what=1 to
		// Camera.handler; every other result is ignored.
		switch (requestCode) {
		case 1: {
			if (resultCode == RESULT_OK) {
				Message msg = new Message();
				msg.what = 1;
				Camera.handler.sendMessage(msg);
			}
		}
			break;
		}
	}

	private void initAdapters() {
		// In view mode the picture list starts empty; in compose mode it starts with the add-icon
		// bitmap.
		pictures = new ArrayList<Bitmap>();
		for (String project : optionsProject) options.add(project);
		for (int id : optionsImageIDs) {
			Bitmap bitmap = BitmapFactory.decodeResource(mContext
					.getResources(), id);
			options_BDImage.add(bitmap);
		}
		Bitmap bitmap = BitmapFactory.decodeResource(mContext
				.getResources(), R.drawable.add);
		if (flag)
			pictures.add(bitmap);
		MyGridView grid_picture = (MyGridView) findViewById(R.id.grid_picture);
		adapter_picture = new AdapterCarTraceRoad(mContext, pictures, flag);
		grid_picture.setAdapter(adapter_picture);
		MyGridView grid_option = (MyGridView) findViewById(R.id.grid_check);
		adapter_options = new AdapterCarTraceRoad_Options(mContext, options,
				options_BDImage);
		grid_option.setAdapter(adapter_options);
		grid_option.setOnItemClickListener(optionsClick);
	}

	/**
	 * Toggles an option using the tick view's tag, where null means unselected, and stores the
	 * cell's label (with any newline) at the clicked position in descriptors.
	 */
	private AdapterView.OnItemClickListener optionsClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int postion, long arg3) {
			AZUtil.vibrator(mContext);
			ImageView tick = (ImageView) convertView.findViewById(R.id.tick);
			TextView tv = (TextView) convertView.findViewById(R.id.textview);
			if (tick.getTag() == null) {
				descriptors[postion] = tv.getText().toString();
				tick.setVisibility(View.VISIBLE);
				tick.setTag(true);
			} else {
				tick.setVisibility(View.GONE);
				descriptors[postion] = null;
				tick.setTag(null);
			}
		}
	};

	public void chat(View v) {
		try {
			// A non-blank "fchannelId" is required; a missing report or key shows an error
			// instead.
			if (object != null
					&& object.has("fchannelId")
					&& !StringUtil.isBlank(object.getString("fchannelId")))
				EaseMobWidget.getInstance().chat(mContext,
						object.getString("fchannelId"));
			else
				showErrorMsg("请求聊天失败！");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void addFriend(View v) {
		try {
			// Needs both "fchannelId" and "friendId" to be non-blank before asking for the contact
			// to be added.
			if (object != null
					&& object.has("fchannelId")
					&& !StringUtil.isBlank(object.getString("fchannelId"))
					&& object.has("friendId")
					&& !StringUtil.isBlank(object.getString("friendId")))
				EaseMobWidget.getInstance().addContact(mContext,
						object.getString("friendId"),
						object.getString("fchannelId"));
			else
				showErrorMsg("请求聊天失败！");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
