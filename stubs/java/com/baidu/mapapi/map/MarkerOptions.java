// Stand-in for the Baidu Map SDK's MarkerOptions: builds a Marker; zIndex stays -1 (no road) unless set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	LatLng position;
	BitmapDescriptor icon;
	float anchorX = 0.5f, anchorY = 1f;
	int zIndex = -1;

	public MarkerOptions position(LatLng p) {
		position = p;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor d) {
		icon = d;
		return this;
	}

	public MarkerOptions anchor(float x, float y) {
		anchorX = x;
		anchorY = y;
		return this;
	}

	public MarkerOptions zIndex(int z) {
		zIndex = z;
		return this;
	}

	@Override
	Overlay create() {
		return new Marker(this);
	}
}
