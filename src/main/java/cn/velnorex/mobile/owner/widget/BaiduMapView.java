/*
 * Wraps a Baidu map for the app: it draws markers and red polylines from a shared list of points,
 * runs POI, suggestion, reverse-geocode and share searches, starts in-app navigation or the
 * external map app, fetches vehicle positions from a tracker server, and follows the phone's own
 * location. Results go back to the caller through the MapCallBack interface. initMap must run
 * before anything that uses mContext, and setMapView or setBaiduMap before any drawing. onDestory
 * cancels timers, interrupts the playback thread, destroys searches and stops the location
 * clients. latLngs is shared by drawTrajectory, drawTrajectoryBounds, playingCarTrack, setLatLngs
 * and removeAllMarks.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.activity.ActivityCarTraceMap;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilNetwork;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Not a View itself: it keeps references handed in by initMap, setMapView or setBaiduMap and
 * operates on them.
 */
public class BaiduMapView {
	
	
	private static final String TAG = "BaiduMapView";
	
	/**
	 * Set only by initMap. It is cast to Activity for navigation and to ActivityCarTraceMap in
	 * playingCarTrack, so those paths need a context of those types.
	 */
	private Context mContext;
	/**
	 * 百度地图控制层
	 */
	private BaiduMap mBaiduMap;
	/**
	 * 地图UI
	 */
	private MapView mMapView;	
	// 百度地图下载
	// 百度地图 app
	private final String baiduMapUrl = "http://map.baidu.com/maps/download/index.php?app=map&qudao=1009176q";
	/** Poi Search 查询 */
	private PoiSearch mPoiSearch = null;
	/** 分享访问地址查询 */
	private ShareUrlSearch mShareUrlSearch = null;
	/**
	 * Created lazily by the first suggestSearch call and reused afterwards, so its result listener
	 * stays bound to the callback passed on that first call.
	 */
	private SuggestionSearch mSuggestionSearch;
	// 私有变量
	/**
	 * 地图上覆盖物图层
	 */
	private List<OverlayOptions> listOverlayOptions = new ArrayList<OverlayOptions>();
	/**
	 * 轨迹点
	 */
	private List<LatLng> latLngs = new ArrayList<LatLng>();
	
	/**
     * 手机定位 监听器属性
     */
	private boolean isFirstLoc = true;
	/**
	 * 全局定位客户端
	 */
	private LocationClient mLocClient = null;
	/**
	 * 车辆位置请求间隔
	 */
	private final int carDelayTime = 30000;
	/**
	 * 车辆定位的定时器
	 */
	private Timer carTimer ;
	/**
	 * 实时定位的定时器对应的任务
	 */
	private TimerTask myTimerTask;
	/**
	 * 轨迹点显示方式 0 ： 两个点连成一条路线 1： 显示点与点
	 */
	private int isMode = 0;
	
	/**
	 * Holds the callback from the most recent requestOneCarLocation or requestAllCarLocation call.
	 * The shared listener reports to this field, so a newer request also redirects the reply of an
	 * older one still in flight.
	 */
	private MapCallBack realTimeCallBack;
	/**
	 * 轨迹回放线程
	 */
	private Thread playingThread = null;
	
	/**
	 * 
	 * @param sLatitude 开始纬度
	 * @param sLongitude 开始经度
	 * @param sAddress 开始地址名称
	 * @param eLatitude 目标纬度
	 * @param eLongitude 目标经度
	 * @param eAddress 目标地址名称
	 */
	public void baiduNavigation(double sLatitude,double sLongitude,String sAddress,double eLatitude,double eLongitude,String eAddress){
		// BNaviPoint takes longitude before latitude, so the arguments are swapped here. This
		// overload tags both points as BD09_MC whatever coordinates are passed in.
		BNaviPoint startPoint = new BNaviPoint(sLongitude, sLatitude, sAddress, BNaviPoint.CoordinateType.BD09_MC);

		BNaviPoint endPoint = new BNaviPoint(eLongitude, eLatitude, eAddress, BNaviPoint.CoordinateType.BD09_MC);


		// When the SDK is ready to navigate, onJumpToNavigator copies its config bundle into an
		// intent for BaiduNavigatorActivity and starts it from mContext.
		BaiduNaviManager.getInstance().launchNavigator((Activity)mContext,
				startPoint, endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParam) {
						Intent intent = new Intent(mContext, BaiduNavigatorActivity.class);
						intent.putExtras(configParam);
						mContext.startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
						
					}
				});
	}
	/**
	 * 百度开始地图导航
	 * @param sLatitude 开始纬度
	 * @param sLongitude 开始经度
	 * @param sAddress 开始的地址名称
	 * @param sType 起始点坐标类型
	 * @param eLatitude 目标纬度
	 * @param eLongitude 目标经度
	 * @param eAddress 目标路线点
	 * @param eType 目标点类型
	 */
	public void baiduNavigation(double sLatitude,double sLongitude,String sAddress,BNaviPoint.CoordinateType sType,double eLatitude,double eLongitude,String eAddress,BNaviPoint.CoordinateType eType){
		// Same flow as the other overload, except that the caller chooses the coordinate type of
		// each point.
		BNaviPoint startPoint = new BNaviPoint(sLongitude, sLatitude, sAddress,sType);
		BNaviPoint endPoint = new BNaviPoint(eLongitude, eLatitude, eAddress,eType);
		BaiduNaviManager.getInstance().launchNavigator((Activity)mContext,
				startPoint, endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParam) {
						Intent intent = new Intent(mContext, BaiduNavigatorActivity.class);
						intent.putExtras(configParam);
						mContext.startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
						
					}
				});
	}
	/**
	 * 在指定的上画轨迹
	 * @param LatLng
	 */
	public void drawTrajectory(LatLng latLng){
		// A null argument adds no point and only redraws the existing list; playingCarTrack relies
		// on this through drawTrajectoryBounds(null).
		if(latLng != null){
			latLngs.add(latLng);
		}
		if(latLngs.size() >1 ){
			// Each call adds a new polyline over the whole list and never removes earlier ones.
			// Adding A, then B, then C draws nothing, then A–B, then a stacked A–B–C.
			OverlayOptions  ooPolyline = new PolylineOptions().points(latLngs).color(Color.RED) .visible(true);
			mBaiduMap.addOverlay(ooPolyline);
		}
	}
	/**
	 * Draws like drawTrajectory, then moves the camera so the bounding box of every stored point
	 * is in view.
	 */
	public void drawTrajectoryBounds(LatLng latLng){
		if(latLng != null){
			latLngs.add(latLng);
		}
		if(latLngs.size() >1 ){
			OverlayOptions  ooPolyline = new PolylineOptions().points(latLngs).color(Color.RED) .visible(true);
			mBaiduMap.addOverlay(ooPolyline);
		}
		// The bounds cover the whole accumulated list, including points added by earlier calls or
		// by playingCarTrack.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		//一次性添加多个点
		for (LatLng obj : latLngs) {
			builder.include(obj);
		}
		LatLngBounds bounds = builder.build();
		
		moveBoundsLatLngs(bounds);
	}

	/**
	 * Reads the Baidu API key from the application's manifest meta-data. It is passed to the
	 * navigation engine in initNavigation, and an unknown package name surfaces as
	 * NameNotFoundException.
	 */
	private String getMeta_Name() throws PackageManager.NameNotFoundException{
		ApplicationInfo appInfo = mContext.getPackageManager()
				.getApplicationInfo(mContext.getPackageName(),
						PackageManager.GET_META_DATA);
		if (appInfo == null)
			return "";
		
		return appInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
	}

    /**
     * Returns the external storage root only when storage is mounted, otherwise null. The result
     * is passed unchanged to the navigation engine.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }
	
	public void setBaiduMap(BaiduMap baiduMap){
        // Leaves mMapView untouched, so if only this setter is used, the listener in myLocation
        // discards every fix because mMapView is still null.
        mBaiduMap = baiduMap;
	}
	
	/**
	 * 
	 * @param _mMapView
	 * @param zoomLevel 缩放级别
	 */
	public void setMapView(MapView _mMapView,int zoomLevel){
        mMapView = _mMapView;
        mBaiduMap =  mMapView.getMap();
        // The zoom level is applied at once through setMapStatus, after mBaiduMap has been taken
        // from the new view.
        this.zoomTo(zoomLevel);
	}
	/**
	 * 开启实时交通网
	 * @param enabled
	 */
	public void setTraffic(boolean enabled){
		mBaiduMap.setTrafficEnabled(enabled);
	}
	/**
	 *  添加覆盖物
	 * @param latLng
	 * @param resID
	 */
	public void setMarker(LatLng latLng,int resID){
		// An anchor of 0.5,0.5 centres the icon on the point. The marker is drawn at once and is
		// not put in listOverlayOptions, so showMarkerAndZoomToSpan does not include it.
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(resID);
		OverlayOptions oo = new
		MarkerOptions().position(latLng).icon(bd).anchor(0.5f,0.5f);
		mBaiduMap.addOverlay(oo);
	}
	
	/**
	 * Only queues a marker; nothing appears until showMarkerAndZoomToSpan adds the queue to the
	 * map.
	 */
	public void addOverlayOptions(LatLng latLng,int resID){
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(resID);
		OverlayOptions oo = new
		MarkerOptions().position(latLng).icon(bd).anchor(0.5f,0.5f);
		listOverlayOptions.add(oo);
	}
	
	public void showMarkerAndZoomToSpan(){
		// The manager reads listOverlayOptions live, and its click handlers return false, so
		// clicks fall through to the map's own listener.
		OverlayManager overlayManager = new OverlayManager(mBaiduMap){

			@Override
			public List<OverlayOptions> getOverlayOptions() {
				return listOverlayOptions;
			}

			@Override
			public boolean onMarkerClick(Marker arg0) {
				return false;
			}

			@Override
			public boolean onPolylineClick(Polyline arg0) {
				return false;
			}
			
		};
		overlayManager.addToMap();  
		// zoomToSpan fits all queued markers. The following lines then zoom out one more level,
		// but only while that stays above the minimum. With a minimum of 3, a fitted level of 15
		// becomes 14, while a fitted level of 4 stays at 4 because 3 is not greater than 3.
		overlayManager.zoomToSpan();
		int minLevel = (int) mBaiduMap.getMinZoomLevel();
		int level = this.getZoom();
		cn.velnorex.mobile.owner.util.Log.debug(TAG, "Map Size Level:"+level);
		if((level -1 ) > minLevel){
			cn.velnorex.mobile.owner.util.Log.debug(TAG, "Set Map Size Level To:"+(level -1 ));
			this.zoomTo(level -1);
		}
	}
	/**
	 *  添加覆盖物
	 * @param latLng
	 * @param BitMap
	 */
	public void setMarker(LatLng latLng,Bitmap BitMap){
		BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(BitMap);
		OverlayOptions oo = new
		MarkerOptions().position(latLng).icon(bd).anchor(0.5f,0.5f);
		mBaiduMap.addOverlay(oo);
	}
	/**
	 * 添加myLocation
	 * @param latLng
	 * @param resId
	 * @param zIndex
	 */
	public void setMarker(LatLng latLng,int resId,int zIndex){
		// The zIndex also acts as an identifier: setMakerListener forwards it as the message code
		// when the marker is tapped.
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(resId);
		OverlayOptions op = new MarkerOptions().position(latLng).icon(bd).anchor(0.5f, 0.5f)
				.zIndex(zIndex);
		mBaiduMap.addOverlay(op);
	}
	
	public void setMakerListener(final Handler handler){
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker _marker) {
				// The click is answered through the handler, so the message is sent from the
				// handler's thread. A zIndex of -1 sends nothing, and returning false lets the map
				// still apply its default click handling.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(_marker.getZIndex() != -1){
							Message message=new Message();
							message.what=_marker.getZIndex();
							handler.sendMessage(message);
						}
					}
				});
				return false;
			}
		});
	}
	/**
	 * 
	 * @param isMode  0 两个点之间连成线
	 * @param isMode  1 两个点之间分开两个点
	 */
	public void setIsMode(int isMode) {
		this.isMode = isMode;
	}
	public void setLatLngs(List<LatLng> latLngs) {
		// Replaces the list reference itself, so later draws, playback appends and removeAllMarks
		// work on the caller's list.
		this.latLngs = latLngs;
	}
	/**
	 * 清除所有标记
	 */
	public void removeAllMarks(){
		// clear() removes every overlay, polylines included, and the point list and marker queue
		// are reset to match, so the next trajectory starts from empty.
		mBaiduMap.clear();
		latLngs.clear();
		listOverlayOptions.clear();
	}

    /**
     * 手动请求定位
     */
    public void requestLocation(){
        // Only affects the client created by myLocation. Resetting isFirstLoc makes the next fix
        // update the location dot and recentre the map again.
        if(mLocClient != null && mLocClient.isStarted()){
            isFirstLoc = true;
            mLocClient.requestLocation();
        }
    }
	/**
	 * 个传城市、关键词搜索相关联的信息
	 * @param cityCode 城市的
	 * @param keyword
	 */
	public void suggestSearch(String cityCode,String keyword,final MapCallBack mapcallback){
		// flag records whether the instance was just created, so the result listener is registered
		// only once. It is set after the request is sent, and a result missing its suggestion list
		// is dropped without a callback.
		boolean flag = false;
		if(mSuggestionSearch == null){
			flag = true;
			mSuggestionSearch = SuggestionSearch.newInstance();
		}
		mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
		   .city(cityCode)
		   .keyword(keyword));
		if(flag){
			mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {  
				@Override  
				public void onGetSuggestionResult(SuggestionResult suggestionresult) {  
					if(suggestionresult == null || suggestionresult.getAllSuggestions() == null){  
						return;                 
					}
					try {
						mapcallback.suggestionSearch(suggestionresult);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}  
			}); 
		}
	}

	public void initMap(Context mContext){
		this.mContext = mContext;
	}
	/**
	 * 兴趣点搜索 -- 自定义标记
	 * @param cityCode 城市的代码
	 * @param keyword
	 */
	public void interestSearch(String cityCode, String keyword,MapCallBack mapCallBack,boolean isShowMarker){
		// Any earlier POI search is destroyed before a new one is created. The field must be
		// assigned before poiSubmenu runs, because poiSubmenu registers its listener on the field.
		if(mPoiSearch != null){
			mPoiSearch.destroy();
		}
		mPoiSearch = PoiSearch.newInstance();  
		mPoiSearch = poiSubmenu(mPoiSearch,mapCallBack,isShowMarker);
		mPoiSearch.searchInCity(new PoiCitySearchOption().city(cityCode).keyword(keyword));
	}
	/**
	 * 初始化百度导航
	 */
	public void initNavigation(final MapCallBack mapCallBack){
		try {
			// Success and failure of engine start-up are reported through navigationStatus. If the
			// API key cannot be read, only a stack trace is printed and the callback is never
			// called.
			BaiduNaviManager.getInstance().initEngine((Activity)mContext, getSdcardDir(), new BNaviEngineManager.NaviEngineInitListener() {
	            public void engineInitSuccess() {
	                //导航初始化成功之后的回调函数
	            	
	                    cn.velnorex.mobile.owner.util.Log.info("ActivityHome",  "百度导航始化成功！");
	                    mapCallBack.navigationStatus(true);
	            }
	            public void engineInitStart() {
	                //导航初始化开始时的回调函数
	            	
	            }
	            public void engineInitFail() {
	                //导航初始化失败时的回调函数
	            	mapCallBack.navigationStatus(false);
	            }
	        },getMeta_Name(),null);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 开始百度地图
	 */
	public void openBaiduMap(){
		try {
			PackageManager packageManager = mContext.getPackageManager();  
			Intent intent=new Intent();
			// getLaunchIntentForPackage yields null when the map app is not installed. Any
			// exception thrown while launching falls into the catch block, which offers the
			// download dialog.
			intent = packageManager.getLaunchIntentForPackage("com.baidu.BaiduMap");
			mContext.startActivity(intent);
		} catch (Exception e) {
		    e.printStackTrace();
		    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		    builder.setTitle("提示");
		    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            // The confirm button opens the download page with ACTION_VIEW; cancel only
		            // dismisses the dialog.
		            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(baiduMapUrl));
		            mContext.startActivity(it);
		        }
		    });
		    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		              dialog.dismiss();
		        }
		    });
		    builder.create().show();
		}
	}
	
	public void onDestory(){
		// Teardown order: timers and the playback thread first, then the search objects, then the
		// location layer is switched off before mLocClient stops.
		if(carTimer != null ){
			cn.velnorex.mobile.owner.util.Log.info("onDestory", "取消定时任务");
			carTimer.cancel();
		}
		if(myTimerTask != null ){
			cn.velnorex.mobile.owner.util.Log.info("onDestory", "删除任务列表里的任务");
			myTimerTask.cancel();
		}
		if(playingThread != null){
			playingThread.interrupt();
		}
		if(mPoiSearch != null){
			mPoiSearch.destroy();
		}
		if(mShareUrlSearch != null){
			mShareUrlSearch.destroy();
		}
		if(mSuggestionSearch != null){
			mSuggestionSearch.destroy();
		}
		if(mLocClient != null && mBaiduMap != null){
			mBaiduMap.setMyLocationEnabled(false);
		}
		if(mLocClient != null){
			mLocClient.stop();
		}
		
		 //退出时销毁定位
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			cn.velnorex.mobile.owner.util.Log.info("百度地图定位", "停止成功！");
		}
		//取消注销
		if(myLocationListener != null){
			// myLocationListener and mLocationClient are assigned together in telephoneLocation,
			// so a non-null listener implies a client exists to unregister from.
			mLocationClient.unRegisterLocationListener(myLocationListener);
			cn.velnorex.mobile.owner.util.Log.info("百度地图定位", "取消监听成功！");
		}
	}
	
	/**
	 * 展示开始时间到结束时间的随车历史轨迹
	 * @param startTime
	 * @param endTime
	 */
	public void playingCarTrack(final Handler handler,String startTime,String endTime){
		// 得到默认状态下车辆编号
		String deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		// With no stored deviceNo the method returns without a request and without hiding any
		// progress indicator.
		if(deviceNo != null){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// 值参数一：车辆编号
			params.add(new BasicNameValuePair("deviceNo", deviceNo));
			// 值参数三：开始时间
			params.add(new BasicNameValuePair("startTime", startTime));
			// 值参数四：结束时间
			params.add(new BasicNameValuePair("endTime", endTime));
			UtilNetwork.getInstance().request("http://tracker.example/appLonAndLat.do", params, new UtilNetwork.OnReceive() {
				@Override
				public void onSuccess(final String content) {
					// The JSON is parsed on a separate thread, and every map and UI step is posted
					// back through the handler.
					playingThread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject body = new JSONObject(content).getJSONObject("body");
								// A body holding "result" carries a server message that is shown
								// as a toast. Otherwise the points are read from the "results"
								// array.
								if(!body.has("result")){
									final JSONArray results = body.getJSONArray("results");
									for (int i = 0; i < results.length(); i++) {
										JSONObject jo = results.getJSONObject(i);
										// Entries lacking lat or lon are skipped. Points are
										// appended to latLngs without resetting it, so earlier
										// points stay in the list.
										if(jo.has("lat") && jo.has("lon")){
											LatLng latLng = new LatLng(jo.getDouble("lat"), jo.getDouble("lon"));
											latLngs.add(latLng);
										}
									}
									handler.post(new Runnable() {
										@Override
										public void run() {
											 ((ActivityCarTraceMap)mContext).disShowProgress();
											 try {
												// 设置回车的车的点
												  setMarker(latLngs.get(0), R.drawable.ic_car_manangertrajectoryplayback_comeback_start);
												  // The count comparison decides the last marker's
												  // icon. For 10 results with 2 lacking coordinates, 8
												  // points do not equal 10, so icon_marka is used;
												  // when all 10 parse, the end icon at the check below
												  // is used instead.
												  if(latLngs.size() != results.length()){
													  setMarker(latLngs.get(latLngs.size() -1), R.drawable.icon_marka);
												  }
												  // 调整地图中心点
												  if ((latLngs.size() > 1)) {
													moveLatLng(latLngs.get(latLngs.size() -1));//调整微中心点位置
													drawTrajectoryBounds(null);
												  }
												  if(latLngs.size() == results.length()){
													  setMarker(latLngs.get(latLngs.size() -1), R.drawable.ic_car_manangertrajectoryplayback_comeback_end);	
												  }
											} catch (Exception e) {
												e.printStackTrace();
											}
											 int minLevel = (int) mBaiduMap.getMinZoomLevel();
											 int level = BaiduMapView.this.getZoom();
											cn.velnorex.mobile.owner.util.Log.debug(TAG, "Map Size Level:"+level);
											// Only when the fitted view lands exactly on level 12
											// is the map zoomed in to 17; any other level is left
											// as it is.
											if(level == 12){
												BaiduMapView.this.zoomTo(17);
												cn.velnorex.mobile.owner.util.Log.debug(TAG, "Set Map Size Level To:"+BaiduMapView.this.getZoom());
											}
										}
									});
								} else {
									final String result = body.getString("result");
									handler.post(new Runnable() {
										@Override
										public void run() {
											((ActivityCarTraceMap)mContext).disShowProgress();
											ToastUtil.showS(mContext, result);
										}
									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					playingThread.start();
				}
				@Override
				public void onFail(String error) {
					((ActivityCarTraceMap)mContext).disShowProgress();
					ToastUtil.showS(mContext, "抱歉，网络无法连接");
				}
			});
		}
	}

	
	/**
	 * 将经纬度转化成 地址信息
	 */
	public void parsingTheAddress(LatLng latlng,final MapCallBack mapCallBack) {
		// A new GeoCoder is made for each lookup and destroyed after its first reverse result,
		// whether or not that result succeeded. The callback fires only on NO_ERROR.
		final GeoCoder geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		
		option.location(latlng);
		geoCoder.reverseGeoCode(option);
		geoCoder.setOnGetGeoCodeResultListener( new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					if (result != null) {
						if(result.error == SearchResult.ERRORNO.NO_ERROR){
							mapCallBack.address(result);
					   }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				geoCoder.destroy();
			}
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				
			}
		});
	}

	/**
	 * 搜索 poi
	 * @param interest 兴趣
	 * @param mapCallBack
	 * @param myLatlng
	 */
	public void poiNearBySearch(String interest, final MapCallBack mapCallBack, LatLng myLatlng) {
		if(mPoiSearch != null){
			mPoiSearch.destroy();
		}
		// Always shows markers, because isShowMarker is true. The search uses a radius of 5000
		// around myLatlng.
		mPoiSearch = PoiSearch.newInstance();  
		mPoiSearch = poiSubmenu(mPoiSearch,mapCallBack,true);
		
		PoiNearbySearchOption poiNearBy = new PoiNearbySearchOption();
		poiNearBy.keyword(interest);
		poiNearBy.location(myLatlng);
		poiNearBy.radius(5000);
		mPoiSearch.searchNearby(poiNearBy);
		
	}
	/**
	 * 百度地区兴趣点搜索
	 * @param poiSearch
	 * @return
	 */
	private PoiSearch poiSubmenu(PoiSearch poiSearch, final MapCallBack mapCallBack, final boolean isShowMarker){
		// The listener goes on the mPoiSearch field rather than the parameter. Both callers pass
		// that same instance, and the parameter is what is returned.
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {  
		    @Override 
		    public void onGetPoiDetailResult(PoiDetailResult result){ 
		        // Detail results come from the searchPoiDetail call in MyPoiOverlay. Not-found
		        // results show a toast; success is only logged.
		        if(result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
		        	cn.velnorex.mobile.owner.util.Log.info(TAG, "抱歉，未找到结果1");
		            Toast.makeText(mContext, "抱歉，此商户没有详细介绍！", Toast.LENGTH_SHORT).show();
		        }  
		        if(result.error == SearchResult.ERRORNO.NO_ERROR){  
		        	cn.velnorex.mobile.owner.util.Log.info(TAG, "onGetPoiDetailResult: NO_ERROR");  
		        }  
		    }
			@Override
			public void onGetPoiResult(PoiResult result) {
				try {
					
					 if (result == null  || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {  
						 // The not-found toast appears only in marker mode; in list mode no
						 // message is shown.
						 if(isShowMarker){
							 cn.velnorex.mobile.owner.util.Log.info(TAG, "抱歉，未找到结果2");
							 Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
						 }
					 }
					 if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						 if (isShowMarker) {
							 // In marker mode the map is cleared first, which also removes
							 // trajectories and other markers. The overlay then becomes the map's
							 // marker listener, replacing any listener set by setMakerListener.
							 mBaiduMap.clear();  
							 MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap,mapCallBack);
							 mBaiduMap.setOnMarkerClickListener(overlay);  
							 overlay.setData(result);  
							 overlay.addToMap();  
							 overlay.zoomToSpan();  
						}else {
							// In list mode the result goes to the caller with mode 0 and nothing
							// is drawn.
							mapCallBack.interestSearch(result,0);
						}
					}else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) { //检索词有歧义   
			             	 // Ambiguous keywords are also handed back with mode 0, so the caller
			             	 // can offer alternatives.
			             	 mapCallBack.interestSearch(result,0);
			        } else {
			        	 cn.velnorex.mobile.owner.util.Log.error(TAG, "外省取不到结果");
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
	                
			}
			
			// Maps a tapped POI marker back to its entry in the result. If that POI has merchant
			// details, a detail search is started whose outcome arrives at onGetPoiDetailResult.
			// The caller then gets the result with the tapped index as mode, and returning true
			// consumes the click.
			class MyPoiOverlay extends PoiOverlay {  
				private final MapCallBack mapCallBack;
			  
			    public MyPoiOverlay(BaiduMap baiduMap,MapCallBack _mapCallBack) {  
			        super(baiduMap);  
			        this.mapCallBack = _mapCallBack;
			    }  
			  
			    @Override  
			    public boolean onPoiClick(int index) { 
			        super.onPoiClick(index);  
			        try {
		        		PoiInfo poi = getPoiResult().getAllPoi().get(index); 
					    	// 此poi具有商户详细信息
				        	 if(poi.hasCaterDetails){
				        		 cn.velnorex.mobile.owner.util.Log.info(TAG, "poi.hasCaterDetails:"+poi.uid);
				        		 mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));  
				        	 }
					      
					    	 mapCallBack.interestSearch(getPoiResult(),index);
					} catch (Exception e) {
						e.printStackTrace();
					}
			        return true;  
			    }  
			}  
		});
		return poiSearch;
	}
	/**
	 * 兴趣点分享
	 * @param uid
	 */
	public void poiShare(String uid){
		mShareUrlSearch= ShareUrlSearch.newInstance();  
		mShareUrlSearch.setOnGetShareUrlResultListener(new OnGetShareUrlResultListener() {  
		    @Override  
		    public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {  
		        //获取poi短串分享地址 
		    }  
		    @Override  
		    public void onGetLocationShareUrlResult(ShareUrlResult result) {  
		        //获取位置短串分享地址 
		    }
		}); 
		// Requests a short share URL for the POI with the given uid.
		mShareUrlSearch.requestPoiDetailShareUrl(new PoiDetailShareURLOption().poiUid(uid));
	}
	/**
	 * 请求车辆定位
	 */
	public void requestOneCarLocation(final MapCallBack mapCallBack){
		// Stores the callback for the shared listener. No stored carId means no request. isMode is
		// sent as text so the server knows whether to return a line or separate points.
		realTimeCallBack = mapCallBack;
		// 请求服务器地址
		String carId = UtilPreference.getStringValue(mContext, "carId");
		if(carId != null){
			int vType = 6;
			String url = "http://tracker.example/appGPSCarInfo.do";
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			params.add("isMode", StringUtil.valueOf(isMode));
			HttpUtil.getVirtual(mContext, vType, url, params, listener );
		}
	}
	/**
	 * 
	 * @param mapCallBack
	 */
	public void requestAllCarLocation(final MapCallBack mapCallBack){
		// Asks for every vehicle of the stored user. The reply goes through the same listener,
		// whose "results" branch feeds allCarInfo.
		realTimeCallBack = mapCallBack;
		String userId = UtilPreference.getStringValue(mContext, "userId");
		if(userId != null){
			int vType = 12;
			String url = "http://tracker.example/appGPSCar.do";
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			params.add("isMode", StringUtil.valueOf(isMode));
			HttpUtil.getVirtual(mContext, vType, url, params, listener );
		}
	}
	/**
	 * Handles three reply shapes. A "result" message is toasted and carInfo(null) is called. A
	 * "results" array becomes a list for allCarInfo. Any other body is read as a single vehicle
	 * for carInfo. A blank response is ignored, and any exception, including one thrown by the
	 * callback, shows the data-error toast.
	 */
	private HttpUtil.RequestListener listener =new HttpUtil.RequestListener(){
    	@Override
    	public void success(String response) {
    		Log.d("请求车辆定位信息：", response);
    		try {
    			if(!StringUtil.isBlank(response)){
    				JSONObject body = new JSONObject(response).getJSONObject("body");
    				if(body.has("result")){
    					ToastUtil.showS(mContext, body.getString("result"));
    					realTimeCallBack.carInfo(null);
    				} else if(body.has("results")){
    					JSONArray results = body.getJSONArray("results");
    					List<DevicestatusVO> listDevicestatusVO = new ArrayList<DevicestatusVO>();
    					for (int i = 0; i < results.length(); i++) {
    						DevicestatusVO devicestatusVO = new DevicestatusVO(results.getJSONObject(i));
    						listDevicestatusVO.add(devicestatusVO);
    					}
    					realTimeCallBack.allCarInfo(listDevicestatusVO);
    				} else {
    					DevicestatusVO devicestatusVO = new DevicestatusVO(body);
    					realTimeCallBack.carInfo(devicestatusVO);
    				}
    			}
    		} catch (Exception e) {
    			ToastUtil.showS(mContext, "抱歉，您的车辆数据有误");
    			cn.velnorex.mobile.owner.util.Log.error(TAG, e.getMessage());
			}
    	}
		@Override
		public void failed(Throwable error) {
			// Network failure is only reported as a toast and a log entry; realTimeCallBack is not
			// notified.
			ToastUtil.showS(mContext, "抱歉，网络无法连接");
			cn.velnorex.mobile.owner.util.Log.error(TAG, error.getMessage());
		}
    };
    
	// -------------------以下为手机定位------------------------------------
    private LocationClient mLocationClient = null;
    /**
     * Set together with mLocationClient in telephoneLocation; onDestory uses it being non-null as
     * the sign to unregister.
     */
    private BDLocationListener myLocationListener = null;
    
	/**
	 * 手机定位
	 */
	public void requestTelephoneLocation(){
		// Works only after telephoneLocation has started the client; otherwise the request is only
		// logged.
		if(mLocationClient != null &&mLocationClient.isStarted()){
			mLocationClient.requestLocation();
		}else{
			cn.velnorex.mobile.owner.util.Log.debug("LocSDK4", "LocationCleint is null or not started");
		}
	}
	public void telephoneLocation(Context applicationContext,final MapCallBack mapCallback){
		// Each call builds a new client. It uses bd09ll coordinates and a 5000 ms scan interval
		// for periodic fixes, with address and device direction included. The listener is
		// registered before start so the first fix is not missed.
		mLocationClient = new LocationClient(applicationContext);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setProdName("heiche");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);//返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);
		myLocationListener = new MyLocationListener(mapCallback);
		mLocationClient.registerLocationListener(myLocationListener);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	/**
	 * 	手机定位回调
	 */
	class MyLocationListener implements BDLocationListener{
		private MapCallBack mapCallback ;
	
		public MyLocationListener(MapCallBack _mapCallback){
			this.mapCallback = _mapCallback;
		}
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
    		// Null fixes are dropped; every other fix goes to telephoneLocation on the callback.
    		if(bdLocation != null){
    			 // 接受手机位置回调
				mapCallback.telephoneLocation(bdLocation);
    		}
		}
	}
	// -------------------以上为手机定位------------------------------------
	
	/**
	 * 移动地图中心点
	 * @param location 经纬度
	 */
	public void moveLatLng(LatLng location){
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(location));
	}
	public void moveBoundsLatLngs(LatLngBounds latLngBounds){
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
	}
	
	/**
	 * Runs a second, separate client alongside the one from telephoneLocation, with GPS on and a
	 * 1000 ms scan interval. Every fix goes to address(BDLocation), but only the first fix after
	 * start or requestLocation sets the location dot and animates the centre.
	 */
	public void  myLocation(final MapCallBack mapCallBack){
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener( new BDLocationListener() {
		    @Override
		    public void onReceiveLocation(BDLocation location) {
		        // map view 销毁后不在处理新接收的位置
		        if (location == null || mMapView == null){
		            return;
		        }
		        
				try {
					 if (location != null) {
						mapCallBack.address(location);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	
		        
		        // Later fixes leave the dot and camera unchanged until requestLocation resets the
		        // flag.
		        if (isFirstLoc ) {
		            MyLocationData locData = new MyLocationData.Builder()
		                .accuracy(location.getRadius())
		                // 此处设置开发者获取到的方向信息，顺时针0-360
		                .direction(location.getDirection()).latitude(location.getLatitude())
		                .longitude(location.getLongitude()).build();
		            mBaiduMap.setMyLocationData(locData);
		            isFirstLoc = false;
		            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		            mBaiduMap.animateMapStatus(u);
		        }
		        
		    }
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	/**
	 * 百度地址解析接口回调
	 *
	 */
	public interface MapCallBack{
		/**
		 * 将经纬度转换成地址
		 * @param result
		 * @throws Exception 
		 */
		public void address(ReverseGeoCodeResult result) throws Exception;
		/**
		 * 开始智能提示搜索
		 * @param result
		 * @throws Exception 
		 */
		public void suggestionSearch(SuggestionResult result) throws Exception;
		/**
		 * 实时跟踪单一车辆信息
		 */
		public void carInfo(DevicestatusVO DevicestatusVO)throws Exception;
		/**
		 * 实时跟踪多辆车信息
		 */
		public void allCarInfo(List<DevicestatusVO> listDevicestatusVO)throws Exception;
		/**
		 * 兴趣点搜索
		 * @param result 返回的结果
		 * @param mode 当mode 为0时 出现的地图是不会显示兴趣点数字的，把它显示在一边的listview --- 1时 显示字数字的兴趣点标注 
		 * @throws Exception
		 */
		public void interestSearch(PoiResult result,int mode)throws Exception ;
		/**
		 * 百度导航回调
		 * @param status  true 成功  -- false 失败
		 */
		public void navigationStatus(Boolean status);
		/**
		 * 
		 * @param location
		 */
		public void address(BDLocation location)throws Exception;
		/**
		 * 手机本身地址信息
		 */
		public void telephoneLocation(BDLocation bdLocation);
	}
	// 获取当前缩放级别
	public int getZoom(){
		// The float zoom is truncated, so 14.7 is reported as 14. showMarkerAndZoomToSpan and
		// playingCarTrack compare levels using this integer value.
		return (int) (mBaiduMap.getMapStatus().zoom);
	}
	/**
	 * 缩放
	 * @param mode
	 */
	public void zoomTo(int mode){
		// Applied instantly with setMapStatus rather than animated.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mode));
		Log.d(TAG, "zoomTo");
	}
}
