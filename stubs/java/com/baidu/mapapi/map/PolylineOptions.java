// Stand-in for the Baidu Map SDK's PolylineOptions: builds a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xFF0000FF;
	boolean visible = true;

	public PolylineOptions points(List<LatLng> p) {
		points = p;
		return this;
	}

	public PolylineOptions color(int c) {
		color = c;
		return this;
	}

	public PolylineOptions visible(boolean v) {
		visible = v;
		return this;
	}

	@Override
	Overlay create() {
		return new Polyline(this);
	}
}
