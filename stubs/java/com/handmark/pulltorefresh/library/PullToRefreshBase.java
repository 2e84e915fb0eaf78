// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical layout holding the pulled view and a loading footer.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private final TextView footer;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing;

	PullToRefreshBase(Context context, AttributeSet attrs, T view) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footer = new TextView(context);
		footer.setText("加载中...");
		footer.setVisibility(GONE);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				// This replaces the footer's whole text, whereas the library sets a separate
				// last-updated line under its loading label.
				footer.setText(label);
			}
		};
	}

	/** A pull from the end: shows the footer and asks the listener for more, unless a refresh is running. */
	public void setRefreshing() {
		if (refreshing) return;
		refreshing = true;
		footer.setVisibility(VISIBLE);
		if (listener != null) listener.onRefresh(this);
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		footer.setVisibility(GONE);
	}

	boolean pullsFromEnd() {
		return mode != Mode.PULL_FROM_START;
	}
}
