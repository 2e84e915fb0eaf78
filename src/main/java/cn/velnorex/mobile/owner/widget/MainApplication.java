/*
 * Application class that sets up the shared ImageLoader with default settings at startup. It holds
 * a user name and password in memory until logout clears them.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口，保存已登录的聊天账号
 */
public class MainApplication extends Application {

	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before any displayImage call, such as the banner's.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MainApplication getInstance(Context context) {
		// Casts the application context, so it works from any context but only when this class is
		// the app's Application.
		return (MainApplication) context.getApplicationContext();
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** 清除已登录的聊天账号 */
	public void logout() {
		userName = null;
		password = null;
	}
}
