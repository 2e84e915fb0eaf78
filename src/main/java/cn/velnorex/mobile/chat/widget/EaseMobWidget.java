/*
 * Thin wrapper over the EaseMob chat SDK, held in a lazily created shared instance. chat sends a
 * fixed greeting text message to a channel id and shows a toast. addContact sends a friend request
 * to the channel id and toasts either success or the error.
 */
package cn.velnorex.mobile.chat.widget;

import android.content.Context;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

/**
 * 环信：发起聊天、添加好友
 */
public class EaseMobWidget {
	private static EaseMobWidget instance;

	public static EaseMobWidget getInstance() {
		if (instance == null)
			instance = new EaseMobWidget();
		return instance;
	}

	public void chat(Context context, String channelId) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setReceipt(channelId);
		msg.addBody(new TextMessageBody("你好，看到了你的路况分享"));
		EMChatManager.getInstance().sendMessage(msg);
		// The toast is shown as soon as sendMessage returns; it does not wait for a delivery
		// result.
		Toast.makeText(context, "消息已发送", Toast.LENGTH_SHORT).show();
	}

	public void addContact(Context context, String friendId, String channelId) {
		try {
			// If the SDK throws, the catch below runs and the success toast is skipped.
			EMContactManager.getInstance().addContact(channelId, "请求加你为好友");
			Toast.makeText(context, "好友请求已发送", Toast.LENGTH_SHORT).show();
		} catch (EaseMobException e) {
			// The SDK exception's message is appended to the failure toast.
			Toast.makeText(context, "添加好友失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
