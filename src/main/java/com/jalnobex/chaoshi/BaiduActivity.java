/*
 * Shows a map for picking a delivery location or a store. onCreate reads a store list and an
 * optional starting position from the launching intent, draws a marker for each store (at most
 * four) plus a position pin, and wires up the delivery panel, the zoom buttons and the
 * current-location button. Tapping a store marker saves that store's ids and names to preferences
 * and returns RESULT_OK with NEXT set to STEP_MAIN. setCurrentLoc starts the location client; its
 * listener takes one fix, stores it in preferences, updates the my-location layer and then
 * unregisters itself. Slide events clear the whole map, so store markers are redrawn each time.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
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
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.mapview.MapViewChooseDelivery;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.utils.Gps;
import com.example.oto.utils.PositionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class BaiduActivity extends Activity implements OnGetGeoCoderResultListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
	private Marker mMarkerA;
    private Marker mMarkerB;
    /**
     * Null whenever no location request is pending; setCurrentLoc creates and registers one, and
     * the listener sets this back to null after it handles a fix.
     */
    public MyLocationListenner myListener;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    
    /**
     * Created by the first setCurrentLoc call and reused after that; onDestroy stops it and
     * removes the listener.
     */
    private LocationClient mLocClient;
    
	/**
	 * Holds the position pin markers; it is emptied before each slide-driven redraw, since
	 * mBaiduMap.clear() has already removed those markers from the map.
	 */
	private ArrayList<Marker> mMarkerLoc;
    private MapViewChooseDelivery deliveryChoose;

    private NavigationBackOption curNav;
    
    /**
     * Store markers in the same order as cdList; each one carries its cdList index as the INDEX
     * extra.
     */
    private ArrayList<Marker> mMarkerList;
	/**
	 * Four fixed points rebuilt on every marker pass; only their count is used, and it caps the
	 * number of store markers at four.
	 */
	private ArrayList<LatLng> ll;

	private GeoCoder mSearch = null;
	
	/**
	 * Replaced in onCreate by the DATA extra, which may be null; setConvenienceListMarkers returns
	 * early in that case.
	 */
	private ArrayList<ConveienceData> cdList = new ArrayList<ConveienceData>();
	
	/**
	 * Center used by the saved-location and left/right slide events; set only in onCreate when
	 * both intent coordinates are positive, otherwise left at 0.0.
	 */
	private double mCurLat, mCurLng;
    
	private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;

    /**
     * Starting position and address from the launching intent; a latitude or longitude of 0, which
     * is also the default when the extra is missing, means no starting pin is drawn.
     */
    private double dLatitude = 0.0, dLongitude = 0.0;
    private String dAddr = "" ;

	/**
	 * Any sub-activity that returns RESULT_OK, such as the location selector started with request
	 * code 43001, makes this screen close with RESULT_CANCELED, so the caller sees a cancel rather
	 * than a store choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
        	Intent intent = new Intent();
        	setResult(RESULT_CANCELED, intent);
        	finish();
        }
	}
	/**
	 * False until the first location fix arrives; the listener uses it to skip re-centering on
	 * that first fix, so a position passed in the intent stays in view.
	 */
	boolean bClear = false;
	
	   @Override
	    public void onBackPressed() {
	        super.onBackPressed();
	    }
	   
	   
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The map SDK is initialized before setContentView inflates the MapView from the
	        // layout.
	        SDKInitializer.initialize(getApplicationContext());
	        
	        setContentView(R.layout.chainstore_select_view_map);
	        
	        cdList = (ArrayList<ConveienceData>)getIntent().getSerializableExtra("DATA");
            dLatitude = getIntent().getDoubleExtra("LATITUDE", 0);
            dLongitude = getIntent().getDoubleExtra("LONGITUDE", 0);
            dAddr =     getIntent().getStringExtra("ADDR");
            
	    	// set navigation bar
            curNav = (NavigationBackOption)findViewById(R.id.chainstore_select_view_map_navigation);
            curNav.setTitle(getResources().getString(R.string.select_location));
            curNav.setOptionVisible(false);
            
            deliveryChoose = (MapViewChooseDelivery)findViewById(R.id.delivery_choose);
            deliveryChoose.setListener(new DefaultListener() {
     			@Override
     			public void sendMessage() {
     				// A stored token of ten characters or fewer counts as not logged in, so the
     				// user is sent to login and this screen closes. Otherwise the location
     				// selector opens, and its OK result closes this screen through
     				// onActivityResult.
     				String strToken = Utils.getObjPref(getApplicationContext(), getApplicationContext().getString(R.string.preference_user_token_info));
     				Logger.Log("USER_INFO", strToken);
     				if(strToken == null || strToken.length() <= 10)
     				{
     					Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
     	                startActivity(intent);
     	                finish();
     				}
     				else
     				{
     					Intent intent = new Intent(getApplicationContext(), CurLocSelectActivity.class);
     					intent.putExtra("FROM", Constants.STEP_ONE_BAIDU_MAP);
     		            startActivityForResult(intent, 43001);
     		            
     				}
     			}
     		});
            
            deliveryChoose.setSavedLocListener(new PositionListener(){
     			@Override
     			public void sendMessage(int item) {
    
     	    		// Ignores the item index and re-centers on mCurLat/mCurLng, which is (0, 0)
     	    		// when no starting position was passed.
     	    		LatLng ptCenter = new LatLng(mCurLat, mCurLng);
     	    		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter);
     	    		mBaiduMap.animateMapStatus(mu);

     			}});
            
            deliveryChoose.setSlideListener(new Type3EventListener(){

    			@Override
    			public void sendMessage(EnumsData.Type3Event data) {
    				if(data.equals(EnumsData.Type3Event.left) || data.equals(EnumsData.Type3Event.right))
    				{
    		    		// mBaiduMap.clear() removes all overlays, including the store markers, so
    		    		// those are redrawn before the pin is added back at mCurLat/mCurLng.
    		    		mMarkerLoc.clear();
    		    		
    		    		mBaiduMap.clear();
    		    		setConvenienceListMarkers();
    		    		
    		    		LatLng ptCenter = new LatLng(mCurLat, mCurLng);
    					Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_position);
    		            BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);
    		            icon.recycle();
    		            
    		            OverlayOptions ooA = new MarkerOptions().position(ptCenter).icon(mf).zIndex(9).draggable(false);
    		            mMarkerA = mBaiduMap.addOverlay(ooA);
    		            mMarkerLoc.add(mMarkerA);
    		            MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter);
    		    		mBaiduMap.animateMapStatus(mu);

    				}
    				else if(data.equals(EnumsData.Type3Event.center))
    				{
    		    		// Same redraw as for left/right, but the pin goes to the location reported
    		    		// by the delivery panel instead of the stored center.
    		    		mMarkerLoc.clear();
    		    		
    		    		mBaiduMap.clear();
    		    		setConvenienceListMarkers();
    		    		
    		    		LatLng ptCenter = deliveryChoose.getDeliveryLoc();
    					Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_position);
    		            BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);
    		            icon.recycle();
    		            
    		            OverlayOptions ooA = new MarkerOptions().position(ptCenter).icon(mf).zIndex(9).draggable(false);
    		            mMarkerA = mBaiduMap.addOverlay(ooA);
    		            mMarkerLoc.add(mMarkerA);
    		            MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter);
    		    		mBaiduMap.animateMapStatus(mu);

    				}
    			}});
            
            final BooleanListener mListener = new BooleanListener(){
                @Override
                public void sendMessage(Boolean data) {
                	finish();
                }
            }; 
    		// The navigation bar's back option closes the screen without setting a result.
    		curNav.setListener(mListener);
            
	    	mMapView = (MapView) findViewById(R.id.bmapView);
	        mBaiduMap = mMapView.getMap();
	        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	        
	        mMarkerList = new ArrayList<Marker>();
	        mMarkerLoc =  new ArrayList<Marker>();
	        
	    	// normal map type
	    	mBaiduMap.setMapType(1);
	    	
	    	// The geocoder reports back to this activity's onGetGeoCodeResult and
	    	// onGetReverseGeoCodeResult.
	    	mSearch = GeoCoder.newInstance();
	    	mSearch.setOnGetGeoCodeResultListener(this);
	    	

	    	mMapView.showZoomControls(false);
	        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
	            @Override
	            public boolean onMarkerClick(final Marker marker) {
	            	
	            	// Only store markers carry extra info; the position pin has none, so a tap on
	            	// it is not handled here.
	            	if (marker.getExtraInfo() == null)
	            		return false;
	            	Logger.Log("MARKER", ""+ marker.getExtraInfo().getInt("INDEX"));
	            	
	            	// INDEX is the marker's position in cdList. The store's ids and names are
	            	// saved, with its convenience id stored both as the convenience id and as the
	            	// delivery store id, before the activity returns RESULT_OK with NEXT set to
	            	// STEP_MAIN.
	            	int pos = marker.getExtraInfo().getInt("INDEX");
	            	Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id), cdList.get(pos).getChainStoreID());
            		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_id), cdList.get(pos).getConvenienceID());
            		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_nm), cdList.get(pos).getConvenienceName());
            		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_nm), cdList.get(pos).getChainStoreName());
            		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_delivery_store_id), cdList.get(pos).getConvenienceID());

            		Intent intent = new Intent();
        	    	intent.putExtra("NEXT", Constants.STEP_MAIN);
        			setResult(RESULT_OK, intent);
        			finish();
        			
	            	return false;
	            }
	        });
	        
	        // Turns on the my-location layer that the location listener later fills through
	        // setMyLocationData.
	        mBaiduMap.setMyLocationEnabled(true);
	        
	        setConvenienceListMarkers();
	        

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
					// Steps up one zoom level; for example, with a maximum of 19, a press at level
					// 19 targets 20, which is out of range, so the press is ignored.
					float _zoom=  mBaiduMap.getMapStatus().zoom + 1;
					if(_zoom > mBaiduMap.getMaxZoomLevel())
						return;
					
					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(_zoom);
					mBaiduMap.animateMapStatus(u);
				}
			});
	        btnZoomMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mirrors zoom-in: a step that would go below the minimum level is ignored.
					float _zoom=  mBaiduMap.getMapStatus().zoom - 1;
					if(_zoom < mBaiduMap.getMinZoomLevel())
						return;
					
					MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(_zoom);
					mBaiduMap.animateMapStatus(u);
				}
			});
	        
	        // Both coordinates must be positive. A missing extra defaults to 0, which skips the
	        // pin and leaves mCurLat/mCurLng at 0.
	        if(dLatitude > 0 && dLongitude > 0 )
	        {
	        	mCurLat = dLatitude;
	        	mCurLng = dLongitude;
	    		LatLng ptCenter = new LatLng(dLatitude, dLongitude);
		    		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.pin_position);
		            BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);
		            icon.recycle();
		            OverlayOptions ooA = new MarkerOptions().position(ptCenter).icon(mf).zIndex(9).draggable(false);
		            mMarkerA = mBaiduMap.addOverlay(ooA);
		            mMarkerLoc.add(mMarkerA);
		            MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter);
		    		mBaiduMap.animateMapStatus(mu);

		    		// The passed address is shown in the delivery panel only when it is non-empty.
		    		if(!TextUtils.isEmpty(dAddr))
		    			deliveryChoose.setCurrentAddres(dAddr);
	        }
	        
	        // Requested after the pin is placed; because bClear starts out false, the first fix
	        // does not move the map away from this pin.
	        setCurrentLoc();
	    }
	   
	   
	   
	   
	    /**
	     * Adds one marker per store from cdList, up to the four entries of ll: with five stores,
	     * only the first four get markers, and a null or empty list adds none. Each marker's INDEX
	     * extra is its cdList position, which the marker click handler reads back.
	     */
	    public void setConvenienceListMarkers()
	    {
	    	LatLng pt1 = new LatLng(35.366077, 111.230162);
	    	LatLng pt2 = new LatLng(35.360345, 111.228938);
	    	LatLng pt3 = new LatLng(35.357624, 111.222403);
	    	LatLng pt4 = new LatLng(35.433875, 111.316641);

    		ll = new ArrayList<LatLng>();
    		
    		ll.add(pt1);
    		ll.add(pt2);
    		ll.add(pt3);
    		ll.add(pt4);
	    	if(cdList == null || cdList.size() <=0)
	    		return;
    		
    		for(int index = 0;index < Math.min(ll.size(), cdList.size()) ; index++)
    		{
    			LatLng ct = new LatLng(cdList.get(index).getLatitude(), cdList.get(index).getLongitude());
    			// The icon combines two drawables through Utils.overlay; both are looked up by
    			// name at run time.
    			Bitmap icon = Utils.overlay(BaiduActivity.this, getResources().getIdentifier("@drawable/pin_red", "drawable", getPackageName()), getResources().getIdentifier("@drawable/pin_thum_2", "drawable", getPackageName()));
        	    
        		BitmapDescriptor mf = BitmapDescriptorFactory.fromBitmap(icon);
        		icon.recycle();

        		OverlayOptions ooA = new MarkerOptions().position(ct).icon(mf).zIndex(9).draggable(false);
        		mMarkerA = mBaiduMap.addOverlay(ooA);
        		
        		Bundle data=new Bundle();
        		data.putInt("INDEX", index);
        		mMarkerA.setExtraInfo(data);
        		
        		mMarkerList.add(mMarkerA);
        	    
    		}
	    	
	    }
	    
	    /**
	     * Stops and detaches the location client before the geocoder and the map view are
	     * destroyed.
	     */
	    @Override
	    protected void onDestroy() {
	        // 退出时销毁定位
	        if (mLocClient != null && mLocClient.isStarted())
	            mLocClient.stop();
	        if (mLocClient != null && myListener != null)
	            mLocClient.unRegisterLocationListener(myListener);
	        if (mSearch != null)
	            mSearch.destroy();
	        if (mMapView != null)
	            mMapView.onDestroy();

	        super.onDestroy();
	    }
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	if(mMapView != null)
	    		mMapView.onResume();
	    	
	    }
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	if (mMapView != null) 
	            mMapView.onPause();
	    	
	    }
	    
	    public void setBack()
	    {
	    	finish();
	    }
	    
		/**
		 * Handles one fix per registration: it stops the client, saves the coordinates as strings
		 * under LOC_LATI and LOC_LNG, and updates the my-location layer. It then unregisters
		 * itself and clears myListener, so setCurrentLoc registers a new listener next time.
		 */
		private class MyLocationListenner implements BDLocationListener {

	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            if(location != null) {
                    Logger.Log("LOCATION", ""+location.getLatitude()+location.getLongitude());
                    // The client is stopped on the first non-null fix, so the 1000 ms scan span
                    // set in setCurrentLoc yields a single update per request.
                    mLocClient.stop();

	    		LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());

	    		if (getApplicationContext() != null )
	    	    {
	    			Utils.setObjPref(getApplicationContext(), "LOC_LATI", "" + location.getLatitude());
	        		Utils.setObjPref(getApplicationContext(), "LOC_LNG", "" + location.getLongitude());
	    	    }
	    		
	    		BaiduMap map = mBaiduMap;
	    		
	    		try
	    		{
	         		if(map != null)
	        		{
	             		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(ptCenter);
	             		// the first fix only marks the map as ready; later fixes re-center it
                    	if (bClear) {
                    		mBaiduMap.animateMapStatus(mu);
                    	} else {
                    		bClear = true;
                    	}
                    	
	        	 		// The direction is fixed at 100 rather than taken from the fix.
	        	 		MyLocationData locData = new MyLocationData.Builder().direction(100)
	           	            .latitude(location.getLatitude())
	           	            .longitude(location.getLongitude())
	           	            .build();
	           	    	mBaiduMap.setMyLocationData(locData);


	           			mBaiduMap.setMyLocationConfigeration(
	           	                new MyLocationConfiguration(mCurrentMode, false, null));
	           			
	           			mLocClient.unRegisterLocationListener(this);
	           			myListener = null;
	           		
	        		}
	    		}
	    		catch(Exception e)
	    		{
	    			
	    		}
	            
	            }
	            else
	            {
	            	// A null fix also stops the client, but the listener stays registered and
	            	// myListener is kept, so the next setCurrentLoc reuses it.
	            	mLocClient.stop();
	            }
	        }

	        public void onReceivePoi(BDLocation poiLocation) {
	        }

	    }
		
		
		 @Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				
		 }
		 
			/**
			 * On success, shows the address in the delivery panel and saves the address and the
			 * city under LOC_ADDRESS and LOC_CITY.
			 */
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		    		Logger.Log("result.getAddress()", "" + result.error);
					Toast.makeText(getApplicationContext(), "", 500);
		            return;
		        }
		    	else
		    	{
		    		deliveryChoose.setCurrentAddres(result.getAddress());
		    		if(getApplicationContext() != null)
		    		{
		    			Utils.setObjPref(getApplicationContext(), "LOC_ADDRESS", result.getAddress());
		    			Utils.setObjPref(getApplicationContext(), "LOC_CITY", result.getAddressDetail().city);
		    		}
		    		
		    	} 
			}
			
			
			/**
			 * Appends the text and a line break to a fixed file on external storage, creating the
			 * file first if it does not exist; I/O errors are printed and otherwise ignored.
			 */
			public void appendLog(String text)
		    {       
				String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		        File logFile = new File("/sdcard/Download/LocationInfo_GPS.txt");
		        if (!logFile.exists())
		        {
		            try
		            {
		                logFile.createNewFile();
		            } 
		            catch (IOException e)
		            {
		                e.printStackTrace();
		            }
		        }
		        try 
		        {
		            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
		            buf.append(text);
		            buf.newLine(); 
		            buf.close();
		        }
		        catch (IOException e) 
		        {
		            e.printStackTrace();
		        }
		    }
			
			
		    /**
		     * Registers a new listener only when none is pending and creates the client on first
		     * use, then sets the options and starts the client. bd09ll asks for coordinates in
		     * BD-09, the map's own system, and the listener stops the client after one fix, which
		     * cuts the 1000 ms scan span short.
		     */
		    public void setCurrentLoc()
		    {
		    	if (myListener == null) {
                    myListener = new MyLocationListenner();
                    if (mLocClient == null) {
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
		     * Converts a WGS-84 point to BD-09 in two steps: first to GCJ-02, then from GCJ-02 to
		     * BD-09.
		     */
		    public LatLng getBD09(LatLng location)
		    {
		    	Gps gpsGC = PositionUtil.gps84_To_Gcj02 (location.latitude, location.longitude);
        		Gps gpsBD = PositionUtil.gcj02_To_Bd09(gpsGC.getWgLat(), gpsGC.getWgLon());

        		return new LatLng(gpsBD.getWgLat(), gpsBD.getWgLon());
		    }
           
}
