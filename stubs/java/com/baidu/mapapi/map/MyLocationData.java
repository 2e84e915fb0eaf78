// Stand-in for the Baidu Map SDK's MyLocationData: the phone's own position shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {
	public final double latitude, longitude;
	/**
	 * The map view draws neither; the real map shows an accuracy circle and heading.
	 */
	public final float accuracy, direction;

	MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
		direction = b.direction;
	}

	public static class Builder {
		double latitude, longitude;
		float accuracy, direction;

		public Builder accuracy(float a) {
			accuracy = a;
			return this;
		}

		public Builder direction(float d) {
			direction = d;
			return this;
		}

		public Builder latitude(double lat) {
			latitude = lat;
			return this;
		}

		public Builder longitude(double lng) {
			longitude = lng;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
