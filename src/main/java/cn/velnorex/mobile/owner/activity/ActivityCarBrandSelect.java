/*
 * Loads the car brand list from the server, gives each brand an uppercase pinyin initial as its
 * header, sorts by that header and shows the result in a ListView with a letter sidebar attached.
 * The fetched brands go into one shared list that the adapter also holds, so adding to it and
 * calling notifyDataSetChanged is how the screen refreshes. Tapping a brand returns it to the
 * caller with result code 4 unless the intent set isNextLevel. A child result with request code 1
 * and result code 3 is passed upward the same way.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarBrand;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.LetterUtil;
import cn.velnorex.mobile.owner.widget.LetterSidebar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityCarBrandSelect extends Container
{
    /**
     * Backing list shared with the adapter. It starts empty, is filled once by the success
     * callback, and click positions index straight into it.
     */
    private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
    private ListView lv_list;
    private AdapterCarBrand adapter;
    private LetterSidebar sidebar;
    private InputMethodManager inputMethodManager;
    /**
     * 将进入下一个页面
     */
    private boolean isNextLevel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fetched before initView so the list's touch listener can hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Must be set before initView, because the adapter is built with mContext.
        mContext = this;
        setContentView(R.layout.activity_car_brand_select);
        ((TextView) findViewById(R.id.tv_center_title)).setText("选择车品牌");
        findViewById(R.id.iv_left_title).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Read before the list is wired up. The default of false means a tap returns the chosen
        // brand at once.
        isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);
        // initView has to run before loadData, since the response callback calls
        // adapter.notifyDataSetChanged and the adapter is only created in initView.
        initView();
        loadData();
    }

    private void initView()
    {
        lv_list = (ListView) findViewById(R.id.lv_list);
        sidebar = (LetterSidebar) findViewById(R.id.sidebar);
        // The sidebar is handed the same ListView, and the adapter also gets the sidebar, so both
        // views work on one set of rows.
        sidebar.setListView(lv_list);
        lv_list.setOnItemClickListener(clickListener);
        lv_list.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // 隐藏键盘
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                {
                    if (getCurrentFocus() != null)
                    {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and item
                // clicks still fire.
                return false;
            }
        });
        // The adapter wraps this exact list instance, so a later addAll on list shows up after
        // notifyDataSetChanged without handing it a new list.
        adapter = new AdapterCarBrand(mContext, R.layout.item_model_series, list, sidebar);
        lv_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadData()
    {
        String url = "http://server.example/carBSMList.do";
        RequestParams params = new RequestParams();
        params.add("_type", "1");
        HttpUtil.get(url, params, listener);
    }

    private HttpUtil.RequestListener listener = new HttpUtil.RequestListener()
    {
        @Override
        public void success(String response)
        {
            Gson gson = new Gson();
            // Gson reads the response as a JSON array of CarModelSeriesVO, using the TypeToken to
            // keep the generic element type.
            List<CarModelSeriesVO> datas = gson.fromJson(response, new TypeToken<List<CarModelSeriesVO>>()
            {
            }.getType());
            // The loop leaves select on the last entry whose id is "-1". Such entries get no
            // header, and every other entry gets one before sorting.
            CarModelSeriesVO select = null;
            for (CarModelSeriesVO vo : datas)
            {
                if (vo.getId().equals("-1"))
                {
                    select = vo;
                }
                else
                {
                    setModelHearder(vo);
                }
            }
            // Removes the "-1" entry by identity. When none matched, select is null and the list
            // stays as it was.
            datas.remove(select);
            Collections.sort(datas, new Comparator<CarModelSeriesVO>()
            {
                @Override
                public int compare(CarModelSeriesVO lhs, CarModelSeriesVO rhs)
                {

                    // Plain string order on headers. "#" (code 35) sorts ahead of "A" (code 65),
                    // so non-letter brands come first, then A through Z.
                    return lhs.getHeader().compareTo(rhs.getHeader());
                }
            });
            // Appended, not replaced. loadData is called only from onCreate.
            list.addAll(datas);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void failed(Throwable error)
        {
            showErrorMsg(error.getMessage());
        }
    };
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (!isNextLevel)
            {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The tapped brand is serialized into the result under "brand". The position
                // indexes the shared list directly.
                b.putSerializable("brand", list.get(position));
                intent.putExtras(b);
                setResult(4, intent);
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A child finishing with request code 1 and result code 3 is relayed upward as result 4
        // with its data unchanged, and this screen closes too.
        if (requestCode == 1 && resultCode == 3)
        {
            setResult(4, data);
            finish();
        }
    }

    /**
     * 根据拼音设置首字母大写
     */
    protected void setModelHearder(CarModelSeriesVO vo)
    {
        // The header is the uppercased first pinyin of the brand text. For a header such as "B",
        // the lowercase 'b' lies in a to z and is kept. For "1", '1' is below 'a', so the header
        // becomes "#".
        vo.setHeader(LetterUtil.getFirstPinyin(vo.getText()).toUpperCase());
        char initial = vo.getHeader().toLowerCase().charAt(0);
        if (initial < 'a' || initial > 'z')
        {
            vo.setHeader("#");
        }
    }
}
