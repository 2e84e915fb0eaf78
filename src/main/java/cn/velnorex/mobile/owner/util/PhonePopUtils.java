/*
 * Shows a full-screen call popup for one contact and runs the call from it. showPopWindow closes
 * any earlier popup and builds a new one, filling in the name, number and image. It then starts a
 * thread that waits until the anchor layout has a width, and hands off to showPopHandler on the
 * main thread, which asks for direct or callback mode and shows the popup.
 * MyPopupWindow.showAtLocation registers the call-state receiver and the proximity sensor, then
 * call() asks the server to start the call. A 30-second StopTask closes the popup unless the call
 * is answered first. The static fields pop, time, mStopTask and requestFlag let closePopWindow end
 * the popup from anywhere.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.http.HttpUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhonePopUtils implements Runnable{

	/**
	 * The one tracked popup, static so closePopWindow can reach it without an instance; each
	 * showPopWindow call replaces it.
	 */
	public static PopupWindow pop=null;
	public Context context;
	public static ImageView popRela;
	private ImageView phone_mess;
	/**
	 * Static so closePopWindow can stop it; it is only started once the callee answers.
	 */
	private static Chronometer time;
	private TextView remind_phone;
	private TextView tv_name,tv_phone;
	/**
	 * One timer shared by all instances; each show cancels the previous StopTask before scheduling
	 * a new one on it.
	 */
	public static Timer stopTimer = new Timer();
	public static boolean requestFlag = false;
	/**
	 * The pending 30-second auto-close task, cancelled when the call is answered or the popup is
	 * closed.
	 */
	public static StopTask mStopTask;
	public LinearLayout ll;
	/**
	 * Shared by the end-call button and the hang-up image button; both go through closePopWindow,
	 * whose dismiss call reaches MyPopupWindow.dismiss and hangs up.
	 */
	private View.OnClickListener endCallListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			closePopWindow();
		}
	};
	
	/**
	 * 关闭电话弹窗，可以从任何地方静态调用
	 */
	public static void closePopWindow(){
		// Flags are reset before the showing check, so they are cleared even when no popup is on
		// screen.
		SharePreferenceTools.phoneFlag = false;
		requestFlag = false;
		if (pop!=null&&pop.isShowing()){
			// This runs MyPopupWindow.dismiss, which hangs up, unregisters the receiver and
			// sensor, and removes the window 2 seconds later.
			pop.dismiss();
			if(time!=null){
				time.stop();
			}
			if(mStopTask!=null){
				mStopTask.cancel();
			}
		}
	}
	
	
	/**
	 * Builds the popup anchored to ll but does not show it here. The image URL is urlPath appended
	 * to a fixed host, unlike the FragmentActivity overload, which uses urlPath as given.
	 */
	public void showPopWindow(Activity context,LinearLayout ll,String name,String phone,String urlPath) {
		
		// 关闭仍在显示的上一个弹窗
		closePopWindow();
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.ui, null);
		// Height is the screen height minus getStatusBarHeight(), which reads this.context, so
		// that field must be assigned first.
		pop = new MyPopupWindow(v, LayoutParams.MATCH_PARENT,
		ScreenTools.getScreentHeight(context)-getStatusBarHeight(), true);
		time = (Chronometer) v.findViewById(R.id.time);
		tv_name = (TextView) v.findViewById(R.id.name);
		popRela = (ImageView) v.findViewById(R.id.popRela);
		phone_mess = (ImageView) v.findViewById(R.id.phone_mess);
		phone_mess.setBackgroundResource(R.anim.phone_mess);
		 AnimationDrawable animaition = (AnimationDrawable) phone_mess.getBackground();
		 // Not one-shot, so the frame animation loops for as long as the popup is open.
		 animaition.setOneShot(false);
		 animaition.start();
		 remind_phone = (TextView) v.findViewById(R.id.remind_phone);
		tv_phone = (TextView)v.findViewById(R.id.phone);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.phone_bj12x)
				.showImageOnFail(R.drawable.phone_bj12x).build();
		if (popRela != null) {
			ImageLoader.getInstance().displayImage("http://server.example" + urlPath, popRela,options);
		}
		// A null name shows the fixed text meaning "unknown"; the phone number is set as given.
		if(name==null){
			tv_name.setText("未知");
		}else {
			tv_name.setText(name);
		}
		
		tv_phone.setText(phone);
		
		this.ll=ll;
		Button endcall = (Button) v.findViewById(R.id.endcall);
		endcall.setOnClickListener(endCallListener);
		ImageButton hangup = (ImageButton) v.findViewById(R.id.ib_hangup);
		hangup.setOnClickListener(endCallListener);
		
		// The thread runs run(), which polls ll until it has a width and then posts to
		// showPopHandler; the popup cannot be shown against an anchor that has not been laid out.
		Thread t = new Thread(this);
		t.start();
		if(this.stopTimer!=null){
			//停止上一次的任务
			if(this.mStopTask!=null){
				this.mStopTask.cancel();
			}
			
			// After 30 s StopTask posts message 1 to changeHandler, which calls closePopWindow on
			// the main thread.
			this.mStopTask = new StopTask();
			this.stopTimer.schedule(mStopTask, 30*1000);
		}
	}
	
	/**
	 * Same flow as the Activity overload, but it sizes the popup from the real screen height, uses
	 * urlPath as the full image URI, and also caches the image on disk.
	 */
	public void showPopWindow(FragmentActivity context,LinearLayout ll,String name,String phone,String urlPath) {
		
		// 关闭仍在显示的上一个弹窗
		closePopWindow();
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.ui, null);
		// Height here comes from ScreenTools.getRealScreenHeight minus getStateHeight, not from the status bar
		// resource used by the other overload.
		pop = new MyPopupWindow(v, LayoutParams.MATCH_PARENT,ScreenTools.getRealScreenHeight(context)-ScreenTools.getStateHeight(context), true);
		time = (Chronometer) v.findViewById(R.id.time);
		popRela = (ImageView) v.findViewById(R.id.popRela);
		tv_name = (TextView) v.findViewById(R.id.name);
		tv_phone = (TextView) v.findViewById(R.id.phone);
		remind_phone = (TextView) v.findViewById(R.id.remind_phone);
		phone_mess = (ImageView) v.findViewById(R.id.phone_mess);
		phone_mess.setBackgroundResource(R.anim.phone_mess);
		 AnimationDrawable animaition = (AnimationDrawable) phone_mess.getBackground();
		 animaition.setOneShot(false);
		 animaition.start();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.phone_bj12x)
				.showImageOnFail(R.drawable.phone_bj12x).build();

		if (popRela != null) {
			// A null or empty urlPath shows phone_bj12x through showImageForEmptyUri; a failed
			// load shows it through showImageOnFail.
			ImageLoader.getInstance().displayImage( urlPath,popRela, options);
		}
		if(name==null){
			tv_name.setText("未知");
		}else {
			tv_name.setText(name);
		}
		
		tv_phone.setText(phone);
		
		this.ll=ll;
		Button endcall = (Button) v.findViewById(R.id.endcall);
		endcall.setOnClickListener(endCallListener);
		ImageButton hangup = (ImageButton) v.findViewById(R.id.ib_hangup);
		hangup.setOnClickListener(endCallListener);
		
		Thread t = new Thread(this);
		t.start();
		if(this.stopTimer!=null){
			//停止上一次的任务
			if(this.mStopTask!=null){
				this.mStopTask.cancel();
			}
			
			this.mStopTask = new StopTask();
			this.stopTimer.schedule(mStopTask, 30*1000);
		}
	}
	
	/**
	 * 获取状态栏高度
	 * 
	 * @return 状态栏高度(px)
	 */
	public int getStatusBarHeight() {
		// Stays 0 when the platform has no status_bar_height dimen.
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * Bound to the looper of the thread that builds this object, so showPopWindow must run on the
	 * main thread for the dialog and the popup to appear there.
	 */
	Handler showPopHandler = new Handler(){
	
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String[] items = new String[] {"直拨", "回拨"};  
	        AlertUtils.alert(context, items, "拨打方式",   new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 selects direct dialling and item 1 selects callback. call() reads
					// callType when showAtLocation runs, so it is set before the show below.
					if(which==0){
						((MyPopupWindow) pop).callType = MyPopupWindow.CALLTYPE_DIRECT;
						
					}else if(which==1){
						((MyPopupWindow) pop).callType = MyPopupWindow.CALLTYPE_BACK;
					}
					// The y offset passed here is the status bar height.
					pop.showAtLocation(ll, Gravity.CENTER, 0, getStatusBarHeight());
				}
			});
		}
	};

	@Override
	public void run() {
		// Sleeps in 5 ms steps for as long as ll is null or has zero width, then sends a single
		// message and ends.
		boolean waiting = true;
		while(waiting){
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(ll!=null&&ll.getWidth()!=0){
				showPopHandler.sendEmptyMessage(0);
				waiting = false;
			}
		}
	}
	
	/**
	 * Message 0 changes the status text and message 1 closes the popup; StopTask is the sender of
	 * 1 here.
	 */
	Handler changeHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 0:
					remind_phone.setText("连接成功，等待对方接听，请稍等...");
					break;
				case 1:
					closePopWindow();
					break;
			}
		}
	};
	
	/**
	 * Runs on the Timer's own thread, so it only posts to changeHandler instead of touching views.
	 */
	public class StopTask extends TimerTask{

		@Override
		public void run() {
			changeHandler.sendEmptyMessage(1);//关闭弹窗
		}
	}
	


	/**
	 * 
	 * @ClassName: MyPopupWindow
	 * @Description: 继承{@link android.widget.PopupWindow}重写内部的方法，使其满足基本功能
	 */
	private final class MyPopupWindow extends PopupWindow {
		private SensorManager sm;
		private HangUpKeyboardUtil kbUtil;
		private EditText et_kb;
		
		private View mask; 
	    /**
	     * A proximity reading of exactly 0.0 shows the mask over the controls; any other reading
	     * hides it again.
	     */
	    private SensorEventListener sensorEventListener = new SensorEventListener() {
	        public void onSensorChanged(SensorEvent event) {
	        	float[] allValues = event.values;  
	            if(allValues != null){
	            	if(Sensor.TYPE_PROXIMITY == event.sensor.getType()){
	            		if(allValues[0] == 0.0){
	            			Log.e(MyPopupWindow.class.getSimpleName(), "进行遮挡");
	            			mask.setVisibility(View.VISIBLE); 
	            		}else{
	            			Log.e(MyPopupWindow.class.getSimpleName(), "遮挡消失");
	            			mask.setVisibility(View.GONE);
	            		}
	            	}
	            }
	        }
	        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	    };
	    
	    /**
	     * Registered in showAtLocation and unregistered in dismiss; it turns call-state broadcasts
	     * into status text, the chronometer and dismissal.
	     */
	    private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context arg0, Intent intent) {
				if (intent.getAction().equals("cn.velnorex.emma@com.yzx.intent.action.CALL_STATE")) {
					String currentState = intent.getStringExtra("CALL_STATE");
					if("onAlerting".equals(currentState)){
						Log.d(MyPopupWindow.class.getSimpleName()+"-->CallStateReceiver","ON_ALERTING");
						/**
						 * 电话接通，等待对方接听
						 */
						remind_phone.setText(R.string.remind_phone_calling);
					}else if("onAnswer".equals(currentState)){
						Log.d(MyPopupWindow.class.getSimpleName()+"-->CallStateReceiver","ON_ANSWER");
						/**
						 * 对方接听电话
						 */
						remind_phone.setText(R.string.remind_phone_online);
						// On answer the chronometer starts from zero and the auto-close task is
						// cancelled, so an answered call is not cut off at 30 s.
						if(time!=null){
							time.setVisibility(View.VISIBLE);
							time.setBase(SystemClock.elapsedRealtime());
							time.start();
						}
						//停止定时器
						if(mStopTask!=null){
							mStopTask.cancel();
						}
					}else if("onDialFailed".equals(currentState)){
						/**
						 * 拔号失败
						 */
						String ucsReason = intent.getStringExtra("UcsReasonMsg");
						int ucsReasonCode = intent.getIntExtra("UcsReasonCode", -1);
						// For reason code 300220 the broadcast's message is replaced with a fixed
						// server-timeout text; any other code shows the message it came with.
						if(ucsReasonCode==300220){
							ucsReason = "请求服务器超时";
						}
						Toast.makeText(context, "呼叫失败，原因："+ucsReason, Toast.LENGTH_LONG).show();
						// Dial failure and hang-up both dismiss, which also hangs up and resets
						// the shared flags.
						MyPopupWindow.this.dismiss();
					}else if("onHangUp".equals(currentState)){
						/**
						 * 通话结束/用户主动取消
						 */
						String ucsReason = intent.getStringExtra("UcsReasonMsg");
						int ucsReasonCode = intent.getIntExtra("UcsReasonCode", -1);
						Log.d(MyPopupWindow.class.getSimpleName()+"-->CallStateReceiver","ON_HANGUP --> 代码："+ucsReasonCode+"，原因："+ucsReason);
						
						/**
						 * 断开通话
						 */
						MyPopupWindow.this.dismiss();
					}
				}
			}
		};
		
		public static final int CALLTYPE_DIRECT = 0;//直拔
		public static final int CALLTYPE_BACK = 1;//回拔
		/**
		 * Stays CALLTYPE_DIRECT (0) unless the mode dialog sets it before showAtLocation.
		 */
		private int callType;
		
		private CheckBox cb_speaker,cb_keyboard;

		/**
		 * initViews needs getContentView(), so it runs after the super constructor, and it uses
		 * the outer context that showPopWindow assigned before building this popup.
		 */
		public MyPopupWindow(View v, int width, int height, boolean focusable) {
			super(v, width, height, focusable);
			initViews();
		}
		
		private void initViews(){
			/** 遮罩 */
			mask = getContentView().findViewById(R.id.rl_mask);
			// The empty listener makes the mask clickable, so taps on it are consumed and do not
			// reach the call controls underneath.
			mask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			
			sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			/** 输入框 */
			et_kb = (EditText)getContentView().findViewById(R.id.et_kb);
			/** 键盘 */
			View tl_keyboard = getContentView().findViewById(R.id.tl_keyboard);  
			// The keyboard helper types into et_kb, whose text watcher below turns each inserted
			// character into a DTMF tone.
			kbUtil = new HangUpKeyboardUtil(tl_keyboard, context, et_kb);
			/** 输入事件 */
			et_kb.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Takes the first inserted character as the DTMF key; a deletion (count 0) or a
					// character without a DTMF key sends none.
					if (count == 0 || !HangUpKeyboardUtil.KeyEvent_KEYCODE.containsKey(String.valueOf(s.charAt(start)))) {
						return;
					}
					// The same single character that was checked above; its mapped key code is
					// sent through UCSCall.sendDTMF.
					String key = s.subSequence(start, start+1).toString();
					Log.d(MyPopupWindow.class.getSimpleName()+"-->sendDTMF", "KEY:"+key+", KeyEvent_KEYCODE:"+HangUpKeyboardUtil.KeyEvent_KEYCODE.get(key));
					UCSCall.sendDTMF(context, HangUpKeyboardUtil.KeyEvent_KEYCODE.get(key),
							new EditText(context));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {}
			});
			
			/** 免提 */
			cb_speaker = (CheckBox)getContentView().findViewById(R.id.cb_speaker);
			/** 初始值 */
			cb_speaker.setChecked(UCSCall.isSpeakerphoneOn());
			// The checkbox starts from the current speakerphone state, and each toggle switches
			// the speakerphone to match.
			cb_speaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					/**
					 * 设置免提
					 */
					Log.d(MyPopupWindow.class.getSimpleName()+"-->setSpeakerphone=", ""+isChecked);
					UCSCall.setSpeakerphone(isChecked);
				}
			});
			
			/** 按键盘 */
			cb_keyboard = (CheckBox)getContentView().findViewById(R.id.cb_keyboard);
			// Showing or hiding the keypad also shows or hides the input box, so the keys are
			// typed only while both are visible.
			cb_keyboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.d(MyPopupWindow.class.getSimpleName()+"-->showKeyboard=", ""+isChecked);
					if(isChecked){
						/** 显示输入框 */
						et_kb.setVisibility(View.VISIBLE);
						/** 显示键盘 */
						kbUtil.showKeyboard();
					}else{
						/** 隐藏输入框 */
						et_kb.setVisibility(View.GONE);
						/** 隐藏键盘 */
						kbUtil.hideKeyboard();
					}
				}
			});
		}
		
		/**
		 * The receiver and the proximity listener are registered before the popup is shown and the
		 * call starts, so no state broadcast is missed. dismiss() unregisters them.
		 */
		@Override  
	    public void showAtLocation(View parent, int gravity, int x, int y) {  
			/**
			 * 注册电话状态广播
			 */
			IntentFilter intentFilter = new IntentFilter();
			// callStateReceiver checks the same action string, so this filter and that check must
			// stay the same.
			intentFilter.addAction("cn.velnorex.emma@com.yzx.intent.action.CALL_STATE");
			context.registerReceiver(callStateReceiver, intentFilter);
			sm.registerListener(sensorEventListener, sm.getDefaultSensor(Sensor.TYPE_PROXIMITY),
					SensorManager.SENSOR_DELAY_NORMAL); 
			
			// The window is shown before call() so the status text is on screen while the server
			// request runs.
			super.showAtLocation(parent, gravity, x, y);
			/**
			 * 拔号功能
			 */
			call();
	    }

		/**
		 * Posts carId, userId, caller and called to the server. If the body's result is 1, it sets
		 * phoneFlag and either dials directly or waits for a callback. Any other result, a parse
		 * error or a network failure shows a toast and dismisses.
		 */
		private void call() {
			
			RequestParams params = new RequestParams();
			// The callee number is read back from tv_phone, as showPopWindow set it.
			final String contact_phone = tv_phone.getText().toString();
			final String carId = UtilPreference.getStringValue(context, "carId");
			final String userId = UtilPreference.getStringValue(context, "userId");
			final String userName = UtilPreference.getStringValue(context, "userName");
			
			params.add("carId",carId);
			params.add("userId",userId);
			params.add("caller",userName);
			params.add("called",contact_phone);
			
			String url = "http://server.example/appValdateCall.do";
			// In callback mode the request goes to the callsBack endpoint; otherwise it goes to
			// the validation endpoint.
			if(callType==CALLTYPE_BACK){
				url = "http://server.example/callsBack.do";
			}
			HttpUtil.post(url,params, new HttpUtil.RequestListener() {
				
				
				
				@Override
				public void success(String response) {
					try {
						JSONObject json = new JSONObject(response);
						JSONObject body = json.getJSONObject("body");
						// A missing result reads as 0 and takes the failure branch, which shows
						// the server's tips text.
						int result = body.optInt("result",0);//结果码
						
						if(1==result){
							SharePreferenceTools.phoneFlag = true;
							
							// In callback mode the server places the call, so only the status text
							// changes. In direct mode UCSCall.dial is passed the user_data from
							// the response.
							if(callType==CALLTYPE_BACK){
								Log.d(MyPopupWindow.class.getSimpleName(), "---------------> 等待回拨电话...");
								remind_phone.setText(R.string.remind_phone_callback);
							}else{
								String user_data = body.optString("user_data");
								/**
								 * 直拔电话
								 */
								UCSCall.dial(context, CallType.DIRECT, contact_phone, user_data);
							}
						}else{
							String tips= body.optString("tips");
							Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
							MyPopupWindow.this.dismiss();
						}
					} catch (Exception e) {
						// Any exception here, such as a body that is not JSON or has no body
						// object, ends in a generic account-data toast and dismissal.
						e.printStackTrace();
						Toast.makeText(context, "账户数据有误", Toast.LENGTH_LONG).show();
						MyPopupWindow.this.dismiss();
					}
				}
				
				@Override
				public void failed(Throwable error) {
					Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
					MyPopupWindow.this.dismiss();
				}
			});
		}
        
        /**
         * Hangs up, clears the shared flags, stops the chronometer, cancels auto-close and stops
         * the sensor. It then shows the end-call text and removes the window 2000 ms later.
         */
        @Override  
        public void dismiss() {
			
			/**
			 * 通话结束/用户主动取消
			 */
        	try{
				UCSCall.hangUp("");
				// Both steps sit in one try, so an exception from hangUp skips the unregister, and
				// an exception from either one is ignored.
				context.unregisterReceiver(callStateReceiver);
			}catch(Exception e){}
			
			SharePreferenceTools.phoneFlag = false;
        	requestFlag = false;
			if(time!=null){
				time.stop();
			}
			if(mStopTask!=null){
				mStopTask.cancel();
			}
        	try{
        		if(sm!=null){
        			sm.unregisterListener(sensorEventListener);
        		}
        	}catch(Exception e){}
			
			// remind_phone must still be on screen while the end text shows, so the window itself
			// is removed later through dismissSuper.
			remind_phone.setText(R.string.remind_phone_endcall);
			new Handler().postDelayed(new Runnable(){
                public void run() {
                	dismissSuper();
                }
			   }, 2000);
		}
        
        /**
         * Calls PopupWindow.dismiss directly; calling dismiss() from the delayed Runnable would
         * run this override again.
         */
        private void dismissSuper(){
        	super.dismiss();  
        }  
          
	}

}
