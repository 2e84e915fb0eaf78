// Stand-in for the Baidu Navi SDK's BNaviPoint: a named route end point (longitude first).
package com.baidu.navisdk;

public class BNaviPoint {
	public enum CoordinateType { BD09_MC }

	final double longitude, latitude;
	final String name;

	/**
	 * The coordinate type is ignored in this stub, unlike the SDK.
	 */
	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}
}
