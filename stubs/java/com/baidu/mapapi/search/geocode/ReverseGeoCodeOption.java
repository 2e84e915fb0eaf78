// Stand-in for the Baidu Map SDK's ReverseGeoCodeOption: the point to find an address for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng p) {
		location = p;
		return this;
	}
}
