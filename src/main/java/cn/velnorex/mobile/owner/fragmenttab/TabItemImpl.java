/*
 * Holds the context, tag and fragment class that FragmentTab uses to find a tab's fragment by tag
 * or to create it; the fields are package-private for that class.
 */
package cn.velnorex.mobile.owner.fragmenttab;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 选项卡：标签与其Fragment类
 */
public class TabItemImpl<T extends Fragment> {
	final Context context;
	final String tag;
	final Class<T> clss;

	public TabItemImpl(Context context, String tag, Class<T> clss) {
		this.context = context;
		this.tag = tag;
		this.clss = clss;
	}
}
