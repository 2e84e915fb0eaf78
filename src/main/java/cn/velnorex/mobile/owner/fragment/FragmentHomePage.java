/*
 * Home page for the car owner. It covers the activity with a one-time guide mask, and once that
 * guide is dismissed it fetches the user's cars, fills a spinner with their plate numbers and
 * selects the car marked with status "1". Choosing a car sends the choice to the server, marks it
 * current in the local list and in preferences, then loads its score, remaining charge, photo and
 * map position. Car status comes either from the map wrapper's callback or from a broadcast of
 * chat text messages holding a JSON array of device statuses. Both paths end in setCarInfo, which
 * places the marker and starts the reverse geocoding that fills the address and status lines.
 */
package cn.velnorex.mobile.owner.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.activity.ActivityAddOrSearch;
import cn.velnorex.mobile.owner.activity.ActivityCarList;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityOneCarManager;
import cn.velnorex.mobile.owner.activity.ActivityScoreList;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarVO;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.ScoreVO;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.CommonUtil;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ADBannerView;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.mobile.owner.widget.XCRoundRectImageView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FragmentHomePage extends AbstractFragment implements View.OnClickListener {

    private static final String TAG = "FragmentHomePage";
    /**
     * Registered in onActivityCreated and unregistered in onDestroy, which also nulls it so a
     * second destroy does not unregister it again.
     */
    private NewMessageBroadcastReceiver broadcast;
    /**
     * Cars of the current user from the last car-list response; spinner positions index straight
     * into this list, and a status of "1" marks the current car.
     */
    private List<CarVO> data = new ArrayList<CarVO>();
    private Spinner spinner;
    /**
     * Car shown on the page, set by setTitle and by the spinner listener; loadScore,
     * loaddumpEnergy and setImgUrl read it without a null check, so it must be set before they
     * run.
     */
    private CarVO CurrentEmma;
    private PopupWindow popupWindow;
    private String userId;
    /**
     * Latest device status of the current car, written by setCarInfo and read by the address
     * callback; it stays null until the first status arrives.
     */
    private DevicestatusVO carStatus;
    /**
     * Created only the first time an empty car list comes back, and never cleared, so the add-car
     * prompt is shown at most once per fragment instance.
     */
    private CustomDialog.Builder builder;//选择提示


    /**
     * Only inflates the layout; all view lookups wait until onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取到布局
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取到用户的id
        userId = UtilPreference.getStringValue(mContext, "userId");

        // Builds a full-size guide image and adds it to a mask layout that belongs to the
        // activity, so the guide covers more than this fragment's own views.
        ImageView iv = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.homepage_guide));
        // maskLayout must be assigned here, before initGuide reads it.
        maskLayout = (RelativeLayout)getActivity().findViewById(R.id.rl_mask);
        maskLayout.addView(iv);

        LinearLayout ll_advertis = (LinearLayout)rootView.findViewById(R.id.advertis);
        ADBannerView adView = new ADBannerView(mContext);
        ll_advertis.addView(adView);

        // initGuide decides whether the first load runs now (in onResume) or only after the mask
        // is tapped; initBaiduMap must create baiduMap before a car selection calls
        // requestOneCarLocation.
        initViews();
        initGuide();
        initBaiduMap();//初始化百度地图
        // The receiver listens for the pushed traffic action with priority 3, which sets its place
        // among receivers of the same ordered broadcast.
        broadcast = new NewMessageBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter("cn.velnorex.emma@trafficType");
        intentFilter.setPriority(3);
        mContext.registerReceiver(broadcast, intentFilter);
    }

    /**
     * 选中车辆后,将该车辆标注为当前车辆
     */
    private void doSelectCar(final CarVO car) {
        // Placeholders are shown at once so the previous car's values are not left on screen while
        // the new car's data loads.
        textView(R.id.tv_homepage_xihuo).setText("熄火时间：----");
        textView(R.id.tv_dumpEnergy).setText("--%");
        textView(R.id.tv_homepage_map).setText("正在定位中...");
        textView(R.id.tv_homepage_xuhang).setText("--km");
        textView(R.id.tv_homepage_jifen).setText("--");

        // Tells the server which car this user now uses; the local list changes only when the
        // server's result text contains the word for success.
        String url = "http://server.carowner.example/appChooseCar.do";
        RequestParams params = new RequestParams();
        params.add("carId", car.getCarId());
        params.add("userId", userId);
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                Log.d(TAG, response);
                try {
                    JSONObject json = new JSONObject(response);
                    String result = json.getJSONObject("body").getString("result");
                    Log.d(TAG, result);
                    if (result.contains("成功")) {
                        // Afterwards exactly one entry in data has status "1", the one with this
                        // carId; saveCarInfoLocal and a later setTitle rely on that mark.
                        for (CarVO vo : data) {
                            if (vo.getCarId().equals(car.getCarId())) {
                                vo.setStatus("1");// 当前选择的车
                            } else
                                vo.setStatus("0");
                        }
                        // Preferences are updated first; the three loads that follow read
                        // CurrentEmma, which the spinner listener set before calling this method,
                        // and the map answer returns through mapCallBack.carInfo.
                        saveCarInfoLocal();
                        loadScore();
                        loaddumpEnergy();
                        setImgUrl();
                        baiduMap.requestOneCarLocation(mapCallBack);
                    } else {
                        // When the result is not a success, the server's own result text is shown
                        // as the alert message.
                        DialogUtil.showAlert(mContext, null, "提示", result);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, so the placeholders set above stay on
                    // screen.
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Throwable error) {
                showErrorMsg("系统繁忙，请稍候再试");
            }
        });

    }

    /**
     * Handles the three popup entries; each dismisses the popup before starting its activity, and
     * edit and delete open the same car list told apart by the "mark" extra.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_pop_add:
                    Log.d(TAG, "添加车辆");
                    popupWindow.dismiss();
                    startActivity(new Intent(mContext, ActivityAddOrSearch.class).putExtra("mark", "addcar"));
                    break;
                case R.id.ll_pop_modify:
                    Log.d(TAG, "修改车辆");
                    popupWindow.dismiss();
                    startActivity(new Intent(mContext, ActivityCarList.class).putExtra("mark", "isEdit"));
                    break;
                case R.id.ll_pop_delete:
                    Log.d(TAG, "删除车辆");
                    popupWindow.dismiss();
                    startActivity(new Intent(mContext, ActivityCarList.class).putExtra("mark", "IsDelete"));
                    break;
            }
        }
    };
    /**
     * Overlay in the activity layout that holds the guide image added in onActivityCreated.
     */
    private RelativeLayout maskLayout;

    @SuppressLint("NewApi")
    private void initGuide() {
        // The flag is false until the guide has been tapped once, so a first run shows the mask
        // and later runs hide it.
        boolean isHomepageTip = UtilPreference.getBooleanValue(mContext, "isHomepageTip");
        if (!isHomepageTip) {
            maskLayout.setVisibility(View.VISIBLE);
        } else {
            maskLayout.setVisibility(View.GONE);
        }
        // Sets the mask's opacity to 180 of 255, about 0.71, so the page shows through the guide.
        maskLayout.setAlpha(180 / 255f);
        // Tapping the mask stores the flag and does the first load itself, because onResume
        // skipped loading while the flag was false; later resumes load directly.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskLayout.setVisibility(View.GONE);
                UtilPreference.saveBoolean(mContext, "isHomepageTip", true);

                showProgress("正在加载中...");
                loadcars();

                resume();
            }
        });
    }

    //控件初始化
    private void initViews() {

        // Sizes the car photo before the click listeners are attached.
        autoHeight();

        textView(R.id.car_locus).setOnClickListener(this);
        linearLayout(R.id.ll_jifen).setOnClickListener(this);
        textView(R.id.tv_homepage_lock).setOnClickListener(this);
        spinner = (Spinner) rootView.findViewById(R.id.spinner_homepage);
        imageView(R.id.iv_right_title).setOnClickListener(this);
        imageView(R.id.iv_homepage_down).setOnClickListener(this);
        imageView(R.id.carposition).setOnClickListener(this);
        imageView(R.id.iv_homepage_address).setOnClickListener(this);
        linearLayout(R.id.ll_homepage_address).setOnClickListener(this);
        // Runs when the user picks a plate and also when setTitle calls setSelection, so every car
        // change goes through doSelectCar.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 选择标题 变色
                TextView v = (TextView) view;
                // The chosen item is shown in white on a fully transparent background, since
                // #00ffffff has alpha zero.
                v.setTextColor(mContext.getResources().getColor(R.color.white));
                v.setBackgroundColor(Color.parseColor("#00ffffff"));
                // get car
                CurrentEmma = data.get(position);
                doSelectCar(data.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Makes the car photo a square that fills the screen width left beside the vertical column,
     * keeping a 40dp gap when there is room for it.
     */
    private void autoHeight() {
        //测量垂直布局控件的大小
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heihgtMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final LinearLayout ll_v = linearLayout(R.id.ll_homepage_vertical);
        ll_v.measure(widthMeasureSpec, heihgtMeasureSpec);
        int Vwidth = ll_v.getMeasuredWidth();
        int Mwidth = ScreenUtils.getScreenWidth(mContext);
        int h;
        // Example: screen width 1080px, column 400px, 40dp at density 3 equal to 120px, so h =
        // 560; if the difference is zero or negative, the 40dp gap is dropped and h becomes 1080 -
        // 400.
        if ((Mwidth - Vwidth - CommonUtil.dip2px(mContext, 40)) > 0) {
            h = Mwidth - Vwidth - CommonUtil.dip2px(mContext, 40);
        } else {
            h = Mwidth - Vwidth;
        }
        // Raw pixels, applied on all four sides of the photo.
        final int margins = 20;

        Log.e(TAG, "头像控件大小" + Mwidth + ":" + Vwidth + ":" + h);
        final XCRoundRectImageView carImage = (XCRoundRectImageView) rootView.findViewById(R.id.iv_homepage_car);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) carImage.getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = h;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(margins, margins, margins, margins);
        carImage.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // The check and the nulling keep a repeated destroy from unregistering twice.
        if (broadcast != null) {
            mContext.unregisterReceiver(broadcast);
            broadcast = null;
        }
        baiduMapDestory();
        Log.i(TAG, "退出车辆管理页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // Data is loaded on resume only after the guide was dismissed; before that the mask tap
        // starts the first load.
        boolean isHomepageTip = UtilPreference.getBooleanValue(mContext, "isHomepageTip");
        if (isHomepageTip) {
            showProgress("正在加载中...");
            loadcars();

            resume();
        }
        // Closes any popup left open when the page comes back to the front.
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * 加载车辆状态附加车辆列表
     */
    private void loadcars() {
        // The answer is handled by requestListener, which replaces data and rebuilds the spinner.
        String url = "http://server.carowner.example/appCarListS.do";
        RequestParams parms = new RequestParams();
        parms.add("userId", userId);
        HttpUtil.get(url, parms, requestListener);
    }

    /**
     * 加载剩余电量
     */
    private void loaddumpEnergy() {
        // Sent as POST with only the car id, so CurrentEmma must already be set.
        String url = "http://server.carowner.example/getDumpEnergy.do";
        RequestParams parms = new RequestParams();
        parms.add("carId", CurrentEmma.getCarId());
        Log.d(TAG, CurrentEmma.getCarId());
        HttpUtil.post(url, parms, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                Log.d(TAG, response);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject body = json.getJSONObject("body");
                    // dumpEnergy is read as an int and shown as a percentage; mil is formatted to
                    // two decimals, so 12.5 becomes "12.50km".
                    textView(R.id.tv_dumpEnergy).setText(body.getInt("dumpEnergy") + "%");//剩余电量百分比

                    DecimalFormat df = new DecimalFormat("0.00");
                    textView(R.id.tv_homepage_xuhang).setText(df.format(body.getDouble("mil")) + "km");//剩余续航里程
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable error) {
                showErrorMsg(mContext.getResources().getString(R.string.network_fail));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Plates are added in data order, so an adapter position equals an index in data.
     */
    protected void setTitle() {
        String[] cars = new String[data.size()];
        int i = 0;
        for (; i < data.size(); i++) {
            cars[i] = data.get(i).getChepai();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner, cars);
        spinner.setAdapter(adapter);
        // 默认选中第一辆，有当前车辆时选中当前车辆
        int position = 0;
        for (i = 0; i < data.size(); i++) {
            if ("1".equals(data.get(i).getStatus())) {
                position = i;
                break;
            }
        }
        // data.get(position) needs a non-empty list; requestListener calls this method only when
        // it has added at least one car.
        CurrentEmma = data.get(position);
        // The selection reaches the spinner listener, which then runs doSelectCar for this car.
        spinner.setSelection(position);
    }

    private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
        @Override
        public void success(String response) {
            // The progress indicator is hidden first, whatever the response holds.
            disShowProgress();
            Log.d(TAG, response);
            // cars stays empty when body or results is missing; Gson returns null for empty input,
            // and that null falls into the no-car branch below.
            String cars = "";
            try {
                JSONObject json = new JSONObject(response);
                JSONObject body = json.getJSONObject("body");
                cars = body.getString("results");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            // data is cleared before parsing, so a failed parse leaves an empty list instead of
            // the old cars.
            data.clear();
            List<CarVO> list = gson.fromJson(cars, new TypeToken<List<CarVO>>() {
            }.getType());
            Log.d(TAG, "车辆列表数量：" + (list != null ? list.size() : 0));
            if (list != null && list.size() > 0) {
                data.addAll(list);
                setTitle();
            } else {
                // With no cars, the default car image is shown and the add-car prompt is offered.
                imageView(R.id.iv_homepage_car).setImageDrawable(
                        getResources().getDrawable(R.drawable.emma));
                if (builder == null) {
                    builder = new CustomDialog.Builder(
                            mContext, R.style.MyDialogStyleBottom);
                    builder.setCancel(true);
                    builder.setMessage("还未添加车辆信息，前去添加车辆？");
                    builder.setTitle("温馨提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivity(new Intent(mContext, ActivityAddOrSearch.class).putExtra("mark", "addcar"));
                                }
                            });
                    builder.setNegativeImageView(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        public void failed(Throwable error) {
            disShowProgress();
            Log.d(TAG, String.valueOf(error.getMessage()));
            showErrorMsg(mContext.getResources().getString(R.string.network_fail));
        }

    };

    private HttpUtil.RequestListener scorelistener = new HttpUtil.RequestListener() {

        @Override
        public void success(String response) {
            Log.d(TAG, "积分：" + response);
            try {
                JSONObject result = new JSONObject(response);
                // The body string is converted into a ScoreVO; a null result leaves the score
                // placeholder as it was.
                ScoreVO score = GsonUtil.getInstance().convertJsonStringToObject(result.getString("body"), ScoreVO.class);
                if (score != null) {
                    Log.e(TAG, score.getTotalScore() + "");
                    float mTotalScore = 0;
                    // An unparsable or missing totalScore counts as 0.
                    Float sc = StringUtil.getFloat(score.getTotalScore());
                    if (sc != null) {
                        mTotalScore = sc;
                    }
                    // The shown value is totalScore / 100 plus money; for example totalScore "250"
                    // and money 3 give 2.5 + 3 = 5.5, shown as "5.5".
                    mTotalScore = mTotalScore / 100;
                    mTotalScore = mTotalScore + score.getMoney();
                    textView(R.id.tv_homepage_jifen).setText(mTotalScore + "");
                }
            } catch (Exception e) {
                // Any failure, including one while setting the text, is only logged.
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public void failed(Throwable error) {
            showErrorMsg("服务繁忙，加载数据异常");
        }
    };

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_locus:
                Log.d(TAG, "行车记录");
                startActivity(new Intent(mContext, ActivityCarTrace.class));
                break;
            case R.id.ll_jifen:
                Log.d(TAG, "积分");
                startActivity(new Intent(mContext, ActivityScoreList.class));
                break;
            // Both buttons recentre the map on the last known car position and do nothing before
            // the first position arrives.
            case (R.id.carposition):
            case (R.id.iv_homepage_address):
                if (latLng != null) {
                    baiduMap.moveLatLng(latLng);
                }
                break;
            case (R.id.iv_right_title):
                showPopupWindow(v);// 中间的设置
                break;
            case (R.id.ll_homepage_address):
                // The address row opens the management page for the car.
                goActivity(ActivityOneCarManager.class);
                break;
            default:
                break;
        }
    }

    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_window, null);
        // 设置按钮的点击事件
        contentView.findViewById(R.id.ll_pop_add).setOnClickListener(listener);
        contentView.findViewById(R.id.ll_pop_delete).setOnClickListener(
                listener);
        contentView.findViewById(R.id.ll_pop_modify).setOnClickListener(
                listener);

        // The last argument makes the popup focusable, which together with the background set
        // below lets outside taps and Back close it.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        // The interceptor returns false, so every touch still reaches the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                return false;
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法弹回去
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.tab_behavior_bg));

        // Shown just below the title button that opened it.
        popupWindow.showAsDropDown(view);

    }

    /**
     * The result is handled by scorelistener, which fills the score field.
     */
    private void loadScore() {
        String url = "https://server.carowner.example/getScore.do";
        RequestParams params = new RequestParams();
        params.add("carId", CurrentEmma.getCarId());
        params.add("usrId", userId);
        HttpUtil.get(url, params, scorelistener);
    }

    protected void setImgUrl() {

        // The photo is cached in memory and on disk, and the default car image is used when the
        // path is empty or the download fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageOnFail(R.drawable.emma)
                .showImageForEmptyUri(R.drawable.emma).build();

        Log.d(TAG, "加载网络图片" + CurrentEmma.getPath());
        // The car's path is appended to the upload base address.
        ImageLoader.getInstance().displayImage("http://server.carowner.example/uploadfile" + CurrentEmma.getPath(),
                (XCRoundRectImageView) rootView.findViewById(R.id.iv_homepage_car), options, null);
    }

    private void saveCarInfoLocal() {
        // 保存车辆信息
        UtilPreference.saveCarInfo(mContext, "", "", "", "");
        // emma载入
        for (CarVO vo : data) {
            // Only the first car marked "1" is stored, which doSelectCar ensures is the chosen
            // car.
            if ("1".equals(vo.getStatus())) {
                UtilPreference.saveCarInfo(
                        mContext,
                        vo.getCarId(),
                        vo.getChepai(),
                        vo.getDeviceId(),
                        vo.getIsBandObd());
                break;
            }
        }
        String chepai = UtilPreference.getStringValue(mContext, "chePai");
        Log.d(TAG, "当前选中后的车牌：" + chepai);
    }

    private PowerManager pm = null;
    private BaiduMapView baiduMap = null;
    /**
     * Last car position from setCarInfo, used by the recentre buttons.
     */
    private LatLng latLng = null;
    private MapView mMapView = null;


    /**
     * 地图界面初始
     */
    private void initBaiduMap() {
        mMapView = (MapView) rootView.findViewById(R.id.map_homepage);
        baiduMap = new BaiduMapView();
        mMapView.showScaleControl(false);							//	去除比例尺
        mMapView.showZoomControls(false);						    //  去除控制器
        // The wrapper needs the map object before initMap runs.
        baiduMap.setBaiduMap(mMapView.getMap());
        baiduMap.initMap(mContext);
        baiduMap.setTraffic(true);//加载路况
        // The map uses the fragment's onClick; its id has no case there, so taps on the map fall
        // through to default.
        mMapView.setOnClickListener(this);
        Log.d(TAG, "初始化地图 ====> 成功");
    }

    /**
     * Only carInfo and the reverse-geocode address callback act; the other callbacks are left
     * empty.
     */
    private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {

        @Override
        public void suggestionSearch(SuggestionResult suggestionresult)
                throws Exception {
        }

        @Override
        public void navigationStatus(Boolean status) {
        }

        @Override
        public void interestSearch(PoiResult poiResults, int flag)
                throws Exception {
        }

        /**
         * 车联网后台给出 车辆终端状态
         */
        @Override
        public void carInfo(DevicestatusVO dv) throws Exception {
            // Status from the map wrapper takes the same path as pushed status messages.
            setCarInfo(dv);
        }

        @Override
        public void allCarInfo(List<DevicestatusVO> carStatus) throws Exception {
        }

        /**
         * 百度服务器给出 车辆地址信息
         */
        @Override
        public void address(ReverseGeoCodeResult result) {
            // This runs after setCarInfo has assigned carStatus and requested the address, so
            // carStatus is set when this callback is reached that way.
            String address = result.getAddress();
            Log.d(TAG, String.valueOf(address));
            if (address != null) {
                String statusAndTime;
                //判断是否是熄火还是启动
                if (carStatus.getStatus() != null && carStatus.getStatus().equals("熄火")) {
                    statusAndTime = "熄火时间：";
                } else if (carStatus.getStatus() != null && carStatus.getStatus().equals("启动")) {
                    statusAndTime = "正在行驶：";
                } else {
                    statusAndTime = "车辆状态：--，";
                }

                if (carStatus.getObdtime() != null) {
                    statusAndTime = statusAndTime + carStatus.getObdtime();
                } else {
                    statusAndTime = statusAndTime + "--";
                }

                textView(R.id.tv_homepage_map).setText(address);
                textView(R.id.tv_homepage_xihuo).setText(statusAndTime);
            } else {
                // A missing address shows a load-failure text and clears the status line.
                textView(R.id.tv_homepage_map).setText("加载失败...");
                textView(R.id.tv_homepage_xihuo).setText("");
            }

        }

        // 获取手机位置经纬度。
        @Override
        public void address(BDLocation location) throws Exception {
        }

        @Override
        public void telephoneLocation(BDLocation location) {

        }
    };

    /**
     * 百度地图车辆定位
     *
     * @param msg 车辆状态(JSON字符串、DevicestatusVO或推送的列表，列表取cflag为1的当前车辆)
     */
    private void setCarInfo(Object msg) {
        // Accepts a JSON string, a single DevicestatusVO, or a list from which the entry with
        // cflag "1" is taken.
        if (msg == null) {
            Log.d(TAG, "没有收到定位与路况");
        } else {
            try {
                if (msg instanceof String) {
                    carStatus = new DevicestatusVO(new JSONObject((String) msg));
                } else if (msg instanceof DevicestatusVO) {
                    carStatus = (DevicestatusVO) msg;
                } else if (msg instanceof List) {
                    // The loop has no break, so the last entry with cflag "1" wins; when none
                    // matches, carStatus keeps its earlier value.
                    for (DevicestatusVO vo : (List<DevicestatusVO>) msg)
                        if ("1".equals(vo.getCflag())) carStatus = vo;
                }
                // A zero latitude or longitude counts as no fix, so the map is left unchanged.
                if (carStatus.getLat() != 0.0 && carStatus.getLon() != 0.0) {
                    //拿到经纬度
                    baiduMap.removeAllMarks();//清除所有标注(覆盖物)
                    latLng = new LatLng(carStatus.getLat(), carStatus.getLon());
                    baiduMap.zoomTo(17);
                    CarAzimuthAndColor azi = new CarAzimuthAndColor(carStatus);
                    // The marker icon comes from the status via CarAzimuthAndColor.
                    baiduMap.setMarker(latLng, azi.getIcon());
                    baiduMap.moveLatLng(latLng);
                    baiduMap.drawTrajectory(latLng);
                    // The reverse-geocode answer comes back through mapCallBack.address, which
                    // fills the address and status lines.
                    baiduMap.parsingTheAddress(latLng, mapCallBack);
                }
            } catch (Exception e) {
                // Any failure, including carStatus still being null, is only logged.
                e.printStackTrace();
                Log.i(TAG, "setCarInfo(Object msg) 方法解析出错!");
            }
        }
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries only a message id; the text is fetched from the chat manager,
            // and anything other than a text message is ignored.
            String msgId = intent.getStringExtra("msgid");

            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            if (message == null || !(message.getBody() instanceof TextMessageBody)) {
                return;
            }
            TextMessageBody msg = (TextMessageBody) message.getBody();
            //空判断使用工具类
            Log.i("回调到的数据：", msg.getMessage());
            boolean blank = StringUtil.isBlank(msg.getMessage());
            try {
                if (!blank) {
                    List<DevicestatusVO> vos = new ArrayList<DevicestatusVO>();
                    DevicestatusVO vo;
                    // The message text must be a JSON array of status objects; a parse error shows
                    // an error toast and nothing on the map changes.
                    JSONArray cars = new JSONArray(msg.getMessage());
                    for (int i = 0; i < cars.length(); i++) {
                        vo = new DevicestatusVO(cars.getJSONObject(i));
                        vos.add(vo);
                    }
                    setCarInfo(vos);
                }
            } catch (Exception e) {
                showErrorMsg("抱歉，您的车辆数据有误");
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * 页面重启程序
     */
    private void resume() {
        // Shows the map view again and forwards the resume to it.
        if (mMapView != null) {
            mMapView.setVisibility(View.VISIBLE);
            mMapView.onResume();
            Log.d(TAG, "重启百度地图===>成功");
        }
        // The wrapper is rebuilt only when it is null, and then it asks for the positions of all
        // cars through mapCallBack.
        if (baiduMap == null) {
            baiduMap = new BaiduMapView();
            baiduMap.setBaiduMap(mMapView.getMap());
            baiduMap.initMap(mContext);
            baiduMap.requestAllCarLocation(mapCallBack);
            Log.d(TAG, "重启百度地图封装===>成功");
        }
    }

    private void baiduMapDestory() {
        // Both map objects are released and nulled, so a second call skips them.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
            Log.d(TAG, "卸载百地地图===>成功");
        }
        if (baiduMap != null) {
            baiduMap.onDestory();
            baiduMap = null;
            Log.d(TAG, "卸载百地封装程序===>成功");
        }
        try {
            this.finalize();
            Log.d(TAG, "清空内存===>成功");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
