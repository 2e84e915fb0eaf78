/*
 * Shows one vehicle on a map and lets the user control it: lock or unlock, mileage correction,
 * traffic layer, positioning mode, camera view, trace, rescue call and map sharing. onCreate reads
 * the device number and user id from preferences, wires the views, registers a chat-message
 * receiver, reports entry to the server, builds the map wrapper that requests the car's location,
 * and queries the lock state. Car data arrives from the map callback's carInfo or from a pushed
 * chat message; both end in setCarInfo. setCarInfo stores carStatus, redraws markers, fills the
 * labels and plots road-condition markers whose taps return through mHandler. Lock and mileage
 * commands share sendCommand and commandListener, with commandType telling the listener whether to
 * roll back the lock icon. onPause tears down the wrapper and receiver, and resume rebuilds
 * whichever is null.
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
import cn.velnorex.mobile.owner.widget.BaiduMapView.MapCallBack;
import cn.velnorex.mobile.owner.widget.RoadAzimuthView;
import cn.velnorex.mobile.owner.widget.ScreenShot;
import cn.velnorex.mobile.owner.widget.UIHelper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.SnapshotReadyCallback;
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

/*
 * @category 车辆管理
 */
public class ActivityOneCarManager extends Container implements
		OnClickListener
{
	private final String TAG = ActivityOneCarManager.class.getSimpleName();

	/**
	 * Used only to create wakeLock in initPower.
	 */
	private PowerManager powerManager = null;

	/**
	 * Full wake lock, acquired in onResume and released in onPause, so it is held only while the
	 * page is in the foreground.
	 */
	private WakeLock wakeLock = null;

	private BaiduMapView baiduMap = null; // 百度地图装配
	
	/**
	 * Last car position with non-zero coordinates; stays null until setCarInfo gets one, and
	 * roadCamera and the locate button need it.
	 */
	private LatLng latLng = null; // 定位

	/**
	 * Mirrors the traffic layer; starts true to match the setTraffic(true) call in initBaiduMap,
	 * and the road button flips it.
	 */
	private boolean trafficFlag = true; // 实时交通流量

	private MapView mMapView = null;

	/* 定位模式: 0 GPS模式 ; 1 LBS模式 */
	private int isMode = 0;
	
	/**锁车状态*/
	private boolean isLock = false;
	
	/** 1:执行锁车/解锁 0:其他命令*/
	private int commandType = 0;
	
	/**
	 * roadJson keeps the raw road-condition array so mHandler can pick an entry by marker index;
	 * carAddress is filled by the reverse-geocode callback and is required by roadCamera.
	 */
	private String deviceNo,userId, tele,roadJson,carAddress;
	
	private ImageView iv_car_lock;
	
	private TextView carmileage;
	
	/**
	 * Latest car status; the address callback reads it, and that callback is only requested from
	 * setCarInfo after this field is assigned.
	 */
	private DevicestatusVO carStatus;
	
	/**
	 * Not reassigned in this class, so the guide-tip block in initViews runs only if this initial
	 * value changes.
	 */
	private boolean isHiddenGuideTip = true;
	
	/** 消息广播接收者 */
	private NewMessageBroadcastReceiver broadcast;
	
	
	/**
	 * Handles pushed chat messages: looks the message up by its id, ignores anything that is not a
	 * non-blank text body, parses the text as a JSON array of cars, and sends the first car
	 * flagged "1" to setCarInfo. If no car is flagged, nothing changes.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String msgId = intent.getStringExtra("msgid");
			
			// 获取到messageid，便在会话记录中获取到此消息
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (message == null || !(message.getBody() instanceof TextMessageBody))
			{
				return;
			}
			
			// 消息内容
			TextMessageBody msg = (TextMessageBody)message.getBody();
			
			Log.i("回调到的数据：", msg.getMessage());
			
			boolean blank = StringUtil.isBlank(msg.getMessage());
			
			try 
			{
				if (!blank) 
				{
					// 数据列表
					JSONArray cars = new JSONArray(msg.getMessage());
					
					for (int i = 0; i < cars.length(); i++)
					{
						DevicestatusVO vo = new DevicestatusVO(cars.getJSONObject(i));
						
						// Example: cflag values "0", "1", "1" send the second car, and the return
						// stops the loop before the third.
						if ("1".equals(vo.getCflag())) 
						{
							setCarInfo(vo);
							return;
						}
					}
				}
			} catch (Exception e) 
			{
				// Any parse failure, including a body that is not a JSON array, ends here with a
				// message to the user.
				showErrorMsg("抱歉，您的车辆数据有误");
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Receives road-marker taps. msg.what is the index i passed to setMarker in setCarInfo. Roads
	 * skipped there for missing coordinates still use up an index, so the index matches the same
	 * entry in roadJson. Opens the trace-road page with flag false and that single road's JSON.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			try
			{
				JSONArray array = new JSONArray( roadJson );
				
				String road = array.getString( msg.what );
				
				startActivity( new Intent(mContext, ActivityCarTraceRoad.class).putExtra("flag", false).putExtra("road", road) );
				
			} catch ( JSONException e )
			{
				e.printStackTrace();
			}
			
			super.handleMessage( msg );
		}
	};

	/**
	 * Preferences are read before the init calls because requestBoradcast uses userId and
	 * initSettingInfo uses deviceNo. initViews runs before initSettingInfo because the status
	 * listener sets iv_car_lock.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_manager);
		MyActivityManager.getInstance().addActivity(this);
		textView(R.id.tv_center_title).setText(UtilPreference.getStringValue(mContext, "chePai"));
		imageView(R.id.iv_right_title).setVisibility(View.VISIBLE);
		imageView(R.id.iv_right_title).setOnClickListener(this);
		
		imageView(R.id.iv_left_title).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		userId = UtilPreference.getStringValue(mContext, "userId");
		
		// Must run before onResume, which acquires the lock created here.
		initPower(); // 唤醒屏幕
		initViews();
		initBroadcast(); // 初始化广播
		initBaiduMap(); // 初始化百度地图
		initSettingInfo();
	}
	
	/**
	 * 注册服务端广播状态（进出车辆模块）
	 * @param flag 进出标志：true表示进，false表示出
	 */
	private void requestBoradcast(final boolean flag) 
	{
		// Reports "in" or "out" for this user. Only a body result of 1 is logged as success; other
		// results, parse errors and failures are just logged, with no retry.
		String result = "in";
		
		if (!flag) 
		{
			result = "out";
		}

		RequestParams params = new RequestParams();
		params.put("flag", result);
		params.put("userId", userId);
		
		HttpUtil.post("http://api.carowner.example/appOutInRoad.do", params, new RequestListener() 
		{
			@Override
			public void success(String response) 
			{
				try 
				{
					JSONObject body = (new JSONObject(response)).getJSONObject("body");
					
					if (body.getInt("result") ==1) 
					{
						Log.d(TAG, "服务端 注册广播 "+ (flag? "登录成功":"退出成功"));
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable e) 
			{
				Log.e(TAG, "response:务端 注册广播失败  ==>" + e.getMessage());
			}
		});
	}
	
	private void initPower()
	{
		powerManager = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while held.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
	}
	
	/** 初始化百度地图 */
	private void initBaiduMap()
	{
		// The map wrapper draws on this view's map; mapCallBack receives the car location and
		// geocoded address.
		mMapView = (MapView)findViewById(R.id.bmapView);
		baiduMap = new BaiduMapView();
		baiduMap.setBaiduMap(mMapView.getMap());
		baiduMap.initMap(mContext);
		// Matches the initial trafficFlag value so the first tap of the road button turns traffic
		// off.
		baiduMap.setTraffic(true);
		//获取车辆信息，并初始化车辆地址信息，车辆行程轨迹
		baiduMap.requestOneCarLocation(mapCallBack);
		
		Log.d(TAG, "初始化地图 ====> 成功");
	}
	
	/**
	 * 初始化环信消息广播
	 */
	private void initBroadcast()
	{
		// 注册一个接收消息的BroadcastReceiver
		broadcast = new NewMessageBroadcastReceiver();
		// The priority orders this receiver among receivers of the same ordered broadcast.
		IntentFilter intentFilter = new IntentFilter("cn.velnorex.emma@trafficType");
		intentFilter.setPriority(3);
		mContext.registerReceiver(broadcast, intentFilter);
		// 注册广播状态
		requestBoradcast(true);
		Log.d(TAG, "初始化 Broadcase ====> 成功");
	}
	
	/**
	 * 设置车辆信息
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void setCarInfo(Object msg)
	{
		// Accepts a JSON string (an array uses only its first element; otherwise it is read as one
		// object) or a DevicestatusVO. An empty array string or any other type leaves carStatus as
		// it was; if that is still null, the exception is caught at the end and logged.
		if (msg == null)
		{
			Log.d(TAG, "没有收到定位与路况");
			return;
		}
		
		try 
		{
			if (msg instanceof String) 
			{
				String s = (String) msg;
				if(s.startsWith("[")){
					JSONArray array = new JSONArray(s);
					if (array.length() >0 ) 
					{
						carStatus = new DevicestatusVO(array.getJSONObject(0));
					}
				}else{
					carStatus = new DevicestatusVO( new JSONObject( s ));
				}
			}else {
				if(msg instanceof DevicestatusVO){
					carStatus = (DevicestatusVO)msg;
				}
			}
			// A zero latitude or longitude counts as no fix, so the map is left untouched and
			// latLng keeps its previous value.
			if (carStatus.getLat() != 0 && carStatus.getLon() != 0)
			{
				// Clearing every marker first means road markers drawn on an earlier call vanish
				// and are re-added only if this message carries road data.
				baiduMap.removeAllMarks();
				latLng = new LatLng(carStatus.getLat(), carStatus.getLon());
				// The reverse-geocode result comes back later through mapCallBack.address and
				// updates the address label.
				baiduMap.zoomTo(17);
				CarAzimuthAndColor azi = new CarAzimuthAndColor(carStatus);
				baiduMap.setMarker(latLng, azi.getIcon());
				baiduMap.moveLatLng(latLng);
				baiduMap.drawTrajectory(latLng);
				baiduMap.parsingTheAddress(latLng, mapCallBack);
			}
			
			// A zero speed, or a null field below, leaves the previous label text in place.
			if (carStatus.getSpeed() != 0)
			{
				textView(R.id.carspeed).setText(carStatus.getSpeed() + "km/h");
			}
			if (carStatus.getMile() != null)
			{
				textView(R.id.carmileage).setText(carStatus.getMile() + "km");
			}
			if (carStatus.getStatus() != null) 
			{
				textView(R.id.carstatus).setText(carStatus.getStatus());
			}
			
			// 拨打客服电话
			if(carStatus.getTele() != null)
			{
				// Kept for the rescue-call dialog; stays null until a status with a phone number
				// arrives.
				tele = carStatus.getTele();
			}
			
			// 设置车标
			if(carStatus.getIconurl() != null)
			{
				ImageView iv_logo =(ImageView)findViewById(R.id.iv_car_logo);
				iv_logo.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) 
					{
						Intent intent = new Intent(mContext,ActivityCarInfo.class);
						intent.putExtra("title", "车辆设置");
						startActivity(intent);
					}
				});
				// The icon URL from the status is a path appended to the server host.
				String imgPath = "http://api.carowner.example"+carStatus.getIconurl();
				ImageLoader.getInstance().displayImage(imgPath,iv_logo);
			}
			
			// Road conditions are parsed only when msg's text starts with "{". An array string
			// never does, so for it the map shows just the car marker.
			String jsonstr = msg.toString();
			if(!jsonstr.startsWith("{"))
			{
				Log.i(TAG, "没有路况！停止");
			}else{
				Log.i(TAG, "有路况！");
				JSONObject object = new JSONObject( jsonstr );
				if ( object.has("road") )
				{	
					// Stored raw so mHandler can later pull one entry by index.
					roadJson = object.getString("road");
					
					// 装配路况
					Gson gson = new Gson();
					List<RoadVO> roads = gson.fromJson(roadJson, new TypeToken<List<RoadVO>>(){}.getType());
					// 判断实体集合对象是否为空
					if ( !roads.isEmpty() )
					{
						for (int i = 0; i < roads.size(); i++ )
						{
							RoadVO road = roads.get(i);
							// Missing or literal "null" values default to azimuth -1 and flag 1,
							// so the parseInt calls below get a number.
							if ( road.getAzimuth() == null || road.getAzimuth().equals("null")){ road.setAzimuth("-1"); }
							if ( road.getFlag() == null || road.getFlag().equals("null") ) { road.setFlag("1"); }
							// 判断坐标是否为空
							if ( road.getLat() == null
									|| road.getLat().equals("null")
									|| road.getLon() == null
									|| road.getLon().equals("null") )
							{
								// Entries without usable coordinates get no marker but still
								// consume their index i.
								continue;
							}
							// 坐标转换
							double lat = Double.parseDouble( road.getLat() );
							double lon = Double.parseDouble( road.getLon() );
							LatLng roadLatLng = new LatLng( lat, lon );
							// The index i becomes the marker's id and later reaches mHandler as
							// msg.what. A non-numeric azimuth or flag throws here, and the outer
							// catch stops the remaining roads.
							baiduMap.setMarker( roadLatLng , RoadAzimuthView.azimuth( Integer.parseInt(road.getAzimuth()), Integer.parseInt(road.getFlag())), i);
							baiduMap.setMakerListener( mHandler );
						}
						Log.d("车辆管理", "路况加载完成！");
					}else{
						Log.d("车辆管理", "周边无路况信息！");
					}
				}else{
					Log.d("车辆管理", "周边无路况信息！");
				}
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
			Log.i(TAG, "setCarInfo(Object msg) 方法解析出错!");
		}
	}

	// 车辆定位服务、车辆最近路况
	private MapCallBack mapCallBack = new MapCallBack()
	{
		// Builds "address" plus a second line from the status. Example: status "熄火" with obdtime T
		// shows "熄火时间：T"; an unknown status with no time shows "车辆状态：--，--". A null address leaves
		// the label and carAddress unchanged.
		@Override
		public void address(ReverseGeoCodeResult reverseGeoCodeResult)
		{
			String address = reverseGeoCodeResult.getAddress();
			if (address != null)
			{	
				carAddress = address;
				
				String statusAndTime; 
				if (carStatus.getStatus() != null && carStatus.getStatus().equals("熄火")) 
				{
					statusAndTime = "熄火时间：";
				} else if (carStatus.getStatus() != null && carStatus.getStatus().equals("启动")) 
				{
					statusAndTime = "正在行驶：";
				} else 
				{
					statusAndTime = "车辆状态：--，";
				}
				statusAndTime = carStatus.getObdtime() != null ? statusAndTime + carStatus.getObdtime() :  statusAndTime + "--";
				
				textView(R.id.caraddressandtime).setText(address + "\n" + statusAndTime);
			}
		}
		// Location results from the wrapper follow the same path as pushed messages.
		@Override
		public void carInfo(DevicestatusVO devicestatusVO) throws Exception 
		{
			setCarInfo(devicestatusVO);
		}
		@Override
		public void allCarInfo(List<DevicestatusVO> carStatusList) throws Exception
		{
		}
		@Override
		public void navigationStatus(Boolean flag) 
		{

		}
		@Override
		public void telephoneLocation(BDLocation bdLocation) 
		{

		}
		@Override
		public void address(BDLocation bdLocation) throws Exception 
		{

		}
		@Override
		public void interestSearch(PoiResult poiResults, int searchType)throws Exception 
		{

		}
		@Override
		public void suggestionSearch(SuggestionResult suggestionResults)throws Exception 
		{

		}
	};
	
	/**
	 * 路口摄像头
	 */
	public void roadCamera()
	{
		// Vibrates on every tap, even when the position is not ready yet.
		AZUtil.vibrator(mContext);
		
		// Both the coordinates and the geocoded address must exist; the address arrives after the
		// position, so a short gap triggers this message.
		if (latLng == null || StringUtil.isBlank(carAddress))
		{
			showErrorMsg("正在解析车辆位置信息，请稍候再试～");
			return;
		}
		
		// flag true tells the trace-road page it gets a position, whereas mHandler sends flag
		// false with a road entry.
		startActivity(new Intent(mContext,ActivityCarTraceRoad.class)
				.putExtra("lat", latLng.latitude+"")
				.putExtra("lon", latLng.longitude+"")
				.putExtra("addr", carAddress)
				.putExtra("flag", true));
		
	}
	
	/**	initialize page's views	 */
	private void initViews()
	{
		if (!isHiddenGuideTip)
		{
			UtilPreference.saveBoolean(mContext, "isHiddenGuideTip", true);
			final RelativeLayout rl_tip_bg = (RelativeLayout)findViewById(R.id.rl_tip_bg);
			rl_tip_bg.setVisibility(View.VISIBLE);
			// Alpha 180 of 255 makes the tip background partly see-through; a tap on it hides the
			// tip.
			rl_tip_bg.getBackground().setAlpha(180);
			rl_tip_bg.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.setVisibility(View.GONE);
				}
			});
		}
		
		findViewById(R.id.cargpslbs).setOnClickListener(this);
		findViewById(R.id.carroad).setOnClickListener(this);
		findViewById(R.id.car_locus).setOnClickListener(this);
		findViewById(R.id.carposition).setOnClickListener(this);
		findViewById(R.id.roadcamera).setOnClickListener(this);
		findViewById(R.id.iv_rescue_telephone).setOnClickListener(this);
		iv_car_lock = (ImageView)findViewById(R.id.iv_car_lock);
		iv_car_lock.setOnClickListener(this);
		carmileage = textView(R.id.carmileage);
		// Tapping the mileage label opens the mileage-correction dialog.
		carmileage.setOnClickListener(this);
	}

	/**
	 * 查询车辆锁车状态
	 */
	private void initSettingInfo()
	{
		int vType = 9;
		String url = "http://api.carowner.example/appQDstatus.do";
		RequestParams params = new RequestParams();
		params.add("deviceNo", deviceNo);
		HttpUtil.getVirtual(mContext, vType, url,params, listener);
	}
	
	private HttpUtil.RequestListener listener = new RequestListener()
	{
		@Override
		public void success(String response)
		{
			JSONObject body;
			try
			{
				body = new JSONObject(response).getJSONObject("body");
				// "0" means unlocked and any other value means locked. A missing dstatus key
				// throws, is logged, and leaves icon and isLock at their defaults.
				if(body.getString("dstatus").equals("0"))
				{
					iv_car_lock.setImageResource(R.drawable.map_unlock);
					isLock = false;
				}else{
					iv_car_lock.setImageResource(R.drawable.map_lock);
					isLock = true;
				}
			} catch (JSONException e) 
			{
				Log.e(TAG, "initSettingInfo() Exception: "+ e.getMessage());
			}catch (Exception e) 
			{
				Log.e(TAG, "initSettingInfo() Exception: "+ e.getMessage());
			}
			
		}
		@Override
		public void failed(Throwable e)
		{
		}
	};

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.carmileage:
				setMileage();
			break;

			case R.id.iv_car_lock:
				// Must be set before doCarLock so commandListener knows to undo the lock toggle if
				// the command fails.
				commandType = 1;
				doCarLock();
			break;

			case R.id.roadcamera:
				roadCamera();
			break;

			case R.id.cargpslbs:
				// Toggles between 0 and 1, updates the icon, and passes the new mode to the map
				// wrapper.
				if ( isMode ==0 )
				{
					isMode = 1;
					showErrorMsg("切换LBS模式！");
					imageView(R.id.cargpslbs).setImageResource(R.drawable.car_lbs);
				}else{
					isMode = 0;
					showErrorMsg("切换GPS模式！");
					imageView(R.id.cargpslbs).setImageResource(R.drawable.car_gps);
				}
				baiduMap.setIsMode(isMode);
			break;

			case R.id.carroad:
				if ( trafficFlag )
				{
					trafficFlag = false;
				}else {
					trafficFlag = true;
				}
				baiduMap.setTraffic( trafficFlag );
			break;

			case R.id.iv_rescue_telephone:
				String[] items = { "拨打客服电话" };
				AlertUtils.alert(mContext, items, "客服",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which) 
						{
							// The list has one item, so which is 0; both cases dial the stored
							// tele.
							case 0:
							case 1:
								AZUtil.telephone(mContext, tele );
							break;
						}
					}
				});
			break;

			case R.id.car_locus:
				startActivity(new Intent(mContext,ActivityCarTrace.class));
			break;

			case R.id.carposition:
				if ( latLng != null )
				{
					baiduMap.moveLatLng( latLng );
				}
			break;
				
			// Hides the live map behind its snapshot image while sharing; resume() shows the map
			// again and hides the image.
			case R.id.iv_right_title:
				findViewById(R.id.iv_screen_shot).setVisibility(View.VISIBLE);
				
				mMapView.setVisibility(View.GONE);
				
				mapScreenShot(mMapView.getMap());
			break;
		}
	}
	
	private void mapScreenShot(BaiduMap mBaiduMap)
	{
		mBaiduMap.snapshot(new SnapshotReadyCallback()
		{
			@Override
			public void onSnapshotReady( Bitmap snapshot )
			{
				// The snapshot is shown in the image view before the file is written and the share
				// sheet opens; the file path is the same on every share.
				imageView(R.id.iv_screen_shot).setImageBitmap(snapshot);
				String localPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				
				String screenImgPath = localPath+"/heiche/heiche_share.png";
				File filePath = new File(screenImgPath);
				
				// 保存截图
				ScreenShot.shoot((ActivityOneCarManager)mContext, filePath);
				
				// 分享出去
				UIHelper.showShareMore((ActivityOneCarManager)mContext, filePath);
			}
		});
	}
	
	private void setMileage()
	{
		final EditText edittext = new EditText(mContext);
		// Numeric input only, so the parameter sent is digits, or blank, which is rejected below.
		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		AlertUtils.editAlert(mContext, "总里程值校正", edittext, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String mileage = edittext.getText().toString();

				if (StringUtil.isBlank(mileage)) 
				{
					edittext.setError("里程不能为空");
					edittext.requestFocus();
				}else{
					// Resets commandType so a mileage reply never touches the lock state.
					commandType = 0;
					doSetMileage(mileage);
				}
			}
			
		});
	}

	private void doCarLock()
	{
		RequestParams params = new RequestParams();
		String commandtype = "";
		
		// Optimistic update: icon and isLock flip before the server answers. Example: isLock false
		// sends "arm", shows the lock icon and sets isLock true; a failed reply flips it back to
		// false with the unlock icon.
		if (!isLock) 
		{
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
	
	private void doSetMileage(String mileage){
		RequestParams params = new RequestParams();
		String commandtype = "sm";
		params.add("commandtype", commandtype);
		params.add("parameter", mileage);
		sendCommand(params);
	}
	
	private HttpUtil.RequestListener commandListener = new RequestListener()
	{
		@Override
		public void success(String response) 
		{
			try 
			{
				// The reply is expected as a JSON array; only the first object's "reply" text is
				// shown to the user.
				JSONArray jsonArray = new JSONArray(response);
				
				if( jsonArray != null && jsonArray.length()>0 )
				{	
					String reply = jsonArray.getJSONObject(0).getString("reply");
					showErrorMsg(reply);
					
					if ( commandType == 1 )
					{
						// Any lock reply without "成功" counts as a failure and undoes the
						// optimistic toggle from doCarLock.
						if( !reply.contains("成功") )
						{
							isLock = !isLock;//回调失败反转
							
							if(isLock){
								iv_car_lock.setImageResource(R.drawable.map_lock);
							}else{
								iv_car_lock.setImageResource(R.drawable.map_unlock);
							}
						}
					}
				}
				
			} catch (JSONException e) 
			{
				Log.e(TAG, "sendCommand() Exception: "+ e.getMessage());
			}catch (Exception e) 
			{
				Log.e(TAG, "sendCommand() Exception: "+ e.getMessage());
			}
		}
		@Override
		public void failed(Throwable e)
		{
			showErrorMsg(e.getMessage());
			// A transport failure also undoes the toggle for lock commands; for mileage commands
			// it only shows the error.
			if ( commandType == 1 )
			{
				isLock = !isLock;
				if(isLock){
					iv_car_lock.setImageResource(R.drawable.map_lock);
				}else{
					iv_car_lock.setImageResource(R.drawable.map_unlock);
				}
			}
		}
	};
	
	/**
	 * 发送控制命令
	 * @param params
	 */
	private void sendCommand(RequestParams params){
		// Both the lock and mileage commands get the device and user ids here before sending.
		int vType = 10;
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		HttpUtil.getVirtual(mContext, vType, "https://api.carowner.example/appSendCommand.do", params, commandListener);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// onPause has normally already cleared the wrapper and receiver, so here mostly the map
		// view is destroyed and nulled.
		baiduMapDestory();
		
		Log.i(TAG, "退出车辆管理页面");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d(TAG, "onResume()");
		// Runs before acquiring the lock; on the first resume after onCreate the wrapper and
		// receiver exist, so nothing is rebuilt.
		resume();
		
		wakeLock.acquire();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		baiduMapPause();
		
		// Paired with the acquire in onResume; releasing without a matching acquire would throw.
		wakeLock.release();
	}
	
	/** 重启所有 (刷新)*/
	private void resume() 
	{
		// Restores the map that the share action hid.
		if (mMapView != null) 
		{
			mMapView.setVisibility(View.VISIBLE);
			imageView(R.id.iv_screen_shot).setVisibility(View.GONE);
			
			mMapView.onResume();
			Log.d(TAG, "重启百度地图===>成功");
		}
		// onPause nulls the wrapper, so each return to the page rebuilds it and requests the car
		// location again.
		if(baiduMap == null) 
		{
			baiduMap = new BaiduMapView();
			baiduMap.setBaiduMap(mMapView.getMap());
			baiduMap.initMap(mContext);
			baiduMap.requestOneCarLocation(mapCallBack);
			Log.d(TAG, "重启百度地图封装===>成功");
		}
		// Recreating the receiver also reports "in" again, pairing with the "out" sent in
		// baiduMapPause.
		if (broadcast == null) 
		{
			// 初始化消息广播
			initBroadcast();
			Log.d(TAG, "重启广播===>成功");
		}
	}
	
	@Override
	public void onStart() 
	{
		Log.d(TAG,"start");
		super.onStart();
	}
	
	/** 停用百度地图 */
	private void baiduMapPause() 
	{
		if(mMapView != null) 
		{
			// 停用
			mMapView.onPause();
			Log.d(TAG, "Pause百地地图===>成功");
		}
		// Nulling the wrapper and receiver here is what makes resume() rebuild them.
		if(baiduMap != null) 
		{
			// 销毁百度位置服务
			baiduMap.onDestory();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}
		if(broadcast != null){
			// 取消广播
			mContext.unregisterReceiver(broadcast);
			broadcast = null;
			Log.d(TAG, "卸载广播===>成功");
		}
		// Sent on every pause, so the server sees "out" whenever the page leaves the foreground.
		requestBoradcast(false);//注册广播（外）
		try {
			finalize();//清空内存
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) 
		{
			e.printStackTrace();
		}
	}

	/** 销毁百度地图 */
	private void baiduMapDestory() 
	{
		// Nulling mMapView makes later null checks in resume and pause skip it.
		if (mMapView != null) {
			// 销毁地图
			mMapView.onDestroy();
			mMapView = null;
			Log.d(TAG, "卸载百地地图===>成功");
		}
		if (baiduMap != null) {
			// 销毁百度位置服务
			baiduMap.onDestory();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}
		if(broadcast != null)
		{
			// 取消广播
			mContext.unregisterReceiver(broadcast);
			broadcast = null;
			Log.d(TAG, "卸载广播===>成功");
		}
		try 
		{
			finalize();//清空内存
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
