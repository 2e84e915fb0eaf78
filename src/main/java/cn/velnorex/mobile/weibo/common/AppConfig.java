/*
 * Holds a lazily created single instance that reads the saved token from preferences and wraps it
 * as AccessInfo.
 */
package cn.velnorex.mobile.weibo.common;

import android.content.Context;

import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 分享配置：微博授权信息保存在偏好设置中
 */
public class AppConfig {
	private static AppConfig appConfig;
	private Context context;

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null)
			appConfig = new AppConfig();
		// Each call replaces the stored context with the application context, so the instance
		// keeps no activity.
		appConfig.context = context.getApplicationContext();
		return appConfig;
	}

	public AccessInfo getAccessInfo() {
		String token = UtilPreference.getStringValue(context, "weiboAccessToken");
		// A blank token yields null instead of an AccessInfo.
		return StringUtil.isBlank(token) ? null : new AccessInfo(token);
	}
}
