/*
 * Only the WGS-84 to GCJ-02 and GCJ-02 to BD-09 steps are implemented, so a GPS fix reaches BD-09
 * by calling the first method and then passing its result to the second. The first adds polynomial
 * offsets inside a latitude/longitude box and returns points outside it unchanged.
 */
package com.example.oto.utils;

/**
 * Coordinate conversions between WGS-84 (GPS), GCJ-02 (China's offset system) and BD-09 (Baidu
 * maps, an offset of GCJ-02). Outside China GCJ-02 equals WGS-84.
 */
public class PositionUtil {
	private static final double pi = Math.PI;
	/**
	 * Scale for the small sine and cosine terms in gcj02_To_Bd09.
	 */
	private static final double x_pi = Math.PI * 3000.0 / 180.0;
	// Krasovsky 1940 ellipsoid: semi-major axis and eccentricity squared
	private static final double a = 6378245.0;
	private static final double ee = 0.00669342162296594323;

	/** WGS-84 to GCJ-02. */
	public static Gps gps84_To_Gcj02(double lat, double lon) {
		// Boundary values count as inside, since outOfChina uses strict comparisons.
		if (outOfChina(lat, lon))
			return new Gps(lat, lon);
		// Offsets are computed relative to 105°E 35°N. At that point x and y are both 0 and every
		// sine vanishes, so the raw offsets are -100 and 300.
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * pi;
		double magic = Math.sin(radLat);
		magic = 1 - ee * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Divides each offset by a radius of curvature of the ellipsoid to turn it into degrees.
		// The latitude step uses the meridian radius a(1-ee)/(1-ee·sin²φ)^1.5 and the longitude
		// step uses (a/√(1-ee·sin²φ))·cos φ.
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
		return new Gps(lat + dLat, lon + dLon);
	}

	/** GCJ-02 to BD-09. */
	public static Gps gcj02_To_Bd09(double gg_lat, double gg_lon) {
		// Applies everywhere, with no box check. Longitude and latitude are treated as plane x and
		// y, turned to polar form, perturbed slightly and shifted.
		double x = gg_lon, y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		// Arguments are latitude first (sine side, +0.006) and then longitude (cosine side,
		// +0.0065).
		return new Gps(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static boolean outOfChina(double lat, double lon) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}
}
