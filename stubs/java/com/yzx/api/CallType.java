// Stand-in for the YZX (UCS) VoIP SDK's CallType: how a call is placed.
package com.yzx.api;

public enum CallType { DIRECT }
