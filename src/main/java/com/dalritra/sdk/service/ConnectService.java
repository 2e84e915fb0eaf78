/*
 * Runs as an unbound Android service that starts the calling SDK and connects it with the account
 * settings from Config once the SDK reports that initialisation succeeded. It then relays call
 * progress to the rest of the app. Alerting, answer, dial-failure and hang-up events are
 * rebroadcast under Config.ACTION_CALL_STATE with a CALL_STATE extra. The other callbacks only
 * log. The answer and hang-up times are kept in fields so the call duration can be logged.
 */
package com.dalritra.sdk.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.reason.UcsReason;
import com.dalritra.sdk.config.Config;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.Date;

public class ConnectService extends Service implements 
		ConnectionListener, CallStateListener {
	
	private static final String TAG = "ConnectService";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service can only be started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "云之讯网络电话服务 --> onCreate()");
		UCSService.initAction(this);
		IntentFilter filter = new IntentFilter();
        filter.addAction(UCSService.ACTION_INIT_SUCCESS);
        registerReceiver(initReceiver, filter);
        UCSService.addConnectionListener(this);
        UCSCall.addCallStateListener(this);
		// Init is called last so the receiver and both listeners are already registered before any
		// init or connection event can arrive.
		UCSService.init(getApplicationContext(), true);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "云之讯网络电话服务 --> onDestroy()");
		// Cleanup runs in the reverse order of onCreate. An exception is printed so that
		// super.onDestroy still runs, but the remaining steps in the try block are skipped.
		try
		{
			unregisterReceiver(initReceiver);
			UCSService.removeConnectionListener(this);
			UCSCall.removeCallStateListener(this);
			UCSService.uninit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	private BroadcastReceiver initReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            if(action.equals(UCSService.ACTION_INIT_SUCCESS)) {
                connectUP();
            }
		}
		
	};
	
	@Override
	public void onConnectionFailed(UcsReason arg0) {
		Log.d(TAG, "云之讯网络电话服务 --> onConnectionFailed()");
	}

	@Override
	public void onConnectionSuccessful() {
		Log.d(TAG, "云之讯网络电话服务 --> onConnectionSuccessful()");
	}
	
	/**
	 * Uses the credentials as they stand in Config when init succeeds, so any change to those
	 * static fields has to be made before then.
	 */
	private void connectUP() {
		Log.d(TAG, "云之讯网络电话服务 --> connectUP()");
		UCSService.connect(null, null, 
				Config.ACCOUNT_SID, 
				Config.ACCOUNT_TOKEN, 
				Config.ACCOUNT_CLIENT, 
				Config.ACCOUNT_CLIENT_PASS);
	}
	
	/**
	 * Wall-clock milliseconds set by onAnswer and onHangUp. timeStart keeps the value from the
	 * last answered call, or 0 if no call has been answered.
	 */
	private long timeStart;
	private long timeEnd;
	
	@Override
	public void onAlerting(String arg0) {
		Log.d(TAG, "云之讯网络电话服务 --> onAlerting()");
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_ALERTING);
		sendBroadcast(intent);
	}

	@Override
	public void onAnswer(String arg0) {
		Log.d(TAG, "云之讯网络电话服务 --> onAnswer()");
		Date date = new Date();
		this.timeStart = date.getTime();
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_ANSWER);
		sendBroadcast(intent);
	}

	@Override
	public void onCallBackSuccess() {
		Log.d(TAG, "云之讯网络电话服务 --> onCallBackSuccess()");
	}

	@Override
	public void onChatRoomIncomingCall(String arg0, String arg1, String arg2,
			String arg3, String arg4) {
		Log.d(TAG, "云之讯网络电话服务 --> onChatRoomIncomingCall()");
	}

	@Override
	public void onChatRoomModeConvert(String arg0) {
		Log.d(TAG, "云之讯网络电话服务 --> onChatRoomModeConvert()");
	}

	@Override
	public void onChatRoomState(String arg0, ArrayList arg1) {
		Log.d(TAG, "云之讯网络电话服务 --> onChatRoomState()");
	}

	@Override
	public void onConferenceModeConvert(String arg0) {
		Log.d(TAG, "云之讯网络电话服务 --> onConferenceModeConvert()");
	}

	@Override
	public void onConferenceState(String arg0, ArrayList arg1) {
		Log.d(TAG, "云之讯网络电话服务 --> onConferenceState()");
	}

	@Override
	public void onDTMF(int arg0) {
		Log.d(TAG, "云之讯网络电话服务 --> onDTMF()");
	}

	@Override
	public void onDialFailed(String arg0, UcsReason reason) {
		Log.d(TAG, "云之讯网络电话服务 --> onDialFailed()" + reason.getMsg() + "_" + reason.getReason());
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_DIALFAILED);
		// Receivers read the failure details by the keys UcsReasonMsg and UcsReasonCode. onHangUp
		// fills the same keys.
		intent.putExtra("UcsReasonMsg", reason.getMsg());
		intent.putExtra("UcsReasonCode", reason.getReason());
		sendBroadcast(intent);
	}

	@Override
	public void onHangUp(String arg0, UcsReason reason) {
		Date date = new Date();
		this.timeEnd = date.getTime();
		Log.d(TAG, "云之讯网络电话服务 --> onHangUp()");
		// For example, a call answered at 1000 ms and hung up at 61000 ms logs 60000ms.
		Log.d(TAG, "云之讯网络电话服务 --> 时间差:" + (timeEnd - timeStart) +"ms");
		Intent intent = new Intent(Config.ACTION_CALL_STATE);
		intent.putExtra("CALL_STATE", Config.CALL_STATE_ON_HANGUP);
		intent.putExtra("UcsReasonMsg", reason.getMsg());
		intent.putExtra("UcsReasonCode", reason.getReason());
		sendBroadcast(intent);
	}

	@Override
	public void onIncomingCall(String arg0, String caller, String arg2,
			String arg3, String arg4) {
		Log.d(TAG, "云之讯网络电话服务 --> onIncomingCall()");
		if(caller.equals("0")){}
	}

	@Override
	public void onNetworkState(int arg0) {
		Log.d(TAG, "云之讯网络电话服务 --> onNetworkState()");
	}
	
}
