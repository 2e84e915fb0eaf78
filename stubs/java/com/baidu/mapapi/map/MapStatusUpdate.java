// Stand-in for the Baidu Map SDK's MapStatusUpdate: a move to a point, a zoom level or a box.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
	LatLng target;
	LatLngBounds bounds;
	float zoom = Float.NaN;
}
