// Stand-in for Android-PullToRefresh's ILoadingLayout: the label shown under a list while it loads more.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
