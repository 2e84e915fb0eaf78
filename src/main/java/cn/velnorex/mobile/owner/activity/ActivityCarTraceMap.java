/*
 * Replays one trip on a Baidu map between the start and end times passed as the "time1" and
 * "time2" extras. BaiduMapView is set up, bound to the layout's MapView, then asked to play the
 * track with the activity's handler. The MapView's pause, resume and destroy follow the activity's
 * lifecycle.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.mapapi.map.MapView;

/**
 * 轨迹回放
 */
public class ActivityCarTraceMap extends Container {

	private static final String TAG = "ActivityCarTraceMap";
	private BaiduMapView baiduMap = new BaiduMapView();
	private MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 百度地图处理
		baiduMap.initMap(this);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_car_manager_tracemap);
		ImageView btnBack = (ImageView) findViewById(R.id.iv_left_title);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showProgress("正在获取轨迹数据，请稍候！");
		// 轨迹数据处理
		findElement();
		init();
	}

	/**
	 * 初始化轨迹数据
	 */
	private void init() {
		Bundle b = getIntent().getExtras();
		String sTime = b.getString("time1");
		String eTime = b.getString("time2");
		// Playback starts only when both times are present; otherwise the map is shown with no
		// track.
		if (sTime != null && eTime != null) {
			baiduMap.playingCarTrack(handler, sTime, eTime);
		}
	}

	private void findElement() {
		TextView title = (TextView) this.findViewById(R.id.tv_center_title);
		title.setText("行车轨迹");
		mMapView = (MapView) findViewById(R.id.trajectoryplayback_bmapView);
		baiduMap.setMapView(mMapView, 16);
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// The helper is released before the MapView it was bound to is destroyed.
		baiduMap.onDestory();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
