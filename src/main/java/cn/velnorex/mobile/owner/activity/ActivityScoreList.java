/*
 * Shows a points summary and recent history for the car and user saved in preferences. onCreate
 * fires three separate GET requests: total score, which drives the balance and total-income
 * counters; yesterday's history, which drives daily income; and a 30-day detail list, which fills
 * the ListView through `AdapterScore`. Each callback updates only its own views, so the replies
 * need not arrive in any order. Points are shown as money by dividing by 100. Tapping the
 * total-income row opens the income list screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.AdapterScore;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.model.ScoreVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.CountView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计详情
 *
 */
@SuppressWarnings("deprecation")
public class ActivityScoreList extends Container implements View.OnClickListener
{
    private static final String TAG = "ActivityScoreList";
    
    /**集客*/
    private ListView listview;
    
    private AdapterScore adapter;
    
    /**
     * `AdapterScore` is given this same instance, so rows are refreshed by clearing and refilling
     * it in place and then notifying the adapter.
     */
    private List<ScoreHistoryVO> list = new ArrayList<ScoreHistoryVO>();
    
    private CountView balance;//描述:用户主页上总积分
    
    private CountView daily_income;//描述:用户主页上单日收益
    
    private CountView total_income;//描述:用户主页上总收益(情况历史钱包和当前钱包)
    
    /**
     * Read once in onCreate and sent with every request; the user id goes out under the key
     * "usrId".
     */
    private String carId;
    
    private String userId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before initView, because the adapter and every request use it.
        mContext = this;
        setContentView(R.layout.activity_score_list);
        
        MyActivityManager.getInstance().addActivity(this);
        
        ((TextView)findViewById(R.id.tv_center_title)).setText("积分详情");
        findViewById(R.id.iv_left_title).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        
        carId = UtilPreference.getStringValue(mContext, "carId");
        userId = UtilPreference.getStringValue(mContext, "userId");
        
        // Must run before the loads, because their callbacks write to the views found here.
        initView();
        loadScore();
        loadScoreHistory();
        loadData();
    }
    
    /**
     * 加载集客组件
     */
    private void initView()
    {
        listview = (ListView)findViewById(R.id.list);
        adapter = new AdapterScore(mContext, list);
        listview.setAdapter(adapter);
        
        balance = (CountView)findViewById(R.id.cv_balance);
        daily_income = (CountView)findViewById(R.id.cv_daily_income);
        total_income = (CountView)findViewById(R.id.cv_total_income);
        findViewById(R.id.ll_total_income).setOnClickListener(this);
    }
    
    /**
     * 加载数据
     */
    private void loadData()
    {
        String url = "https://api.owner.example/getScoreHistoryDetail.do";
        
        RequestParams params = new RequestParams();
        params.add("carId", carId);
        params.add("usrId", userId);
        Calendar calendar = Calendar.getInstance();
        // `scoreDate` is 30 days before today, formatted as yyyyMMdd.
        calendar.add(Calendar.DATE, -30);
        params.add("scoreDate", StringUtil.getDate(calendar.getTime(), "yyyyMMdd"));
        
        HttpUtil.get(url, params,  new HttpUtil.RequestListener() {
            
            @Override
            public void success(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // "body" is read as a raw JSON string and handed to Gson to build the list.
                    String str = object.getString("body");
                    List<ScoreHistoryVO> scores = GsonUtil.getInstance().convertJsonStringToList(str, new TypeToken<List<ScoreHistoryVO>>(){}.getType());
                    TextView tv_not_data = (TextView)findViewById(R.id.tv_not_data);
                    // Old rows are always cleared first. A null or empty reply hides the list and
                    // shows the no-data text instead.
                    list.clear();
                    if(scores != null && scores.size() > 0){
                        listview.setVisibility(View.VISIBLE);
                        tv_not_data.setVisibility(View.GONE);
                        list.addAll(scores);
                        adapter.notifyDataSetChanged();
                    }else{
                        listview.setVisibility(View.GONE);
                        tv_not_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showErrorMsg("加载数据异常");
                }
                
            }
            
            @Override
            public void failed(Throwable error) {
                showErrorMsg("服务繁忙，加载数据异常");
            }
        });
    }
    
    /**
     * 获取总积分
     */
    private void loadScore()
    {
        String url = "https://api.owner.example/getScore.do";
        RequestParams params = new RequestParams();
        params.add("carId", carId);
        params.add("usrId", userId);
        HttpUtil.get(url, params, listener);
    }
    
    /**
     * 获取历史积分（昨天）
     */
    private void loadScoreHistory()
    {
        String url = "https://api.owner.example/getScoreHistory.do";
        RequestParams params = new RequestParams();
        params.add("carId", carId);
        params.add("usrId", userId);
        Calendar calendar = Calendar.getInstance();
        // One day back gives yesterday's date, formatted as yyyyMMdd.
        calendar.add(Calendar.DATE, -1);
        params.add("scoreDate", StringUtil.getDate(calendar.getTime(), "yyyyMMdd"));
        HttpUtil.get(url, params, scoreHistoryListener);
    }
    
    /**
     * Handles the total-score reply. Any exception, including Gson or null errors, is logged and
     * reported as a load error.
     */
    private HttpUtil.RequestListener listener = new HttpUtil.RequestListener()
    {
        
        @Override
        public void success(String response)
        {
            try {
                JSONObject object = new JSONObject(response);
                String str = object.getString("body");
                ScoreVO score = GsonUtil.getInstance().convertJsonStringToObject(str, ScoreVO.class);
                initScore(score);
            }catch (Exception e){
                Log.e(TAG, "getScore Exception: " + e.getMessage());
                showErrorMsg("加载数据异常");
            }
        }
        
        @Override
        public void failed(Throwable error)
        {
            showErrorMsg("服务繁忙，加载数据异常");
        }
    };
    
    /**
     * 请求回调
     */
    private HttpUtil.RequestListener scoreHistoryListener = new HttpUtil.RequestListener()
    {
        @Override
        public void success(String response)
        {
            try {
                JSONObject object = new JSONObject(response);
                String str = object.getString("body");
                List<ScoreHistoryVO> scores = GsonUtil.getInstance().convertJsonStringToList(str, new TypeToken<List<ScoreHistoryVO>>(){}.getType());
                initScoreHistory(scores);
            }catch (Exception e){
                Log.e(TAG, "getScoreHistory Exception: " + e.getMessage());
                showErrorMsg("加载数据异常");
            }
        }
        
        @Override
        public void failed(Throwable error)
        {
            showErrorMsg("服务繁忙，加载数据异常");
        }
    };
    
    /**
     * 初始化积分
     * @param score 积分
     */
    private void initScore(ScoreVO score)
    {
        if(score != null){
            float totalScore = 0.00f;//总积分
            Float b = StringUtil.getFloat(score.getTotalScore());
            // `getFloat` can return null, which is treated as 0.
            totalScore = b != null ? b : 0.00f;
            Float t;
            //积分换算成金钱:1积分=0.01人民币
            float scoreMoney = totalScore/100.0f;
            //钱包
            float wallet = score.getMoney();
            //用户主页上总积分
            float totalBalance = scoreMoney+wallet;
            
            //显示总积分(当前钱包和历史钱包)
            balance.showNumberWithAnimation(totalBalance);
            
            float hisScore = 0.00f;//累计收益
            t = StringUtil.getFloat(score.getHisScore());
            hisScore = t != null ? t : 0.00f;
            
            //更新视图
            total_income.showNumberWithAnimation(hisScore/100.0f);
        }
    }
    
    /**
     * 初始化
     * @param scores 积分集合
     */
    private void initScoreHistory(List<ScoreHistoryVO> scores)
    {
        // Only the first history entry is used; a score of "150" shows 1.50. A null or empty list
        // shows 0.
        float dailyScore = 0.00f;//单日收益
        if(scores != null && scores.size() > 0){
            ScoreHistoryVO vo = scores.get(0);
            Float t = StringUtil.getFloat(vo.getScore());
            dailyScore = t != null ? t : 0.00f;
            //单日收益
            float dailyIncome = dailyScore/100.0f;
            //更新
            daily_income.showNumberWithAnimation(dailyIncome);
        }else{
            daily_income.showNumberWithAnimation(0.00f);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The total-income row is the only view registered with this listener.
            case R.id.ll_total_income:
                Log.d(TAG, "累计收益");
                startActivity(new Intent(mContext,ActivityInComeList.class));
                break;
            
            default:
                break;
        }
    }

}
