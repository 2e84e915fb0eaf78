/*
 * Runs a dialer screen. Device contacts are loaded once into phone records, stored call history is
 * shown in a list, and digits typed on a custom keyboard filter the contacts. Placing a call from
 * the button or a list row validates the number, stores a history entry and opens a popup through
 * PhonePopUtils. On creation, initClient fetches account credentials from a server and starts
 * ConnectService, and onDestroy stops that service again. The static flags
 * SharePreferenceTools.phoneFlag and PhonePopUtils.requestFlag are shared with other classes and
 * decide whether a new call may start.
 */
package cn.velnorex.mobile.owner.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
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
import cn.velnorex.mobile.owner.activity.ContactActivity;
import cn.velnorex.mobile.owner.adapter.PhoneRecordAdapter;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.PhoneRecord;
import cn.velnorex.mobile.owner.model.SortModel;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GetContactsInfo;
import cn.velnorex.mobile.owner.util.KeyboardUtil;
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

@SuppressWarnings("deprecation")
public class FragmentPhone extends AbstractFragment {

	private final String TAG = "FragmentPhone";

	/**
	 * Filled once in onViewCreated. If getContact throws, it stays the empty list it starts as,
	 * and every contact lookup below then falls back to the unknown-person label.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>(); // 通讯录数据

	private PhoneRecordAdapter adapter;

	private ImageButton contactImg;
	private ImageButton bt_call;
	private ImageButton delImg;
	private EditText edit;

	private ViewGroup.LayoutParams lp;
	private int editLayoutHeight;

	/**
	 * Holds whatever list getList or the text watcher last assigned, so at different times it is
	 * the same object as listPhoneRecordFromShare or listPhoneRecordFirst, not a separate copy.
	 */
	private List<PhoneRecord> listPhoneRecord = new ArrayList<PhoneRecord>();
	/**
	 * Accumulates every page parsed by parseJSONHistory. Its size being zero marks the first page.
	 */
	private List<PhoneRecord> listTotalPhoneRecord = new ArrayList<PhoneRecord>();
	/**
	 * Every contact converted to a PhoneRecord with an empty billStart, used as the source for
	 * filtering as digits are typed.
	 */
	private List<PhoneRecord> listPhoneRecordFirst = new ArrayList<PhoneRecord>();
	/**
	 * Filtered matches for the current input. It is cleared and refilled on each text change.
	 */
	private List<PhoneRecord> listPhoneRecordTemp = new ArrayList<PhoneRecord>();
	private List<PhoneRecord> listPhoneRecordFromShare = new ArrayList<PhoneRecord>();

	/**
	 * Last record built by call or saveJudge and written to preferences.
	 */
	PhoneRecord phoneRecordTemp = null;
	boolean clearFlag = false;

	private LinearLayout key_boardLayout;
	private KeyboardUtil keyboardUtil;

	private LinearLayout editLayout;
	private ImageButton hideOrShowKeyBoard;
	private RelativeLayout.LayoutParams mLpp;
	private RelativeLayout.LayoutParams mLpp2;
	@SuppressLint("NewApi")
	private AlertDialog.Builder builder;
	private ListView contactHistoryListView;
	private RelativeLayout mBottomLayout;
	private LinearLayout ll_keyboard_bottom;
	private KeyboardView keyboard_view;
	private EditText edit1;
	private LinearLayout ll_phone_layout;
	private ImageView left_action;
	private TextView title;
	private PhoneRecord mProdect;
	private PhoneRecord phoneRecord;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_phone_dail, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//获取通讯录中的联系人信息
		GetContactsInfo getContactsInfo = new GetContactsInfo(mContext);
		try {
			SourceDateList = getContactsInfo.getContact();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Converts each SortModel into the PhoneRecord type the adapter displays. No call
		// happened, so billStart is left empty.
		for (int i = 0; i < SourceDateList.size(); i++) {
			PhoneRecord pr = new PhoneRecord();
			pr.setRecordName(SourceDateList.get(i).getName());
			pr.setRecordBitmap(SourceDateList.get(i).getBitmap());
			pr.setRecordPhone(SourceDateList.get(i).getPhone());
			pr.setBillStart("");
			listPhoneRecordFirst.add(pr);
		}
		// initViews must run first because initLists attaches listeners to views it looks up.
		initViews();
		initLists();
		initClient();
	}

	private void initViews() {
		ll_phone_layout = (LinearLayout) rootView.findViewById(R.id.ll_phone_layout);
		contactImg = (ImageButton)rootView.findViewById(R.id.bt_contact);
		bt_call = (ImageButton)rootView.findViewById(R.id.bt_call);
		delImg = (ImageButton)rootView.findViewById(R.id.bt_delete);
		contactImg.setOnClickListener(onClickListener);
		bt_call.setOnClickListener(onClickListener);
		delImg.setOnClickListener(onClickListener);
		ll_keyboard_bottom = (LinearLayout) rootView.findViewById(R.id.ll_keyBottom);

		textView(R.id.tv_center_title).setText("积分电话");
        imageView(R.id.iv_left_title).setVisibility(View.GONE);
        TextView clearAll = (TextView) rootView.findViewById(R.id.tv_right_title);
        clearAll.setText("清除记录");
        clearAll.setOnClickListener(onClickListener);
        //初始化内容视图
        mBottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottomLayout);
        editLayout = (LinearLayout) rootView.findViewById(R.id.editLayout);
        // The layout params and original height are kept so the edit area's size can be restored
        // later.
        lp = editLayout.getLayoutParams();
        editLayoutHeight = lp.height;
        hideOrShowKeyBoard = (ImageButton) rootView.findViewById(R.id.hideOrShowKeyBoard);
        // mLpp pins a full-width, wrap-height child to the parent's bottom, while mLpp2 has the
        // same size with no alignment rule.
        mLpp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLpp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                1);

        mLpp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactHistoryListView = (ListView) rootView.findViewById(R.id.contactHistoryListView);
        contactHistoryListView.setOnItemClickListener(onItemClickListener);
        clearFlag = true;
        edit = (EditText) rootView.findViewById(R.id.edit);
        keyboardUtil = new KeyboardUtil(
                (KeyboardView) rootView.findViewById(R.id.keyboard_view), mContext,
                edit, ll_keyboard_bottom);
        // TYPE_NULL stops the system soft keyboard from being requested, so digits can only arrive
        // through the KeyboardView managed by keyboardUtil.
        keyboardUtil.showKeyboard();
        edit.setInputType(InputType.TYPE_NULL);
        edit1 = (EditText) rootView.findViewById(R.id.edit1);
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 刷新记录列表
		 */
		getList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The popup and its stop task are static in PhonePopUtils, so they outlive this fragment
		// unless they are closed here.
		if (PhonePopUtils.pop != null && PhonePopUtils.pop.isShowing()) {
			PhonePopUtils.pop.dismiss();
		}
		if (PhonePopUtils.mStopTask != null) {
			PhonePopUtils.mStopTask.cancel();
		}
		if(SourceDateList != null){
			SourceDateList.clear();
		}
		listPhoneRecordTemp.clear();
		listPhoneRecord.clear();
		listTotalPhoneRecord.clear();
		listPhoneRecordFirst.clear();
	    try{
            // Any failure while stopping the service is ignored so that teardown can finish.
            mContext.stopService(new Intent(mContext, ConnectService.class));
        } catch (Exception e) {}
	}

	/**
	 * Rebuilds the history list from preferences and gives the ListView a fresh adapter. It reads
	 * stored indices from highest to lowest, so the index saveJudge wrote last is visited first.
	 * Because listPhoneRecord is assigned the same object that is cleared at the start of each
	 * call, the previous adapter's data is cleared too.
	 */
	private void getList() {
		clearFlag = false;
		listPhoneRecordFromShare.clear();
		int length = SharePreferenceTools.getPhoneLength(mContext);
		if (length > 0) {
			for (int i = length - 1; i >= 0; i--) {
				SharePreferenceTools.readPhoneRecord(i, listPhoneRecordFromShare, mContext);
			}
		}
		listPhoneRecord = listPhoneRecordFromShare;
		adapter = new PhoneRecordAdapter(mContext, listPhoneRecord);
		contactHistoryListView.setAdapter(adapter);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Builds a history entry for phoneNumber, timestamped in yyyy-MM-dd HH:mm:ss, and stores it at
	 * index equal to the current stored count. The name comes from the first contact whose phone
	 * equals phoneNumber exactly. Otherwise the literal unknown name is used with no bitmap.
	 * Nothing is saved while phoneFlag is set.
	 */
	private void saveJudge(String phoneNumber) {

		int length = SharePreferenceTools.getPhoneLength(mContext);
		boolean flag = false;
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String strDate = sf.format(date);
		for (int i = 0; i < SourceDateList.size(); i++) {
			if (SourceDateList.get(i).getPhone().equals(phoneNumber)) {
				flag = true;
				phoneRecordTemp = new PhoneRecord();
				phoneRecordTemp.setRecordName(SourceDateList.get(i).getName());
				phoneRecordTemp.setRecordPhone(phoneNumber);
				phoneRecordTemp.setRecordBitmap(SourceDateList.get(i)
						.getBitmap());
				phoneRecordTemp.setBillStart(strDate);
				if (!SharePreferenceTools.phoneFlag) {
					SharePreferenceTools.savePhoneRecord(length, phoneRecordTemp,mContext);
				}
				break;
			}
		}
		if (!flag) {
			phoneRecordTemp = new PhoneRecord();
			phoneRecordTemp.setRecordName("未知");
			phoneRecordTemp.setRecordPhone(phoneNumber);
			phoneRecordTemp.setRecordBitmap(null);
			phoneRecordTemp.setBillStart(strDate);
			if (!SharePreferenceTools.phoneFlag) {
				SharePreferenceTools.savePhoneRecord(length, phoneRecordTemp,mContext);
			}
		}
	}

	private void initClient(){
	    // Sends the logged-in userName as caller. The credentials are read from body.resp only
	    // when respCode matches the expected code.
	    RequestParams params = new  RequestParams();
	    String userName = UtilPreference.getStringValue(mContext, "userName");
	    params.add("caller", userName);
	    HttpUtil.post("https://server.example/getClientsByMobile.do", params, new HttpUtil.RequestListener() {
	        @Override
	        public void success(String response) {
	            Log.d(TAG, response);
	            try { 
	                  JSONObject respBodyJson = new JSONObject(response).getJSONObject("body").getJSONObject("resp");
	                  String respCode = respBodyJson.optString("respCode");
	                  if("000000".equals(respCode)){
	                      JSONObject clientJson = respBodyJson.getJSONObject("client");
	                      // The credentials are written to the Config static fields before
	                      // ConnectService is started, so they are already in place when the
	                      // service begins.
	                      Config.ACCOUNT_CLIENT = clientJson.optString("clientNumber");
	                      Config.ACCOUNT_CLIENT_PASS = clientJson.optString("clientPwd");
	                      mContext.startService(new Intent(mContext,ConnectService.class));
	                  }else{
	                      Toast.makeText(mContext, "账户数据有误", Toast.LENGTH_LONG).show();
	                  }
	               } catch (Exception e) {
	                 e.printStackTrace();
	                 Toast.makeText(mContext, "账户数据有误", Toast.LENGTH_LONG).show();
	               }
	        }
	        
	        // A network failure is ignored silently, and the service is then not started.
	        @Override
	        public void failed(Throwable error) {
	            
	        }
	    });
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent intent = null;
			switch (v.getId()) {
			case R.id.bt_contact:
				intent = new Intent(mContext, ContactActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.bt_call:
				call();
				break;
			case R.id.bt_delete:
				deleteFromEditText();
				break;
			// Clears both static call flags so that a new call is allowed.
			case R.id.iv_left_title:
			    SharePreferenceTools.phoneFlag = false;
			    PhonePopUtils.requestFlag = false;
	              break;
			case R.id.tv_right_title:
                // Asks for confirmation first. The list is reloaded only when clearAllPhoneRecord
                // reports success.
                AlertUtils.alert("提示", "清除所有通话记录?", mContext,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                if(SharePreferenceTools
                                        .clearAllPhoneRecord(mContext)){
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
	 * Dials whatever is in the edit field. An empty field shows a prompt, and a set phoneFlag
	 * shows the too-soon message instead.
	 */
	public void call() {
		if (!SharePreferenceTools.phoneFlag) {
			String phone = edit.getText().toString();
			phoneRecordTemp = new PhoneRecord();

			if (phone.length() > 0) {
				commitToServer(phone);
			} else {
				Toast.makeText(mContext,
						R.string.please_enter_tel_before_call, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(mContext, R.string.call_too_soon, Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Checked in array order, and only the first prefix that matches is removed.
	 */
	String[] strArray = new String[] { "-", " ", "+86", "17951" };

	/**
	 * 号码判断截取
	 */
	public String stripPhonePrefix(String contact_phone) {
		if (contact_phone != null) {
			for (int i = 0; i < strArray.length; i++) {
				if ((contact_phone.length() > strArray[i].length() && contact_phone
						.startsWith(strArray[i]))) {
					contact_phone = contact_phone.substring(strArray[i]
							.length(), contact_phone.length());
					break;
				}
			}

		}
		return contact_phone;
	}

	/**
	 * Removes the character before the cursor and moves the cursor back by one. For example, text
	 * "1234" with the cursor at 2 becomes "134" with the cursor at 1. When the cursor is at 0 or
	 * the field is empty, nothing changes.
	 */
	private void deleteFromEditText() {

		String s = edit.getText().toString();
		if (s.length() > 0) {
			// 光标位置
			int index = edit.getSelectionEnd();

			// 光标不在开头时删除其前一个字符
			if (index > 0) {

				String strStart = edit.getText().toString()
						.substring(0, index - 1);

				String strEnd = edit.getText().toString().substring(index,
						edit.getText().toString().length());

				String newStr = strStart + strEnd;

				edit.setText(newStr);

				// 设置新光标所在的位置
				edit.setSelection(index - 1);
			}
		}
	}

	/**
	 * Tracks whether the custom keyboard is currently shown. The toggle button's icon is switched
	 * to match it.
	 */
	private boolean isShow = true;
	/**
	 * Page counter advanced by parseJSONHistory when a full page arrives.
	 */
	private int page=1;

	/**
	 * On success the response is handed to parseJSON. On failure a network error message is shown.
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String content) {
			parseJSON(content);
		}

		@Override
		public void failed(Throwable error) {
			showErrorMsg("网络连接失败");
		}
	};

	private void initLists() {
		hideOrShowKeyBoard.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				if (isShow) {
					hideOrShowKeyBoard.setImageDrawable(getResources()
							.getDrawable(R.drawable.sym_keyboard_up));
					isShow = false;
					keyboardUtil.hideKeyboard();

				} else {
					hideOrShowKeyBoard.setImageDrawable(getResources()
							.getDrawable(R.drawable.sym_keyboard_done));
					isShow = true;
					keyboardUtil.showKeyboard();

				}
			}
		});
		// Each touch re-shows the keyboard through a new KeyboardUtil. Returning false lets the
		// EditText still handle the touch itself, for example to place the cursor.
		edit.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				new KeyboardUtil(
						(KeyboardView) rootView.findViewById(R.id.keyboard_view),
						mContext, edit, ll_keyboard_bottom).showKeyboard();
				isShow = true;
				return false;
			}
		});
		// The input type is set to TYPE_NULL only while the custom keyboard is attached, then the
		// saved type is restored, so edit1 keeps its own input type afterwards.
		edit1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int inputback = edit1.getInputType();
				edit1.setInputType(InputType.TYPE_NULL);
				new KeyboardUtil(
						(KeyboardView) rootView.findViewById(R.id.keyboard_view),
						mContext, edit1, ll_keyboard_bottom).showKeyboard();
				edit1.setInputType(inputback);
				return false;
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			/**
			 * 编辑框内容改变的时候会执行该方法
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Clearing the field brings back the stored history and hides the edit area.
				if (s.toString().equals("")) {
					clearFlag = true;
					getList();
					editLayout.setVisibility(View.GONE);
				} else {
					// Any substring match counts, so typing "38" matches "13800000000". The
					// matched contact records are modified in place, with billStart cleared. The
					// adapter was created by getList in onResume, so it exists before the user can
					// type.
					listPhoneRecord = listPhoneRecordFirst;
					editLayout.setVisibility(View.VISIBLE);
					listPhoneRecordTemp.clear();
					if (listPhoneRecord.size() > 0) {
						for (int i = 0; i < listPhoneRecord.size(); i++) {
							if (listPhoneRecord.get(i).getRecordPhone()
									.indexOf(s.toString()) != -1) {
								listPhoneRecord.get(i).setBillStart("");
								listPhoneRecordTemp.add(listPhoneRecord.get(i));
							}

						}
					}
					adapter.setData(listPhoneRecordTemp, edit.getText().toString());
				}

			}

			/**
			 * 编辑框内容改变之前会执行该方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/**
			 * 编辑框内容改变之后会执行该方法
			 */
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// adapter.getItem returns a row from whichever list is showing, history or filter
			// results, so both kinds of row can be dialed.
			commitToServer(((PhoneRecord) adapter.getItem(position)).getRecordPhone());
		}

	};

	private void commitToServer(String called) {
		if (!SharePreferenceTools.phoneFlag) {
			boolean flag = false;
			String urlPhone = SharePreferenceTools.getPhoneUrl(mContext);
			// Spaces are removed and a leading prefix is stripped only for validation. saveJudge
			// and the contact lookup still use the original called string, so a contact is found
			// only when its stored phone equals called exactly.
			String contact_phone = called.replaceAll(" ", "");
			contact_phone = stripPhonePrefix(contact_phone);

			if ((RegularExpressionTools.isMobile(contact_phone))
					|| (RegularExpressionTools.isRightPhoen(contact_phone))) {
				saveJudge(called);
			} else {
				// An invalid number clears phoneFlag, so the next attempt is not blocked by the
				// too-soon check.
				SharePreferenceTools.phoneFlag = false;
				showErrorMsg(getString(R.string.tel_error));
				return;
			}
			for (int i = 0; i < SourceDateList.size(); i++) {
				if (SourceDateList.get(i).getPhone().equals(called)) {
					flag = true;
					PhonePopUtils phonePopUtils = new PhonePopUtils();
					// The popup receives the contact's name and number together with the call URL
					// stored earlier by parseJSON.
					phonePopUtils.showPopWindow(getActivity(), ll_phone_layout,
							SourceDateList.get(i).getName(),
							SourceDateList.get(i).getPhone(), urlPhone);
					break;
				}
			}
			if (!flag) {
				PhonePopUtils phonePopUtils = new PhonePopUtils();
				phonePopUtils.showPopWindow(getActivity(), ll_phone_layout, getResources()
						.getString(R.string.unknow_person), called, urlPhone);
			}
		} else {
			Toast.makeText(mContext, R.string.call_too_soon, Toast.LENGTH_LONG)
					.show();
		}
	}

	// 解析json数据
	private void parseJSONHistory(String json) {

		// Each page starts with an empty listPhoneRecord, and its rows are then appended to
		// listTotalPhoneRecord.
		listPhoneRecord.clear();

		try {
			JSONObject root = new JSONObject(json);
			if (root.optString("operationState").equals("SUCCESS")) {
				JSONObject data = root.getJSONObject("data");
				JSONArray array = data.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject record = array.optJSONObject(i);
					phoneRecord = new PhoneRecord();
					phoneRecord.setRecordName(record.optString(""));
					boolean flag = false;
					// 以被叫号码为条件，联系人通讯录与消费记录联系起来
					for (int j = 0; j < SourceDateList.size(); j++) {
						if (SourceDateList.get(j).getPhone()
								.equals(record.optString("billCalled"))) {
							phoneRecord.setRecordName(SourceDateList.get(j).getName());
							flag = true;
							break;
						}
					}
					if (!flag) {
						phoneRecord
								.setRecordName(getResources().getString(R.string.unknow_person));
					}

					// When billChannel is 1 the row shows the called number. For any other value
					// it shows the caller.
					if(record.optInt("billChannel") == 1){
						phoneRecord.setRecordPhone(record.optString("billCalled"));
					}else{
						phoneRecord.setRecordPhone(record.optString("billCaller"));
					}
				
					
					phoneRecord.setBillChannel(record.optInt("billChannel"));
					phoneRecord.setBillEnd(record.optString("billEnd"));
					phoneRecord.setBillStart(record.optString("billStart"));
					phoneRecord.setRecordBitmap(null);
					phoneRecord.setRecordAddress(record.optString(""));
					listPhoneRecord.add(phoneRecord);
				}
				// The adapter is created only for the first page. Later pages are appended to the
				// same list the adapter already holds.
				if (listTotalPhoneRecord.size()==0) {
					listTotalPhoneRecord.addAll(listPhoneRecord);
					adapter = new PhoneRecordAdapter(mContext, listTotalPhoneRecord);
					if(contactHistoryListView != null){
						contactHistoryListView.setAdapter(adapter);
					}
					
				}else{
					listTotalPhoneRecord.addAll(listPhoneRecord);
				}
				// A page of fewer than 20 rows is treated as the last page. With 20 or more, page
				// is incremented and getList is called.
				if (listPhoneRecord.size()<20) {
					adapter.setData(listTotalPhoneRecord);
				}else{
					adapter.setData(listTotalPhoneRecord);
					page++;
					getList();
				}
				
			} else {
				// When operationState is not SUCCESS, data.msg is shown. A missing data or msg
				// field throws JSONException, which is caught below.
				JSONObject data = root.getJSONObject("data");
				Toast.makeText(mContext, data.getString("msg"),
						Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析JSON电话数据
	 */
	private void parseJSON(String json) {

		JSONObject body ;
		try {
			body = new JSONObject(json).optJSONObject("body");
			// When result is 1, the returned url is stored for later calls. Any other result
			// resets both call flags, closes the popup and shows the server's tips text.
			if (body.optInt("result") == 1) {
				if (body.optString("url") != null) {
					SharePreferenceTools.setPhoneUrl(mContext, body.optString("url"));
				}

			} else {
			    SharePreferenceTools.phoneFlag = false;
	                    PhonePopUtils.requestFlag = false;
			    PhonePopUtils.closePopWindow();
				Toast.makeText(mContext, body.getString("tips"), Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This runs even when parsing failed, because the catch block above does not return.
		SharePreferenceTools.setNetFlag(mContext);

	}

}
