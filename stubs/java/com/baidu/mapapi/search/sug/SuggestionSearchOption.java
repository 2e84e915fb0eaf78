// Stand-in for the Baidu Map SDK's SuggestionSearchOption: a keyword to complete within a city.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
	public SuggestionSearchOption city(String city) {
		return this;
	}

	public SuggestionSearchOption keyword(String keyword) {
		return this;
	}
}
