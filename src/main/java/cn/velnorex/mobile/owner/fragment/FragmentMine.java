/*
 * Profile menu screen. Each entry in ids is a clickable text row that opens the activity at the
 * same index in screens, and a separate share row opens a share dialog instead. The clicks are
 * wired in onActivityCreated by looking up each id in the root view. Because the two arrays are
 * paired by position, adding or removing an entry means changing both at the same index.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.chat.activity.ActivityBuyList;
import cn.velnorex.mobile.chat.widget.ViewGoodFriendMenu;
import cn.velnorex.mobile.owner.activity.ActivityAbout;
import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;
import cn.velnorex.mobile.owner.activity.ActivityAround;
import cn.velnorex.mobile.owner.activity.ActivityBindDevice;
import cn.velnorex.mobile.owner.activity.ActivityCarDiagnosis;
import cn.velnorex.mobile.owner.activity.ActivityMyPet;
import cn.velnorex.mobile.owner.activity.ActivityPassword;
import cn.velnorex.mobile.owner.activity.ActivityPersonInfo;
import cn.velnorex.mobile.owner.activity.ActivitySetting;
import cn.velnorex.mobile.owner.activity.ActivitySignature;
import cn.velnorex.mobile.owner.widget.UIHelper;

/**
 * 我的
 */
public class FragmentMine extends AbstractFragment implements View.OnClickListener {

	/**
	 * Twelve row ids; the id at index i opens screens[i].
	 */
	private final int[] ids = { R.id.tv_mine_info, R.id.tv_mine_signature, R.id.tv_mine_password,
			R.id.tv_mine_bind, R.id.tv_mine_message, R.id.tv_mine_about, R.id.tv_mine_pet,
			R.id.tv_mine_setting, R.id.tv_mine_battery, R.id.tv_mine_around, R.id.tv_mine_location,
			R.id.tv_mine_buy };
	/**
	 * Lined up with ids by index, so tv_mine_message at index 4 opens ActivityAlarmDetail.
	 */
	private final Class<?>[] screens = { ActivityPersonInfo.class, ActivitySignature.class,
			ActivityPassword.class, ActivityBindDevice.class, ActivityAlarmDetail.class,
			ActivityAbout.class, ActivityMyPet.class, ActivitySetting.class,
			ActivityCarDiagnosis.class, ActivityAround.class, ViewGoodFriendMenu.class,
			ActivityBuyList.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// textView reads rootView, which onViewCreated sets before this callback runs.
		for (int id : ids)
			textView(id).setOnClickListener(this);
		textView(R.id.tv_mine_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The share row is not in ids, so it is handled first and the method returns.
		if (v.getId() == R.id.tv_mine_share) {
			UIHelper.showShareDialog(getActivity(), "安行无忧", "http://download.example/downapp.html", null);
			return;
		}
		// Looks for the index of the clicked id. The ids are distinct resource ids, so at most one
		// activity starts per click.
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != v.getId())
				continue;
			Intent intent = new Intent(mContext, screens[i]);
			// Only the alarm screen gets an extra: warn_level set to "0".
			if (screens[i] == ActivityAlarmDetail.class)
				intent.putExtra("warn_level", "0");
			startActivity(intent);
		}
	}
}
