// Stand-in for Baidu's reverse-geocoding result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult):
// the place found for a point, or an error with no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
		public String street;
		public String streetNumber;

		String fullAddress() {
			return (province.equals(city) ? "" : province) + city + district + street + streetNumber;
		}
	}

	private final LatLng location;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail) {
		this.location = location;
		this.addressDetail = addressDetail;
		error = addressDetail == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	/** The point that was asked about. */
	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/** The full address, province left out where it is the city itself (e.g. 上海市黄浦区人民大道200号). */
	public String getAddress() {
		return addressDetail == null ? null : addressDetail.fullAddress();
	}
}
