/*
 * Process-wide singleton that lists the app's open activities so they can all be finished at once.
 * exit finishes every listed activity and empties the list. logout does the same and then starts
 * the login screen as a new task.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.velnorex.mobile.owner.activity.ActivityLogin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录打开的界面，用于退出和注销
 */
public class MyActivityManager {

	private static MyActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Destroyed activities are pruned on each add, so the list doesn't keep references to
		// screens that are gone.
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			if (it.next().isDestroyed()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	/** 关闭所有界面 */
	public void exit(Context context) {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after finishing, so a later exit doesn't touch the same activities again.
		activities.clear();
	}

	/** 关闭所有界面并回到登录 */
	public void logout(Context context) {
		exit(context);
		context.startActivity(new Intent(context, ActivityLogin.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
