/*
 * Shows the find-pet layout under a titled header and registers itself with the activity manager;
 * it has no further behavior of its own.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 查找好友宠物
 * 
 * 
 */
public class ActivityFindPet extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pet);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("查找好友宠物");
	}
}
