/*
 * Shows a Baidu map with pins for the stores passed in the intent plus one pin for the current
 * delivery address, and returns the tapped store to the caller. A tapped store marker saves that
 * store's IDs to preferences and finishes with RESULT_OK. Delivery addresses come from a WebView
 * load of the API list URL: onPageFinished injects script that hands the page HTML to
 * MyJavaScriptInterface, which cuts out the JSON and posts it to handler, whose setData fills
 * deliList and builds the ViewPager. Paging or the side arrows call setLocPin, which clears the
 * map and redraws every pin. setCurrentLoc starts the location client; MyLocationListenner handles
 * one fix, then stops the client and unregisters itself.
 */
package com.example.oto.mapview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.ConveienceData;
import com.example.oto.beans.DeliveryData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.example.oto.utils.Gps;
import com.example.oto.utils.MyViewPager;
import com.example.oto.utils.PositionUtil;
import com.jalnobex.chaoshi.CurLocSelectActivity;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as result listener of mSearch; only reverse-geocode results have handling here.
 */
public class StoreListBaiduActivity extends FragmentActivity implements  OnGetGeoCoderResultListener {

	/**
	 * Created in onCreate with this activity as listener and destroyed in onDestroy.
	 */
	private GeoCoder mSearch = null;
	/**
	 * Created on first use by setCurrentLoc; onDestroy stops it only if it was started.
	 */
	private LocationClient mLocClient;
	/**
	 * Null means no listener is registered; setCurrentLoc then creates and registers one, and the
	 * listener sets this back to null after handling a fix.
	 */
	public MyLocationListenner myListener;
	private MyViewPager mViewPager;
	private BaiduMap     mBaiduMap;
	private MapView      mMapView;
	private Marker       mMarkerA;
	private NavigationBackOption curNav;
	/**
	 * Store markers, rebuilt by setConvenienceListMarkers; clearing the list does not remove
	 * markers from the map, which setLocPin does with mBaiduMap.clear().
	 */
	private ArrayList<Marker>  mMarkerList;
	/**
	 * Holds the delivery pin; onCreate adds at most one and setLocPin removes index 0 before
	 * adding, so it stays at one element.
	 */
	private ArrayList<Marker> mMarkerLoc;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Replaced in onCreate by the "DATA" extra, so it is null when that extra is missing; marker
	 * positions index into it.
	 */
	private ArrayList<ConveienceData> cdList = new ArrayList<ConveienceData>();
	private UserAddressAdapters mPagerAdapter ;
	/**
	 * Both default to 0 when the intent has no coordinates; they count as set only when both are
	 * above 0.
	 */
	private double dLatitude=0;
	private double dLongitude=0;
	private double mCurLat;
	private double mCurLng;
	private String dAddr="";
	/**
	 * False until the first location fix is handled; after that, each fix recenters the map.
	 */
	boolean bClear = false;
	/**
	 * Built on the thread creating the activity, so setData runs on the UI thread even though
	 * getAsyncList and processHTML post from background threads under the key "DATA".
	 */
	final Handler handler  =  new  Handler() {
    	@Override
        public void handleMessage(Message msg) {
    		setData(msg.getData().getString("DATA")); 
    	}
    };
    /**
     * Last scroll state from the pager; only read for logging.
     */
    private int pageState=-1;
    /**
     * Absolute pager index; the shown address is deliList.get(prevPos % deliList.size()).
     */
    private int prevPos=0;   
    private ArrayList<DeliveryData> deliList;  
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;
    private WebView wv;
    /**
     * Volatile because WebViewClient callbacks write it on the UI thread while processHTML reads
     * it on the WebView's JavaScript bridge thread; it is null while a page is loading.
     */
    private volatile String mLoadedUrl;
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			Intent intent  = new Intent();
    		setResult(Activity.RESULT_CANCELED, intent);
    		this.finish();
		}
	}
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The Baidu SDK has to be initialized before setContentView inflates the MapView in this
		// layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.chainstore_select_view_map_se);

		// Unchecked cast of the serialized store list.
		this.cdList     = (ArrayList<ConveienceData>)getIntent().getSerializableExtra("DATA"); 

		dLatitude       = getIntent().getDoubleExtra("LATITUDE", 0);
		dLongitude      = getIntent().getDoubleExtra("LONGITUDE", 0);
		dAddr           = getIntent().getStringExtra("ADDR");
		
		curNav = (NavigationBackOption)findViewById(R.id.chainstore_select_view_map_navigation);
		curNav.setTitle(getResources().getString(R.string.select_location));
		curNav.setOptionVisible(false);		
		// The navigation back action finishes without setting a result.
		BooleanListener mListener = new BooleanListener() {		
			@Override
			public void sendMessage(Boolean data) {		
				finish();
			}
		};
                
		curNav.setListener(mListener);
		mMapView    = (MapView) findViewById(R.id.bmapView);
		mBaiduMap   = mMapView.getMap(); 
		mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;

		mMarkerList = new ArrayList<Marker>();  
		mMarkerLoc  = new ArrayList<Marker>(); 
		
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mSearch           = GeoCoder.newInstance();   
		mSearch.setOnGetGeoCodeResultListener(this);
				
		mMapView.showZoomControls(false);
	
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {		
			@Override				
			public boolean onMarkerClick(Marker marker) {
				// The delivery pin carries no extra info, so only store markers reach the code
				// below.
				if(marker.getExtraInfo()==null){
					return false;
				}
				Logger.Log("MARKER", marker.getExtraInfo().getInt("INDEX")+"");
				// INDEX was stored by setConvenienceListMarkers and is valid as long as cdList has
				// not changed since the markers were drawn.
				int pos =marker.getExtraInfo().getInt("INDEX");
				
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id), cdList.get(pos).getChainStoreID());
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_id), cdList.get(pos).getConvenienceID());
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_nm), cdList.get(pos).getConvenienceName());
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_nm), cdList.get(pos).getChainStoreName());				
				
				// The delivery store preference is set to the same convenience ID as the line
				// above.
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_delivery_store_id), cdList.get(pos).getConvenienceID());
				
				// The caller reads NEXT = STEP_MAIN from this result.
				Intent intent  = new Intent();
				intent.putExtra("NEXT", Constants.STEP_MAIN);
				setResult(Activity.RESULT_OK, intent);
				finish();
				return false;
			}
		});		
		
		deliList = new ArrayList<DeliveryData>();
		
		mBaiduMap.setMyLocationEnabled(true);		
		// Store markers are drawn before the delivery pin so both are on the map together.
		setConvenienceListMarkers();   
		
		final Button btnCurrent = (Button)findViewById(R.id.move_to_current);  
       
		final Button btnZoomPlus         = (Button)findViewById(R.id.zoom_plus);
		final Button btnZoomMinus        = (Button)findViewById(R.id.zoom_minus);
		
		btnCurrent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentLoc();
			}
		});
		
		btnZoomPlus.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Applied only when the step stays within the limit, so no clamping: at zoom 19.5
				// with a maximum of 20, 20.5 is rejected and the zoom stays at 19.5.
				float _zoom = mBaiduMap.getMapStatus().zoom +1;
				if(_zoom<=mBaiduMap.getMaxZoomLevel()){
	
					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(_zoom);
					mBaiduMap.animateMapStatus(u);
				}
				
			}
		});
		

		btnZoomMinus.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Same rule downward: a step below the minimum zoom is ignored rather than
				// clamped.
				float _zoom = mBaiduMap.getMapStatus().zoom -1;
				if(_zoom>=mBaiduMap.getMinZoomLevel()){

					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(_zoom);
					mBaiduMap.animateMapStatus(u);
				}
				
			}
		});
						
        // Zero or negative coordinates are treated as absent, which covers the 0 default of a
        // missing extra.
        if(dLatitude> 0 && dLongitude>0 ){	  
        	DeliveryData dd = new DeliveryData();
        	dd.setLat(dLatitude);
        	dd.setLng(dLongitude);
        	dd.setDetailAddr(dAddr);
        	// The intent address becomes deliList's first entry; server entries from setData are
        	// appended after it.
        	deliList.add(dd);
        	mCurLat = dLatitude;
        	mCurLng = dLongitude;
        	
			LatLng ptCenter = new LatLng(dLatitude,dLongitude);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_position);
			BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);  	
			icon.recycle();
			OverlayOptions ooA = new MarkerOptions().position(ptCenter).icon(mf).zIndex(9).draggable(false);
			mMarkerA = mBaiduMap.addOverlay(ooA);  
			mMarkerLoc.add(mMarkerA);
								
			MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter);
        	mBaiduMap.animateMapStatus(mu);
        	
        } 
        
        // Requests a location fix; the result arrives in MyLocationListenner.
        setCurrentLoc();  
        wv = (WebView)findViewById(R.id.test_url); 
        // JavaScript is needed for the injected javascript: URL and the HTMLOUT bridge below.
        wv.getSettings().setJavaScriptEnabled(true); 
        // The name "HTMLOUT" must match window.HTMLOUT in the script run by onPageFinished.
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        wv.setWebViewClient(new WebViewClient(){
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clearing the URL at page start makes processHTML ignore bridge calls until this
                // load finishes.
                mLoadedUrl = null;
                super.onPageStarted(view, url, favicon);
            }
            public void onPageFinished(WebView view, String url) {
                mLoadedUrl = url;
                // Only pages on the API's scheme, host and port are scraped.
                if(isApiUrl(url)){
                    // Prefixes the HTML with "<head>"; processHTML then keeps the text from the
                    // first "{" up to "</bod".
                    wv.loadUrl( "javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }
        }); 
        
        // 배달주소 로딩
		String info = Utils.getObjPref(getApplicationContext(), getApplicationContext().getString(R.string.preference_user_token_info));
        
		// A stored token longer than 10 characters means the addresses are loaded from the server;
		// otherwise only the intent address is shown.
		if(info!=null && info.length()>10 ){   		
    		getAsyncList();
    	}else{
    	 	if(deliList != null && deliList.size()>0){
            	// A copy of the first entry is appended, so one intent address becomes a two-entry
            	// list and the pager alternates between two identical entries.
            	deliList.add(deliList.get(0));
            	setRollingDelivery(deliList);
            }			
    	}
        
        RelativeLayout rlLeft = (RelativeLayout)findViewById(R.id.chainstore_select_left);
        rlLeft.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// mViewPager stays null until setRollingDelivery has run.
				if(mViewPager == null || deliList.isEmpty()){
					return;
				}
				// Decrement then modulo: with 3 entries and prevPos 9000, the tap gives 8999 and
				// entry 8999 % 3 = 2. Because prevPos is already updated, onPageScrolled sees
				// index equal to prevPos and does not redraw a second time.
				mViewPager.setCurrentItem(--prevPos, false);
				int id  = prevPos%deliList.size();
				setLocPin(deliList.get(id));
			}
		});
        
        RelativeLayout rlRight = (RelativeLayout)findViewById(R.id.chainstore_select_right);
        rlRight.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(mViewPager == null || deliList.isEmpty()){
					return;
				}
				// Mirror of the left arrow: with 3 entries, 9000 becomes 9001 and shows entry 1.
				mViewPager.setCurrentItem(++prevPos, false);
				int id  = prevPos%deliList.size();
				setLocPin(deliList.get(id));
			}
		});
	}
	
	private boolean isApiUrl(String url){
		if(url == null){
			return false;
		}
		Uri base   = Uri.parse(getString(R.string.network_api_url));
		Uri target = Uri.parse(url);
		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}
	
	/**
	 * Every move of the delivery pin rebuilds the whole map, giving the store markers new Marker
	 * objects.
	 */
	private void setLocPin(DeliveryData deli){		
		// clear() removes the store markers as well, so they are added back on the next lines.
		mBaiduMap.clear();
		LatLng ptCenter = new LatLng(deli.getLat(),deli.getLng());
		setConvenienceListMarkers();   
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_position);
		BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);  
		icon.recycle();
		OverlayOptions ooA = new MarkerOptions().position(ptCenter).icon(mf).zIndex(9).draggable(false);
		mMarkerA = mBaiduMap.addOverlay(ooA);  
		if(mMarkerLoc!=null&&mMarkerLoc.size()>0){
			mMarkerLoc.remove(0);
		}
		mMarkerLoc.add(mMarkerA);
		
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter);
		mBaiduMap.animateMapStatus(mu); 
	}
    
    /**
     * Adds one marker per cdList entry at its coordinates, tagged with its list index; the caller
     * must have cleared the map first, or the old markers stay drawn.
     */
    public void setConvenienceListMarkers(){ 
		if(mMarkerList!=null&&mMarkerList.size()>0){
			mMarkerList.clear();
		}else{
			mMarkerList = new ArrayList<Marker>();
		}
		if(cdList!=null &&cdList.size()>0){
			for(int index=0;index<cdList.size();index++){
				LatLng ct  = new LatLng(cdList.get(index).getLatitude(),cdList.get(index).getLongitude());
				// The pin image is composed by Utils.overlay from two drawables looked up by name.
				Bitmap icon = Utils.overlay(this, getResources().getIdentifier("@drawable/pin_red",
						"drawable", getPackageName()), getResources().getIdentifier("@drawable/pin_thum_2",
						"drawable", getPackageName()));	
				BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);  				
				icon.recycle();
				OverlayOptions ooA = new MarkerOptions().position(ct).icon(mf).zIndex(9).draggable(false);
				// mMarkerA is reused here, so after the loop it holds the last store marker until
				// a delivery pin replaces it.
				mMarkerA = mBaiduMap.addOverlay(ooA);						
				Bundle data = new Bundle();
				data.putInt("INDEX", index);
				mMarkerA.setExtraInfo(data);				
				mMarkerList.add(mMarkerA);
			}
		}
		
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stopping location and destroying the geocoder and map view release the SDK objects this
		// activity created.
		if(mLocClient!=null && mLocClient.isStarted()){
			mLocClient.stop();
		}
		if(mSearch!=null){
			mSearch.destroy();
		}
		if(mMapView!=null){
			mMapView.onDestroy();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must be given the activity's resume and pause events.
		if(mMapView!=null){
			mMapView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mMapView!=null){
			mMapView.onPause();
		}
	}	
	
	public void setBack(){
		finish();
	}
	
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed or null reverse-geocode result logs the error code when there is one and
		// returns.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		    if(result!=null)
		    	Logger.Log("result.getAddress()", result.error+"");
		    
		    Toast.makeText(getApplicationContext(), "", 500);
		    return;
		}		 
	}
	
	/**
	 * Handles one fix for each setCurrentLoc call; the 1000 ms scan span does not produce repeated
	 * updates because the client is stopped on the first callback.
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override		
		public void onReceiveLocation(BDLocation location) {
			// On a null fix the client stops but the listener stays registered and myListener
			// stays set, so the next setCurrentLoc reuses it.
			if (location == null  ){
				mLocClient.stop();
				return;
			}
			
			Logger.Log("LOCATION", String.valueOf(location.getLatitude()) + String.valueOf(location.getLongitude()) );
			mLocClient.stop();
			LatLng ptCenter = new LatLng(location.getLatitude(),location.getLongitude());
			if(getApplicationContext()!=null){
				// The fix is stored as strings under LOC_LATI and LOC_LNG.
				Utils.setObjPref(getApplicationContext(), "LOC_LATI", location.getLatitude()+"");
				Utils.setObjPref(getApplicationContext(), "LOC_LNG", location.getLongitude()+"");
			}
			BaiduMap _mMap = mBaiduMap;
			try{
				if( _mMap==null){
	
				}else{
		            MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter);
		            // The first fix does not move the camera
		            if(bClear==true){
		            	mBaiduMap.animateMapStatus(mu);
		            }else{
		            	bClear = true;
		            }
		            
		            // The direction is fixed at 100 rather than taken from the fix.
		            MyLocationData locData = new MyLocationData.Builder()		            
		            .direction(100)
		            .latitude(location.getLatitude())
		            .longitude(location.getLongitude())
		            .build();        
		            mBaiduMap.setMyLocationData(locData);
		            // NORMAL mode, direction display off and a null icon, which leaves the SDK's
		            // default marker.
		            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, null));
		            // With the listener unregistered and cleared, the next setCurrentLoc creates and
		            // registers a new listener before starting the client again.
		            mLocClient.unRegisterLocationListener(this);
		            myListener = null;
				}
			}catch(Exception e){}	
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
		
	/**
	 * Each call resets the options and starts the client: GPS on, coordinates in bd09ll to match
	 * the map, scan span 1000 ms.
	 */
	public void setCurrentLoc(){
		if(myListener == null){
			myListener = new MyLocationListenner();
			if(mLocClient == null){
				mLocClient = new LocationClient(getApplicationContext());
			}
		
			mLocClient.registerLocationListener(myListener);
		}
					
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);          
		option.setCoorType("bd09ll");      
		option.setScanSpan(1000);      
		mLocClient.setLocOption(option);	
		mLocClient.start();
	}
	 /**
	  * Converts in two steps through PositionUtil, feeding the first result's coordinates into the
	  * second call.
	  */
	 public LatLng getBD09(LatLng location){
    	Gps gpsGC = PositionUtil.gps84_To_Gcj02(location.latitude, location.longitude);
    	Gps gpsBD = PositionUtil.gcj02_To_Bd09(gpsGC.getWgLat(), gpsGC.getWgLon());
    	return new LatLng(gpsBD.getWgLat(), gpsBD.getWgLon());
    }
	 
   /**
    * The request itself is the WebView load below; its JSON comes back through
    * MyJavaScriptInterface, not through this ThreadResult.
    */
   public void getAsyncList(){
    	
		new ThreadResult() {
			
			@Override
			public void sendMessage(Object data) {
				// Posting from a separate thread still reaches setData on the UI thread through
				// handler.
				new Thread(){
		        	public void run() {
		        		Message msg  = handler.obtainMessage();
		        		Bundle datas = new Bundle();
		        		datas.putString("DATA", data.toString());
		        		msg.setData(datas);
		        		handler.sendMessage(msg);
		        	}
		        }.start();  							
			}
			
			@Override
			public void sendMessage(Bundle data) {
			}
		};	
			
		Bundle data = new Bundle();
		
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num))); 
		// The token is sent only under MULTI_LOGIN and only when it is longer than 10 characters.
		if(Constants.MULTI_LOGIN){
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(token!=null &&token.length()>10 ){   
				data.putString("token", token);
			}
		} 
		// The URL is built from the API base, the delivery-list path and the u_num and token
		// parameters.
		String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.delivery_list_url), data);
		
		// Without a network nothing is loaded, so the pager is never built and the arrows stay
		// inert.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		}else{
			// The page result is read back through MyJavaScriptInterface
			wv.loadUrl(urls);
		}
			
	}
   
   /**
    * The JSON holds a "RESULT_OK" flag and any key containing "list" whose value is an array of
    * objects; each inner value object becomes one DeliveryData, for example
    * {"list":[{"0":{"d_nm":..,"lat":..,"lng":..}}]} yields one entry.
    */
   public void setData(String jSonData){   	
       	try {
       		JSONObject objects = new JSONObject(jSonData.toString());
    		Logger.Log("O2O", "BAIDU"+objects.toString());
    		Iterator<String> objKeys = objects.keys();   

    		while(objKeys.hasNext())
    		{
    			Object element = objKeys.next();
    			if(element.toString().equals("RESULT_OK")){
    				// "N" returns before the pager is built; key order is not fixed, so list
    				// entries read before this key stay in deliList.
    				if(objects.get(element.toString()).equals("N")){
    					return;
    				}
    			}else if(element.toString().contains("list")){
    				JSONArray jsonArray =(JSONArray) objects.get(element.toString());
    				for(int index=0;index<jsonArray.length();index++){
    					JSONObject subObject = jsonArray.getJSONObject(index);   		
    					Iterator<String> subObjectKeys = subObject.keys();   	
    					while(subObjectKeys.hasNext()){
    						// One DeliveryData per inner key, filled from the fields of that key's
    						// object.
    						DeliveryData _data = new DeliveryData();
    					    Object subElement = subObjectKeys.next();
    					   
    					    JSONObject json   = (JSONObject) subObject.get(subElement.toString());   
    					    Iterator<String> productKeys = json.keys();   	
    					    
    					    while(productKeys.hasNext()){
    						    Object productElement     = productKeys.next();    					    
    					    	if(productElement.toString().equals("rnum")){
    					    		_data.setNumber(json.getString(productElement.toString()));
    					    	}    
    					    	if(productElement.toString().equals("totalno")){
    					    		
    					    		_data.setTotalCnt(json.getString(productElement.toString()));
    					    	} 
    					    	if(productElement.toString().equals("d_nm")){
    					    		_data.setTitle(json.getString(productElement.toString()));
    					    	}     
    					    	if(productElement.toString().equals("d_num")){
    					    		_data.setID(json.getString(productElement.toString()));
    					    	}
    					    	if(productElement.toString().equals("lat")){
    					    		_data.setLat(json.getString(productElement.toString()));
    					    	} 
    					    	if(productElement.toString().equals("lng")){
    					    		
    					    		_data.setLng(json.getString(productElement.toString()));
    					    	}
    					    	if(productElement.toString().equals("addr")){
    					    		_data.setDetailAddr(json.getString(productElement.toString()));
    					    	}
    					    	if(productElement.toString().equals("bd_yn")){
    					    		_data.setDefaultDelivery(json.getString(productElement.toString()));
    					    	}					    	
    					    }
    					    // Appended after anything already in deliList, so an intent address
    					    // added in onCreate stays first.
    					    deliList.add(_data);
    					}
    				}
    			}
    				
    		}
		} catch (JSONException e) {
			// After a parse error, the entries read so far are still kept and shown below.
			e.printStackTrace();
		}catch (IllegalStateException e) {
			e.printStackTrace();
		}	
    	
        // Each call appends another copy of the first entry and rebuilds the pager.
        if(deliList != null && deliList.size()>0){
        	deliList.add(deliList.get(0));
        	setRollingDelivery(deliList);
        }  
    } 	
                
	/**
	 * Makes a new adapter over the given list, which in both callers is deliList itself, so
	 * positions here and in the click handlers use the same modulo.
	 */
	private void setRollingDelivery(ArrayList<DeliveryData> list) {
		mPagerAdapter = new UserAddressAdapters(getSupportFragmentManager(), getApplicationContext());		
		mPagerAdapter.setData(list);
		mPagerAdapter.setListener(new PositionListener() {		
			@Override
			public void sendMessage(int pos) {
			}
		});
		
		mViewPager = (MyViewPager)findViewById(R.id.pager);
		mViewPager.setPagingEnabled(true);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}
			
			// When the reported index differs from prevPos, the pin moves to that entry; the same
			// modulo maps the large index back into the list.
			public void onPageScrolled(int index, float arg1, int arg2) {
				Logger.Log("O2O", index+"arg0");
				Logger.Log("O2O", "arg0 : changed - "+pageState);	
				int id  = index%deliList.size();
				if(index!=prevPos){
					prevPos = index;
					setLocPin(deliList.get(id));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {				
				pageState = state;				
			}			
		});
		// Start far from page 0 so the pager can be scrolled in both directions
		prevPos = list.size()*3000;
		mViewPager.setCurrentItem(prevPos, false);	
	}
        
    class MyJavaScriptInterface
    {

        // Receives the page HTML and passes the embedded JSON on to the handler
        @JavascriptInterface
        public void processHTML(final String html)
        {
            // Calls are ignored while a page is loading or when the loaded page is not on the API
            // host.
            if(!isApiUrl(mLoadedUrl)){
                return;
            }
            new  Thread() {
            	public void run() {
            		Message msg  = handler.obtainMessage();
            		Bundle datas = new Bundle();      
	            	Logger.Log("O2O", html.toString());          
	                // The JSON is taken as everything from the first "{" up to the closing body
	                // tag. Removing "amp;" turns the HTML-escaped "&amp;" back into "&".
	                int start = html.indexOf("{");
	                // Without a "{" or a closing body tag nothing is posted, so setData does not
	                // run and the pager is not built.
	                if(start < 0){
	                	return;
	                }
	                String _res = html.substring(start, html.length());
	                int end = _res.indexOf("</bod");
	                if(end < 0){
	                	return;
	                }
	                _res = _res.substring(0, end);
	                if(_res.contains("amp;"))
	                	_res = _res.replaceAll("amp;", "");
	                datas.putString("DATA", _res.toString());
	        		msg.setData(datas);
	        		handler.sendMessage(msg);
	        		Logger.Log("O2O", _res.toString());
            	}
            }.start();   
        }
    }
    /**
     * A stored token longer than 10 characters opens CurLocSelectActivity with request code 43001,
     * whose RESULT_OK closes this screen in onActivityResult; otherwise the login screen opens and
     * this screen finishes.
     */
    public void setAddDelivery(){     	    	
    	String info = Utils.getObjPref(getApplicationContext(), getApplicationContext().getString(R.string.preference_user_token_info));
    	Logger.Log("USER_INFO", info != null ? "present" : "null");
    	if(info!=null && info.length()>10 ){      		    		
    		Intent intent = new Intent(getApplicationContext(),CurLocSelectActivity.class);
    		intent.putExtra("FROM", Constants.STEP_ONE_BAIDU_MAP);
    		startActivityForResult(intent, 43001);
    	}else{
    		Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
    		startActivity(intent);
    		finish();
    	}
    }

}
