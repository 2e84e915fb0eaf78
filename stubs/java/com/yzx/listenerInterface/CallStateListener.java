// Stand-in for the YZX (UCS) VoIP SDK's CallStateListener: events of calls, chat rooms and conferences.
package com.yzx.listenerInterface;

import com.reason.UcsReason;

import java.util.ArrayList;

public interface CallStateListener {
	void onAlerting(String callId);

	void onAnswer(String callId);

	void onDialFailed(String callId, UcsReason reason);

	void onHangUp(String callId, UcsReason reason);

	void onIncomingCall(String callId, String caller, String nickName, String phone, String userData);

	void onCallBackSuccess();

	void onDTMF(int digit);

	void onNetworkState(int state);

	void onChatRoomIncomingCall(String roomId, String caller, String nickName, String phone, String userData);

	void onChatRoomModeConvert(String roomId);

	void onChatRoomState(String roomId, ArrayList members);

	void onConferenceModeConvert(String conferenceId);

	void onConferenceState(String conferenceId, ArrayList members);
}
