// Stand-in for the Easemob chat SDK's EMChatManager: sign-in always succeeds; messages live in memory; receiveMessage pushes one to the app.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, EMMessage> store = new ConcurrentHashMap<String, EMMessage>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public void login(String user, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public EMMessage getMessage(String msgId) {
		return msgId == null ? null : store.get(msgId);
	}

	/**
	 * Nothing is sent in this stub; the SDK delivers the message through its server.
	 */
	public void sendMessage(EMMessage message) {
		store.put(message.getMsgId(), message);
	}

	/** A message arriving from the chat server: stored, then announced by the ordered new-message broadcast. */
	public void receiveMessage(Context context, EMMessage message) {
		store.put(message.getMsgId(), message);
		Intent i = new Intent(getNewMessageBroadcastAction()).putExtra("msgid", message.getMsgId());
		context.sendOrderedBroadcast(i.setPackage(context.getPackageName()), null);
	}
}
