/*
 * Lists the signed-in user's cars and, depending on how the screen was opened, either opens a
 * car's details or deletes the car when a row is tapped. onCreate reads the "mark" extra to set
 * edit mode and the stored userId, then builds the list. onResume reloads the cars each time the
 * screen comes to the front. Loading and deleting both go through HttpUtil.get with a listener
 * that hides the loading view, changes the shared data list the adapter draws from, and shows the
 * empty-state text when that list ends up empty.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarList;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarList extends Container implements View.OnClickListener{

	private static final String TAG = "ActivityAddCar";

	private LinearLayout loading;

	/** 车辆列表 */
	private MyListView listview;
	private List<CarVO> data = new ArrayList<CarVO>();
	private AdapterCarList adapter;

	private TextView no_data;
	private String userId;

	/**
	 * True only when the launching intent's "mark" extra equals "isEdit"; it is passed to the
	 * adapter and decides what a row tap does.
	 */
	private boolean isEdit;
	/**
	 * The row picked for deletion; deleteListener removes exactly this object from data once the
	 * server reports success.
	 */
	private CarVO CurrentEmmaVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_car_list);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			String mark = bundle.getString("mark");
			if (!StringUtil.isBlank(mark)) {
				if ("isEdit".equals(mark)) {
					isEdit = true;
				}
			}
		}
		userId = UtilPreference.getStringValue(mContext, "userId");
		initTitle();
		initView();
	}

	private void initView() {
		listview = (MyListView) findViewById(R.id.lv_new);
		// 如果没有车
		no_data = textView(R.id.tv_not_data);
		loading = linearLayout(R.id.view_loading);
		// The adapter gets this same data list object, so both listeners change it in place and
		// call notifyDataSetChanged rather than replacing it.
		adapter = new AdapterCarList(data, mContext, listview, isEdit);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isEdit) {
					startActivity(new Intent(mContext, ActivityCarInfo.class)
							.putExtra("EmmaVO", data
									.get(position)));
				} else {
					// Outside edit mode a tap sends the delete request at once, with no
					// confirmation, and records the tapped car for deleteListener to remove.
					deleteCar(data.get(position));
					CurrentEmmaVO = data.get(position);
				}

			}
		});
	}

	protected void deleteCar(CarVO vo) {
		String url = "http://backend.example/appDelCar.do";
		RequestParams params = new RequestParams();
		// Both the car id and its device id are sent, taken from the CarVO built by the last list
		// load.
		params.add("carId", vo.getCarId());
		params.add("deviceId", vo.getDeviceId());
		HttpUtil.get(url, params, deleteListener);
		loading.setVisibility(View.VISIBLE);
	}

	private void initTitle() {
		MyActivityManager.getInstance().addActivity(this);
		textView(R.id.tv_center_title).setText("我的车辆");
		imageView(R.id.iv_left_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Reloading here rather than in onCreate means changes made in ActivityCarInfo show up
		// when the user comes back.
		loadcars();
	}

	private void loadcars() {
		String url = "http://backend.example/appCarListS.do";
		RequestParams parms = new RequestParams();
		parms.add("userId", userId);
		HttpUtil.get(url, parms, requestListener);
		loading.setVisibility(View.VISIBLE);
	}

	/** 删除车监听 */
	private HttpUtil.RequestListener deleteListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			loading.setVisibility(View.GONE);

			Log.d(TAG, response);
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject body = obj.getJSONObject("body");
				String result = body.getString("result");
				// Success is judged by the result text containing the server's success word; any
				// other text is shown as-is in an alert and the list is left unchanged.
				if (result.contains("成功")) {
					no_data.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					// The tracked object came out of data itself, so this removes that very row.
					data.remove(CurrentEmmaVO);
					adapter.notifyDataSetChanged();
					if (data.size() == 0) {
						no_data.setVisibility(View.VISIBLE);
					}
				} else {
					if (data.size() == 0) {
						no_data.setVisibility(View.VISIBLE);
					}
					DialogUtil.showAlert(mContext, null, "提示", result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg(mContext.getResources().getString(
						R.string.network_fail));
			}
		}

		@Override
		public void failed(Throwable error) {
			loading.setVisibility(View.GONE);
			if (data.size() == 0) {
				no_data.setVisibility(View.VISIBLE);
			}
			Log.d(TAG, String.valueOf(error.getMessage()));
			showErrorMsg(mContext.getResources().getString(
					R.string.network_fail));
		}

	};

	/** 加载车辆列表监听 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			loading.setVisibility(View.GONE);
			Log.d(TAG, response);
			String jsonStr = "";
			try {
				JSONObject obj = new JSONObject(response);
				JSONObject body = obj.getJSONObject("body");
				// The car array arrives as the "results" string inside "body"; if either key is
				// missing, the method stops here with the network-failure message and the old rows
				// stay on screen.
				jsonStr = body.getString("results");
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg(mContext.getResources().getString(
						R.string.network_fail));
				return;
			}
			Gson gson = new Gson();
			// The list is cleared before parsing, so a response with no cars leaves no stale rows
			// and falls into the empty-state branch.
			data.clear();
			List<CarVO> list = gson.fromJson(jsonStr,
					new TypeToken<List<CarVO>>() {
					}.getType());
			if (null != list && list.size() > 0) {
				no_data.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				data.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
				no_data.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void failed(Throwable error) {
			loading.setVisibility(View.GONE);
			no_data.setVisibility(View.VISIBLE);
			Log.d(TAG, String.valueOf(error.getMessage()));
			showErrorMsg(mContext.getResources().getString(
					R.string.network_fail));
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}
	}

}
