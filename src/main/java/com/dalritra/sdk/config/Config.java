/*
 * Holds the call-state broadcast action and the state values its receivers compare against, plus
 * the static account settings that the connection service reads when it connects.
 */
package com.dalritra.sdk.config;

public class Config {
	
	public static final String ACTION_CALL_STATE	= "cn.velnorex.emma@com.yzx.intent.action.CALL_STATE";

	/**
	 * Values carried in the CALL_STATE extra of the call-state broadcast.
	 */
	public static final String CALL_STATE_ON_DIALFAILED = "onDialFailed";
	public static final String CALL_STATE_ON_ALERTING	= "onAlerting";
	public static final String CALL_STATE_ON_ANSWER		= "onAnswer";
	public static final String CALL_STATE_ON_HANGUP		= "onHangUp";
	
	public static String APPID					= "YOUR_APP_ID";
	
	public static String ACCOUNT_SID				= "YOUR_ACCOUNT_SID";
	public static String ACCOUNT_TOKEN			= "YOUR_ACCOUNT_TOKEN";
	public static String ACCOUNT_CLIENT			= "";
	public static String ACCOUNT_CLIENT_PASS 	= "";
	
}
