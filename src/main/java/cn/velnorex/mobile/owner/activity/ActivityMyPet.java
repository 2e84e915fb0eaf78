/*
 * Opens the pet list screen, titled through Container, with a right-hand add icon that starts
 * ActivityAddPet.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.velnorex.emma.R;

/**
 * 我的宠物
 */
public class ActivityMyPet extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypet);
		initTitle();
	}
	
	/**
	 * Calls Container's initTitle(String) for the title text, then turns the right title image
	 * into the add button.
	 */
	private void initTitle(){
		initTitle("我的宠物") ;
		ImageView iv = imageView(R.id.iv_right_title) ;
		iv.setVisibility(View.VISIBLE);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_add_blue));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,ActivityAddPet.class));
			}
		});
	}
	
}
