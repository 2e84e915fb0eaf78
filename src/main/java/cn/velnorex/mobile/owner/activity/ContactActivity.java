/*
 * Lists the device's contacts sorted by pinyin, filters them as the user types, and jumps to a
 * letter touched on the side bar. Tapping an entry while SharePreferenceTools.phoneFlag is false
 * saves a call record, shows a call popup, sets the flag and posts a callback request. The
 * server's answer either stores a returned url, or clears the flags, closes the popup and shows
 * the server's tips. The flags in SharePreferenceTools and PhonePopUtils are static state shared
 * with those classes, and both the back button and the back key reset them.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.chat.widget.CharacterParser;
import cn.velnorex.mobile.chat.widget.SideBar2;
import cn.velnorex.mobile.owner.adapter.SortAdapter;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.PhoneRecord;
import cn.velnorex.mobile.owner.model.SortModel;
import cn.velnorex.mobile.owner.util.GetContactsInfo;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.PhonePopUtils;
import cn.velnorex.mobile.owner.util.PinyinComparator;
import cn.velnorex.mobile.owner.util.SharePreferenceTools;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ClearEditText;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示联系人列表
 */
public class ContactActivity extends Container
{
    private LinearLayout ll_contact_layout;

    private TextView title;

    private Button left_Action;

    private ClearEditText mClearEditText;

    private ListView sortListView;

    private SideBar2 sideBar;

    private TextView dialog;

    private SortAdapter adapter;

    /**
     * Full contact list, built and sorted once in initViews. filterData reads it on every change
     * and shows it directly when the filter is empty. onDestroy clears it and sets it to null.
     */
    private List<SortModel> SourceDateList;

    private PinyinComparator pinyinComparator;

    private CharacterParser characterParser;

    /**
     * Refilters on every text change. The other two callbacks are required by the interface but do
     * nothing.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            filterData(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        
        setContentView(R.layout.activity_contact);
        
        MyActivityManager.getInstance().addActivity(this);

        initViews();

    }

    /**
     * Order matters here: characterParser must exist before filledData computes sort letters, and
     * the list must be built and sorted before the adapter wraps it. The initial adapter gets
     * false as its third argument, like the unfiltered case in filterData.
     */
    public void initViews()
    {
        ll_contact_layout = (LinearLayout) findViewById(R.id.ll_contact_layout);
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        left_Action = (Button) findViewById(R.id.backBtn);
        title = (TextView) findViewById(R.id.tv_header);
        title.setText(R.string.all_contact);
        sideBar = (SideBar2) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setmTextDialog(dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        SourceDateList = filledData();
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(this, SourceDateList, false);
        sortListView.setAdapter(adapter);
        setListeners();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The popup and stop task are static fields of PhonePopUtils, so they are dismissed and
        // cancelled here rather than left active after this screen is destroyed.
        if (PhonePopUtils.pop != null && PhonePopUtils.pop.isShowing())
        {
            PhonePopUtils.pop.dismiss();
        }
        if (PhonePopUtils.mStopTask != null) 
        {
            PhonePopUtils.mStopTask.cancel();
        }
        
        if (SourceDateList != null)
        {
            SourceDateList.clear();
            SourceDateList = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key resets the same two flags as the back button so a new call can be started
        // later. The event is still passed on to the superclass after finish().
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            SharePreferenceTools.phoneFlag = false;
            PhonePopUtils.requestFlag = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setListeners()
    {
        sideBar.setOnTouchingLetterChangedListener(onTouchLetterChangedListener);
        sortListView.setOnItemClickListener(onItemClickListener);
        left_Action.setOnClickListener(onClickListener);
        mClearEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Copies each contact's name and phone into a new SortModel. The sort letter is the
     * upper-cased first character of the name's pinyin: a pinyin starting with "z" gives "Z", and
     * a digit or symbol gives "#". Contacts with a null name get no sort letter. If reading the
     * contacts throws or returns null, an empty list is returned.
     */
    private List<SortModel> filledData()
    {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        GetContactsInfo getContactsInfo = new GetContactsInfo(this);
        List<SortModel> contacts = null;
        try
        {
            contacts = getContactsInfo.getContact();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (contacts == null)
        {
            return mSortList;
        }
        for (int i = 0; i < contacts.size(); i++)
        {
            SortModel sortModel = new SortModel();
            sortModel.setName(contacts.get(i).getName());
            sortModel.setPhone(contacts.get(i).getPhone());

            if (contacts.get(i).getName() != null)
            {
                String pinyin = characterParser.getSelling(contacts.get(i).getName());
                String sortString = pinyin.substring(0, 1).toUpperCase();

                if (sortString.matches("[A-Z]"))
                {
                    sortModel.setSortLetters(sortString.toUpperCase());
                }
                else
                {
                    sortModel.setSortLetters("#");
                }

            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * An empty filter shows the whole list. Otherwise a contact matches when its name contains the
     * text, its name's pinyin starts with it, or its phone contains it. For example, "138" keeps
     * every contact whose phone contains 138. Because && binds tighter than ||, the phone test
     * also runs for contacts whose name is null.
     */
    private void filterData(String filterStr)
    {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr))
        {
            // This assigns SourceDateList itself, not a copy, so the sort below reorders the
            // source list in place.
            filterDateList = SourceDateList;
            Collections.sort(filterDateList, pinyinComparator);
            adapter = new SortAdapter(this, filterDateList, false);
            sortListView.setAdapter(adapter);
        }
        else
        {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList)
            {
                String name = sortModel.getName();
                String phone = sortModel.getPhone();
                if (name != null && (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr))
                        || phone.indexOf(filterStr) != -1)
                {
                    filterDateList.add(sortModel);
                }
            }
            Collections.sort(filterDateList, pinyinComparator);
            // The filtered adapter is created with true as its third argument, while the full list
            // uses false.
            adapter = new SortAdapter(this, filterDateList, true);
            sortListView.setAdapter(adapter);
        }
    }

    /**
     * The back button resets both call flags so that the next visit can start a call, then closes
     * the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.backBtn:
                SharePreferenceTools.phoneFlag = false;
                PhonePopUtils.requestFlag = false;
                finish();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Jumps the list to the first entry of the touched letter's section. A position of -1 is
     * ignored and the list stays where it is.
     */
    private SideBar2.OnTouchingLetterChangedListener onTouchLetterChangedListener = new SideBar2.OnTouchingLetterChangedListener()
    {
        @Override
        public void onTouchingLetterChanged(String s)
        {
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1)
            {
                sortListView.setSelection(position);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        // phoneFlag guards against starting a second call: while it is true, a toast asks the user
        // to wait. Otherwise a record of the tapped contact is stamped with the current time and
        // saved together with the int stored as "length1" in the "base64" preferences, which
        // defaults to 0.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) // 点击条目拨打电话
        {
            if (!SharePreferenceTools.phoneFlag)
            {

                int length = getSharedPreferences("base64", Context.MODE_PRIVATE).getInt("length1", 0);
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String strDate = sf.format(date);
                PhoneRecord phoneRecordTemp = new PhoneRecord();
                phoneRecordTemp.setRecordName(((SortModel) adapter.getItem(position)).getName());
                phoneRecordTemp.setRecordPhone(((SortModel) adapter.getItem(position)).getPhone());
                phoneRecordTemp.setRecordBitmap(((SortModel) adapter.getItem(position)).getBitmap());
                phoneRecordTemp.setBillStart(strDate);
                SharePreferenceTools.savePhoneRecord(length, phoneRecordTemp, ContactActivity.this);
                // The url read here is passed to the popup; parseJSON stores a url through
                // setPhoneUrl after a successful request.
                String urlPhone = SharePreferenceTools.getPhoneUrl(ContactActivity.this);

                PhonePopUtils phonePopUtils = new PhonePopUtils();
                phonePopUtils.showPopWindow(ContactActivity.this, ll_contact_layout, ((SortModel) adapter.getItem(position)).getName(), ((SortModel) adapter.getItem(position)).getPhone(),
                        urlPhone);
                // The flag is set before the request, so further taps are refused until something
                // clears it. commitToServer clears it for numbers starting with 17, parseJSON
                // clears it when the result is not 1, and the back button and back key clear it
                // too.
                SharePreferenceTools.phoneFlag = true;
                // Spaces are removed before sending, so "139 1234 5678" is sent as "13912345678".
                commitToServer(((SortModel) adapter.getItem(position)).getPhone().replaceAll(" ", ""));
            }
            else
            {
                Toast.makeText(ContactActivity.this, R.string.call_too_soon, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Numbers starting with "17" are refused locally: the flag is reset and an error shown without
     * any request. Any other number is posted with the car id, user id and user name read from
     * preferences, and the response goes to listener.
     */
    private void commitToServer(String called)
    {
        if (called.replaceAll(" ", "").startsWith("17"))
        {
            SharePreferenceTools.phoneFlag = false;
            showErrorMsg(getResources().getString(R.string.telPhoneWith17start));
        }
        else
        {
            RequestParams params = new RequestParams();
            
            String carId  = UtilPreference.getStringValue(mContext, "carId");
            String userId = UtilPreference.getStringValue(mContext, "userId");
            String userName = UtilPreference.getStringValue(mContext, "userName");
            
            params.add( "carId"  , carId );
            params.add( "userId" , userId );
            params.add( "caller" , userName );
            params.add( "called" , called );
            
            HttpUtil.post("http://app.example/appCallBack.do", params, listener);
        }

    }

    /**
     * Shared callback for the callback request. On network failure it only shows a message.
     */
    HttpUtil.RequestListener listener = new HttpUtil.RequestListener()
    {

        @Override
        public void success(String response)
        {
            parseJSON(response);
        }

        @Override
        public void failed(Throwable error)
        {
        	showErrorMsg("网络连接失败");
        }
    };

    /**
     * Expects an object whose "body" holds an int "result". A result of 1 means success, and a
     * non-empty "url" is saved for later calls. Any other value, including a missing field, which
     * optInt reads as 0, resets both flags, closes the popup and toasts body's "tips". A
     * JSONException is printed, and setNetFlag runs after either branch or after a caught
     * JSONException.
     */
    private void parseJSON(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject body = jsonObject.optJSONObject("body");

            int result = body.optInt("result");
            if (result == 1)
            {
                if (!TextUtils.isEmpty(body.optString("url")))
                {
                    SharePreferenceTools.setPhoneUrl(this, body.optString("url"));
                }

            }
            else
            {
                SharePreferenceTools.phoneFlag = false;
                PhonePopUtils.requestFlag = false;
                PhonePopUtils.closePopWindow();
                Toast.makeText(this, body.getString("tips"), Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        SharePreferenceTools.setNetFlag(this);
    }

}
