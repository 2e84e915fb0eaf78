// Stand-in for the Baidu Map SDK's ShareUrlSearch: there is no link server here, so it answers RESULT_NOT_FOUND later on the main thread.
package com.baidu.mapapi.search.share;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class ShareUrlSearch {
	private OnGetShareUrlResultListener listener;

	public static ShareUrlSearch newInstance() {
		return new ShareUrlSearch();
	}

	public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener l) {
		listener = l;
	}

	public boolean requestPoiDetailShareUrl(PoiDetailShareURLOption o) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				ShareUrlResult r = new ShareUrlResult();
				r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				listener.onGetPoiDetailShareUrlResult(r);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
