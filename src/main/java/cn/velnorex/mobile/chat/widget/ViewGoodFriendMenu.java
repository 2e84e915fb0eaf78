/*
 * Screen where the user switches their own location sharing on or off and picks which friends take
 * part. On creation it builds the list and adapter over one shared list. It then posts two
 * requests keyed by the stored userId: one fills the friend rows, the other sets the switch image
 * from the server's stored status. A switch tap changes the local state before the server answers,
 * and a rejected or failed change is rolled back. submit turns the checked rows into the request
 * that sets which friends take part.
 */
package cn.velnorex.mobile.chat.widget;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.velnorex.mobile.chat.R;
import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.chat.adapter.AdapterGoodFriendMenu;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.chat.model.GoodFriendMenuVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewGoodFriendMenu extends Container {
    private final static String TAG = "ViewGoodFriendMenu";
    /**
     * Friend rows shared by the adapter and the network callbacks; the adapter is built from this
     * very instance, so it is refilled in place rather than reassigned.
     */
    private List<GoodFriendMenuVO> mList;
    private ListView mListView;
    private BaseAdapter mBaseAdapter;
    /**
     * Local copy of the sharing switch: true means on and is drawn with locationshare4.
     * loadUserStatus sets it from the server, while clickLocationShare and undoLocationShare flip
     * it.
     */
    private boolean userStatus=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewgoodfriendmenu);
        // initViews must run before initAdapter, because it assigns mContext and creates mList,
        // and the adapter is built from both.
        initViews();
        initAdapter();
        
        // Both requests only change the screen from inside their callbacks.
        loadData();
        loadUserStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    ////////////传递位置信息///////////
    public void clickLocationShare(View v){
    	ImageView iv=(ImageView) findViewById(R.id.locationshare);
    	if(userStatus){
    		iv.setImageResource(R.drawable.locationshare3);
    		userStatus=false;
    	}else{
    		iv.setImageResource(R.drawable.locationshare4);
    		userStatus=true;
    	}
    	sendLocation();
    }
    /**
     * Rolls back an optimistic toggle by inverting userStatus again and redrawing the image to
     * match. It is called only when sendLocation's request is rejected or fails.
     */
    private void undoLocationShare(){
    	userStatus=!userStatus;
    	imageView(R.id.locationshare).setImageResource(userStatus?R.drawable.locationshare4:R.drawable.locationshare3);
    }
    private void initAdapter() {
        mBaseAdapter = new AdapterGoodFriendMenu(mContext, mList);
        mListView.setAdapter(mBaseAdapter);
    }

    private void initViews() {
        mContext = this;
        mList = new ArrayList<GoodFriendMenuVO>();
        mListView = (ListView) findViewById(R.id.listview);
        
        textView(R.id.tv_header).setText("我的位置分享");
        button(R.id.backBtn).setOnClickListener(backListener);
    }
    
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          finish();
        }
    };
    private void loadUserStatus(){
    	RequestParams params=new RequestParams();
    	params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
    	String url="http://api.service.example/appFCLoadLoactionContorlStatus.do";
    	HttpUtil.post(url, params, new HttpUtil.RequestListener() {
    		
    		@Override
    		public void success(String response) {
    			try {
    				JSONObject obj=new JSONObject(response);
    				// A body of 1 means sharing is on and any other integer means off. A missing
    				// or unparsable body lands in the catch, and the image stays as it was.
    				userStatus=obj.getInt("body")==1;
    				if(userStatus){
    					imageView(R.id.locationshare).setImageResource(R.drawable.locationshare4);
    				}else{
    					imageView(R.id.locationshare).setImageResource(R.drawable.locationshare3);
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		
    		@Override
    		public void failed(Throwable error) {
    			showErrorMsg("位置共享状态加载失败："+error.getMessage());
    		}
    	});
    }
    private void loadData() {

        RequestParams params = new RequestParams();
        params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
        // Only page 1 with rows=100 is ever requested here.
        params.add("page", "1");
        params.add("rows", "100");
       String url="http://api.service.example/appFCLoadPersonLocationSetList.do";
        HttpUtil.post(url, params, friendData);
    }
    
    /**
     * Builds a comma list that starts with "0" and gets the ID of each friend whose STATUS is "1".
     * Example: friends 7, 8 and 9 with 7 and 9 checked give "0,7,9". Its split length of 3 is not
     * 4 (size plus one), so _type is "2" and friendIs is "0,7,9". With all three checked the
     * length is 4, so _type becomes "1" and friendIs is cut back to "0".
     */
    public void submit(View v){
        RequestParams params = new RequestParams();
        params.add("userId", UtilPreference.getStringValue(mContext, "userId"));

        StringBuffer friendIds = new StringBuffer();
        friendIds.append("0");
        for (int i = 0; i < mList.size(); i++) {
            GoodFriendMenuVO vo = mList.get(i);
            if (vo.getSTATUS().equals("1")) {
                Log.i(TAG,vo.getNICK_NAME()+"状态"+vo.getSTATUS());
                friendIds.append(",");
                friendIds.append(vo.getID());

            }
        }
        String[] ids=friendIds.toString().split(",");
        String type;
        // The size test stops an empty list from counting as all checked. For an empty list the
        // split of "0" has length 1, and the request goes out with type "2" and "0".
        if(mList.size()>0&&ids.length==(mList.size()+1)){
        	type="1";
        	friendIds.delete(1, friendIds.length());
        }else if(ids.length!=2){
            type="2";
        }else if(ids.length==1){
            type="2";
        	friendIds.delete(1, friendIds.length());
        }else{
            type="2";
        }
        params.add("_type", type);
        params.add("friendIs", friendIds.toString());

        Log.i(TAG, "========================_type" + type);
        Log.i(TAG, "========================friendIds" + friendIds.toString());
        sendServer(params);
    } 
    ///////////////////////////////获取好友列表////////////////////////
	private HttpUtil.RequestListener friendData=new HttpUtil.RequestListener() {
        @Override
        public void success(String body) {
            try {
                // Cleared first so that a reload replaces the old rows instead of appending to
                // them.
                mList.clear();
                Gson gson = new Gson();
                JSONObject obj=new JSONObject(body);
                // The rows field is read as a string, parsed by Gson into GoodFriendMenuVO objects
                // and added into the adapter's own list.
                mList.addAll(gson.fromJson(obj.getString("rows"), new TypeToken<List<GoodFriendMenuVO>>() {
                }.getType()));
                // Required because the adapter reads this list directly; without it the ListView
                // keeps showing the old rows.
                mBaseAdapter.notifyDataSetChanged();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void failed(Throwable error) {
            showErrorMsg("好友列表加载失败："+error.getMessage());
        }
    };
    private void sendLocation(){
        RequestParams params = new RequestParams();
        // Sends the state clickLocationShare has already set: "1" for on, "0" for off.
        String control=userStatus?"1":"0";
        params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
        params.add("loaction_contorl", control);
       String url="http://api.service.example/appFCChangeLoactionContorl.do";
    	HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					// The toast joins the requested state with success or failure, and the switch
					// is rolled back unless body is 1.
					String msg=userStatus?"位置共享开启":"位置共享关闭";
					JSONObject obj=new JSONObject(response);
					msg+=(obj.getInt("body")==1)?"成功":"失败";
					showErrorMsg(msg);
					if(obj.getInt("body")!=1) undoLocationShare();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("修改失败："+error.getMessage());
				undoLocationShare();
			}
		});
    }
  //////////////////上传服务器：好友全部勾选时_type为1，否则为2并带上勾选好友的ID
    private void sendServer(RequestParams params) {
        String url = "http://api.service.example/appFCChangePersonLocationStatus.do";
     HttpUtil.post(url, params, new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			try {
				  JSONObject obj = new JSONObject(response);
	              JSONObject body = obj.getJSONObject("body");
	              // The server's note text is shown as given. A body without a note goes to the
	              // catch, and nothing is shown.
	              showErrorMsg(body.getString("note"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void failed(Throwable error) {
			showErrorMsg("设置失败:"+error.getMessage());
			
		}
	});
    }
        

}
