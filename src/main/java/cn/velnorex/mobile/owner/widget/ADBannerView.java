/*
 * Horizontally scrolling banner that requests the ad list from the server when it is constructed.
 * It adds one screen-wide ImageView per ad to an inner LinearLayout. Each image is loaded through
 * the shared ImageLoader, and a tap opens the ad detail screen with that ad's id. A failed request
 * leaves the banner empty.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velnorex.mobile.owner.activity.Activity_Advertis_Detail;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告栏：横向滑动的广告图片，点击查看详情
 */
public class ADBannerView extends HorizontalScrollView {
	private LinearLayout strip;

	public ADBannerView(Context context) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		strip = new LinearLayout(context);
		addView(strip);
		// Loading starts in the constructor, so every new instance makes its own request.
		loadAds();
	}

	private void loadAds() {
		HttpUtil.get(ConfigApp.HC_ADVERTISEM, new RequestParams(), new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// Expects an object with a "results" array whose items have "id" and "path". A
					// malformed item stops the loop, and ads already added stay.
					JSONArray ads = new JSONObject(response).getJSONArray("results");
					for (int i = 0; i < ads.length(); i++)
						addAd(ads.getJSONObject(i).getString("id"), ads.getJSONObject(i).getString("path"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
			}
		});
	}

	private void addAd(final String id, String path) {
		ImageView iv = new ImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Each image is as wide as the screen, so one ad fills one page of the scroll.
		iv.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().startActivity(new Intent(getContext(), Activity_Advertis_Detail.class)
						.putExtra("advertisId", id));
			}
		});
		strip.addView(iv);
		// Needs ImageLoader to be initialized, as MainApplication.onCreate does. For example, path
		// "/a.jpg" loads SERVER_API + "/uploadfile/a.jpg".
		ImageLoader.getInstance().displayImage(ConfigApp.SERVER_API + "/uploadfile" + path, iv);
	}
}
