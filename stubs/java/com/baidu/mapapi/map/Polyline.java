// Stand-in for the Baidu Map SDK's Polyline: a coloured line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
	final List<LatLng> points;
	final int color;
	final boolean visible;

	Polyline(PolylineOptions o) {
		points = new ArrayList<LatLng>(o.points);
		color = o.color;
		visible = o.visible;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
