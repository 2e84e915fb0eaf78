// Stand-in for the Baidu location SDK's BDLocation: one position fix with its province and city.
package com.baidu.location;

public class BDLocation {
	double latitude, longitude;
	float radius, direction;
	String province, city;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
