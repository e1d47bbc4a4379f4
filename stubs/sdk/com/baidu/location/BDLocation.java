// Stand-in for Baidu's location SDK fix (com.baidu.location.BDLocation): a position and its accuracy.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy of the fix in metres. */
	public float getRadius() {
		return radius;
	}
}
