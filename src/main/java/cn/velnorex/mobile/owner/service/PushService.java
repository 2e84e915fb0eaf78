/*
 * Keeps the app logged into the Easemob chat server and turns its messages into app broadcasts and
 * notifications. Chat's new-message broadcast reaches NewMessageBroadcastReceiver, which re-sends
 * it under an app action chosen by tipType. The warn action is caught by warnMessageReceiver, and
 * doMessageManager builds a title for it and hands it to Notifier. Both receivers are registered
 * in onCreate and removed in onDestroy; login runs on every start.
 */
package cn.velnorex.mobile.owner.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MainApplication;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class PushService extends Service {

	private static final String TAG = "PushService";

	private NewMessageBroadcastReceiver msgReceiver;
    /**
     * Receives the "cn.velnorex.emma@warnType" action, which NewMessageBroadcastReceiver sends for
     * alert, expiry and notice messages.
     */
    private BroadcastReceiver warnMessageReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent i) {
			//在此处理消息
			doMessageManager(i);
		}		
	};
	
	public static final String SERVICE_NAME = "cn.velnorex.emma.owner.service.PushService";

	public static Intent getIntent() {
		return new Intent(SERVICE_NAME);
	}

	private Context appContext;
	private Context mContext;
	
	@Override
	public void onCreate() {
		appContext = getApplicationContext();
		mContext = this;
		registerBroadcastReceiver();
		registerWarnReceiver();
	}

	/**
	 * Uses the stored "channelId" as the chat username. If MainApplication already holds that same
	 * username and a non-null password, it returns. For example, stored "abc" with channelId "abc"
	 * skips, while a channelId of "xyz" logs out and logs in as "xyz". On success the credentials
	 * are saved, so the next start skips.
	 */
	private void login() {
	
		final String username = UtilPreference.getStringValue(appContext, "channelId");
		final String password = "YOUR_CHAT_PASSWORD";
		final String uname=MainApplication.getInstance(appContext).getUserName();
		final String pwd=MainApplication.getInstance(appContext).getPassword();
	
		if (uname!=null&&pwd!=null&&uname.equals(username)) {
			Log.i(TAG, "" + uname + "已经登录过不再登录");
			return;
		}
		
		Log.i(TAG, "" + username + "正在登录聊天服务器");
		// Ends any earlier session before logging in under the new username.
		MainApplication.getInstance(appContext).logout();
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// 登陆成功，保存用户名密码
				MainApplication
						.getInstance(appContext).setUserName(username);
				MainApplication
						.getInstance(appContext).setPassword(password);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int errorCode, final String message) {
				Log.e(TAG, "登录聊天服务器出错:" + message);
			}
		});
	}
	
	/**
	 * Runs on each startService call, so repeated starts only reach the server when the channelId
	 * has changed.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		login();
		Log.d(TAG, "onStart()...");
	}

	private void registerBroadcastReceiver() {
		Log.i(TAG, "服务器消息接收器");
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter msgIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// Registering with a priority makes this an ordered receiver, which lets
		// NewMessageBroadcastReceiver call abortBroadcast and ahead of lower-priority receivers.
		msgIntentFilter.setPriority(3);
		mContext.registerReceiver(msgReceiver, msgIntentFilter);
	}

	private void registerWarnReceiver() {
		Log.i(TAG, "注册告警信息接收器");
		IntentFilter msgIntentFilter = new IntentFilter(
				"cn.velnorex.emma@warnType");
		msgIntentFilter.setPriority(3);
		mContext.registerReceiver(warnMessageReceiver, msgIntentFilter);
	}

	/** 获得通知窗口的内容信息 */

	private void doMessageManager(Intent intent) {
		String msgid = intent.getStringExtra("msgid");
		String tipType = intent.getStringExtra("tipType");
		// Only the message id and tipType travel in the intent; the text is read back from the
		// chat manager's stored message.
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);
		TextMessageBody msg = (TextMessageBody) message.getBody();
		String title = "";
		String content = msg.getMessage();
		// "appWarn" gets the alert title and "maintainTips" the expiry title; "normalTips" and any
		// other value get the announcement title.
		if (tipType.equals("appWarn")) {
			title += "您有一条告警信息";
		} else if (tipType.equals("maintainTips")) {
			title += "您有一条到期提醒信息";
		} else {
			title += "您有一条公告信息";
		}
		Notifier.getInstance(appContext).notifyNewMsg(tipType, title, content);
	}

	@Override
	public void onDestroy() {
		// Exceptions from unregistering are swallowed so the rest of onDestroy still runs.
		try {
			if (msgReceiver != null)
				mContext.unregisterReceiver(msgReceiver);
			mContext.unregisterReceiver(warnMessageReceiver);

		} catch (Exception e) {
		}
		Log.d(TAG, "onDestroy()...");
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind()...");
		// Null means clients cannot bind to this service.
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(TAG, "onRebind()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(TAG, "onUnbind()...");
		// Returning true asks the system to call onRebind when clients bind again.
		return true;
	}

	/**
	 * Routes each chat message by its "tipType" attribute and then aborts the broadcast for every
	 * message, forwarded or not, so lower-priority receivers never see it.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			// 告警信息，主要用在转发。
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			String tipType = message.getStringAttribute("tipType", "");
			// 判断tipType的类型，用来判断转发到哪一个tab页中
			String broadcast_type = "";
			// "appWarn", "maintainTips" and "normalTips" go to the warn action and "liveTraffic"
			// goes to the traffic action. Any other value leaves broadcast_type empty, so nothing
			// is forwarded.
			if (tipType.equals("appWarn") || tipType.equals("maintainTips")
					|| tipType.equals("normalTips")) {
				broadcast_type = "cn.velnorex.emma@warnType";
			} else if (tipType.equals("liveTraffic")) {
				broadcast_type = "cn.velnorex.emma@trafficType";
			}

			if (!StringUtil.isBlank(broadcast_type)
					&& !StringUtil.isBlank(tipType)) {
				Intent broad = new Intent(broadcast_type);
				broad.putExtra("msgid", message.getMsgId());
				broad.putExtra("tipType", tipType);
				Log.i(TAG, "msgId:" + msgId + "----TipType:" + tipType);
				mContext.sendBroadcast(broad);
			}

			// 消息不会发送到Main页面，直接取消。
			abortBroadcast();

		}
	}

}
