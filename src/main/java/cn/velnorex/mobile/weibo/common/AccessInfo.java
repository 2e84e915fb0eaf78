/*
 * Holds one access token string, which is set only at construction and never changed.
 */
package cn.velnorex.mobile.weibo.common;

/**
 * 新浪微博授权信息
 */
public class AccessInfo {
	public final String accessToken;

	public AccessInfo(String accessToken) {
		this.accessToken = accessToken;
	}
}
