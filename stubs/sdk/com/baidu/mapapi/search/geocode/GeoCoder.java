// Stand-in for Baidu's geocoding service (com.baidu.mapapi.search.geocode.GeoCoder): a point resolves to
// the nearest place of the small table below (an error result when none lies within NEAR_KM), an address
// to the first place in the city whose address holds it or whose street it names (else an error result).
// Results reach the listener on the main looper, as a server's answer would.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	/** province, city, district, street, street number, latitude, longitude (bd09ll) */
	private static final String[][] PLACES = {
		{ "上海市", "上海市", "黄浦区", "人民大道", "200号", "31.2304", "121.4737" },
		{ "上海市", "上海市", "黄浦区", "南京东路", "300号", "31.2376", "121.4846" },
		{ "上海市", "上海市", "浦东新区", "世纪大道", "100号", "31.2397", "121.5075" },
		{ "上海市", "上海市", "静安区", "南京西路", "1686号", "31.2235", "121.4455" },
		{ "上海市", "上海市", "长宁区", "长宁路", "1018号", "31.2197", "121.4233" },
		{ "上海市", "上海市", "徐汇区", "漕溪北路", "18号", "31.1941", "121.4374" },
	};
	private static final double NEAR_KM = 5.0;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null)
			return false;
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, nearest(option.location));
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	public boolean geocode(GeoCodeOption option) {
		if (option == null || option.address == null)
			return false;
		String[] found = null;
		for (String[] place : PLACES) {
			ReverseGeoCodeResult.AddressComponent a = component(place);
			boolean inCity = option.city == null || a.city.startsWith(option.city);
			if (inCity && (a.fullAddress().contains(option.address) || option.address.contains(a.street))) {
				found = place;
				break;
			}
		}
		final GeoCodeResult result = found == null ? new GeoCodeResult(null, null)
				: new GeoCodeResult(new LatLng(Double.parseDouble(found[5]), Double.parseDouble(found[6])),
						component(found).fullAddress());
		mainHandler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	/** Results still on their way reach no listener after this. */
	public void destroy() {
		listener = null;
	}

	private static ReverseGeoCodeResult.AddressComponent nearest(LatLng p) {
		String[] best = null;
		double bestKm = NEAR_KM;
		for (String[] place : PLACES) {
			double km = distanceKm(p.latitude, p.longitude, Double.parseDouble(place[5]), Double.parseDouble(place[6]));
			if (km <= bestKm) {
				bestKm = km;
				best = place;
			}
		}
		return best == null ? null : component(best);
	}

	private static ReverseGeoCodeResult.AddressComponent component(String[] place) {
		ReverseGeoCodeResult.AddressComponent a = new ReverseGeoCodeResult.AddressComponent();
		a.province = place[0];
		a.city = place[1];
		a.district = place[2];
		a.street = place[3];
		a.streetNumber = place[4];
		return a;
	}

	/** Great-circle distance (haversine, earth radius 6371 km). */
	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}
}
