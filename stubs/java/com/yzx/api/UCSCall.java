// Stand-in for the YZX (UCS) VoIP SDK's UCSCall: a dial rings, then is answered a moment later on the main thread; speakerphone goes through AudioManager.
package com.yzx.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.reason.UcsReason;
import com.yzx.listenerInterface.CallStateListener;

import java.util.ArrayList;
import java.util.List;

public class UCSCall {
	static Context context;
	private static final List<CallStateListener> listeners = new ArrayList<CallStateListener>();
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static UcsReason nextFailure;
	private static String callId;
	private static int calls;

	public static void addCallStateListener(CallStateListener l) {
		listeners.add(l);
	}

	public static void removeCallStateListener(CallStateListener l) {
		listeners.remove(l);
	}

	/** Test hook: the next dial fails with this reason instead of ringing. */
	public static void failNextDial(int reason, String msg) {
		nextFailure = new UcsReason(reason, msg);
	}

	public static void dial(Context ctx, CallType type, String number, String userData) {
		context = ctx.getApplicationContext();
		final String id = "call" + (++calls);
		final UcsReason failure = nextFailure;
		nextFailure = null;
		if (failure == null) callId = id;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (CallStateListener l : snapshot()) {
					if (failure != null) l.onDialFailed(id, failure);
					else l.onAlerting(id);
				}
			}
		});
		// The answer is simulated 1.5 s later, whereas with the SDK onAnswer comes only when the
		// callee picks up.
		if (failure == null) handler.postDelayed(answer, 1500);
	}

	private static final Runnable answer = new Runnable() {
		@Override
		public void run() {
			if (callId == null) return;
			for (CallStateListener l : snapshot()) l.onAnswer(callId);
		}
	};

	/**
	 * The id is ignored: whichever call is current ends, and nothing happens when no call is
	 * current.
	 */
	public static void hangUp(String id) {
		if (callId == null) return;
		final String ended = callId;
		callId = null;
		handler.removeCallbacks(answer);
		for (CallStateListener l : snapshot()) l.onHangUp(ended, new UcsReason(0, "通话结束"));
	}

	public static boolean isSpeakerphoneOn() {
		return context != null && audio().isSpeakerphoneOn();
	}

	public static void setSpeakerphone(boolean on) {
		if (context != null) audio().setSpeakerphoneOn(on);
	}

	/** Sends a keypad tone (no sound here); the key is written into the given field. */
	public static void sendDTMF(Context ctx, int keyCode, EditText field) {
		char c = keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 ? (char) ('0' + keyCode - KeyEvent.KEYCODE_0)
				: keyCode == KeyEvent.KEYCODE_STAR ? '*' : keyCode == KeyEvent.KEYCODE_POUND ? '#' : 0;
		if (c != 0 && field != null) field.append(String.valueOf(c));
	}

	private static AudioManager audio() {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	private static List<CallStateListener> snapshot() {
		return new ArrayList<CallStateListener>(listeners);
	}
}
