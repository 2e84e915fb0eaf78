// Stand-in for the Baidu Map SDK's PoiDetailSearchOption: asks for one place's details.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	public PoiDetailSearchOption poiUid(String uid) {
		return this;
	}
}
