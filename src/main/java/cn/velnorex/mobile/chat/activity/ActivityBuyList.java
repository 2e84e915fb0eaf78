/*
 * Hosts the purchase-request list: it sets the layout and title through Container, then places a
 * FragmentBuyList inside the buylist_content container.
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.chat.fragment.FragmentBuyList;
import cn.velnorex.mobile.owner.activity.Container;

/**
 * 我的求购
 */
public class ActivityBuyList extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buylist);
		initTitle("我的求购");
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing one, so adding again would stack a second copy.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.buylist_content, new FragmentBuyList()).commit();
	}
}
