/*
 * Runs the dial screen: a custom keypad types into the number field, the list below shows recent
 * calls read from shared preferences, and typing switches the list to device contacts whose number
 * contains the typed digits. onCreate caches the device contacts and copies them into a search
 * list, wires the views and listeners, then posts the stored user name to fetch a client account.
 * On success that account is written to Config and ConnectService is started; a bad response or
 * network failure shows a toast and backs out. Dialing, from the call button or a row tap, goes
 * through commitToServer, which normalizes and validates the number, records it through saveJudge
 * and opens a PhonePopUtils popup. The static flags SharePreferenceTools.phoneFlag and
 * PhonePopUtils.requestFlag block repeated dialing and are reset whenever the user leaves the
 * screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.PhoneRecordAdapter;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.PhoneRecord;
import cn.velnorex.mobile.owner.model.SortModel;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GetContactsInfo;
import cn.velnorex.mobile.owner.util.KeyboardUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.PhonePopUtils;
import cn.velnorex.mobile.owner.util.RegularExpressionTools;
import cn.velnorex.mobile.owner.util.SharePreferenceTools;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;
import com.dalritra.sdk.config.Config;
import com.dalritra.sdk.service.ConnectService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打电话页面
 */
@SuppressLint("NewApi")
public class PhoneDailActivity extends Container {

	// 通话记录数据
	private List<PhoneRecord> listPhoneRecord = new ArrayList<PhoneRecord>();
	/**
	 * Collects every parsed page of server call history; parseJSONHistory binds the adapter to
	 * this list when the first page arrives and appends later pages to it.
	 */
	private List<PhoneRecord> listTotalPhoneRecord = new ArrayList<PhoneRecord>();
	/**
	 * Holds one record per device contact, built in onCreate with an empty start time; the number
	 * watcher searches this list.
	 */
	private List<PhoneRecord> listPhoneRecordFirst = new ArrayList<PhoneRecord>();
	/**
	 * Reused buffer for search matches; it is cleared on every non-empty edit and handed to the
	 * adapter, so the adapter keeps a reference to this same object.
	 */
	private List<PhoneRecord> listPhoneRecordTemp = new ArrayList<PhoneRecord>();
	/**
	 * Filled by getList from preferences. listPhoneRecord is reassigned, not copied: after getList
	 * it is this same object, and after a non-empty edit it is listPhoneRecordFirst, so clear() in
	 * parseJSONHistory empties whichever list it points to at that moment.
	 */
	private List<PhoneRecord> listPhoneRecordFromShare = new ArrayList<PhoneRecord>();
	/**
	 * Overwritten by call() and saveJudge; holds the last record built for a dial.
	 */
	PhoneRecord phoneRecordTemp = null;
	// 是否已经清除数据
	boolean clearFlag = false;
	// 联系人列表适配器
	private PhoneRecordAdapter adapter;
	private Context mContext;
	private Activity mActivity;
	private static final String TAG = "PhoneDailActivity";

	@SuppressLint("NewApi")
	private AlertDialog.Builder builder;

	// 当前底部linearLayout的布局参数
	private RelativeLayout.LayoutParams mLpp;
	// 当前底部relativeLayout的布局参数
	private RelativeLayout.LayoutParams mLpp2;
	// 长按的数据实体
	private PhoneRecord mProdect;
	// 通话记录实体
	private PhoneRecord phoneRecord;

	// 输入电话号码所在的EditText
	private EditText edit;
	// 关联人名所在的EditText
	private EditText edit1;
	// 显示最近拨打电话的列表
	private ListView contactHistoryListView;
	// 打开通讯页面的按钮
	private ImageButton contactImg;
	// 拨打电话的按钮
	private ImageButton bt_call;
	// 编辑框中删除号码的按钮
	private ImageButton delImg;

	// 当前编辑框中包含文本的LinearLayout
	private LinearLayout editLayout;
	// 编辑框布局的布局参数
	private ViewGroup.LayoutParams lp;
	// 编辑框布局的高度
	private int editLayoutHeight;
	// 键盘的显示和隐藏按钮
	private ImageButton hideOrShowKeyBoard;
	// 底部布局
	private RelativeLayout mBottomLayout;
	private LinearLayout ll_keyboard_bottom;// 自定义键盘布局
	// 键盘布局
	private LinearLayout key_boardLayout;
	// LinearLayout
	private LinearLayout ll_phone_layout;

	private ImageView left_action;
	private TextView title;

	/*
	 * 自定义键盘
	 */
	private KeyboardUtil keyboardUtil;// 自定义键盘
	private KeyboardView keyboard_view;// 自定义键盘view
	/**
	 * Replaced in onCreate by the contacts read from the device; if that read throws, it stays as
	 * this empty list and every number is then treated as unknown.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();// 所有联系人缓存
	
	/* 自定义键盘 结束 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化上下文
		mContext = this;
		mActivity = this;
		// 初始化界面
		setContentView(R.layout.activity_phone_dail);
		
		// 把当前Activity加入集合
		MyActivityManager.getInstance().addActivity(this);
		
		// Contacts must be loaded before initViews, because the search list built from them is
		// used as soon as the number field changes.
		GetContactsInfo getContactsInfo = new GetContactsInfo(this);
		try {
			SourceDateList = getContactsInfo.getContact();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Each contact becomes a record with an empty start time, so search results show no call
		// time.
		for (int i = 0; i < SourceDateList.size(); i++) {
			PhoneRecord pr = new PhoneRecord();
			pr.setRecordName(SourceDateList.get(i).getName());
			pr.setRecordBitmap(SourceDateList.get(i).getBitmap());
			pr.setRecordPhone(SourceDateList.get(i).getPhone());
			pr.setBillStart("");
			listPhoneRecordFirst.add(pr);
		}
		// initViews must run before initLists, because initLists attaches listeners to buttons and
		// fields that initViews looks up.
		initViews();
		initLists();
		// 初始化电话
		initClient();
	}

	/**
	 * 初始化按钮，文本框等等
	 */
	private void initViews() {
		// 存放右侧的LinearLayout
		ll_phone_layout = (LinearLayout) findViewById(R.id.ll_phone_layout);
		
		// 联系人按钮
		contactImg = (ImageButton) findViewById(R.id.bt_contact);
		// 打电话按钮
		bt_call = (ImageButton) findViewById(R.id.bt_call);
		// 删除按钮
		delImg = (ImageButton) findViewById(R.id.bt_delete);
		// 设置按钮的点击事件
		contactImg.setOnClickListener(onClickListener);
		bt_call.setOnClickListener(onClickListener);
		delImg.setOnClickListener(onClickListener);
		// 自定义键盘的布局
		ll_keyboard_bottom = (LinearLayout) findViewById(R.id.ll_keyBottom);
		// 键盘布局
		key_boardLayout = (LinearLayout) findViewById(R.id.key_boardLayout);
		
		// 标题部分
		title = (TextView) findViewById(R.id.tv_center_title);
		// 返回按钮
		left_action = (ImageView) findViewById(R.id.iv_left_title);
		left_action.setOnClickListener(onClickListener);
		// 清除记录右侧文本按钮
		TextView clearAll = (TextView) findViewById(R.id.tv_right_title);
		clearAll.setText("清除记录");
		clearAll.setOnClickListener(onClickListener);
		
		// A true "flag" extra opens the screen as a call-record view, so the keypad layout is
		// hidden and the title changes.
		if (getIntent().getBooleanExtra("flag", false)) {
			//隐藏键盘，因为此时是通话记录页面，不需要键盘
			key_boardLayout.setVisibility(View.GONE);
			title.setText(R.string.call_record);
		} else {
			title.setText(R.string.net_call);
		}

		// 底部布局
		mBottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		// 号码输入区域布局
		editLayout = (LinearLayout) findViewById(R.id.editLayout);
		lp = editLayout.getLayoutParams();
		editLayoutHeight = lp.height;
		// 隐藏键盘按钮
		hideOrShowKeyBoard = (ImageButton) findViewById(R.id.hideOrShowKeyBoard);

		// Full width, content height and pinned to the bottom of the parent; mLpp2 below is the
		// same size but has no bottom rule.
		mLpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLpp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

		mLpp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		contactHistoryListView = (ListView) findViewById(R.id.contactHistoryListView);
		contactHistoryListView.setOnItemClickListener(onItemClickListener);
		// This is reset to false by getList when onResume runs, so it does not survive the first
		// resume.
		clearFlag = true;
		// 电话号码输入框
		edit = (EditText) findViewById(R.id.edit);

		/*
		 * 自定义键盘
		 */
		keyboardUtil = new KeyboardUtil((KeyboardView) findViewById(R.id.keyboard_view), mContext, edit,
				ll_keyboard_bottom);
		// The custom keypad is shown at once; setting TYPE_NULL below keeps the system keyboard
		// from opening when the field gets focus.
		keyboardUtil.showKeyboard();
		// 禁止弹出系统键盘
		edit.setInputType(InputType.TYPE_NULL);
		/* 自定义键盘 结束 */

		// 电话记录输入框
		edit1 = (EditText) findViewById(R.id.edit1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads recent calls on every resume, so records saved during a call or cleared
		// elsewhere appear when the user returns, for example from ContactActivity.
		getList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 根据状态来把一些线程和弹出框给关闭掉
		if (PhonePopUtils.pop != null && PhonePopUtils.pop.isShowing()) {
			PhonePopUtils.pop.dismiss();
		}
		if (PhonePopUtils.mStopTask != null) {
			// 取消定时操作
			PhonePopUtils.mStopTask.cancel();
		}
		// 把全部数据给清除
		if (SourceDateList != null) {
			SourceDateList.clear();
		}

		listPhoneRecordTemp.clear();
		listPhoneRecord.clear();
		listTotalPhoneRecord.clear();
		listPhoneRecordFirst.clear();
		// Stopping the service is wrapped in a try, so a failure here cannot stop the rest of the
		// teardown.
		try {
			//停止ConnectService
			Intent intent = new Intent(PhoneDailActivity.this,ConnectService.class);
			stopService(intent);
		} catch (Exception e) {
		}

	}

	/**
	 * 捕获返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 将拨打电话方式标志还原
			SharePreferenceTools.phoneFlag = false;
			PhonePopUtils.requestFlag = false;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取缓存数据集合
	 */
	private void getList() {
		clearFlag = false;
		// 每个页面首先把缓存数据清空
		listPhoneRecordFromShare.clear();
		// Records are stored at indexes 0 to length-1 and appended at index length, so reading
		// downward shows the newest first; for example, a length of 3 reads indexes 2, 1, then 0.
		int length = SharePreferenceTools.getPhoneLength(this);
		if (length > 0) {
			// 因为最近联系人是按照逆序来排列的，所以先把MAP的最大数先存储
			for (int i = length - 1; i >= 0; i--) {
				SharePreferenceTools.readPhoneRecord(i, listPhoneRecordFromShare,
						this);
			}
		}
		listPhoneRecord = listPhoneRecordFromShare;
		// A new adapter is created on each reload and bound to the list just read.
		adapter = new PhoneRecordAdapter(PhoneDailActivity.this, listPhoneRecord);
		contactHistoryListView.setAdapter(adapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/***
	 * 保存是否已经存在本地文件
	 * 
	 * @param str
	 */
	private void saveJudge(String str) {
		// The current count is used as the save index, so the new record is appended after the
		// existing ones.
		int length = SharePreferenceTools.getPhoneLength(this);// 本地已保存的记录数
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String strDate = sf.format(date);
		boolean flag = false;
		// The number is matched by exact string equality against the cached contacts; the first
		// match gives the name and picture, and the loop stops there.
		for (int i = 0; i < SourceDateList.size(); i++) {
			if (SourceDateList.get(i).getPhone().equals(str)) {
				phoneRecordTemp = new PhoneRecord();
				flag = true;
				phoneRecordTemp.setRecordName(SourceDateList.get(i).getName());
				phoneRecordTemp.setRecordPhone(str);
				phoneRecordTemp.setRecordBitmap(SourceDateList.get(i)
						.getBitmap());
				phoneRecordTemp.setBillStart(strDate);
				if (!SharePreferenceTools.phoneFlag) {
					SharePreferenceTools.savePhoneRecord(length, phoneRecordTemp,
							this);
				}
				break;
			}
		}
		// If no contact matches, the record is saved with the unknown name and no picture.
		if (!flag) {
			phoneRecordTemp = new PhoneRecord();
			phoneRecordTemp.setRecordName("未知");
			phoneRecordTemp.setRecordPhone(str);
			phoneRecordTemp.setRecordBitmap(null);
			phoneRecordTemp.setBillStart(strDate);
			// 根据标志位来判断
			if (!SharePreferenceTools.phoneFlag) {
				SharePreferenceTools.savePhoneRecord(length, phoneRecordTemp, this);
			}
		}
	}

	/**
	 * Annotation:初始化帐号
	 * */
	private void initClient() {
		// Sends the stored user name as the caller in the request that looks up the client
		// account.
		RequestParams params = new RequestParams();
		String userName = UtilPreference.getStringValue(mContext, "userName");
		params.add("caller", userName);
		HttpUtil.post("https://api.example/getClientsByMobile.do", params,
				new HttpUtil.RequestListener() {
					@Override
					public void success(String str) {
						Log.d(TAG, str);
						try {
							JSONObject rsp = new JSONObject(str);
							JSONObject body = rsp.getJSONObject("body");
							JSONObject resp = body.getJSONObject("resp");
							String respCode = resp.optString("respCode");
							// Only this response code counts as success; any other code shows an
							// error and leaves the screen.
							if ("000000".equals(respCode)) {// 成功
								JSONObject client = resp
										.getJSONObject("client");
								// The client number and password are written to Config's static
								// fields before the service is started.
								Config.ACCOUNT_CLIENT = client
										.optString("clientNumber");
								Config.ACCOUNT_CLIENT_PASS = client
										.optString("clientPwd");
								Intent intent = new Intent(mContext,
										ConnectService.class);
								startService(intent);
							} else {// 失败
								Toast.makeText(mContext, "账户数据有误",
										Toast.LENGTH_LONG).show();
								onBackPressed();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "账户数据有误",
									Toast.LENGTH_LONG).show();
							onBackPressed();
						}

					}

					@Override
					public void failed(Throwable t) {
						Toast.makeText(mContext, "网络连接失败",
								Toast.LENGTH_LONG).show();
						onBackPressed();
					}
				});
	}

	/**
	 * 按钮的监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_contact:
				// 开启列表页面
				Intent intent = new Intent(PhoneDailActivity.this,
						ContactActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_call:
				// 发起拨打电话
				call();
				break;
			case R.id.bt_delete:
				// 删除号码
				deleteFromEditText();
				break;
			case R.id.iv_left_title:
				// 让拨打电话标志位为false
				SharePreferenceTools.phoneFlag = false;
				PhonePopUtils.requestFlag = false;
				// 关闭按钮
				onBackPressed();
				break;
			case R.id.tv_right_title:
				// The list reloads only if the clear reports success; cancelling the dialog
				// changes nothing.
				AlertUtils.alert("提示",
						"清除所有通话记录?",
						mContext, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 发起清空
								if (SharePreferenceTools.clearAllPhoneRecord(mContext)) {
									getList();
								}
							}
						}, null);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 拨打电话
	 */
	public void call() {
		// A true phoneFlag means a dial is already running, so a second dial only shows a warning.
		if (!SharePreferenceTools.phoneFlag) {

			// 将该拨打电话和最近拨打电话放进本地
			String str = edit.getText().toString();
			phoneRecordTemp = new PhoneRecord();

			// An empty field shows a prompt and sends nothing.
			if (str.length() > 0) {

				commitToServer(str);
			} else {
				Toast toast = Toast.makeText(PhoneDailActivity.this,
						R.string.please_enter_tel_before_call,
						Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			// 一次电话多次拨打检测
			Toast toast = Toast.makeText(PhoneDailActivity.this,
					R.string.call_too_soon, Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * 是否是有效的电话号码
	 */
	private String strArray[] = { "-", " ", "+86", "17951" };

	/**
	 * Removes at most one leading prefix, the first in strArray that the number starts with, and
	 * only when the number is longer than that prefix. For example, "+8612345" becomes "12345",
	 * but "17951" on its own is returned as it is; null is returned as null.
	 */
	public String stripPhonePrefix(String contact_Phone) {
		String newphone = contact_Phone;
		if (newphone == null) {
			return newphone;
		} else {
			for (int i = 0; i < strArray.length; i++) {
				if (newphone.length() > strArray[i].length()
						&& newphone.startsWith(strArray[i])) {
					newphone = newphone.substring(strArray[i].length(),
							newphone.length());
					break;
				}

			}
		}
		return newphone;
	}

	/**
	 * 删除电话号码某一项
	 */
	private void deleteFromEditText() {
		// Deletes the character just before the end of the selection. For example, with "1234" and
		// the cursor at 2, this gives "1" plus "34", which is "134", and puts the cursor at 1; a
		// cursor at 0 changes nothing. setText also fires the number watcher.
		String index_str = edit.getText().toString();
		if (index_str.length() > 0) {

			int index = edit.getSelectionEnd();
			if (index > 0) {
				String strStart = edit.getText().toString()
						.substring(0, index - 1);
				String strEnd = edit.getText()
						.toString()
						.substring(index,
								edit.getText().toString().length());
				String newStr = strStart + strEnd;
				edit.setText(newStr);
				edit.setSelection(index - 1);
			}
		}
	}

	/**
	 * 设置按钮的效果，和控制按钮触发其他事件
	 */
	private void initLists() {
		hideOrShowKeyBoard.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				// The icon shows the action the next tap will take: the up arrow after hiding, the
				// done mark after showing.
				if (isShow) {
					hideOrShowKeyBoard.setImageDrawable(getResources()
							.getDrawable(R.drawable.sym_keyboard_up));
					isShow = false;

					// 隐藏键盘
					keyboardUtil.hideKeyboard();
				} else {
					hideOrShowKeyBoard.setImageDrawable(getResources()
							.getDrawable(R.drawable.sym_keyboard_done));
					isShow = true;

					keyboardUtil.showKeyboard();
				}
			}
		});

		edit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch builds a new KeyboardUtil bound to the number field and marks the
				// keypad as shown; returning false lets the field handle the touch as well, for
				// example to place the cursor.
				new KeyboardUtil((KeyboardView) findViewById(R.id.keyboard_view), mContext, edit,
						ll_keyboard_bottom).showKeyboard();
				 isShow = true;
				return false;// true:监听会失效，false:监听会继续有效
			}

		});

		edit1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The input type is set to TYPE_NULL only while the keypad is attached, then
				// restored to its earlier value.
				int inputback = edit1.getInputType();
				/* 禁用Android系统键盘 */
				edit1.setInputType(InputType.TYPE_NULL);
				new KeyboardUtil((KeyboardView) findViewById(R.id.keyboard_view), mContext, edit1,
						ll_keyboard_bottom).showKeyboard();
				edit1.setInputType(inputback);
				return false;// true:监听会失效，false:监听会继续有效
			}

		});

		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// An empty field brings back the recent-call list from preferences and hides the
				// edit layout.
				if (s.toString().equals("")) {
					clearFlag = true;
					getList();
					editLayout.setVisibility(View.GONE);
				} else {
					listPhoneRecord = listPhoneRecordFirst;
					editLayout.setVisibility(View.VISIBLE);
					listPhoneRecordTemp.clear();
					if (listPhoneRecord.size() > 0) {
						for (int i = 0; i < listPhoneRecord.size(); i++) {
							// Matches on a substring anywhere in the number; for example, typing
							// "38" matches a contact stored as "13800". Matched records have their
							// start time blanked in place.
							if (listPhoneRecord.get(i).getRecordPhone()
									.indexOf(s.toString()) != -1) {
								listPhoneRecord.get(i).setBillStart("");
								listPhoneRecordTemp.add(listPhoneRecord.get(i));
							}
						}
					}
					// 根据关键字来筛选
					adapter.setData(listPhoneRecordTemp, edit.getText()
							.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}

	/**
	 * 键盘是否显示
	 */
	private boolean isShow = true;
	/**
	 * 分页页码
	 */
	private int page = 1;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// Dials whatever record the adapter currently shows at that row, which may be a recent
			// call or a search match.
			commitToServer(((PhoneRecord) adapter.getItem(position)).getRecordPhone());
		}
	};

	/***
	 * 数据提交至服务器
	 * 
	 * @param called
	 *            被叫号码
	 */
	private void commitToServer(String called) {
		if (!SharePreferenceTools.phoneFlag) {
			boolean flag = false;
			// 获取电话连接地址
			String urlPhone = SharePreferenceTools.getPhoneUrl(this);

			// Spaces are removed and one prefix is stripped before the number is validated as a
			// mobile or a landline number. saveJudge and the contact lookup below still use the
			// raw string, so the match is exact on that raw form.
			String contact_phone = called.replaceAll(" ", "");
			contact_phone = stripPhonePrefix(contact_phone);
			if (RegularExpressionTools.isMobile(contact_phone)
					|| RegularExpressionTools.isRightPhoen(contact_phone)) {
				saveJudge(called);
			} else {//有效号码正则通配失败
				// Clears the dial flag before returning, so an invalid number never leaves dialing
				// blocked.
				SharePreferenceTools.phoneFlag = false;
				showErrorMsg(getString(R.string.tel_error));
				return;
			}
			// The popup shows the contact's name if the raw number matches a contact; otherwise it
			// shows the unknown-person text. Both cases pass the call URL stored in preferences.
			for (int i = 0; i < SourceDateList.size(); i++) {
				if (SourceDateList.get(i).getPhone().equals(called)) {
					flag = true;
					PhonePopUtils phonePopUtils = new PhonePopUtils();
					phonePopUtils.showPopWindow(PhoneDailActivity.this, ll_phone_layout,
							SourceDateList.get(i).getName(),
							SourceDateList.get(i).getPhone(), urlPhone);
					break;
				}
			}
			if (!flag) {
				PhonePopUtils phonePopUtils = new PhonePopUtils();
				phonePopUtils.showPopWindow(PhoneDailActivity.this,
						ll_phone_layout,
						getResources().getString(R.string.unknow_person),
						called, urlPhone);
			}

		} else {
			Toast toast = Toast.makeText(PhoneDailActivity.this,
					R.string.call_too_soon, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/***
	 * 解析服务器返回的通话记录
	 */
	private void parseJSONHistory(String str) {
		listPhoneRecord.clear();
		try {
			JSONObject objectJson = new JSONObject(str);
			String strSuccess = objectJson.optString("operationState");
			// Records are read only when operationState is "SUCCESS"; otherwise the server's
			// data.msg is shown.
			if (strSuccess.equals("SUCCESS")) {
				JSONObject dataJsonObject = objectJson.getJSONObject("data");
				JSONArray objectJsonArray = dataJsonObject.getJSONArray("list");
				for (int i = 0; i < objectJsonArray.length(); i++) {
					JSONObject userJsonObject = objectJsonArray
							.optJSONObject(i);
					phoneRecord = new PhoneRecord();
					phoneRecord.setRecordName(userJsonObject
							.optString(""));
					boolean flag = false;
					// The name comes from the first contact whose number equals billCalled, or the
					// unknown-person text if none does.
					for (int j = 0; j < SourceDateList.size(); j++) {
						if (SourceDateList
								.get(j)
								.getPhone()
								.equals(userJsonObject
										.optString("billCalled"))) {
							phoneRecord.setRecordName(SourceDateList.get(j)
									.getName());
							flag = true;
							break;
						}
					}
					if (!flag) {
						phoneRecord.setRecordName(getResources().getString(
								R.string.unknow_person));
					}
					// billChannel为1时取被叫号码，否则取主叫号码
					if (userJsonObject.optInt("billChannel") == 1) {
						phoneRecord.setRecordPhone(userJsonObject
								.optString("billCalled"));
					} else {
						phoneRecord.setRecordPhone(userJsonObject
								.optString("billCaller"));
					}
					phoneRecord.setBillChannel(userJsonObject
							.optInt("billChannel"));
					phoneRecord.setBillEnd(userJsonObject.optString("billEnd"));
					phoneRecord.setBillStart(userJsonObject
							.optString("billStart"));
					phoneRecord.setRecordBitmap(null);
					phoneRecord.setRecordAddress(userJsonObject.optString(""));
					listPhoneRecord.add(phoneRecord);
				}

				// The first page creates an adapter bound to the running total; later pages only
				// append to that total.
				if (listTotalPhoneRecord.size() == 0) {
					listTotalPhoneRecord.addAll(listPhoneRecord);
					adapter = new PhoneRecordAdapter(PhoneDailActivity.this,
							listTotalPhoneRecord);
					if (contactHistoryListView != null) {
						contactHistoryListView.setAdapter(adapter);
					}

				} else {
					listTotalPhoneRecord.addAll(listPhoneRecord);
				}

				// A page with fewer than 20 entries is taken as the last one; a full page advances
				// page and calls getList.
				if (listPhoneRecord.size() < 20) {
					// 此处证明没有更多数据了
					adapter.setData(listTotalPhoneRecord);

				} else {
					// 此处证明还有更多数据
					adapter.setData(listTotalPhoneRecord);
					page += 1;

					getList();
				}

			} else {
				// getJSONObject and getString throw if data or msg is missing, and the catch below
				// only prints the error.
				Toast toast = Toast.makeText(
						this,
						objectJson.getJSONObject("data").getString("msg"),
						Toast.LENGTH_LONG);
				toast.show();

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/****
	 * 数据上传之后的解析，并获取电话服务器链接地址
	 * 
	 * @param str
	 */
	private void parseJSON(String str) {
		try {
			JSONObject objectJson = new JSONObject(str);
			JSONObject body = objectJson.optJSONObject("body");
			// A result of 1 stores the returned call URL for commitToServer to use next time. Any
			// other result resets both dial flags, closes the popup and shows the server's tips.
			if (body.optInt("result") == 1) {
				if (body.optString("url") != null) {
					SharePreferenceTools.setPhoneUrl(this,
							body.optString("url"));
				}
			} else {
				SharePreferenceTools.phoneFlag = false;
				PhonePopUtils.requestFlag = false;
				PhonePopUtils.closePopWindow();
				Toast toast = Toast.makeText(PhoneDailActivity.this,
						body.getString("tips"),
						Toast.LENGTH_LONG);
				toast.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 此次请求完成
		SharePreferenceTools.setNetFlag(this);
	}

	/***
	 * 接口回调，拿到电话连接地址
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String str) {
			parseJSON(str);
		}

		@Override
		public void failed(Throwable arg1) {
			showErrorMsg("网络连接失败");
		}
	};

}
