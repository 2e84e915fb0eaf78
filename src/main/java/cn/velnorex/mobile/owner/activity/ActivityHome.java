/*
 * Home screen. It registers itself with MyActivityManager, adds a ViewSubMenu tab bar that drives
 * the fragment manager, selects the home tab and starts PushService.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.service.PushService;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.ViewSubMenu;

/**
 * 首页：底部三个选项卡（首页/服务/我的）
 */
public class ActivityHome extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		MyActivityManager.getInstance().addActivity(this);
		ViewSubMenu subMenu = new ViewSubMenu(this, getSupportFragmentManager());
		linearLayout(R.id.ll_home).addView(subMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// performClick runs the tab's own click handler, so the first tab is shown the same way as
		// when the user taps it.
		subMenu.findViewById(R.id.tab_homepage).performClick();
		// Runs on every creation. Android keeps a single running instance of a started service, so
		// repeat starts only deliver another onStartCommand.
		startService(new Intent(this, PushService.class));
	}
}
