// Stand-in for the Baidu Map SDK's PoiNearbySearchOption: a keyword search around a point.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	public PoiNearbySearchOption keyword(String keyword) {
		return this;
	}

	public PoiNearbySearchOption location(LatLng p) {
		return this;
	}

	public PoiNearbySearchOption radius(int metres) {
		return this;
	}
}
