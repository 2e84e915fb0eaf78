// Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView that asks for more when scrolled to its end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, new ListView(context));
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				int count = view.getCount();
				// Reaching the last item while idle starts loading here, whereas the library needs
				// the user to pull past the list's end.
				if (state == SCROLL_STATE_IDLE && pullsFromEnd() && count > 0
						&& view.getLastVisiblePosition() >= count - 1) {
					setRefreshing();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public ListView getRefreshableView() {
		return refreshableView;
	}
}
