/*
 * Shows one car on a Baidu map and lets the user lock or unlock it, correct its mileage, toggle
 * GPS/LBS and traffic layers, and share a map snapshot. Car status reaches setCarInfo from two
 * places: the map wrapper's callback, as a DevicestatusVO, and chat messages caught by the
 * broadcast receiver, as JSON text. setCarInfo redraws the car and road markers and fills the
 * status text. The reverse-geocode reply then fills the address line. Lock commands change the
 * icon and isLock before the server answers, and commandListener rolls that change back on
 * failure. Each pause tears down the map wrapper and receiver and tells the server "out"; each
 * resume rebuilds them and sends "in" again.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.RoadVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.mobile.owner.widget.RoadAzimuthView;
import cn.velnorex.mobile.owner.widget.ScreenShot;
import cn.velnorex.mobile.owner.widget.UIHelper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarManager extends Container implements OnClickListener {
	private final String TAG = "ActivityCarManager";

	private String deviceNo;
	private TextView carmileage; // 总里程

	private String userId;
	private BaiduMapView baiduMap;// 封装的地图
	private LatLng latLng; // 定位点
	private boolean trafficFlag = true; // 路况
	private MapView mMapView = null; // 百度地图显示图层
	/**
	 * 0 means GPS mode and 1 means LBS mode; onClick toggles it and passes it to
	 * baiduMap.setIsMode.
	 */
	private int isMode = 0;

	private DevicestatusVO carStatus; // 获取车辆状态信息
	private String carAddress; // 车辆地址
	private NewMessageBroadcastReceiver broadcast; // 通知接收器
	/**
	 * Tracks the lock icon shown. It is set from the server's dstatus in listener, flipped ahead
	 * of time in doCarLock, and flipped back by commandListener when a lock command fails.
	 */
	private boolean isLock = false; // 锁车状态
	private ImageView iv_car_lock;
	/**
	 * 1 marks a lock command and 0 a mileage command. The value from the most recent command
	 * decides whether commandListener rolls back the lock state.
	 */
	private int commandType = 0;

	private String tele; // 客服电话 --车辆状态信息
	private boolean isHiddenGuideTip = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_manager);
		MyActivityManager.getInstance().addActivity(this);

		textView(R.id.tv_center_title).setText(
				UtilPreference.getStringValue(mContext, "chePai"));
		imageView(R.id.iv_right_title).setVisibility(View.VISIBLE);
		imageView(R.id.iv_right_title).setOnClickListener(this);
		imageView(R.id.iv_left_title).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Both values must be read before initBroadcast and initSettingInfo, whose requests send
		// them.
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		userId = UtilPreference.getStringValue(mContext, "userId");

		// initPower must run before onResume acquires wakeLock. initViews must run before the
		// network and map callbacks write into iv_car_lock and the text views.
		initPower();
		initViews();
		initBroadcast();
		initBaiduMap();

		initSettingInfo();
	}

	/***
	 * 注册登录服务端 需要广播传值的人
	 */
	private void requestBoradcast(final boolean flag) {
		// true is sent as "in" from initBroadcast and false as "out" from baiduMapPause, so the
		// server registration follows the receiver's lifetime.
		String result = "in";
		if (!flag) {
			result = "out";
		}
		RequestParams params = new RequestParams();
		params.put("flag", result);
		params.put("userId", userId);

		HttpUtil.post("http://dp.myapp.example/appOutInRoad.do", params,
				new RequestListener() {
					@Override
					public void success(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject json = jsonObject.getJSONObject("body");
							// Only a body.result of 1 is logged as success; other results and
							// network failures change no state here.
							if (json.getInt("result") == 1) {
								Log.d(TAG, "服务端 注册广播 "
										+ (flag ? "登录成功" : "退出成功"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void failed(Throwable error) {
						Log.e(TAG, "response:务端 注册广播失败  ==>" + error.getMessage());
					}
				});
	}

	/** 初始化电源保持 */
	private PowerManager powerManager = null;
	private WakeLock wakeLock = null;

	private void initPower() {
		powerManager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on; it is acquired in onResume and released in onPause,
		// so it is held only while the page is in front.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");
	}

	/**
	 * 初始化baiduMap
	 */
	private void initBaiduMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);

		baiduMap = new BaiduMapView();
		baiduMap.setBaiduMap(mMapView.getMap());
		baiduMap.initMap(mContext);
		baiduMap.setTraffic(true);

		// The location reply comes back through mapCallBack.carInfo, which hands the
		// DevicestatusVO to setCarInfo.
		baiduMap.requestOneCarLocation(mapCallBack);
		Log.d(TAG, "初始化地图 ====> 成功");
	}

	/**
	 * 初始化Broadcast
	 */
	private void initBroadcast() {
		broadcast = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"cn.velnorex.emma@trafficType");
		// The priority only affects ordering when the action is sent as an ordered broadcast.
		intentFilter.setPriority(3);
		mContext.registerReceiver(broadcast, intentFilter);

		// 注册广播消息者
		requestBoradcast(true);

		Log.d(TAG, "初始化 Broadcase ====> 成功");
	}

	/***
	 * 接收Message信息
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The msgid extra is looked up in EMChatManager; a missing message or a non-text body
			// is ignored, and the text is passed on as JSON for setCarInfo to parse.
			String msgId = intent.getStringExtra("msgid");
			// 收到这个广播的时候，message已经在db和内存里了，可以通过id获取mesage对象
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (message == null || !(message.getBody() instanceof TextMessageBody)) {
				return;
			}
			TextMessageBody msg = (TextMessageBody) message.getBody();
			Log.i("回调到的数据：", msg.getMessage());
			setCarInfo(msg.getMessage());
		}
	}

	private String roadJson; // 路况信息

	/**
	 * 设置车辆信息(定位 和 路况)
	 */
	private void setCarInfo(Object msg) {
		// Accepts either a JSON String, from the broadcast, or a DevicestatusVO, from the map
		// callback. Any other type leaves the previous carStatus in place.
		if (msg == null) {
			Log.d(TAG, "没有收到定位与路况");
		} else {
			try {
				// 判断消息的类型
				if (msg instanceof String) {
					carStatus = new DevicestatusVO(new JSONObject((String) msg));
				} else if (msg instanceof DevicestatusVO) {
					carStatus = (DevicestatusVO) msg;
				}

				// The car is redrawn only when both coordinates are non-zero, so a zero lat or lon
				// skips the map but still updates the text fields below. removeAllMarks clears the
				// old car and road markers first.
				if (carStatus.getLat() != 0d && (carStatus.getLon() != 0d)) {
					// 1、获取经纬度，展示在地图上
					baiduMap.removeAllMarks();

					latLng = new LatLng(carStatus.getLat(), carStatus.getLon());
					baiduMap.zoomTo(17);

					CarAzimuthAndColor azi = new CarAzimuthAndColor(carStatus);
					baiduMap.setMarker(latLng, azi.getIcon());
					baiduMap.moveLatLng(latLng);
					baiduMap.drawTrajectory(latLng);
					// The geocode answer arrives later in mapCallBack.address, which reads the
					// carStatus set above.
					baiduMap.parsingTheAddress(latLng, mapCallBack);
				}

				// 2、车辆状态信息
				if (carStatus.getSpeed() != 0f) {
					textView(R.id.carspeed).setText(
							carStatus.getSpeed() + "km/h");
				}
				if (carStatus.getMile() != null) {
					textView(R.id.carmileage).setText(
							carStatus.getMile() + "km");
				}
				if (carStatus.getStatus() != null) {
					textView(R.id.carstatus).setText(carStatus.getStatus());
				}
				if (carStatus.getTele() != null) {
					tele = carStatus.getTele();
				}

				if (carStatus.getIconurl() != null) {
					ImageView iv_logo = (ImageView) findViewById(R.id.iv_car_logo);

					iv_logo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ActivityCarInfo.class);
							intent.putExtra("title", "车辆设置");
							startActivity(intent);
						}
					});
					// getIconurl is a path that is appended to the host.
					String imgPath = "http://dp.myapp.example" + carStatus.getIconurl();
					ImageLoader.getInstance().displayImage(imgPath, iv_logo);
				}

				// 3、路况信息
				String jsonstr = msg.toString();
				if (!jsonstr.startsWith("{")) {
					Log.i(TAG, "没有路况！停止");
				} else {
					Log.i(TAG, "有路况！");
					JSONObject object = new JSONObject(jsonstr);
					if (object.has("road")) {
						roadJson = object.getString("road");
						Gson gson = new Gson();
						List<RoadVO> roads = gson.fromJson(roadJson,
								new TypeToken<List<RoadVO>>() {
								}.getType());

						if (!roads.isEmpty()) {
							double lat;
							double lon;

							// 显示路况
							for (int i = 0; i < roads.size(); i++) {
								RoadVO road = roads.get(i);

								// A missing or literal "null" azimuth becomes "-1" and a missing
								// flag becomes "1", so parseInt below gets a number.
								if (road.getAzimuth() == null
										|| road.getAzimuth().equals("null")) {
									road.setAzimuth("-1");
								}
								if (road.getFlag() == null
										|| road.getFlag().equals("null")) {
									road.setFlag("1");
								}
								// Entries without coordinates are skipped, but i still advances,
								// so every drawn marker keeps its position in the road array.
								if (road.getLat() == null
										|| road.getLat().equals("null")
										|| road.getLon() == null
										|| road.getLon().equals("null")) {
									continue;
								}

								lat = Double.parseDouble(road.getLat());
								lon = Double.parseDouble(road.getLon());

								LatLng roadLatLng = new LatLng(lat, lon);
								// Index i is the array position that mHandler later looks up in
								// roadJson through msg.what.
								baiduMap.setMarker(
										roadLatLng,
										RoadAzimuthView.azimuth(
												Integer.parseInt(road
														.getAzimuth()),
												Integer.parseInt(road.getFlag())),
										i);
								baiduMap.setMakerListener(mHandler);
							}
							Log.d("车辆管理", "路况加载完成！");
						} else {
							Log.d("车辆管理", "周边无路况信息！");
						}

					} else {
						Log.d("车辆管理", "周边无路况信息！");
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "setCarInfo(Object msg) 方法解析出错!");
			}

		}
	}

	/**
	 * 监听
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Re-parses the last road array stored by setCarInfo and reads the entry at
				// msg.what; an out-of-range index throws a JSONException, which is printed.
				JSONArray roadArray = new JSONArray(roadJson);
				String road = roadArray.getString(msg.what);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 车路协同
	 * */
	public void roadCamera() {
		AZUtil.vibrator(mContext);

		// Needs both a located point and a reverse-geocoded address; until both exist, a wait
		// message is shown.
		if (latLng == null || StringUtil.isBlank(carAddress)) {
			showErrorMsg("正在解析车辆位置信息，请稍候再试～");
		}
	}

	/***
	 * 初始化页面元素
	 */
	private void initViews() {
		// The guide overlay shows only when isHiddenGuideTip is false, and the preference is saved
		// as soon as it is shown.
		if (!isHiddenGuideTip) {
			UtilPreference.saveBoolean(mContext, "isHiddenGuideTip", true);
			final RelativeLayout rl_tip_bg = (RelativeLayout) findViewById(R.id.rl_tip_bg);
			rl_tip_bg.setVisibility(View.VISIBLE);
			// An alpha of 180 out of 255 makes the backdrop semi-transparent; a tap hides it.
			rl_tip_bg.getBackground().setAlpha(180);

			rl_tip_bg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
				}
			});
		}

		findViewById(R.id.cargpslbs).setOnClickListener(this);
		findViewById(R.id.carroad).setOnClickListener(this);
		findViewById(R.id.car_locus).setOnClickListener(this); // 轨迹
		findViewById(R.id.carposition).setOnClickListener(this);
		findViewById(R.id.roadcamera).setOnClickListener(this);
		findViewById(R.id.iv_rescue_telephone).setOnClickListener(this);
		imageView(R.id.iv_right_title).setOnClickListener(this);

		iv_car_lock = (ImageView) findViewById(R.id.iv_car_lock);
		iv_car_lock.setOnClickListener(this);
		carmileage = textView(R.id.carmileage);
		carmileage.setOnClickListener(this);

		findViewById(R.id.iv_car_scan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/** 初始化锁车控件信息 */
	private void initSettingInfo() {
		// Reads the device's current lock state so the icon starts out matching the server.
		String url = "http://dp.myapp.example/appQDstatus.do";
		RequestParams params = new RequestParams();
		params.add("deviceNo", deviceNo);

		HttpUtil.getVirtual(mContext, 9, url, params,
				listener);
	}

	private RequestListener listener = new RequestListener() {
		@Override
		public void success(final String response) {
			try {
				JSONObject jsonObj = new JSONObject(response);

				jsonObj = jsonObj.getJSONObject("body");
				// A dstatus of "0" shows the unlocked icon; any other value, such as "1", shows
				// the locked one. A missing key throws, and the icon stays as it was.
				if (jsonObj.getString("dstatus").equals("0")) {
					iv_car_lock.setImageResource(R.drawable.map_unlock);
					isLock = false;
				} else {
					iv_car_lock.setImageResource(R.drawable.map_lock);
					isLock = true;
				}
			} catch (JSONException e) {
				Log.e(TAG, "initSettingInfo() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "initSettingInfo() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
		}
	};

	/**
	 * 事件监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.carmileage:
			setMileage();
			break;

		case R.id.iv_car_lock:
			// Set before doCarLock so that commandListener knows a rollback applies.
			commandType = 1; // 锁车指令
			doCarLock();
			break;
		case R.id.roadcamera:
			roadCamera();
			break;
		case R.id.cargpslbs: {
			// Toggles between the two modes; for example, 0 becomes 1 and shows the LBS icon.
			if (isMode == 0) {
				isMode = 1;
				showErrorMsg("切换LBS模式！");
				imageView(R.id.cargpslbs).setImageResource(R.drawable.car_lbs);
			} else {
				isMode = 0;
				showErrorMsg("切换GPS模式！");
				imageView(R.id.cargpslbs).setImageResource(R.drawable.car_gps);
			}
			baiduMap.setIsMode(isMode);
		}
			break;
		case R.id.carroad:
			// Starts as true, matching setTraffic(true) in initBaiduMap, so the first tap turns
			// traffic off.
			if (trafficFlag) {
				trafficFlag = false;
			} else {
				trafficFlag = true;
			}
			baiduMap.setTraffic(trafficFlag);
			break;
		case R.id.iv_rescue_telephone: {
			final String[] items = new String[] { "在线客服", "拨打客服电话" };
			AlertUtils.alert(mContext, items, "客服",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 1 is the second item, which dials tele, the number taken from
							// the last status; index 0 does nothing here.
							switch (which) {
							case 1:
								AZUtil.telephone(mContext, tele);
								break;
							default:
								break;
							}
						}
					});
		}
			break;
		case R.id.car_locus:
			startActivity(new Intent(mContext, ActivityCarTrace.class));
			break;
		case R.id.carposition:
			if (latLng != null) {
				baiduMap.moveLatLng(latLng);
			}
			break;
		case R.id.iv_right_title: {
			// Hides the live map behind the image view that the snapshot fills; resume() restores
			// the map.
			findViewById(R.id.iv_screen_shot).setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			mapScreenShot(mMapView.getMap());
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 地图截屏
	 */
	private void mapScreenShot(BaiduMap baiduMap) {
		baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				// Shows the bitmap first, then writes the screen to heiche_share.png under
				// external storage and opens sharing with that file.
				imageView(R.id.iv_screen_shot).setImageBitmap(snapshot);

				String localPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String screenImgPath = localPath + "/heiche/heiche_share.png";
				File filePath = new File(screenImgPath);
				// 把截屏代码加入其中
				ScreenShot.shoot((ActivityCarManager) mContext, filePath);

				UIHelper.showShareMore((ActivityCarManager) mContext, filePath);
			}
		});
	}

	/**
	 * 设置车辆总里程值
	 */
	private void setMileage() {
		// Only numeric input is accepted. Blank text sets an error on the field, and any other
		// text is sent as an "sm" command.
		final EditText edittext = new EditText(mContext);
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertUtils.editAlert(mContext, "总里程值校正", edittext,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String mileage = edittext.getText().toString();

						if (StringUtil.isBlank(mileage)) {
							edittext.setError("里程不能为空");
							edittext.requestFocus();
						} else {
							// 0 keeps a failed mileage reply from flipping the lock icon.
							commandType = 0;
							doSetMileage(mileage);
						}
					}
				});
	}

	/**
	 * 发送解锁 与 锁车指令
	 */
	private void doCarLock() {
		RequestParams params = new RequestParams();
		String commandtype;
		// The change is shown ahead of time. For example, from unlocked the icon switches to
		// locked, "arm" is sent and isLock becomes true. If the reply does not report success,
		// commandListener flips both back.
		if (!isLock) { // 锁车
			iv_car_lock.setImageResource(R.drawable.map_lock);
			commandtype = "arm";
		} else {
			iv_car_lock.setImageResource(R.drawable.map_unlock);
			commandtype = "disarm";
		}
		isLock = !isLock;
		params.add("commandtype", commandtype);

		sendCommand(params);
	}

	/**
	 * 发送里程校正命令
	 */
	private void doSetMileage(final String mileage) {
		RequestParams params = new RequestParams();
		String commandtype = "sm";
		params.add("commandtype", commandtype);
		params.add("parameter", mileage);

		sendCommand(params);
	}

	/**
	 * 通知服务器向硬件发送指令
	 */
	private void sendCommand(RequestParams params) {
		// Every command carries the device and the user, whatever its type.
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);

		HttpUtil.getVirtual(mContext, 10,
				"https://dp.myapp.example/appSendCommand.do", params, commandListener);
	}

	/** 监听服务器发送指令 */
	private RequestListener commandListener = new RequestListener() {
		@Override
		public void success(String response) {
			try {
				// The reply is expected as a JSON array; only the first element's "reply" text is
				// shown.
				JSONArray jsonArray = new JSONArray(response);
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String reply = jsonObject.getString("reply");
					showErrorMsg(reply);

					// 如果与服务器通讯失败，进行锁车图标交换
					if (commandType == 1
							&& (!reply.contains("成功"))) {
						isLock = !isLock;
						if (isLock) {
							iv_car_lock.setImageResource(R.drawable.map_lock);
						} else {
							iv_car_lock.setImageResource(R.drawable.map_unlock);
						}
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "sendCommand() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "sendCommand() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			showErrorMsg(error.getMessage());
			// A network failure rolls back a lock command the same way a failed reply does.
			if (commandType == 1) {
				isLock = !isLock;
				if (isLock) {
					iv_car_lock.setImageResource(R.drawable.map_lock);
				} else {
					iv_car_lock.setImageResource(R.drawable.map_unlock);
				}
			}
		}
	};

	/**
	 * 地图回调
	 */
	private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
		@Override
		public void carInfo(DevicestatusVO carStatus) throws Exception {
			// Routes the map wrapper's status into the same path as broadcast messages.
			setCarInfo(carStatus);
		}

		@Override
		public void allCarInfo(List<DevicestatusVO> carStatusList)
				throws Exception {
		}

		@Override
		public void address(ReverseGeoCodeResult result) {
			// Stores carAddress, which roadCamera checks. It chooses a prefix from the two known
			// statuses, or a placeholder for any other, then appends obdtime or "--". For example,
			// status "启动" with obdtime T gives the address, a newline, then "正在行驶：T".
			String addr = result.getAddress();
			if (addr != null) {
				carAddress = addr;
				String statusAndTime;
				if (carStatus.getStatus() != null
						&& carStatus.getStatus().equals("熄火")) {
					statusAndTime = "熄火时间：";
				} else if (carStatus.getStatus() != null
						&& carStatus.getStatus().equals("启动")) {
					statusAndTime = "正在行驶：";
				} else {
					statusAndTime = "车辆状态：--，";
				}

				if (carStatus.getObdtime() != null) {
					statusAndTime += carStatus.getObdtime();
				} else {
					statusAndTime += ("--");
				}
				textView(R.id.caraddressandtime).setText(
						addr + "\n" + statusAndTime);
			}
		}

		@Override
		public void address(BDLocation location) throws Exception {
		} // 地址

		@Override
		public void interestSearch(PoiResult poiResults, int index)
				throws Exception {
		} // 兴趣点

		@Override
		public void suggestionSearch(SuggestionResult suggestionresult)
				throws Exception {
		}// 建议检索回调

		@Override
		public void navigationStatus(Boolean status) {

		} // 百度开车

		@Override
		public void telephoneLocation(BDLocation location) {

		}
	};

	/**
	 * 清空内存
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPause always runs before this, so the wrapper and receiver are normally already null
		// and only the map view is destroyed here.
		baiduMapDestory();

		Log.i(TAG, "退出车辆管理页面");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		resume();
		// Paired with the release in onPause.
		wakeLock.acquire();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing destroys the wrapper and unregisters the receiver instead of only pausing them,
		// so resume() must rebuild both.
		baiduMapPause();
		wakeLock.release();
	}

	/**
	 * 重启地图
	 */
	private void resume() {
		if (mMapView != null) {
			mMapView.setVisibility(View.VISIBLE);
			imageView(R.id.iv_screen_shot).setVisibility(View.GONE);
			mMapView.onResume();
			Log.d(TAG, "重启百度地图===>成功");
		}

		// baiduMap is null after every pause. Rebuilding it uses mMapView, which only
		// baiduMapDestory sets to null.
		if (baiduMap == null) {
			baiduMap = new BaiduMapView();
			baiduMap.setBaiduMap(mMapView.getMap());
			baiduMap.initMap(mContext);
			baiduMap.requestOneCarLocation(mapCallBack);
			Log.d(TAG, "重启百度地图封装===>成功");
		}

		// Re-registering also posts "in" to the server again through requestBoradcast.
		if (broadcast == null) {
			initBroadcast();
			Log.d(TAG, "重启广播===>成功");
		}
	}

	@Override
	public void onStart() {
		Log.d(TAG, "start");
		super.onStart();
	}

	private void baiduMapPause() {
		if (mMapView != null) {
			mMapView.onPause();
			Log.d(TAG, "Pause百地地图===>成功");
		}

		if (baiduMap != null) {
			baiduMap.onDestory();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}

		if (broadcast != null) {
			mContext.unregisterReceiver(broadcast);
			broadcast = null;
			Log.d(TAG, "卸载广播===>成功");
		}

		// 注销广播消息者
		requestBoradcast(false);

		try {
			finalize();
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void baiduMapDestory() {
		// Destroys the map view and nulls it, then releases whatever pause left behind.
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
			Log.d(TAG, "卸载百地地图===>成功");
		}

		if (baiduMap != null) {
			baiduMap.onDestory();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}

		if (broadcast != null) {
			mContext.unregisterReceiver(broadcast);
			broadcast = null;
			Log.d(TAG, "卸载广播===>成功");
		}

		try {
			finalize();
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
