// Stand-in for the Baidu Map SDK's LatLngBounds: the box around a set of points.
package com.baidu.mapapi.model;

public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
	}

	public static final class Builder {
		private double n = -90, s = 90, e = -180, w = 180;
		private boolean any;

		public Builder include(LatLng p) {
			any = true;
			n = Math.max(n, p.latitude);
			s = Math.min(s, p.latitude);
			e = Math.max(e, p.longitude);
			w = Math.min(w, p.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (!any) return null;
			return new LatLngBounds(new LatLng(n, e), new LatLng(s, w));
		}
	}
}
