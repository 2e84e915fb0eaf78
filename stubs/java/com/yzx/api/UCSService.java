// Stand-in for the YZX (UCS) VoIP SDK's UCSService: init announces success by broadcast; connect always succeeds.
package com.yzx.api;

import android.content.Context;
import android.content.Intent;

import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class UCSService {
	public static final String ACTION_INIT_SUCCESS = "com.yzx.action.INIT_SUCCESS";
	private static final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();

	public static void initAction(Context context) {
		UCSCall.context = context.getApplicationContext();
	}

	public static void init(Context context, boolean log) {
		UCSCall.context = context.getApplicationContext();
		context.sendBroadcast(new Intent(ACTION_INIT_SUCCESS).setPackage(context.getPackageName()));
	}

	public static void uninit() {
		UCSCall.context = null;
	}

	public static void addConnectionListener(ConnectionListener l) {
		listeners.add(l);
	}

	public static void removeConnectionListener(ConnectionListener l) {
		listeners.remove(l);
	}

	/**
	 * All arguments are ignored and onConnectionFailed never fires, whereas the SDK logs in to the
	 * given server and can fail.
	 */
	public static void connect(String server, String port, String sid, String token, String client, String clientPwd) {
		for (ConnectionListener l : new ArrayList<ConnectionListener>(listeners)) l.onConnectionSuccessful();
	}
}
