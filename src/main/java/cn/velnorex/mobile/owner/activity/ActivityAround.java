/*
 * Shows a paged list of shops for the user and fills the city label from the phone's location. The
 * first page loads on start and each pull from the list's end loads the next page. The shared
 * response handler clears the list only for page 1 and appends later pages. Views must be found
 * before the first request goes out, because the handler writes to the list, the empty label and
 * the loading view.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.AdapterShopList;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.ShopVo;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ActivityAround extends Container implements View.OnClickListener{
	private static final String TAG = "ActivityAround";
	private PullToRefreshListView lv;
	private AdapterShopList adapter;
	private List<ShopVo> data=new ArrayList<ShopVo>();
	private BaiduMapView baiduMap;
	/**
	 * The next page to request, starting at 1; it is raised before each load-more request.
	 */
	private int page=1;
	/**
	 * Compared with the loaded count to decide whether another page is requested.
	 */
	private int total=0;
	private String province = "";
	private String city = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_around);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("附近");
		// initView must run first: the response handler and loadShops use no_data and loading,
		// which it assigns.
		initView();
		initListview();
		// initListview has to come before this, since it assigns lv.
		initPullView();
		
		baiduMap = new BaiduMapView();
		
		//定位用户当前城市
		baiduMap.telephoneLocation(mContext, mapCallback);
		
		loadShops();
		loading.setVisibility(View.VISIBLE);
	}
	
	private void initView(){
		textView(R.id.tv_around_city).setOnClickListener(this);
		textView(R.id.tv_around_type).setOnClickListener(this);	
		no_data=textView(R.id.tv_not_data);
		loading=linearLayout(R.id.view_loading);
	}
	
	private void initPullView() {
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Set a listener to be invoked when the list should be refreshed.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System
						.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// When as many items are loaded as total, no request is sent; the label says there
				// is no more and the refresh is closed one second later.
				if (data.size() >= total) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("没有更多了");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv.onRefreshComplete();
						}
					},1000);
				} else {
					// The page is raised first, so loadShops sends the next page number.
					page+=1;
					loadShops();
				}
			}
		});
	}
	private void initListview() {
		lv = (PullToRefreshListView) this.findViewById(R.id.list);
		adapter=new AdapterShopList(data,mContext,lv) ;
		lv.setAdapter(adapter);
	}
	
	private TextView no_data;
	
	private LinearLayout loading;
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadShops() {
		String url = "http://api.carservice.example/appCarListS.do";
		RequestParams parms = new RequestParams();
		
		parms.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		parms.add("page", String.valueOf(page));

		HttpUtil.get(url, parms, requestListener);
		loading.setVisibility(View.VISIBLE);
	}
	
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			loading.setVisibility(View.GONE);
			lv.onRefreshComplete();
			Log.d(TAG, response);
			Gson gson = new Gson(); 
			// Page 1 replaces the list; later pages append, so a reply for page 2 adds to the rows
			// already shown.
			if (page == 1) data.clear();
			List<ShopVo> list;
			try {
				// The response is expected to be a bare JSON array of shops; a parse error is
				// routed to failed so the user sees the network message.
				list = gson.fromJson(response, new TypeToken<List<ShopVo>>(){}.getType());
			} catch (JsonParseException e) {
				failed(e);
				return;
			}
			if(list != null && list.size() > 0){
				no_data.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				data.addAll(list);
				adapter.notifyDataSetChanged();
			}else{
				// An empty page shows the empty label but keeps any rows already loaded.
				no_data.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void failed(Throwable error) {
			loading.setVisibility(View.GONE);
			lv.onRefreshComplete();
			no_data.setVisibility(View.VISIBLE);
			Log.d(TAG, error.getMessage());
			showErrorMsg(mContext.getResources().getString(R.string.network_fail));
		}

	};

	private BaiduMapView.MapCallBack mapCallback = new BaiduMapView.MapCallBack() {

		@Override
		public void carInfo(DevicestatusVO vo) throws Exception {
			
		}

		@Override
		public void address(BDLocation location) throws Exception {
			
			
		}

		@Override
		public void address(ReverseGeoCodeResult result) throws Exception {
			
			
		}

		@Override
		public void allCarInfo(List<DevicestatusVO> carStatus) throws Exception {
			

		}

		@Override
		public void navigationStatus(Boolean status) {
			
			
		}

		@Override
		public void telephoneLocation(BDLocation location) {
			// The city is set only once both fields arrive and only while province or city is
			// still blank, so later location updates leave the label unchanged.
			if(!StringUtil.isBlank(location.getProvince()) && !StringUtil.isBlank(location.getCity()) && (StringUtil.isBlank(province) || StringUtil.isBlank(city))){
				province = location.getProvince();
				city = location.getCity();
				
				Log.i(TAG, "所在地省份："+province+",市:"+city);
				textView(R.id.tv_around_city).setText(city);
				
			}
		}

		@Override
		public void interestSearch(PoiResult poiResults, int index) throws Exception {
			
			
		}

		@Override
		public void suggestionSearch(SuggestionResult suggestionResult) throws Exception {
			
			
		}

	};
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_around_city:
			break;
		case R.id.tv_around_type:
			break;
		}
	}
}
