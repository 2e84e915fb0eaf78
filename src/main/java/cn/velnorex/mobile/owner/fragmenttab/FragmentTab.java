/*
 * Switches between tab fragments inside R.id.home_content so that only the selected one is
 * visible. selectTab creates the selected fragment from its class name the first time and shows it
 * on later calls. Each other tab's fragment that already exists is hidden, and all changes are
 * committed in one transaction.
 */
package cn.velnorex.mobile.owner.fragmenttab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.velnorex.emma.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项卡切换：同一时间只显示一个Fragment
 */
public class FragmentTab {
	private FragmentManager fragmentManager;
	private List<TabItemImpl<? extends Fragment>> tabs = new ArrayList<TabItemImpl<? extends Fragment>>();

	public FragmentTab(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void addTabItem(TabItemImpl<? extends Fragment> tab) {
		tabs.add(tab);
	}

	public void selectTab(String tag) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (TabItemImpl<? extends Fragment> tab : tabs) {
			// Fragments are found by tag, so every tab needs a unique tag.
			Fragment f = fragmentManager.findFragmentByTag(tab.tag);
			if (tab.tag.equals(tag)) {
				if (f == null)
					ft.add(R.id.home_content, Fragment.instantiate(tab.context, tab.clss.getName()), tab.tag);
				else
					ft.show(f);
			} else if (f != null) {
				ft.hide(f);
			}
		}
		ft.commit();
		// Runs the commit at once, so a findFragmentByTag in the next selectTab call already sees
		// the fragment added here.
		fragmentManager.executePendingTransactions();
	}
}
