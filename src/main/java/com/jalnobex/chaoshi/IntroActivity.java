/*
 * Splash screen that sets up push notifications and location, registers the push channel with the
 * server, then moves on to WalkThroughActivity. onCreate styles push notifications, fades in the
 * logo, prepares the reverse geocoder and calls setCurrentLoc, which starts location polling and
 * then setChannelID to load a registration URL in the WebView. The first location fix is saved to
 * preferences and reverse-geocoded, then passed to connectActivity, which leaves the screen 1.5 s
 * later through starthandler. Server replies scraped from page HTML reach setData on the main
 * thread through handler. getAsyncList separately runs a version check that may download a new
 * build and close the app.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.jalnobex.chaoish.service.PushUtils;
import com.kh.wallmart.walk.intro.WalkThroughActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the geocoder callbacks, so the results of mSearch.reverseGeoCode calls land in
 * onGetReverseGeoCodeResult.
 */
public class IntroActivity extends Activity implements
		OnGetGeoCoderResultListener {
	// 위치 및 통신관련 start
	public LocationClient mLocClient;
	public MyLocationListenner myListener;
	/**
	 * Created in onCreate before setCurrentLoc and released in onDestroy; the location listener
	 * calls it on every fix, so it must exist before location starts.
	 */
	private GeoCoder mSearch = null;
	private ImageView ivIntro;
	private WebView wv;
	/**
	 * Delay in milliseconds between a fix on a connected device and the move to the walkthrough
	 * screen.
	 */
	private static final int SplashLoadingTime = 1500;
	/**
	 * _start records the wall-clock time right after push setup in onCreate.
	 */
	private long _start, _end = 0;
	/**
	 * Created on the main thread, so setData runs there even though processHTML posts from a
	 * worker thread; the JSON text travels under the "DATA" key.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				setData(msg.getData().getString("DATA"));
			}
		}
	};

	/**
	 * Reads the server reply to the channel registration and closes the splash screen once any
	 * non-empty text has arrived.
	 */
	public void setData(String jSonData) {
		if (!TextUtils.isEmpty(jSonData)) {
			new ArrayList<>();
			try {
				JSONObject objects = new JSONObject(jSonData.toString());
				Logger.Log("O2O", objects.toString());
				// A reply without RESULT_OK, or with it set to JSON null, leaves the stored flag
				// untouched.
				if (!objects.isNull("RESULT_OK")) {
					String result_YN = objects.getString("RESULT_OK");
					if (!TextUtils.isEmpty(result_YN)) {
						// Y 혹은 N을 상정함
						if (!result_YN.equals("N")) {
							// Any value other than "N" is stored verbatim, e.g. "Y" or "F";
							// setChannelID reads this flag on later launches and skips
							// registration when it is "F".
							Utils.setObjPref(
									getApplicationContext(),
									getString(R.string.preference_user_channel_set_flag),
									result_YN);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// Runs after parse failures too, so any non-empty reply ends this activity.
			finish();
		}
	}

	private Thread tr;
	private boolean bFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_view);

		// 푸쉬알람을 위한 설정부분 init
		
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		
		// Push: 以API Key绑定推送服务
		PushManager.startWork(getApplicationContext(),
				0, PushUtils.getMetaValue(
						this, "api_key"));
		// Layout and view IDs are resolved by name at runtime; getIdentifier returns 0 for a name
		// that is not in the package.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id",
						pkgName), resource.getIdentifier(
						"notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id",
						pkgName));
		// Tapping the notification removes it, and vibration uses the system default pattern.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		cBuilder.setNotificationSound(Uri.withAppendedPath(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
		// 推送高级设置，通知栏样式设置为下面的ID
		PushManager.setNotificationBuilder(this, 1, cBuilder);

		_start = System.currentTimeMillis();

		ivIntro = (ImageView) findViewById(R.id.intro_logo);
		wv = (WebView) findViewById(R.id.test_url);
		Animation ani = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.alpha);

		ivIntro.startAnimation(ani);

		bFinish = false;
		// The map SDK is initialised before the geocoder is created, and setCurrentLoc comes last
		// so a location callback always finds mSearch set.
		SDKInitializer.initialize(getApplication());
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		setCurrentLoc();
	}

	/**
	 * Passes the bundle under "DATA" to the walkthrough screen and closes the splash so Back does
	 * not return to it.
	 */
	public void StartLoginActivity(Bundle extra) {
		// WalkThrough View Setting
		Intent intent = new Intent(getApplicationContext(),
		WalkThroughActivity.class);
		intent.putExtra("DATA", extra);
		startActivity(intent);
		finish();
	}

	/**
	 * Same as the bundle version but sends no extras and adds FLAG_ACTIVITY_NEW_TASK; starthandler
	 * uses this one.
	 */
	public void StartLoginActivity() {
		// WalkThrough View Setting
		 Intent intent = new Intent(getApplicationContext(),
		 WalkThroughActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Any returning child activity closes this screen, whatever the request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	/**
	 * 네트워크의 상태(Wifi, Mobile, Lte_4G)를 확인한다. 현재는 항상 true를 반환한다.
	 */
	public static boolean isNetworkStat(Context context) {
		ConnectivityManager manager = null;
		manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 모바일
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI); // wifi
		NetworkInfo wimax = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX); // wibro
		// WiMAX counts as disconnected when the device reports no such network type.
		boolean wimaxConnected = false;
		if(wimax != null) wimaxConnected = wimax.isConnected();
		if (mobile != null) { // 모바일로 연결되어 있는가?
			if (mobile.isConnected() || wifi.isConnected() || wimaxConnected) {
				return true;
			} else {
				return true;
			}
		} else {
			// wifi가 연결되있거나, 3g lte 니가 들어올때
			if (wifi.isConnected() || wimaxConnected) {
				// 모바일이 꺼져있어도 wifi태블릿은 3g, lte비를 사용할 수 있다. wibro역시..
				// 그런 기기일 경우 별도 작업 X
				return true;
			}
			return true;
		}
	}
	
	/**
	 * 현재 위치 정보 얻어 오기
	 */
	public void setCurrentLoc() {
		// Stops an earlier client so a second call does not leave two clients polling.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		// GPS on, bd09ll coordinates and a 1000 ms scan span; the listener stops the client after
		// its first fix. setChannelID is called right after start, without waiting for a fix.
		LocationClientOption option = new LocationClientOption();
		// 위치를 GPS로 설정
		option.setOpenGps(true);
		// 좌표계 mercator, bd09ll
		option.setCoorType("bd09ll");
		// Polling 시간설정 (ms)
		option.setScanSpan(1000);
		// Location에 설정 값 세팅 Setting
		mLocClient.setLocOption(option);
		// Location 정보 검색 Start
		mLocClient.start();

		// 채널 ID 값 설정
		setChannelID();
	}

	@Override
	protected void onDestroy() {
		// 위치 서비스 정지
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		// Drops the pending delayed navigation so the walkthrough is not started after this
		// activity is gone.
		starthandler.removeCallbacksAndMessages(null);
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
		}
	}

	/**
	 * On success, stores the full address and the city in preferences under LOC_ADDRESS and
	 * LOC_CITY; on failure only the error code is logged.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Logger.Log("result.getAddress()", (result != null ? result.error : null) + "");
			Toast.makeText(getApplicationContext(), "", 500);

		} else {
			// 필요한 부분 Utils SharedPreference Setting
			if (getApplicationContext() != null) {
				Utils.setObjPref(getApplicationContext(), "LOC_ADDRESS",
						result.getAddress());
				Utils.setObjPref(getApplicationContext(), "LOC_CITY", result
						.getAddressDetail().city);
			}
			Logger.Log("result.getAddress()", result.getAddress());
			Logger.Log("result.getAddressDetail()",
					"" + result.getAddressDetail().city);
			Logger.Log("result.getAddressDetail()",
					"" + result.getAddressDetail().district);
			Logger.Log("result.getAddressDetail()",
					"" + result.getAddressDetail().province);
			Logger.Log("result.getAddressDetail()",
					"" + result.getAddressDetail().street);
			Logger.Log("result.getAddressDetail()",
					"" + result.getAddressDetail().streetNumber);
		}
	}

	/**
	 * Handles location fixes; a non-null fix is saved, reverse-geocoded and starts the timed move
	 * to the next screen.
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				Logger.Log(
						"LOCATION",
						String.valueOf(location.getLatitude())
								+ String.valueOf(location.getLongitude()));

			
				// Latitude and longitude go into preferences as strings under LOC_LATI and
				// LOC_LNG.
				LatLng ptCenter = new LatLng(location.getLatitude(), location
						.getLongitude());
				if (getApplicationContext() != null) {
					Utils.setObjPref(getApplicationContext(), "LOC_LATI",
							String.valueOf(location.getLatitude()));
					Utils.setObjPref(getApplicationContext(), "LOC_LNG",
							String.valueOf(location.getLongitude()));
				}

				// 좌표로 주소를 역검색한다.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));

				// Schedules navigation, or shows the no-network dialog, only when a fix arrives,
				// so the splash waits for the first location.
				connectActivity();

				// Stopping after one fix keeps the 1000 ms polling from running reverse geocoding
				// and navigation again.
				mLocClient.stop();
			}
			// Also covers a null fix, so polling ends after the first callback either way.
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.stop();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Location updates stop whenever the screen leaves the foreground.
	 */
	protected void onStop() {
		super.onStop();
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/**
	 * Copies city, district and address from the bundle into preferences, writing only those that
	 * differ from the stored values.
	 */
	public void saveCurrentLoc(Bundle extra) {
		String _city = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_current_city));
		String _district = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_current_district));
		String _address = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_current_address));
		if (!_city.equals(extra.getString("CITY"))) {
			// Modify City
			Utils.setObjPref(getApplicationContext(),
					getString(R.string.preference_user_current_city),
					extra.getString("CITY"));
		}

		if (!_district.equals(extra.getString("DISTRICT"))) {
			Utils.setObjPref(getApplicationContext(),
					getString(R.string.preference_user_current_district),
					extra.getString("DISTRICT"));
		}

		if (!_address.equals(extra.getString("ADDRESS"))) {
			Utils.setObjPref(getApplicationContext(),
					getString(R.string.preference_user_current_address),
					extra.getString("ADDRESS"));
		}
	}

	/**
	 * Great-circle distance in metres by the spherical law of cosines. Two points one degree of
	 * latitude apart on the same meridian give an arc of 1°, times 60 = 60 nautical miles, times
	 * 1.1515 = 69.09 miles, times 1.609344 = 111.19 km, which is about 111190 m.
	 */
	public double calDistance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		// Degrees of arc times 60 give nautical miles, and 1.1515 converts those to statute miles.
		dist = dist * 60 * 1.1515;

		// Miles to kilometres, then to metres.
		return ((dist * 1.609344) * 1000);
	}

	private double deg2rad(double deg) {
		return deg * Math.PI / 180d;
	}

	private double rad2deg(double rad) {
		return rad * 180d / Math.PI;
	}

	/**
	 * Each message logs and increments startMessageCount, then opens the walkthrough screen.
	 */
	final Handler starthandler = new Handler() {
		public void handleMessage(Message msg) {
			Logger.Log("O2O", "ipo : " + startMessageCount);
			startMessageCount++;
			StartLoginActivity();
		}
	};

	/**
	 * Counts how many times starthandler has run, for the log only.
	 */
	private int startMessageCount = 0;

	/**
	 * 앱 푸시 채널 아이디를 서버에 등록한다.
	 */
	public void setChannelID() {
		// Registers the push channel by loading a GET URL in the WebView, with the channel ID,
		// device type and any phone details the device gives as query data.
		String channel_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		String channel_id_flag = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag));
		// Registration is skipped when no channel ID is stored, when the ID contains "emp", or
		// when the stored flag is "F".
		if (!TextUtils.isEmpty(channel_id) && !channel_id.contains("emp")&& !channel_id_flag.equals("F")) {
			// Server 통신 Bundle Data setting
			Bundle data = new Bundle();
			TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// 전화번호구함
			try {
				// The phone number and device ID are read in separate try blocks, so if either
				// read throws, only that key is left out.
				String telPhoneNo = mngr.getLine1Number();
				if (!TextUtils.isEmpty(telPhoneNo)) {
					data.putString("MO_DEVICE", telPhoneNo);
				}
			} catch (Exception e) {

			}
			// 장치 고유 ID값
			try {
				String imei = mngr.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					data.putString("DEVICE_ID", imei);
				}
			} catch (Exception e) {

			}

			// 푸시채널 아이디 전송
			data.putString("CHANNEL_ID", channel_id);
			
			data.putString("DEVICE_TYPE", "A");
			String mo = "";
			mo = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_info));
			// A stored account value shorter than 10 characters is replaced, e.g. a 9-character
			// value is sent as "1".
			if(TextUtils.isEmpty(mo) || mo.length() < 10){
				mo = "1"; // 핸드폰 번호 정보가 없는 경우
			}
			data.putString("MO", mo);
			// Base API URL plus the channel path, with the bundle turned into the query by
			// Utils.getUrl.
			String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.add_push_channel_id),data);
			Logger.Log("O2O", urls);
			if (!Utils.isConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network),Toast.LENGTH_SHORT).show();
			} else {
				// The page this loads is the reply that processHTML scrapes for JSON.
				if(wv != null) wv.loadUrl(urls);
			}
		}
	}

	/**
	 * 앱 버전을 서버에 확인하고 필요 시 새 버전을 다운로드한다.
	 */
	public void getAsyncList() {
		// Callback for the version-check request; only the Object overload acts, parsing the reply
		// and deciding whether to close, download or carry on.
		ThreadResult _tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(Object data) {
				String ToastMsg = "";
				String ServerState = "";
				String AppState = "";
				String DownLoadURL = "";
				Logger.Log("O2O", data.toString());
				ToastMsg = ""; // Default
				ServerState = "Y"; // Default
				try {
					JSONObject objects = new JSONObject(data.toString());
					Iterator<String> objKeys = objects.keys();
					// Keys are matched by substring, so a key such as "DOWNLOAD_URL" also fills
					// DownLoadURL and any key containing "UPDATE" fills AppState.
					while (objKeys.hasNext()) {
						Object element = objKeys.next();
						if (element.toString().contains("RESULT_OK")) {
							if(objects.getString(element.toString()).equals("N"))
								ServerState = "N";
						}
						if (element.toString().contains("SERVER_MSG")) ToastMsg = objects.getString(element.toString());
						if (element.toString().contains("UPDATE")) AppState = objects.getString(element.toString());
						if (element.toString().contains("URL")) DownLoadURL = objects.getString(element.toString());
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				// A RESULT_OK of "N" shows the server's message and closes the app before any
				// update check.
				if (ServerState.equals("N")) {
					Toast.makeText(getApplicationContext(), ToastMsg,
							1000).show();
					finish();
				} else {
					/**
					 * 현재버전과 변경된 버전이 다른 경우
					 */
					if (AppState.equals("200")) {
						// 강제 업데이트
						if(DownLoadURL.length() == 0)
							DownLoadURL = "http://api.example/api/version_check.php";
							
						// An empty URL from the server falls back to the version-check address.
						Uri downloadUri = Uri.parse(DownLoadURL);
						DownloadManager.Request request = new DownloadManager.Request(downloadUri);
						request.setTitle("New Chaoshi APP DownLoad");
						request.setDescription("Chaoshi");
						// The file goes to the public MyChaoshi folder as MyChaoshiAppFile, and
						// the download may use Wi-Fi or mobile data.
						request.setDestinationInExternalPublicDir("MyChaoshi", "MyChaoshiAppFile");
						request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			
						DownloadManager dManager = null;
						dManager =  (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE); 
						dManager.enqueue(request);
				 
						// Close app
						finish();
					} else {
						AppState.equals("100");
						// When location use is on, location restarts, which also repeats channel
						// registration; with no active network a dialog closes the app on OK.
						if (Constants.LOCATION_USE) {
							// SetCurrentLocation = init Map Location
							setCurrentLoc();
							ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo info = cm.getActiveNetworkInfo();
							if (info != null) {
								Animation ani = AnimationUtils.loadAnimation(
										getApplicationContext(), R.anim.alpha);
								ivIntro.startAnimation(ani);
							
							} else {
								AlertDialog.Builder dlg = new AlertDialog.Builder(
										IntroActivity.this);
								dlg.setTitle("");
								dlg.setMessage(getString(R.string.toast_not_connected));
								dlg.setIcon(R.drawable.icon_logo);
								dlg.setNegativeButton(
										getString(R.string.button_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												finish();
											}
										});
								dlg.show();
							}
						}
					}
				}
			}
		};

		// If the package info lookup fails, the request is sent without GET_DEVICEVER.
		Bundle data = new Bundle();
		PackageInfo i;
		try {
			i = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = i.versionName;
			data.putString("GET_DEVICEVER", version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The reply arrives later through _tr once httpGetAsyncTask completes.
		String urls = Utils.getUrl("http://api.example/api/version_check.php", data);
		Logger.Log("O2O", urls);
		new httpGetAsyncTask(urls, _tr).execute();
	}

	/**
	 * With an active network the logo fades again and the walkthrough opens after
	 * SplashLoadingTime; without one, a dialog whose OK button closes the app is shown.
	 */
	public void connectActivity() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			Animation ani = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.alpha);
			ivIntro.startAnimation(ani);
			// The runnable calls starthandler.handleMessage directly with null, which starthandler
			// ignores, so it runs on the main thread after the delay.
			starthandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					starthandler.handleMessage(null);
				}
			}, SplashLoadingTime); // 1.5초 후에 이동

		} else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("");
			dlg.setMessage(getString(R.string.toast_not_connected));
			dlg.setIcon(R.drawable.icon_logo);
			dlg.setNegativeButton(getString(R.string.button_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							finish();
						}
					});
			dlg.show();
		}
	}

	/**
	 * Meant for exposure to page JavaScript: it pulls the JSON object out of a page's HTML and
	 * hands it to handler.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void processHTML(final String html) {
			// Only text holding both "{" and "</bod" is handled, so the substring calls below
			// always find their markers.
			if (html.contains("{") && html.contains("</bod")) {
				// Parsing runs on a new thread and the result goes to handler; any exception is
				// swallowed, so setData is then never reached.
				new Thread() {
					public void run() {
						try {
							if (handler != null) {
								Message msg = handler.obtainMessage();
								Bundle datas = new Bundle();
								Logger.Log("O2O", html.toString());
								String _res = "";
								// Takes the text from the first "{" up to the first "</bod" after
								// it, e.g. <body>{"RESULT_OK":"Y"}</body> gives {"RESULT_OK":"Y"}.
								_res = html.substring(html.indexOf("{"),
										html.length());
								_res = _res.substring(0, _res.indexOf("</bod"));
								// Removing "amp;" turns HTML-escaped "&amp;" back into "&" inside
								// the JSON text.
								if (_res.contains("amp;")) {
									_res = _res.replaceAll("amp;", "");
								}
								datas.putString("DATA", _res.toString());
								msg.setData(datas);
								handler.sendMessage(msg);
								Logger.Log("O2O", _res.toString());
							}
						} catch (Exception e) {

						}
					}
				}.start();
			}
		}
	}
}
