/*
 * Lets the user pick a point on a Baidu map and hands its coordinates back to the calling
 * activity. onCreate reads a starting latitude and longitude from the intent, centers the map
 * there and drops a pin. Each map tap replaces the pin and overwrites lat/lng, and the confirm
 * button returns them as LATI/LNG extras with RESULT_OK. The current-location button starts a
 * LocationClient whose listener recenters the map on its first fix, saves that fix to preferences
 * and stops the client. The map view, location client and geocoder are released in onDestroy.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.utils.Gps;
import com.example.oto.utils.PositionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements the geocoder callback because onCreate registers this instance with mSearch, so
 * reverse-geocode results arrive in onGetReverseGeoCodeResult.
 */
public class AddBaiduActivity extends Activity implements OnGetGeoCoderResultListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Marker mMarkerA;
	private Marker mMarkerB;
	/**
	 * The coordinates the confirm button returns; onCreate seeds them from the starting point.
	 */
	private double lat = 0d;
	private double lng = 0d;
	/**
	 * The starting point read from the intent; it is not changed after onCreate.
	 */
	private double dLatitude;
	private double dLongitude;
	public MyLocationListenner myListener;
	private LocationClient mLocClient;
	private GeoCoder mSearch = null;
	/**
	 * Holds at most one marker, because every add is preceded by clear() on both this list and the
	 * map.
	 */
	private ArrayList<Marker> mMarkerList;
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private NavigationBackOption curNav;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A RESULT_OK from any child activity closes this screen and reports RESULT_CANCELED to
		// its own caller, so no point is returned; other result codes leave the screen open.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout inflated on the next line contains the MapView, so the SDK is initialized
		// before setContentView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.delivery_add_view_map);
		curNav = (NavigationBackOption) findViewById(R.id.chainstore_select_view_map_navigation);
		curNav.setTitle(getResources().getString(R.string.select_location));
		curNav.setOptionVisible(false);
		// Finishes without calling setResult, so the caller receives Android's default
		// RESULT_CANCELED and no coordinates.
		BooleanListener mListener = new BooleanListener() {
			public void sendMessage(Boolean data) {
				finish();
			}
		};

		// The fallback values are used when the caller passes no extras, and they then also become
		// the returned point if the user confirms without tapping.
		dLatitude = getIntent().getDoubleExtra("LATITUDE", 35.35458);
		dLongitude = getIntent().getDoubleExtra("LONGITUDE", 111.21599);
		lat = dLatitude;
		lng = dLongitude;
		curNav.setListener(mListener);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		mMarkerList = new ArrayList<Marker>();
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// Clearing the map removes every overlay, including the starting pin from
				// onCreate, so only the tapped position stays marked.
				mMarkerList.clear();
				mBaiduMap.clear();

				Bitmap icon = BitmapFactory.decodeResource(
						AddBaiduActivity.this.getResources(), R.drawable.pin_position);
				BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);
				icon.recycle();

				OverlayOptions ooA = new MarkerOptions().position(point).icon(mf)
						.zIndex(9).draggable(false);
				mMarkerA = mBaiduMap.addOverlay(ooA);
				// lat/lng change only here. Until the first tap they hold the starting point,
				// dLatitude/dLongitude.
				lat = point.latitude;
				lng = point.longitude;
				// The toast appears only when Constants.CURRENT_VERSION is true, while the log
				// line below is always written.
				if (Constants.CURRENT_VERSION)
				Toast.makeText(
						AddBaiduActivity.this.getApplicationContext(),
						"lat :" + lat + "\n lng : " + lng, Toast.LENGTH_SHORT).show();
                Logger.Log("O2O",
				"lat :" + lat + "\n lng : " + lng);
				mMarkerList.add(mMarkerA);

			}
		});
		// 开启定位图层
		MyLocationData locData = new MyLocationData.Builder().direction(100)
				.latitude(dLatitude).longitude(dLongitude).build();
		// The my-location indicator is placed at the starting point from the intent, not at a
		// device fix.
		mBaiduMap.setMyLocationData(locData);
		mBaiduMap.setMyLocationEnabled(true);

		// 添加一个覆盖层marker

		LatLng point = new LatLng(dLatitude, dLongitude);

		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(mu);

		mMapView.showZoomControls(false);

		// Clears any overlays before adding the starting pin, which uses zIndex 13 where tap pins
		// use 9.
		mMarkerList.clear();
		mBaiduMap.clear();

		Bitmap icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.pin_position);
		BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);
		icon.recycle();

		OverlayOptions ooA = new MarkerOptions().position(point).icon(mf)
				.zIndex(13).draggable(false);
		mMarkerA = mBaiduMap.addOverlay(ooA);
		mMarkerList.add(mMarkerA);
		Button btnCurrent = (Button) findViewById(R.id.move_to_current);
		Button btnZoomPlus = (Button) findViewById(R.id.zoom_plus);
		Button btnZoomMinus = (Button) findViewById(R.id.zoom_minus);

		btnCurrent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCurrentLoc();
			}
		});
		btnZoomPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float _zoom = mBaiduMap.getMapStatus().zoom + (float) 1.0;
				// Steps up by one level only when the result stays within the maximum; for
				// example, at 20.5 with a maximum of 21, 21.5 is over, so the press does nothing
				// instead of clamping.
				if (_zoom <= mBaiduMap.getMaxZoomLevel()) {
					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(_zoom);
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
		btnZoomMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float _zoom = mBaiduMap.getMapStatus().zoom - (float) 1.0;
				// Mirrors the zoom-in check: a step that would fall below the minimum level is
				// skipped.
				if (_zoom >= mBaiduMap.getMinZoomLevel()) {
					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(_zoom);
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
		CommonBtnTypeC btnConfirm = (CommonBtnTypeC) this
				.findViewById(R.id.btn_confirm_a);
		btnConfirm.setTitle("选择并使用");
		btnConfirm.setListener(new DefaultListener() {

			// Returns whatever lat/lng hold, which is the starting point if no tap happened.
			public void sendMessage() {
				Intent intent = new Intent();
				intent.putExtra("LATI", lat);
				intent.putExtra("LNG", lng);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			Logger.Log(
					"LOCATION",
					new StringBuilder(String.valueOf(location.getLatitude()))
							.append(location.getLongitude()).toString());
			// The client was started with a 1000 ms scan span and would keep reporting fixes, so
			// it is stopped on the first one and the map moves only once per button press.
			mLocClient.stop();
			LatLng ptCenter = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (getApplicationContext() != null) {
				// The fix is stored as decimal strings through String.valueOf under LOC_LATI and
				// LOC_LNG.
				Utils.setObjPref(getApplicationContext(), "LOC_LATI",
						new StringBuilder(String.valueOf(location.getLatitude()))
								.toString());
				Utils.setObjPref(getApplicationContext(), "LOC_LNG",
						new StringBuilder(String.valueOf(location.getLongitude()))
								.toString());
			}
			if (mBaiduMap != null) {
				try {
					MapStatusUpdate mu = MapStatusUpdateFactory
							.newLatLng(ptCenter);
					mBaiduMap.animateMapStatus(mu);
					// Sets NORMAL mode with direction display off and a null icon; any exception
					// from these map calls is caught and ignored, leaving the map unchanged.
					mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
							mCurrentMode, false, null));
					myListener = null;
				} catch (Exception e) {

				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}



	public void setBack() {
		finish();
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Saves the full address under LOC_ADDRESS and the city from the address detail under
		// LOC_CITY.
		if (getApplicationContext() != null) {
			Utils.setObjPref(getApplicationContext(), "LOC_ADDRESS",
					result.getAddress());
			Utils.setObjPref(getApplicationContext(), "LOC_CITY",
					result.getAddressDetail().city);
		}
	}



	/**
	 * Appends the text and a line break to a fixed file path, creating the file first if it does
	 * not exist; I/O errors are printed and otherwise ignored.
	 */
	public void appendLog(String text) {
		Environment.getExternalStorageDirectory().getAbsolutePath();
		File logFile = new File("/sdcard/Download/LocationInfo_GPS.txt");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile,
					true));
			buf.append(text);
			buf.newLine();
			buf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setCurrentLoc() {
		// Each press stops a running client and builds a new client with a new listener, so at
		// most one client started here keeps reporting through mLocClient.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		// Requests bd09ll coordinates, the type the listener passes straight to the map without
		// conversion.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);

		mLocClient.start();
	}

	/**
	 * Runs two PositionUtil conversions in sequence, feeding the first one's latitude and
	 * longitude into the second, and wraps the final pair in a new LatLng.
	 */
	public LatLng getBD09(LatLng location) {
		LatLng nowLocation;
		Gps gpsGC = PositionUtil.gps84_To_Gcj02(location.latitude,
				location.longitude);
		Gps gpsBD = PositionUtil.gcj02_To_Bd09(gpsGC.getWgLat(),
				gpsGC.getWgLon());
		nowLocation = new LatLng(gpsBD.getWgLat(), gpsBD.getWgLon());
		return nowLocation;
	}
}
