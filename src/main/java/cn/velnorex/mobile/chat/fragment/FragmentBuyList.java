/*
 * Shows the current user's purchase requests from the server and lets the user change a request's
 * status. Each time the fragment resumes, loadData posts page 1 with up to 50 rows for the stored
 * userId, parses the "rows" JSON array with Gson into buyListVOList, and switches between the list
 * and an empty-state text. The adapter is built once around that same list instance, so each
 * reload refills the list in place and calls notifyDataSetChanged. Both cancel and agree clicks
 * from the adapter go to approvalOrder, which posts the chosen status and reloads the list when
 * the server's body result is "1".
 */
package cn.velnorex.mobile.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.chat.R;
import cn.velnorex.mobile.chat.activity.Activity_BuyList_Launch;
import cn.velnorex.mobile.chat.adapter.AdapterBuyList;
import cn.velnorex.mobile.chat.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.chat.model.BuyListVO;
import cn.velnorex.mobile.owner.fragment.AbstractFragment;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBuyList extends AbstractFragment {
	private final String TAG = "FragmentBuyList";

	private BaseAdapter mBaseAdapter;
	private ListView mListView;
	private TextView tv_not_data;

	/**
	 * Shared by reference with AdapterBuyList. It must be changed in place and never reassigned,
	 * or the adapter keeps drawing the old list.
	 */
	private List<BuyListVO> buyListVOList = new ArrayList<BuyListVO>();

	/**
	 * Both callbacks do the same thing; only the status string the adapter passes in decides what
	 * the server records.
	 */
	private AdapterBuyList.OnBuyListItemClick onBuyListItemClick = new AdapterBuyList.OnBuyListItemClick() {
		@Override
		public void onCancel(String purId, String status) {
			approvalOrder(purId, status);
		}

		@Override
		public void onAgree(String purId, String status) {
			approvalOrder(purId, status);
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.buylaunch) {
				startActivity(new Intent(mContext, Activity_BuyList_Launch.class));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_buylist, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, before the first onResume, because the loadData callbacks use
		// mListView, tv_not_data and mBaseAdapter.
		initView();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		// Reloads each time the fragment comes back to the front, for example after returning from
		// the launch screen, so a newly created request shows up.
		refresh();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}

	private void refresh() {
		loadData();
	}

	private void initView() {
		tv_not_data = findTextViewById(R.id.tv_not_data);

		rootView.findViewById(R.id.buylaunch).setOnClickListener(onClickListener);
		mListView = (ListView) rootView.findViewById(R.id.listview);

		mBaseAdapter = new AdapterBuyList(mContext, buyListVOList, onBuyListItemClick);
		mListView.setAdapter(mBaseAdapter);
	}

	/**
	 * 加载求购信息(求购列表)数据
	 */
	private void loadData() {
		Log.d(TAG, "加载求购信息(求购列表)数据...");

		RequestParams params = new RequestParams();
		params.add("page", "1");
		// Only the first page is requested, so at most 50 records are ever shown; a 51st record is
		// never fetched.
		params.add("rows", "50");
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.post(ConfigApp.HC_BUYLIST, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();

				try {
					String rows = new JSONObject(response).getString("rows");
					Gson gson = new Gson();
					List<BuyListVO> datas = gson.fromJson(rows, new TypeToken<List<BuyListVO>>() {
					}.getType());
					// Clearing before adding replaces the contents, so repeated refreshes do not
					// duplicate rows.
					buyListVOList.clear();
					buyListVOList.addAll(datas);
					// An empty array, for example "rows":[], hides the list and shows the no-data
					// text instead.
					if (datas.size() > 0) {
						tv_not_data.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						tv_not_data.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}

					mBaseAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("求购信息加载失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}

	private void approvalOrder(String purId, String statusId) {
		RequestParams params = new RequestParams();
		String url = ConfigApp.HC_CHANGEPRUORDERSTATUS;
		params.add("purId", purId);
		params.add("statusId", statusId);
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Expects a response like {"body":{"result":"1"}}. Only the exact string "1"
					// counts as success, so "0" or any other value shows the failure message.
					String result = jsonObject.getJSONObject("body").getString("result");
					if (result.equals("1")) {
						showErrorMsg("求购状态设置成功！");
						// Reloads on success so the list shows the status the server now holds.
						refresh();
					} else {
						showErrorMsg("求购状态设置失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("求购状态设置失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}
}
