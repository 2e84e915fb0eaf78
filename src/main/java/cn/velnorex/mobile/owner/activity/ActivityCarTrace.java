/*
 * Shows one day's driving records for the car id stored in preferences: a summary (plate,
 * distance, fuel used, average consumption, fuel cost) and a list of trips. The day is held only
 * as "yyyy-MM-dd" text in settingtime. The date picker and the left and right buttons change that
 * text, and getServerData sends it as the "rq" parameter. requestListener keeps the response body
 * in jsonObj, rebuilds the adapter from its "results" array and fills the summary. Tapping a trip
 * reads that trip's start and end time back out of jsonObj and opens ActivityCarTraceMap with
 * them.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarTrace;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车记录
 */
public class ActivityCarTrace extends Container implements View.OnClickListener {

	protected static final String TAG = "ActivityCarTrace";
	/**
	 * Built at the end of onCreate and used only when the date text is tapped to open the picker.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	/**
	 * Read from the "permission" boolean extra and left false when the intent has no extras; it is
	 * handed to AdapterCarTrace when the adapter is built.
	 */
	private boolean permission;
	int iTime = 1;
	String startTime = null;
	String endTime = null;
	/**
	 * The whole "body" of the last response; setReport and itemClickListener both read it, so it
	 * must come from the same response as the list on screen.
	 */
	private JSONObject jsonObj;// 当前记录信息(总汇记录)
	private TextView settingtime = null, mileage = null, oilConsumption = null,
			avgEcon = null, oilCost = null, chepai = null;
	private ListView lvTrace;
	private BaseAdapter mBaseAdapter;
	private List<TraceVO> traceList = new ArrayList<TraceVO>();// 行车记录信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_car_trace);
		initTitle("行车记录");
		showProgress("正在加载，请稍候...");
		// Order matters here: permission must be read before initBaseAdapter hands it to the
		// adapter, and findElement must set settingtime to today before getServerData reads it. An
		// exception skips the steps after it.
		try {
			initPermission();
			findElement();
			initBaseAdapter();
			getServerData();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			/**
			 * year：年 monthOfYear：月 dayOfMonth：日
			 */
			@Override
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {

				String selectMonth = null, selectDay = null;
				// DatePicker months count from zero, so one is added. Month and day are padded to
				// two digits to match yyyy-MM-dd; for example, month index 2 and day 5 become "03"
				// and "05".
				int month = monthOfYear + 1;
				if (month < 10) {
					selectMonth = "0" + month;
				} else {
					selectMonth = StringUtil.valueOf(month);
				}
				if (dayOfMonth < 10) {
					selectDay = "0" + dayOfMonth;
				} else {
					selectDay = StringUtil.valueOf(dayOfMonth);
				}
				// 选择的日期不晚于今天时显示到TextView中并重新加载
				String selectDate = new StringBuilder().append(year).append(
						"-").append(selectMonth).append("-").append(selectDay)
						.toString();
				String curDate = StringUtil.getCurrentDate();
				int result = StringUtil
						.compareDate(selectDate, curDate);
				// Only a compareDate result of -1 or 0 is accepted; any other result leaves the
				// shown date and list as they were.
				if (result == -1 || result == 0) {
					settingtime.setText(selectDate);
					getServerData();
				} else {
					showErrorMsg("选择时间不能大于当前时间");
				}

			}
		};

	}

	/** 是否拥有最高权限 */
	private boolean initPermission() throws Exception {
		if (getIntent().getExtras() == null) {
			return false;
		} else {
			permission = getIntent().getExtras().getBoolean("permission");
			// The notice appears only when the flag is true; onCreate ignores the returned value
			// and relies on the field.
			if (permission) {
				showErrorMsg("您已获取最高权限，可以删除车辆轨迹！");
			}
			return permission;
		}
	}

	private void findElement() {
		settingtime = (TextView) findViewById(R.id.selectDate);
		settingtime.setText(new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault())
				.format(new Date()));
		settingtime.setOnClickListener(this);
		ImageButton selectLeft = (ImageButton) findViewById(R.id.selectLeft);
		selectLeft.setOnClickListener(this);
		ImageButton selectRight = (ImageButton) findViewById(R.id.selectRight);
		selectRight.setOnClickListener(this);
		mileage = (TextView) findViewById(R.id.mileage);
		oilConsumption = (TextView) findViewById(R.id.oilConsumption);
		avgEcon = (TextView) findViewById(R.id.avgEcon);
		oilCost = (TextView) findViewById(R.id.oilCost);
		chepai = (TextView) findViewById(R.id.car_brank);
	}

	private void setReport() {
		String chepaistr = null;
		try {
			// The plate is unescaped before display, while the other four values are shown as sent
			// with their units appended. A missing key stops at that field and leaves the later
			// labels unchanged.
			chepaistr = StringUtil.unescape(jsonObj.getString("chepai"));
			chepai.setText("车牌：" + chepaistr);
			mileage.setText("行驶里程：" + jsonObj.getString("driverMile") + "KM");
			avgEcon.setText("平均油耗：" + jsonObj.getString("avgoil") + "L/100KM");
			oilConsumption.setText("油  耗  量：" + jsonObj.getString("haoyou") + "L");
			oilCost.setText("参考油费：" + jsonObj.getString("oilfee") + "元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getServerData() {
		RequestParams params = new RequestParams();
		String carId = UtilPreference.getStringValue(ActivityCarTrace.this, "carId");
		params.add("carId", carId);// 当前车辆id
		// Removing the dashes turns the displayed yyyy-MM-dd text into the yyyyMMdd form sent as
		// "rq".
		String time = settingtime.getText().toString().replace("-", "").trim();
		params.add("rq", time);
		HttpUtil.get("http://backend.example/appDriverRecord.do", params, requestListener); 
	}

	/**
	 * 初始化BaseAdapter
	 * */
	private void initBaseAdapter() {
		// This runs again for each non-empty response because Gson replaces traceList with a new
		// list, and an adapter built earlier would still hold the previous one.
		mBaseAdapter = new AdapterCarTrace(ActivityCarTrace.this, traceList, permission);
		lvTrace = (ListView)ActivityCarTrace.this.findViewById(R.id.lvTrace);
		lvTrace.setAdapter(mBaseAdapter);
		lvTrace.setOnItemClickListener(itemClickListener);
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println(parent.toString());
			System.out.println(view.toString());
			System.out.println("position：" + position);
			System.out.println("ListItemListener id: " + id);
			try {
				// The position indexes the raw "results" array in jsonObj, so it lines up with the
				// row shown only because traceList was parsed from the same array.
				JSONObject json = jsonObj.getJSONArray("results")
						.getJSONObject(position);
				startTime = json.getString("startTime");
				endTime = json.getString("endTime");

				Intent i = new Intent(ActivityCarTrace.this,
						ActivityCarTraceMap.class);
				Bundle b = new Bundle();
				b.putString("time1", startTime);
				b.putString("time2", endTime);
				i.putExtras(b);
				startActivity(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			Log.d(TAG, response);
			// The progress dialog is closed before parsing, so every branch below ends with it
			// hidden.
			disShowProgress();
			try {
				if (StringUtil.isBlank(response)) {// 获取失败
					showMsgAndDisProgress("获取失败");
					disLvTrace();
					return;
				}
				JSONObject result = new JSONObject(response);
				jsonObj = result.getJSONObject("body");
				// The body carries either "results" with the trips or "result" with a message. If
				// neither key is present, nothing below runs and the previous list stays visible.
				if (jsonObj.has("results")) {
					String json = jsonObj.getString("results");
					Gson gson = new Gson();
					traceList = gson.fromJson(json,
							new TypeToken<List<TraceVO>>() {
							}.getType());
					if (null == traceList || traceList.isEmpty()) {// 当天没有行车记录
						disLvTrace();
					} else {
						initBaseAdapter();
						showLvTrace();
					}
					// The summary is filled whenever "results" exists, even on a day with no
					// trips.
					setReport();
				} else if (jsonObj.has("result")) {// 若查询失败即(result Key 有值，results 无值)
					showMsgAndDisProgress(jsonObj.getString("result"));
					disLvTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
				showMsgAndDisProgress("获取失败");
				disLvTrace();
			}
		}

		@Override
		public void failed(Throwable error) {
			// Only the message is shown; the list and summary from the previous request stay on
			// screen.
			showMsgAndDisProgress(error.getMessage());
		}

		public void disLvTrace() {
			// Does nothing if the list or its adapter was never set up.
			if (null != lvTrace && null != mBaseAdapter) {
				lvTrace.setVisibility(View.GONE);
				textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
			}
		}

		public void showLvTrace() {
			if (null != lvTrace && null != mBaseAdapter && null != traceList) {
				lvTrace.setVisibility(View.VISIBLE);
				textView(R.id.tv_nodata).setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			super.onBackPressed();
			break;
		case R.id.selectDate:

			Calendar c = Calendar.getInstance();
			DatePickerDialog dpd = new DatePickerDialog(mContext,mDateSetListener,c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			dpd.show();// 显示DatePickerDialog组件

			break;
		case R.id.selectLeft:
			try {
				timeSubtraction();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The request is sent even if stepping the date failed, in which case the unchanged
			// date is loaded again.
			showErrorMsg("正在加载，请稍候...");
			// 获取行车记录数据
			getServerData();
			break;
		case R.id.selectRight:
			try {
				timeAdd();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stepped date is checked against today; a date past today is reset to today's
			// text and no request is sent.
			String curDate1 = StringUtil.getCurrentDate();
			String selectDate1 = settingtime.getText().toString();
			int result1 = StringUtil.compareDate(selectDate1, curDate1);
			if (result1 == -1 || result1 == 0) {
				showErrorMsg("正在加载，请稍候...");
				// 获取行车记录数据
				getServerData();
			} else {
				settingtime.setText(curDate1);
				showErrorMsg("选择时间不能大于当前时间");
			}

			break;

		}
	}

	/**
	 * 增加时间
	 */
	private void timeAdd() throws Exception {
		refreshDay(true);
	}

	/**
	 * 减少时间
	 */
	private void timeSubtraction() throws Exception {
		refreshDay(false);
	}

	private void refreshDay(boolean key) throws Exception {
		String date = null;
		// True moves the shown date one day forward and false one day back, both through
		// dateCalculation on the day-of-month field.
		if (key) {
			date = dateCalculation(settingtime.getText().toString(),
					"yyyy-MM-dd", Calendar.DAY_OF_MONTH, true, 1);
		} else {
			date = dateCalculation(settingtime.getText().toString(),
					"yyyy-MM-dd", Calendar.DAY_OF_MONTH, false, 1);
		}
		settingtime.setText(date);
	}

	/**
	 * 对日期进行操作 true ： 当前日期向后推 false ： 当前日期向前推
	 * 
	 * */
	public static String dateCalculation(String time, String formatStr, int key,
			boolean flag, int value) throws Exception {
		// Parses time with formatStr, changes the key field by value up or down, then formats the
		// result with the same pattern. Calendar is lenient by default, so stepping past a month
		// edge rolls over; for example, one day back from the 1st gives the last day of the month
		// before. A parse failure throws to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr,
				Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sdf.parse(time));
		if (key == Calendar.YEAR) {
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + value);
			if (flag) {
				calendar.set(key, calendar.get(key) + value);
			} else {
				calendar.set(key, calendar.get(key) - value);
			}
		} else if (key == Calendar.MONTH) {
			if (flag) {
				calendar.set(key, calendar.get(key) + value);
			} else {
				calendar.set(key, calendar.get(key) - value);
			}
		} else {
			if (flag) {
				calendar.set(key, calendar.get(key) + value);
			} else {
				calendar.set(key, calendar.get(key) - value);
			}
		}
		return sdf.format(calendar.getTime());
	}
}
