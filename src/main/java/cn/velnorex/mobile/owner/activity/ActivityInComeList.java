/*
 * Shows the car's score history and its total. onCreate reads carId and userId from preferences,
 * binds the list to AdapterInCome, then sends a single GET. The listener parses the "body" array
 * into ScoreHistoryVO items and replaces the shared list's contents in place. It then notifies the
 * adapter and writes the computed total to tv_total.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.adapter.AdapterInCome;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收益列表
 *
 */
public class ActivityInComeList extends Container{
	
	private static final String TAG = "ActivityInComeList" ;
	private ListView listview ;
	private AdapterInCome adapter ;
	/**
	 * The adapter holds this same list object, so refreshing means clearing and refilling it and
	 * then calling notifyDataSetChanged, never reassigning it.
	 */
	private List<ScoreHistoryVO> list = new ArrayList<ScoreHistoryVO>() ;
	private String carId ;
	private String userId ;
	private TextView tv_total ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this ;
		setContentView(R.layout.activity_income_list);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_center_title)).setText("累计收益");
		findViewById(R.id.iv_left_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Both ids must be loaded before loadScoreHistory, which sends them as "carId" and
		// "usrId".
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		
		initView();
		loadScoreHistory();
	}
	
	private void initView(){
		tv_total = textView(R.id.tv_total);
		listview = (ListView) findViewById(R.id.list);
		adapter = new AdapterInCome(mContext, list);
		listview.setAdapter(adapter);
	}
	
	private void loadScoreHistory(){
		String url = "https://server.example/getScoreHistory.do" ;
		RequestParams params = new RequestParams() ;
		params.add("carId", carId);
		params.add("usrId", userId);
		HttpUtil.get(url, params, listener);
	}
	
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response) ;
				List<ScoreHistoryVO> scores = GsonUtil.getInstance().convertJsonStringToList(result.getString("body"), new TypeToken<List<ScoreHistoryVO>>(){}.getType()) ;
				// A null or empty result sets the total to "0.00" and leaves whatever rows were
				// already shown.
				if(scores != null && scores.size() > 0){
					tv_total.setText(getCountScoreHistory(scores));
					list.clear();
					list.addAll(scores);
					adapter.notifyDataSetChanged();
				}else{
					tv_total.setText("0.00");
				}
			} catch (Exception e) {
				Log.e(TAG, "getScoreHistory Exception: " + e.getMessage());
				showErrorMsg("加载数据异常");
			}
		}
		
		@Override
		public void failed(Throwable error) {
			showErrorMsg("服务繁忙，加载数据异常");
			error.printStackTrace();
		}
	};
	
	/**
	 * Each score is parsed as a float, with 0 for anything unparsable. The sum is divided by 100,
	 * then passed to ArithUtil.round and formatFractionDigits with 2. Example: "150", "275" and
	 * "abc" sum to 425, and 425 / 100 = 4.25.
	 */
	private String getCountScoreHistory(List<ScoreHistoryVO> scores){
		float sum = 0f ; 
		if(scores != null){
			for(ScoreHistoryVO vo:scores){
				float s = StringUtil.getFloat(vo.getScore(), 0f) ;
				sum += s ;
			}
		}
		return ArithUtil.formatFractionDigits(ArithUtil.round(sum/100f, 2), 2) ;
	}

}
