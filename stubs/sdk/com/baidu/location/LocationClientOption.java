// Stand-in for Baidu's location SDK options (com.baidu.location.LocationClientOption).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	/**
	 * Only stored, so each start() gives one fix, unlike Baidu's client, which repeats fixes at
	 * this interval.
	 */
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
