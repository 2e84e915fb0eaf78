/*
 * Shows one of three lists of notices for the signed-in user's car, picked by the "warn_level"
 * intent extra and fetched over HTTP with the ids stored in preferences. Level "0" lists custom
 * messages that can be deleted one at a time from the list or all at once from the title button;
 * "4" lists maintenance reminders; any other value lists warnings of that type for today's date.
 * All three loads share one response handler, which replaces messageList and builds a new adapter
 * around it. Deletes change messageList and refresh that adapter. When the "isClear" extra is "1",
 * a separate clear-warning command is also sent to the device on start.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.AdapterMessageNotice;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.MessageVO;
import cn.velnorex.mobile.owner.model.WarnVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 告警
 */
public class ActivityAlarmDetail extends Container {

	private final String TAG = "ActivityAlarmDetail";
	private ListView lvAlarm;
	private AdapterMessageNotice msgAdapter;
	private Context mContext;

	/**
	 * Chooses the list: "0" is custom messages, "4" is maintenance reminders, and any other value
	 * is sent as the warning type.
	 */
	private String warn_level;
	private List<WarnVO> warnList = new ArrayList<WarnVO>();
	/**
	 * Replaced by each successful load and changed by deletes; list positions from the item click
	 * index straight into it.
	 */
	private List<MessageVO> messageList = new ArrayList<MessageVO>();
	private String userId;
	private String carId;
	private String deviceNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarm_detail);
		MyActivityManager.getInstance().addActivity(this);
		// 初始化标题
		initTitle("信息通知");
		// 初始化控件与参数
		Intent intent = this.getIntent();
		TextView btn_clear = (TextView) findViewById(R.id.tv_right_title);
		warn_level = intent.getStringExtra("warn_level");
		// Only the custom-message list gets a title button, because only messages can be deleted.
		if ("0".equals(warn_level)) {
			btn_clear.setText("清除告警");
			btn_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertUtils.alert("提示", "是否删除全部信息？", mContext, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A null message makes deleteMessage call the delete-all endpoint for
							// this user.
							deleteMessage(null);
							showProgress("正在清除告警!");
						}
					}, null);
				}
			});
		} else if ("4".equals(warn_level)) {
		}
		// These three ids must be read before clearWarn and loadData run below, since both put
		// them into request parameters.
		userId = UtilPreference.getStringValue(mContext, "userId");
		carId = UtilPreference.getStringValue(mContext, "carId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		String isClear = intent.getStringExtra("isClear");
		// 判断是否需要清除告警 (1:清除,其它:不操作)
		if (!StringUtil.isBlank(isClear) && isClear.equals("1")) {
			// Runs alongside the list load; its reply is shown on its own and does not reload the
			// list.
			clearWarn();
		}

		lvAlarm = (ListView) findViewById(R.id.lv_alarm);
		lvAlarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("0".equals(warn_level)) {
					// Deletion is offered only for level "0", the only list whose rows are
					// messages that can be removed.
					final MessageVO vo = messageList.get(position);
					if (vo != null) {
						AlertUtils.alert("提示", "是否删除本条信息？", mContext,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										deleteMessage(vo);
									}
								}, null);
					}
				}
			}
		});

		// 初始化告警数据
		String warnTime = StringUtil.getCurrentDate();
		// The current date is used only by the general warning branch of loadData, as warnTime.
		loadData(warnTime);
	}

	/**
	 * 删除消息
	 * 
	 * @param vo
	 *            消息对象
	 */
	private void deleteMessage(final MessageVO vo) {
		RequestParams params = new RequestParams();
		String url = null;
		// A null vo selects delete-all, keyed by userId; otherwise only that message's msgId is
		// sent.
		if (vo == null) {
			// 删除全部
			url = "http://api.carservice.example/appDeleteAllMsg.do";
			params.add("userId", userId);
		} else {
			// 删除指定
			url = "http://api.carservice.example/appDeleteMsg.do";
			params.add("msgId", vo.getMsgId());
		}
		showProgress("操作中");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj != null) {
						JSONObject header = obj.getJSONObject("header");
						JSONObject data = obj.getJSONObject("body");
						// Any "result" text from the server is shown whatever the header code, so
						// a refusal message still reaches the user.
						if (data.has("result")) {
							showErrorMsg(data.getString("result"));
						}
						// Only header code "0" changes the local list, so the rows stay on screen
						// when the server refuses.
						if ("0".equals(header.getString("code"))) {
							if (vo != null) {
								messageList.remove(vo);
							} else {
								messageList.clear();
							}
							showErrorMsg("信息已删除");
							// The adapter is null if no non-empty list has been loaded yet; then
							// there is nothing to refresh.
							if (msgAdapter != null) {
								msgAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "deleteMessage() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				Log.e(TAG, "deleteMessage() Exception: " + error.getMessage());
				showErrorMsg("网络访问异常");
			}
		});
	}

	/**
	 * 加载数据
	 * 
	 * @param warnTime
	 *            本地时间
	 */
	private void loadData(String warnTime) {
		if ("0".equals(warn_level)) {
			// 自定义消息
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			loadDataByParams("http://api.carservice.example/appMsgSend.do", params);
		} else if ("4".equals(warn_level)) {
			// 维护提醒
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			loadDataByParams("http://api.carservice.example/appMaintenWarnList.do", params);
		} else {
			// 其余告警
			RequestParams params = new RequestParams();
			params.add("carId", carId);
			params.add("warnTime", warnTime);
			params.add("warnType", warn_level);
			loadDataByParams("http://api.carservice.example/appCarWarn.do", params);
		}
	}

	/**
	 * Shared by all three list endpoints, which answer with a body holding either "results" (a
	 * list) or "result" (a message).
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject obj = new JSONObject(response).getJSONObject("body");
				TextView tv_not_data = (TextView) findViewById(R.id.tv_not_data);
				if (obj.has("results")) {
					String datas = obj.getString("results");
					Gson gson = new Gson();
					// Gson builds a new list, so rows from an earlier load are dropped rather than
					// added to.
					messageList = gson.fromJson(datas, new TypeToken<List<MessageVO>>() {
					}.getType());
					// An answer of "[{}]" parses to one empty MessageVO, so size is 1; the string
					// check treats it as no data and shows the empty label.
					if (messageList != null && messageList.size() > 0 && !"[{}]".equals(datas)) {
						lvAlarm.setVisibility(View.VISIBLE);
						tv_not_data.setVisibility(View.GONE);
						msgAdapter = new AdapterMessageNotice(mContext, messageList);
						lvAlarm.setAdapter(msgAdapter);
					} else {
						lvAlarm.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}
				} else if (obj.has("result")) {
					showErrorMsg(obj.getString("result"));
					lvAlarm.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadDataByParams() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg(error.getMessage());
		}

	};

	/**
	 * 从网络加载数据
	 * 
	 * @param requestUrl
	 *            请求地址
	 * @param params
	 *            查询参数
	 */
	private void loadDataByParams(String requestUrl, RequestParams params) {
		showProgress("正在加载数据，请稍后...");
		HttpUtil.get(requestUrl, params, requestListener);
	}

	/**
	 * 清除告警
	 */
	private void clearWarn() {
		RequestParams params = new RequestParams();// 请求参数
		// Command code sent to the device settings endpoint to clear its warnings.
		String commandtype = "ca";
		params.add("commandtype", commandtype);
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		String url = "http://api.carservice.example/appOtherSet.do";
		HttpUtil.RequestListener request = new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// Unlike the other endpoints, this answer is a JSON array; only the first
					// element's "reply" is shown.
					JSONArray obj = new JSONArray(response);
					if (obj != null) {
						if (obj != null && obj.length() > 0) {
							JSONObject data = obj.getJSONObject(0);
							if (data.has("reply")) {
								showErrorMsg(data.getString("reply"));
							}
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("清除告警失败：" + error.getMessage());
			}

		};
		HttpUtil.get(url, params, request);
	}
}
