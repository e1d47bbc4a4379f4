package com.example.oto.utils;

/**
 * A latitude / longitude pair in one of the coordinate systems PositionUtil converts between.
 */
public class Gps {
	private double wgLat;
	private double wgLon;

	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
