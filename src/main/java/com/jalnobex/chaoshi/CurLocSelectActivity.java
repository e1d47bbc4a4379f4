/*
 * Lets the user pick a delivery location on a Baidu map and passes it, as a DeliveryData, to
 * DeliveryAddViewActivitySE. Without a DELIVERY_NUM extra it requests a location fix, centres on
 * it and reverse-geocodes it. With one, getAsyncList loads the server request into the WebView,
 * and the finished page goes through the HTMLOUT bridge and a worker thread to handler, then to
 * setData, which parses it and pins the stored point. After a completed touch, each settled map
 * move pins and reverse-geocodes the new centre, and adDeliveryData holds whatever the confirm
 * button sends on.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.custom.delivery.se.DeliveryAddViewActivitySE;
import com.example.oto.beans.AddressData;
import com.example.oto.beans.DeliveryData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.example.oto.utils.Gps;
import com.example.oto.utils.PositionUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurLocSelectActivity extends Activity implements OnGetGeoCoderResultListener,BaiduMap.OnMapStatusChangeListener
{	
	
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
   
    private Marker mMarkerA;
    private ArrayList<Marker> mMarkerList;
    private NavigationBackOption curNav;
    private GeoCoder mSearch = null;

    private TextView tvAddressResult;
 	/** 经纬度 */
 	private double lat = 0.00, lng = 0.00;
 	/**
 	 * Position of the loaded delivery record, copied from _data by setLocData; lat and lng above
 	 * hold the last centre the user picked.
 	 */
 	private double dLatitude = 0.00, dLongitude = 0.00;
 	
    private AddressData adData = new AddressData();
    private DeliveryData adDeliveryData;
    private String Delivery_Num = "";
    /**
     * Set to 0 when a touch starts and raised when it ends, so it is nonzero from the end of a
     * touch until the next one begins; onMapStatusChangeFinish only re-pins while it is nonzero.
     */
    private int iOnTouchCnt = 0;
    
    private WebView wv;
 
    private View progressDialog;
	private DeliveryData _data = new DeliveryData();
    
    
	/**
	 * Created during construction on the main thread, so it runs there; both worker threads post
	 * the extracted "DATA" string here so that the view changes in setData happen on the UI
	 * thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(progressDialog.getVisibility() == View.VISIBLE){
				progressDialog.setVisibility(View.GONE);
			}
			
			setData(msg.getData().getString("DATA"));
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(progressDialog.getVisibility() == View.VISIBLE){
			progressDialog.setVisibility(View.GONE);
		}
		
		
		if(resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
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
    	// The SDK must be initialised before setContentView inflates the layout that holds the
    	// MapView.
    	SDKInitializer.initialize(getApplicationContext());
    	setContentView(R.layout.delivery_add_view_map);
    	
    	// When the intent has no extras this throws; the exception is swallowed and Delivery_Num
    	// stays empty, which selects the current-location mode further down.
    	try{
    		Delivery_Num = getIntent().getExtras().getString("DELIVERY_NUM");
    	}catch(Exception e){
    		
    	}
    	wv = (WebView)findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		// The name "HTMLOUT" must match the window.HTMLOUT object used by the script injected in
		// onPageFinished.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		// hands the loaded page's HTML back to MyJavaScriptInterface
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// Sends the whole document markup to processHTML, wrapped in "<head>" tags; this
				// runs again on every page load that finishes.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		
		
    	curNav = (NavigationBackOption)findViewById(R.id.chainstore_select_view_map_navigation);
    	curNav.setTitle(getResources().getString(R.string.select_location));
    	curNav.setOptionVisible(false);
        BooleanListener mListener = new BooleanListener() {
			public void sendMessage(Boolean data) {
				CurLocSelectActivity.this.finish();
			}
		};
		
		progressDialog = (RelativeLayout)findViewById(R.id.prog_layout);
		// The empty listener makes the overlay clickable, so it takes the taps while visible
		// instead of letting them reach the controls underneath.
		progressDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		
    	
    	curNav.setListener(mListener);
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            public void onMapLoaded() {
            	Logger.Log("O2O", "onMapLoaded");
            }
        });
        
        
		// Counts finished touches so that map moves made by code alone, while the count is 0, are
		// not taken as a pick.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			public void onTouch(MotionEvent event) {
				Logger.Log("O2O", "onTouch");
				if (event.getAction() == MotionEvent.ACTION_UP) {
					iOnTouchCnt = iOnTouchCnt+1;
				}
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					iOnTouchCnt = 0;
				}

			}
		});
        
        /* hide zoom control UI */
        mMapView.showZoomControls(false);
        mMarkerList = new ArrayList<Marker>();
        
        // Starts at street-level zoom 17, the same level that setLocData uses for a loaded record.
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17.00f);
        mBaiduMap.animateMapStatus(u);
        
        mSearch = GeoCoder.newInstance();
		// Reverse-geocode replies come back to onGetReverseGeoCodeResult, and settled camera moves
		// go to onMapStatusChangeFinish below.
		mSearch.setOnGetGeoCodeResultListener(this);
		mBaiduMap.setOnMapStatusChangeListener(this);
		
		
		tvAddressResult = (TextView)findViewById(R.id.cur_loc_selected_address);
    	Button btnCurrent = (Button)findViewById(R.id.move_to_current);
    	Button btnZoomPlus = (Button)findViewById(R.id.zoom_plus);
    	Button btnZoomMinus = (Button)findViewById(R.id.zoom_minus);
    	
    	btnCurrent.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setCurrentLoc();
			}
		});
    	
    	btnZoomPlus.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Steps one level up only while staying within the map's maximum; if the maximum
				// is 21, a zoom of 21 would become 22 and the tap is ignored.
				float _zoom = mBaiduMap.getMapStatus().zoom + 1.00f;
				if( _zoom <= mBaiduMap.getMaxZoomLevel() ){
					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(_zoom);
			        mBaiduMap.animateMapStatus(u);
				}
			}
		});
    
    	btnZoomMinus.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Same rule at the lower bound: a step that would go below the minimum zoom is
				// dropped.
				float _zoom = mBaiduMap.getMapStatus().zoom - 1.00f;
				if(_zoom >= mBaiduMap.getMinZoomLevel()){
					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(_zoom);
					mBaiduMap.animateMapStatus(u);
				}
			}
		});
    	
		CommonBtnTypeC btnConfirm = (CommonBtnTypeC)findViewById(R.id.btn_confirm_a);
		btnConfirm.setTitle("选择并使用");
		btnConfirm.setListener(new DefaultListener() {
			@Override
			public void sendMessage() {
				// Does nothing until a reverse-geocode result or a loaded delivery record has
				// filled adDeliveryData.
				if( adDeliveryData != null ){
					progressDialog.setVisibility(View.VISIBLE);
					Intent intent = new Intent(getApplicationContext(), DeliveryAddViewActivitySE.class);
					intent.putExtra("ADDRESS", adDeliveryData);
					startActivityForResult(intent, 0);
				}
			}
		});

		// An empty or missing delivery number means a new address, so the map starts at the device
		// position; otherwise the stored record is fetched.
		if(Delivery_Num == null || Delivery_Num.length() <= 0){
			mMarkerList.clear();
			setCurrentLoc();
		}else{
			if( Utils.isConnected(getApplicationContext()) ){
				getAsyncList();
			}else{
	    		Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
			}
		}
		
	   
    }
    
    @Override
    protected void onDestroy() {
        // The location client and geocoder are released before the MapView is destroyed, so no
        // callback is left waiting on the map.
        if( mLocClient!=null && mLocClient.isStarted() ){
            mLocClient.stop();
            mBaiduMap.setMyLocationEnabled(false);
        }
        if( mSearch!=null ){
            mSearch.destroy();
        }
        if( mMapView!=null ){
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
    public void setBack(){
    	this.finish();
    }
    
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		
		Logger.Log("result.getAddress()",""+result.error);
		if ( result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			Logger.Log("result.getAddress()",result.getAddressDetail().city);
			Logger.Log("result.getAddress()",result.getAddressDetail().district);
			Logger.Log("result.getAddress()",result.getAddressDetail().province);
			Logger.Log("result.getAddress()",result.getAddressDetail().street);
			Logger.Log("result.getAddress()",result.getAddressDetail().streetNumber);
			tvAddressResult.setText( result.getAddress() );
			
			// Reuses an existing object, so fields that only setData fills, such as the ID or
			// receiver, stay in place while the address and position are overwritten.
			if( adDeliveryData == null )
				adDeliveryData = new DeliveryData();
			
			adDeliveryData.setAddress1(result.getAddressDetail().province);
			adDeliveryData.setAddress2(result.getAddressDetail().city);
			adDeliveryData.setAddress3(result.getAddressDetail().district);
			adDeliveryData.setDetailAddr(result.getAddressDetail().street + result.getAddressDetail().streetNumber);
			adDeliveryData.setLat(result.getLocation().latitude);
			adDeliveryData.setLng(result.getLocation().longitude);
			
		} else {
			Logger.Log("result.getAddress()",""+result.error);
			Toast.makeText(getApplicationContext(), result.getAddress(), 500).show();
		}
	}
	
	
	private MyLocationConfiguration.LocationMode mCurrentMode;
    private LocationClient mLocClient;
    public MyLocationListenner myListener;
    /**
     * Each call stops any running client and builds a new client and listener. It asks for GPS and
     * for "bd09ll" coordinates, the map's own system, so a fix can be drawn without conversion.
     * The 1000 ms scan span would repeat fixes, but the listener stops the client after the first
     * non-null one.
     */
    public void setCurrentLoc(){

		if( mLocClient != null && mLocClient.isStarted() ){
			mLocClient.stop();
		}
		myListener = new MyLocationListenner();
        mLocClient = new LocationClient( getApplicationContext() );
        mLocClient.registerLocationListener(myListener);
        
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        
        option.setScanSpan(1000);

        mLocClient.setLocOption(option);
        mLocClient.start(); 
	 	
    }
    
    
   /**
    * Converts a WGS-84 point in two steps, first to GCJ-02 and then to BD-09, using PositionUtil
    * for both steps.
    */
   public LatLng getBD09(LatLng location){
	  Gps gpsGC = PositionUtil.gps84_To_Gcj02( location.latitude,location.longitude);
	  Gps gpsBD = PositionUtil.gcj02_To_Bd09( gpsGC.getWgLat(), gpsGC.getWgLon());
	  return new LatLng(gpsBD.getWgLat(), gpsBD.getWgLon());
   }

   /**
    * Handles fixes from mLocClient: it stops the client, centres the map, shows the my-location
    * dot and reverse-geocodes the point.
    */
   private class MyLocationListenner implements BDLocationListener {
       @Override
       public void onReceiveLocation(BDLocation location) {
           //Receive Location
           if (location != null){
	        	Logger.Log("LOCATION",location.getLatitude()+""+location.getLongitude());
	        	
	        	// Stopping here turns the periodic request into one usable fix for each
	        	// setCurrentLoc call.
	        	mLocClient.stop();
	        	
	        	LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
	
	           	if (mBaiduMap != null) {
	           		// Any exception in the map or geocode calls is swallowed, which leaves the map
	           		// and the address text unchanged.
	           		try {
	           			 
		           		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter); 
			        	
			        	mBaiduMap.animateMapStatus(mu);
			        	
			        	
			        	mBaiduMap.setMyLocationEnabled(true);
			            // 构造定位数据
			            MyLocationData locData = new MyLocationData.Builder()
			                    .accuracy(location.getRadius())
			                    .direction(100)
			                    .latitude(location.getLatitude())
			                    .longitude(location.getLongitude()).build();
			            mBaiduMap.setMyLocationData(locData);
	           			myListener = null;

		           		// 反Geo搜索
		           		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	           		}catch(Exception e) {
	           		
	           		}
		           	
	           	}
           }
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
   
   // 지도 중심 변경 detect()
   
	public void onMapStatusChange(MapStatus status) {
	}
	
	/**
	 * Runs after every settled camera move, but only acts after a completed touch. It clears all
	 * overlays and the marker list so that exactly one pin remains, records the centre in lat and
	 * lng, and reverse-geocodes it.
	 */
	public void onMapStatusChangeFinish(MapStatus status) {
		if (iOnTouchCnt > 0) {
			mMarkerList.clear();
			mBaiduMap.clear();

			LatLng point = new LatLng(status.target.latitude, status.target.longitude);
			BitmapDescriptor mf;
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_position);
			mf = BitmapDescriptorFactory.fromBitmap(icon);
			icon.recycle();
			OverlayOptions ooA = new MarkerOptions().position(point).icon(mf).zIndex(9).draggable(false);
			mMarkerA = mBaiduMap.addOverlay(ooA);
			lat = point.latitude;
			lng = point.longitude;
			// The reply later overwrites the address fields of adDeliveryData through
			// onGetReverseGeoCodeResult.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			
			Logger.Log("O2O", "lat :" + lat + "\n lng : " + lng );
			
			mMarkerList.add(mMarkerA);
		}
	}
	public void onMapStatusChangeStart(MapStatus status) {
	}
	
	
	/**
	 * Builds the "G" request for this user and delivery number and loads it into the WebView,
	 * whose page reaches setData through processHTML and handler.
	 */
	public void getAsyncList(){
		progressDialog.setVisibility(View.VISIBLE);
		
		final ThreadResult mListener = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
				
			}

			@Override
			public void sendMessage(final Object data) {
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						
						datas.putString("DATA", data.toString()); 
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			}
		};
		
		
		final Bundle data = new Bundle();
		data.putString("mode", "G");
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("d_num", Delivery_Num);

		// The token is added only in multi-login mode and only when it is longer than 10
		// characters; a shorter or missing token is left out of the request.
		if (Constants.MULTI_LOGIN) {//로그인상태 체크
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}
		
		Logger.Log("O2O", data.toString());
		
		String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.delivery_proc), data);
		
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			// loadUrl returns before the page loads, so the overlay is hidden right away rather
			// than when the data arrives.
			wv.loadUrl(urls);
			progressDialog.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * A "RESULT_OK" of "N" returns at once, leaving the earlier text and adDeliveryData in place;
	 * because key order is not fixed, this can happen after list entries were already parsed. Keys
	 * containing "deli_list" hold an array whose entries map keys to field objects. For example,
	 * {"deli_list":[{"0":{"d_num":"5","lati":"30.1"}}]} sets ID "5" and latitude "30.1".
	 */
	public void setData(String jSonData){
		
		// One fresh object is used for all entries, so with several records each field keeps the
		// last value read.
		_data = new DeliveryData();
		
		try {
			
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O",objects.toString());
			Iterator<?> objKeys = objects.keys();

			for (; objKeys.hasNext();) {
				Object element = objKeys.next();

				Logger.Log("O2O", element.toString());
				
				if(element.toString().equals("RESULT_OK")){
					if(objects.get(element.toString()).equals("N"))
						return;
				}else if( element.toString().contains("deli_list")){
					
					final JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O",jsonArray.toString());
					
					for (int index = 0; index < jsonArray.length(); index++) {
						final JSONObject subObject = jsonArray.getJSONObject(index);
						
						Iterator<?> subObjectKeys = subObject.keys();
						for (; subObjectKeys.hasNext();) {
							final Object subElement = (Object) subObjectKeys.next();
							
							// Every value in a list entry must itself be a JSON object; any other
							// type raises ClassCastException, which neither catch below handles.
							final JSONObject json = (JSONObject) subObject.get(subElement.toString());
							
							Logger.Log("O2Oindex = "+index, json.toString());
							
							final Iterator<?> productKeys = json.keys();
							Logger.Log("O2OproductKeys = ", productKeys.toString());
							
							for (; productKeys.hasNext();) {
								final Object productElement = productKeys.next();
								
								if(productElement.toString().equals("rnum")){
									_data.setNumber(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("d_nm")){
									_data.setTitle(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("d_num")){
									_data.setID(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("al_num")){
									_data.setAddress1_ID(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("al_nm")){
									_data.setAddress1(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("am_num")){
									_data.setAddress2_ID(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("am_nm")){
									_data.setAddress2(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("as_num")){
									_data.setAddress3_ID(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("as_nm")){
									_data.setAddress3(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("addr")){
									_data.setDetailAddr(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("d_u_nm")){
									_data.setReceiver(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("mo")){
									_data.setReceiverPhone(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("lati")){
									_data.setLat(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("logi")){
									_data.setLng(json.getString(productElement.toString()));
								}
								
							}
							
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Not reached after a JSON error; after an IllegalStateException it keeps whatever fields were read before it.
		adDeliveryData = _data;
		// Shows the three region names and the detail address joined by single spaces.
		tvAddressResult.setText(_data.getAddress1()+" "+_data.getAddress2()+" "+_data.getAddress3()+" "+_data.getDetailAddr());
		setLocData();
	}
	
	/**
	 * Clears the map, then pins and centres the record's position at zoom 17. When no touch has
	 * ended since the last one began, the count is 0 and these moves do not trigger a re-pin in
	 * onMapStatusChangeFinish.
	 */
	public void setLocData(){
		mBaiduMap.clear();
		
        dLatitude = _data.getLat();
        dLongitude = _data.getLng();
        
        LatLng point = new LatLng(dLatitude, dLongitude);

        mBaiduMap.clear();
        mMarkerList.clear();

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_position);
        BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);
        icon.recycle();
        // zIndex 13 is used here, while pins placed by the user use 9.
        OverlayOptions ooA = new MarkerOptions().position(point).icon(mf).zIndex(13).draggable(false);

        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17.00f);
        mBaiduMap.animateMapStatus(u);

        mMarkerA = mBaiduMap.addOverlay(ooA);
        mMarkerList.add(mMarkerA);

        MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(mu);
	}
	
	
	
	
	/**
	 * processHTML is called on the WebView's bridge thread; it starts another thread, which cuts
	 * the JSON out of the markup and posts it to handler.
	 */
	class MyJavaScriptInterface {

		@JavascriptInterface
		public void processHTML(final String html) {
		    // process the html as needed by the app
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle datas = new Bundle();
					
					Logger.Log("O2O", html.toString());
					// For "<head>…</head><body>{"a":"x&amp;y"}</body>" this yields {"a":"x&y"}.
					// With no "{", or no "</bod" after it, no message is
					// sent.
					int _start = html.indexOf("{");
					if( _start < 0 ){
						return;
					}
					String _res = html.substring(_start, html.length());
					int _end = _res.indexOf("</bod");
					if( _end < 0 ){
						return;
					}
					_res = _res.substring(0, _end);
					// Removes every "amp;" in the text, so "&amp;" becomes "&" but "&lt;" and
					// similar entities stay escaped.
					if( _res.contains("amp;") ){
						_res = _res.replaceAll("amp;", "");
					}
					datas.putString("DATA", _res.toString()); 
					msg.setData(datas);
					handler.sendMessage(msg);
					Logger.Log("O2O", _res.toString());
				}
			}.start();
		}
	}
    
    
}
