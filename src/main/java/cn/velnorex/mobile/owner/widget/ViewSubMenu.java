/*
 * Bottom navigation bar with three tabs that switches fragments through a FragmentTab. The
 * FragmentManager constructor registers fragments under the tags homepage, service and mine,
 * inflates the layout into this view, and wires each tab to onClick. A click first moves the
 * highlight to the tapped tab, then maps that tab's position in subMenu to a tag. Only that
 * constructor creates mFragmentTab and the tabs, so after the other two constructors mFragmentTab
 * stays null.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.fragment.FragmentHomePage;
import cn.velnorex.mobile.owner.fragment.FragmentMine;
import cn.velnorex.mobile.owner.fragment.FragmentPhone;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;

/**
 * 首页底部导航控件
 * 
 */
public class ViewSubMenu extends LinearLayout implements View.OnClickListener {
	private FragmentTab mFragmentTab;
	private Context mContext;
	/**
	 * The position in this array is the index showSubMenu takes: 0 homepage, 1 service, 2 mine.
	 */
	private View[] subMenu = new View[3];
	/**
	 * The last tapped tab, null until the first click.
	 */
	private RelativeLayout selectTab;

	public ViewSubMenu(Context context) {
		super(context);
	}

	public ViewSubMenu(Context context, FragmentManager fragmentManager) {
		super(context);
		mContext = context;
		mFragmentTab = new FragmentTab(fragmentManager);
		mFragmentTab.addTabItem(new TabItemImpl<FragmentHomePage>(mContext,
				"homepage", FragmentHomePage.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentPhone>(mContext,
				"service", FragmentPhone.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentMine>(mContext,
				"mine", FragmentMine.class));
		// Inflating with this as root attaches the layout to this view, so initView finds the tabs
		// among its own children.
		initView(inflate(context, R.layout.view_sub_menu, this));

	}

	public ViewSubMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示指定选项卡
	 * 
	 * @param tabIndex
	 */
	public void showSubMenu(int tabIndex) {
		// Only switches the fragment; the highlight changes only in onClick, so calling this from
		// code leaves the earlier tab highlighted. Indexes other than 0 to 2 do nothing.
		switch (tabIndex) {
		case 0:
			mFragmentTab.selectTab("homepage");
			break;
		case 1:
			mFragmentTab.selectTab("service");
			break;
		case 2:
			mFragmentTab.selectTab("mine");
			break;

		default:
			break;
		}
	}

	private void initView(View view) {
		subMenu[0] = view.findViewById(R.id.tab_homepage);
		subMenu[1] = view.findViewById(R.id.tab_service);
		subMenu[2] = view.findViewById(R.id.tab_mine);
		// Every id must exist in view_sub_menu, or setOnClickListener fails on null.
		for (View tab : subMenu)
			tab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		resetSelect(v);
		// Tabs are matched by reference; tapping tab_service finds i = 1 and selects service.
		for (int i = 0; i < subMenu.length; i++)
			if (subMenu[i] == v)
				showSubMenu(i);
	}

	private void resetSelect(View v) {
		// 显示当前选择选项，删除之前选项高亮
		v.findViewWithTag("sub_menu_selected").setVisibility(View.VISIBLE);
		// The old indicator is hidden only when a different tab was tapped, so tapping the same
		// tab twice keeps it shown.
		if (selectTab != null && !selectTab.equals(v)) {
			selectTab.findViewWithTag("sub_menu_selected").setVisibility(
					View.INVISIBLE);
		}
		// Each tab view must be a RelativeLayout, or this cast throws.
		selectTab = (RelativeLayout) v;
	}

	// findViewById 并转换为对应控件类型
	private TextView findTextViewById(View view, int id) {
		// These helpers cast without checking, so an id of another view type throws
		// ClassCastException.
		return (TextView) view.findViewById(id);
	}

	private ImageView findImageViewById(View view, int id) {
		return (ImageView) view.findViewById(id);
	}

	private LinearLayout findLayoutById(View view, int id) {
		return (LinearLayout) view.findViewById(id);
	}

	private RelativeLayout findRelativeLayoutById(View view, int id) {
		return (RelativeLayout) view.findViewById(id);
	}
}
