// Stand-in for the Baidu Map SDK's SuggestionSearch: there is no suggestion server here, so it answers RESULT_NOT_FOUND later on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener l) {
		listener = l;
	}

	public boolean requestSuggestion(SuggestionSearchOption o) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) return;
				SuggestionResult r = new SuggestionResult();
				r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				listener.onGetSuggestionResult(r);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
