// Stand-in for the YZX (UCS) VoIP SDK's UcsReason: a numeric reason code and its message.
package com.reason;

public class UcsReason {
	private final int reason;
	private final String msg;

	public UcsReason(int reason, String msg) {
		this.reason = reason;
		this.msg = msg;
	}

	public int getReason() {
		return reason;
	}

	public String getMsg() {
		return msg;
	}
}
