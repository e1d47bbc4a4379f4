/*
 * The city field starts from the LOC_CITY preference and the search field starts empty. A search
 * tap sends a forward-geocode request, and the listener callback either shows a not-found toast
 * and stays open, or writes the result into the launching intent and finishes. The GeoCoder lives
 * from onCreate to onDestroy.
 */
package com.kh.wallmart.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.oto.constants.Constants;
import com.example.oto.function.Utils;
import com.jalnobex.chaoshi.R;

/**
 * Changes the location by searching an address in a city. The found place goes back to the
 * caller in "ADDR", "LATITUDE", "LONGITUDE" and "CITY" with "TYPE" 102 and the searched text in
 * "SEARCH_RESULT"; closing returns RESULT_CANCELED.
 */
public class ConvenienceLocationChangeActivity extends Activity implements OnGetGeoCoderResultListener {
	/**
	 * Set in onCreate and released in onDestroy.
	 */
	private GeoCoder mSearch = null;
	private EditText etCity;
	private EditText etSearchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_location_change_main);

		// The city starts as the last located one; "empty" marks a preference never set.
		String city = Utils.getObjPref(getApplicationContext(), "LOC_CITY");
		// Any stored value containing "empty" is treated as no city, and so is a null one.
		if (city == null || city.contains("empty"))
			city = "";
		etCity = (EditText) findViewById(R.id.navigation_bar_search_location_city);
		etCity.setText(city);
		etSearchKey = (EditText) findViewById(R.id.searchkey);

		findViewById(R.id.navigation_bar_convenience_close).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		// Runs before GeoCoder.newInstance() so the map SDK is set up before the coder is created.
		SDKInitializer.initialize(getApplication());
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		findViewById(R.id.navigation_bar_search_search).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A blank or whitespace-only key sends nothing. An empty city is still sent, as
				// "".
				if (etSearchKey.getText().toString().trim().length() > 0) {
					mSearch.geocode(new GeoCodeOption().city(etCity.getText().toString().trim())
							.address(etSearchKey.getText().toString().trim()));
				}
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Covers both a null result and any error code. The toast says the address was not found,
		// and the user can edit and search again.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getApplicationContext(), "未找到该地址", Toast.LENGTH_SHORT).show();
			return;
		}
		// Extras go onto the intent that started this screen, so any extras the caller set there
		// are returned along with the new ones.
		Intent intent = getIntent();
		// The fields are read again when the callback arrives, so the text returned is whatever
		// they hold then.
		intent.putExtra("SEARCH_RESULT", etSearchKey.getText().toString().trim());
		intent.putExtra("TYPE", Constants.STEP_ONE_LOCATION_CHANGE);
		intent.putExtra("ADDR", result.getAddress());
		intent.putExtra("LATITUDE", result.getLocation().latitude);
		intent.putExtra("LONGITUDE", result.getLocation().longitude);
		intent.putExtra("CITY", etCity.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Only geocode() is ever requested, so reverse results never need handling.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	protected void onDestroy() {
		// mSearch is assigned in onCreate, so this relies on onCreate having completed.
		mSearch.destroy();
		super.onDestroy();
	}
}
