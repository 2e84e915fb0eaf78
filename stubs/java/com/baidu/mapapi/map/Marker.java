// Stand-in for the Baidu Map SDK's Marker: an icon at a point, with the zIndex its options gave it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final float anchorX, anchorY;
	final int zIndex;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		anchorX = o.anchorX;
		anchorY = o.anchorY;
		zIndex = o.zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public int getZIndex() {
		return zIndex;
	}
}
