// Stand-in for the Baidu location SDK's LocationClientOption: how often to report and whether to add the address.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean needAddress;

	/**
	 * Ignored here; the SDK converts the reported coordinates to this type.
	 */
	public void setCoorType(String type) {
	}

	public void setProdName(String name) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}
}
