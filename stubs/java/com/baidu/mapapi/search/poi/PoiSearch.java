// Stand-in for the Baidu Map SDK's PoiSearch: there is no POI server here, so every search answers RESULT_NOT_FOUND later on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener l) {
		listener = l;
	}

	/**
	 * The city and keyword are ignored here, whereas the SDK sends them to its search server and
	 * reports the places found.
	 */
	public boolean searchInCity(PoiCitySearchOption o) {
		return answer(false);
	}

	public boolean searchNearby(PoiNearbySearchOption o) {
		return answer(false);
	}

	public boolean searchPoiDetail(PoiDetailSearchOption o) {
		return answer(true);
	}

	public void destroy() {
		listener = null;
	}

	private boolean answer(final boolean detail) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				if (detail) {
					PoiDetailResult r = new PoiDetailResult();
					r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					listener.onGetPoiDetailResult(r);
				} else {
					PoiResult r = new PoiResult();
					r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
					listener.onGetPoiResult(r);
				}
			}
		});
		return true;
	}
}
