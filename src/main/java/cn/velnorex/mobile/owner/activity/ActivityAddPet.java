/*
 * Add-pet screen that only sets its layout, registers with the shared activity manager and sets
 * its title.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 添加宠物页面
 * 
 */
public class ActivityAddPet extends Container{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addpet);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("添加宠物");
	}

}
