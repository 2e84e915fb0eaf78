// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory: makes the moves BaiduMap.setMapStatus applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng target) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.target = target;
		return u;
	}

	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.bounds = bounds;
		return u;
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		MapStatusUpdate u = new MapStatusUpdate();
		u.zoom = zoom;
		return u;
	}
}
