/*
 * Runs a first-launch guide of three full-screen images in a ViewPager, with three dots that track
 * the selected page. onCreate builds the image views, then wires the pager and a GestureDetector.
 * dispatchTouchEvent sends every touch to the detector before the views see it. The button on the
 * last page and a leftward fling on that page both end in goLoginPager. That method records that
 * the guide was seen and opens registration or login, depending on the stored credentials.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import java.util.ArrayList;

public class ActivityGuide extends Container implements View.OnClickListener{
	private Context mContext;
	private TextView button;
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	/**
	 * The pages themselves, built once in initLocalData; getCount, instantiateItem, destroyItem
	 * and the fling test all read this list.
	 */
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private ViewPager viewPager;	//页卡内容
	private MyPagerAdapter adapter;
	/**
	 * Set only in onPageSelected, so it stays 0 until the first page change; the fling test
	 * compares it with images.size() - 1, which is 2 for three images.
	 */
	private int currentPosititon;
	private GestureDetector mGestureDetector;
	private int sizeType = 3; //默认
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_guide);
		button = (TextView)findViewById(R.id.imagebtn1);
		button.setOnClickListener(this);
		// Falls back to 3 when the starting intent carries no "sizeType" extra.
		sizeType =  getIntent().getIntExtra("sizeType", 3);
		// Must come before initView: setAdapter asks getCount, which reads images, so reversing
		// the calls would set up the pager with zero pages.
		initLocalData();
		initView();
		// 最后一页向左滑动时跳转
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A fling counts only on the last page, at a horizontal speed of at least 200
				// px/s, with vertical drift of at most 200 px. Example: on page 2, a swipe from
				// x=600 to x=400 at velocityX -800 passes, and 600 - 400 = 200 > 150, so
				// goLoginPager runs and true is returned.
				if (currentPosititon == images.size() - 1
						&& Math.abs(velocityX) >= 200
						&& Math.abs(e1.getRawY() - e2.getRawY()) <= 200) {
					//大于，跳转到其他页面  
		            if(e1.getRawX() - e2.getRawX() > 150){
		            	goLoginPager();
		            	return true;
		            }else if(e2.getRawX() - e1.getRawX() > 200){
		            	
		            }
				}
				// Rightward or short flings return false, so the pager handles them as normal
				// paging.
				return false;
			}

		}, new Handler());
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector consumes a fling, the event is turned into a cancel, so the pager
		// drops the drag instead of scrolling while the next screen starts.
		if (mGestureDetector.onTouchEvent(event)) {
			// 将Action设为Cancel，防止界面产生滑动。
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}
	
	
	/**
	 * Dots are changed only from onPageSelected, so their look before the first page change comes
	 * from the layout.
	 */
	private void initView(){
		iv_1 = (ImageView)findViewById(R.id.iv_guide_checkbox1);
		iv_2 = (ImageView)findViewById(R.id.iv_guide_checkbox2);
		iv_3 = (ImageView)findViewById(R.id.iv_guide_checkbox3);
		viewPager = (ViewPager)findViewById(R.id.vp);
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
	}
	
	private void initLocalData(){
		int[] imageIds = new int[]{
		R.drawable.guide_01,
		R.drawable.guide_02,
		R.drawable.guide_03
		};
		// Clearing first keeps the list at exactly one view per drawable if this is called again.
		images.clear();
		for (int i = 0; i < imageIds.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image is set as the background, and FIT_XY is set too, so it stretches to fill
			// the page.
			imageView.setBackgroundResource(imageIds[i]);
			images.add(imageView);
		}
		
	}
	
	/**
	 * Each page is the prebuilt view itself: instantiateItem attaches it and returns it as the
	 * key, isViewFromObject matches by identity, and destroyItem detaches the same view.
	 */
	private class MyPagerAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return images.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup viewpager, int position, Object object) {
			viewpager.removeView(images.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup viewpager, int position) {
			viewpager.addView(images.get(position));
			return images.get(position);
		}
	}
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int position) {
			currentPosititon = position;
			// Index 2 is hardcoded as the last page, so the button shows only there; adding pages
			// means updating this and dotrun.
			if(position == 2)
				button.setVisibility(View.VISIBLE);
			else
				button.setVisibility(View.INVISIBLE);
			dotrun(position);
			
		}
	}
	
	/**
	 * Resets all three dots to unselected, then marks the one for position; a position outside 0-2
	 * leaves every dot unselected.
	 */
	private void dotrun(int position){
		iv_1.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
		iv_2.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
		iv_3.setImageDrawable(getResources().getDrawable(R.drawable.checkbox));
		
		switch (position) {
		case 0:
			iv_1.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_select));
			break;
		case 1:
			iv_2.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_select));
			break;
		case 2:
			iv_3.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_select));
			break;
		}
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebtn1:
			goLoginPager();
			break;

		default:
			break;
		}
		
	}
	
	private void goLoginPager(){
		// Stores the flag before leaving, so it is saved whether the exit came from the button or
		// from the fling.
		UtilPreference.saveBoolean(getApplicationContext(), "setUpGuide", true);
		autoLogin();
	}
	
	private void autoLogin(){
		String username = UtilPreference.getStringValue(mContext,
				"userName");
		String password = UtilPreference.getStringValue(mContext,
				"password");
		// If the stored user name or password is blank, the user goes to registration; if both are
		// present, to login. finish() takes the guide off the back stack in both branches.
		if (StringUtil.isBlank(username)
				|| StringUtil.isBlank(password)) {
			{
				startActivity(new Intent(this,ActivityRegister.class));
				finish();
			}}
			else {
				startActivity(new Intent(this,ActivityLogin.class));
				finish();
			}
	}
}
