/*
 * Shows the device serial number passed in the "code" intent extra. If the extra is missing, the
 * text "null" appears after the label.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.emma.R;

/**
 * 查一查结果
 */
public class ActivityCarResult extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_result);
		initTitle("查询结果");
		textView(R.id.tv_car_result).setText("设备序列号：" + getIntent().getStringExtra("code"));
	}
}
