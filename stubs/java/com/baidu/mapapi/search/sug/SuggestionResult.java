// Stand-in for the Baidu Map SDK's SuggestionResult: the keyword suggestions found (none here).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public List<String> getAllSuggestions() {
		return null;
	}
}
