// Stand-in for the YZX (UCS) VoIP SDK's ConnectionListener: the outcome of connecting to the VoIP server.
package com.yzx.listenerInterface;

import com.reason.UcsReason;

public interface ConnectionListener {
	void onConnectionSuccessful();

	void onConnectionFailed(UcsReason reason);
}
