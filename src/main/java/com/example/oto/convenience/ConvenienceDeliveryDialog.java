/*
 * Lets the user pick a delivery location inside a dialog-styled activity and returns it to the
 * caller through setResult. The last saved address and coordinates are read from preferences, and
 * the user can refresh them with a location fix that is then reverse-geocoded. For logged-in
 * users, the saved delivery addresses are loaded by opening a URL in a WebView. A JavaScript
 * bridge scrapes JSON from the page and posts it through a Handler to setData, which fills the
 * list adapter. Choosing the current location or a list row finishes with RESULT_OK and the extras
 * TYPE, ADDR, LATITUDE, LONGITUDE and CITY; results from started child screens are forwarded
 * before this activity finishes.
 */
package com.example.oto.convenience;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.DeliveryData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.items.ItemIconTextRightArrowWithText;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.network.ThreadResult;
import com.jalnobex.chaoshi.DeliveryModiListActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceLocationChangeActivity;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the geocoder listener so that the reverse-geocode request made by the location
 * listener reports back to this activity.
 */
public class ConvenienceDeliveryDialog extends Activity implements OnGetGeoCoderResultListener {
	/**
	 * Created in onCreate after SDK initialization, used by MyLocationListenner for reverse
	 * lookups and destroyed in onDestroy.
	 */
	private GeoCoder mSearch = null;
	
	private ImageView ivClose;
	private RelativeLayout rlLocationChange;
	private ItemIconTextRightArrowWithText subTitleB;
	private WebView wv;
	
	private ArrayList<DeliveryData> ddList = new ArrayList<DeliveryData>();
	
    BitmapDescriptor mCurrentMarker;
    public MyLocationListenner myListener;
    /**
     * Both are 0 when no saved location exists; a location fix overwrites them, and they are
     * returned as the LATITUDE and LONGITUDE extras.
     */
    private double cur_lati, cur_lng;
    /**
     * Replaced with a new client on every setCurrentLoc call; onDestroy stops it if it is still
     * running.
     */
    LocationClient mLocClient;
	private TextView tvCurrentLoc;
	
	private DelivereyAdapter adapter;

	/**
	 * Start from preferences and are overwritten by a successful reverse-geocode result, so the
	 * values returned on click follow the latest lookup.
	 */
	private String address, cur_city;
	private DragSortListView mListViewEdit;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.convenience_delivery_dialog);
	    getWindow().setBackgroundDrawableResource(android.R.color.transparent);

	    // A stored address that contains "empty" is treated as no address and shown as blank.
	    address = Utils.getObjPref(getApplicationContext(), "LOC_ADDRESS");
	    		if(address.contains("empty"))
	    			address = "";
	    
		String lat = Utils.getObjPref(getApplicationContext(), "LOC_LATI");
		String lng = Utils.getObjPref(getApplicationContext(), "LOC_LNG");
		
		cur_city = Utils.getObjPref(getApplicationContext(), "LOC_CITY");
		// Without a usable saved latitude, the coordinates fall back to 0 and the address is
		// cleared, so the text view stays empty and its click handler returns nothing; the
		// longitude is parsed only when the latitude passed these checks.
		if(lat == null || lat.length() <= 0 || lat.equals("empty"))
		{
			cur_lati = 0;
			cur_lng = 0;
			address = "";
		}
		else
		{
			cur_lati = Double.parseDouble(lat);
			cur_lng = Double.parseDouble(lng);
		}
		
	    tvCurrentLoc = (TextView)findViewById(R.id.loaction_current_text);
	    tvCurrentLoc.setText(address);
	    
	    tvCurrentLoc.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v)
	    	{
		    	// Returns a result only when an address is displayed, so an empty location can
		    	// never be sent back as a choice.
		    	if(tvCurrentLoc.getText().toString().length() > 0)
		    	{
		    		// The launching Intent is reused as the result, so the caller's original
		    		// extras travel back together with the new ones.
		    		Intent intent = getIntent();
		    		intent.putExtra("SEARCH_RESULT", "");
		    		intent.putExtra("TYPE", Constants.STEP_ONE_LOCATION_CHANGE);
		    		intent.putExtra("ADDR", address);
		    		intent.putExtra("LATITUDE", cur_lati);
					intent.putExtra("LONGITUDE", cur_lng);
					intent.putExtra("CITY", cur_city);
		    		setResult(RESULT_OK, intent);
					
					finish();
		    	}
	    	}
	    });
	
        ivClose = (ImageView)findViewById(R.id.navigation_bar_convenience_close);
        ivClose.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = getIntent();
				intent.putExtra("TYPE", "CANCEL");
				setResult(RESULT_CANCELED, intent);
				finish();
			}});
        
        RelativeLayout rlFindLocaiton = (RelativeLayout)findViewById(R.id.right_option);
        rlFindLocaiton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starts a fresh location fix; the displayed address changes later, once reverse
				// geocoding completes.
				setCurrentLoc();
			}});
        
        
       
		subTitleB = (ItemIconTextRightArrowWithText)findViewById(R.id.subtitle_b);
		String resName = "@drawable/" + "icon_title_pin";
		// The icon is looked up by name at runtime; getIdentifier yields 0 when no drawable of
		// that name exists.
		int resourceId = this.getApplicationContext().getResources().getIdentifier(resName, "drawable",
						                                this.getPackageName());
		subTitleB.setIcon(resourceId);
		subTitleB.setLeft(getResources().getString(R.string.str_delivery_select_location));
		subTitleB.setRight("编辑");
		DefaultListener mListener = new DefaultListener(){

			@Override
			public void sendMessage() {
				String info = Utils.getObjPref(getApplicationContext(), getApplicationContext().getString(R.string.preference_user_token_info));
				Logger.Log("USER_INFO", info);
				Intent intent;
				// A stored token longer than 10 characters counts as logged in; otherwise the
				// login screen opens and this dialog closes without setting a result.
				if(info != null && info.length() > 10)
				{
					intent = new Intent(getApplicationContext(), DeliveryModiListActivity.class);
					startActivityForResult(intent, Constants.DeliveryModificationList);
				}
				else
				{
					intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
					startActivity(intent);
					finish();
				}
			}};
		subTitleB.setListener(mListener);
		
		rlLocationChange = (RelativeLayout)findViewById(R.id.location_change_layout);
		rlLocationChange.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), ConvenienceLocationChangeActivity.class);
				// The pick made on this screen comes back through onActivityResult, which forwards
				// it and closes this dialog.
				startActivityForResult(intent, Constants.ConvenienceLocationChange);
			}});
	    
		
        // The SDK must be initialized before GeoCoder.newInstance is called.
        SDKInitializer.initialize(getApplication());
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		
		
        mListView = (ListView)findViewById(R.id.delivery_list);
        mListViewEdit = (DragSortListView)findViewById(R.id.delivery_modify);
	    
	    ArrayList<DeliveryData> mGroupList = new ArrayList<DeliveryData>();
	    
        adapter = new DelivereyAdapter(mGroupList, new PositionListener(){
        	public void sendMessage(int strItem)
        	{
		
    			Intent intent = getIntent();
    	 	    intent.putExtra("SEARCH_RESULT", "");
    	 	    intent.putExtra("TYPE", Constants.STEP_ONE_LOCATION_CHANGE);
    	 	    Bundle bundle = new Bundle();
    	 	   // ADDR joins the row's three address parts and the detail with single spaces, so
    	 	   // parts "AA", "BB", "CC" and "DD" become "AA BB CC DD"; CITY is taken from the
    	 	   // second part.
    	 	   intent.putExtra("ADDR", adapter.getItem(strItem).getAddress1() + " " + adapter.getItem(strItem).getAddress2() + " " + adapter.getItem(strItem).getAddress3() + " " + adapter.getItem(strItem).getDetailAddr());
    	 	   intent.putExtra("LATITUDE", adapter.getItem(strItem).getLat());
    	 	   intent.putExtra("LONGITUDE", adapter.getItem(strItem).getLng());
    	 	   intent.putExtra("CITY", adapter.getItem(strItem).getAddress2());
    	 	    setResult(RESULT_OK, intent);
    			
    			finish();

        		
        	}
        });
        
        wv = (WebView)findViewById(R.id.test_url);
        // JavaScript must be enabled for the injected script and the "HTMLOUT" bridge to work.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // After every page load, the page's html inner markup is wrapped in head tags and
                // passed to processHTML, which is how the delivery list response reaches Java.
                wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
        
        // Only the drag-sort list receives the adapter, so the saved addresses appear there.
        mListViewEdit.setAdapter(adapter);
        
        
		String info = Utils.getObjPref(getApplicationContext(), getApplicationContext().getString(R.string.preference_user_token_info));

		// The saved address list is requested only for users who pass the same token-length test
		// used by the edit button.
		if(info != null && info.length() > 10)
		{
		
			getAsyncList();
		}
		


		
       
	}
	
	
	/**
	 * Stops any running client and starts a new one with GPS on, bd09ll coordinates and a 1000 ms
	 * scan span. The listener stops the client on its first non-null fix, so each call normally
	 * yields a single fix.
	 */
	public void setCurrentLoc()
    {
		if (mLocClient != null && mLocClient.isStarted())
		{
			mLocClient.stop();
		}
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Extras from the child screen are copied onto the launching Intent. RESULT_OK is passed
		// through, and every other code becomes RESULT_CANCELED.
		if(resultCode == RESULT_OK)
		{
			Intent intent = getIntent();
			if(data != null && data.getExtras() != null)
				intent.putExtras(data.getExtras());
			setResult(RESULT_OK, intent);	
		}
		else
		{
			Intent intent = getIntent();
			if(data != null && data.getExtras() != null)
				intent.putExtras(data.getExtras());
			setResult(RESULT_CANCELED, intent);	
		}
		// This activity finishes after any child result, including a cancelled one.
		finish();
	
	}

	@Override
	protected void onDestroy()
	{
		// Stops location updates and releases the geocoder before the activity is torn down, so no
		// callback reaches a destroyed screen.
		if (mLocClient != null && mLocClient.isStarted())
        {
            mLocClient.stop();
        }
		if (mSearch != null)
		{
			mSearch.destroy();
		}
        super.onDestroy();
	}
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result)
	{
		if (result == null
	            || result.error != SearchResult.ERRORNO.NO_ERROR) {

	    }
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		
		if (result == null
	            || result.error != SearchResult.ERRORNO.NO_ERROR) {

			// On failure, only the error code is logged, or "null" when no result arrived; the
			// stored address and the display are left unchanged.
			Logger.Log("result.getAddress()", (result == null ? null : result.error)+"");
	    }
		else
		{
			Logger.Log("result.getAddress()", result.getAddress());
			if(getApplicationContext() != null)
			{
				// Updates the fields that the current-location click returns and persists them for
				// the next launch.
				address = result.getAddress();
				cur_city = result.getAddressDetail().city;
				Utils.setObjPref(getApplicationContext(), "LOC_ADDRESS", result.getAddress());
				Utils.setObjPref(getApplicationContext(), "LOC_CITY", result.getAddressDetail().city);
			}
			// The text is replaced only when it differs and the new address is non-empty, so a
			// blank lookup never erases a shown address.
			if(!tvCurrentLoc.getText().toString().equals(result.getAddress()))
			{
				if(result.getAddress().length() > 0)
					tvCurrentLoc.setText(result.getAddress());
			}
		}
		 
	}
	
	
	/**
	 * Receives location fixes and chains them into reverse geocoding. The result arrives later in
	 * onGetReverseGeoCodeResult.
	 */
	private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            Logger.Log("LOCATION", location.getLatitude()+""+location.getLongitude());
            // Stopping on the first fix prevents the 1000 ms scan span from producing repeated
            // fixes and repeated geocode requests.
            mLocClient.stop();
            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
            
            
            cur_lati = location.getLatitude();
            cur_lng = location.getLongitude();
            if(getApplicationContext() != null)
            {
            	// Coordinates are stored as decimal strings, which onCreate parses back on the
            	// next launch.
            	Utils.setObjPref(getApplicationContext(), "LOC_LATI", location.getLatitude()+"");
            	Utils.setObjPref(getApplicationContext(), "LOC_LNG", location.getLongitude()+"");
            }
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
            .location(ptCenter));
    
            
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
	
	/**
	 * Moves an item by removing it and reinserting it at the target index; for example, with
	 * [A,B,C], drop(0,2) removes A to give [B,C] and inserts it at 2 to give [B,C,A].
	 */
	private DragSortListView.DropListener onDrop =
		new DragSortListView.DropListener() {
			@Override
			public void drop(int from, int to) {
			
				DeliveryData item = adapter.getItem(from);
				
				adapter.remove(item);
				adapter.insert(item, to);
			}
	};

	/**
	 * Deletes the row at the given position from the adapter's backing list.
	 */
	private DragSortListView.RemoveListener onRemove =
		new DragSortListView.RemoveListener() {
			@Override
			public void remove(int which) {
				adapter.remove(adapter.getItem(which));
			}
	};
	
	/**
	 * Passes the row layout and title view id to ArrayAdapter, so super.getView inflates rows and
	 * fills the title with the item's toString before this code overwrites it.
	 */
	private class DelivereyAdapter extends ArrayAdapter<DeliveryData> {

		private PositionListener mListener;

		public DelivereyAdapter(List<DeliveryData> datas, PositionListener pl){
			super(ConvenienceDeliveryDialog.this, R.layout.delivery_list_item, R.id.delivery_list_item_title, datas);

			mListener = pl;
		}
	
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
			// A holder is built only for a freshly inflated view; a recycled convertView already
			// carries its holder as its tag.
			View v = super.getView(position, convertView, parent);
			
			if(v != convertView && v!= null)
			{
				ViewHolder holder = new ViewHolder();
				LinearLayout llDelete1 = (LinearLayout)v.findViewById(R.id.item_delete);
				llDelete1.setOnLongClickListener(new OnLongClickListener(){

					// Returning false leaves the long press unconsumed, so the list's own
					// long-press handling can still run.
					public boolean onLongClick(View v) {
						return false;
					}});
				TextView tvAddress1;
				TextView tvAddress2;
				TextView tvAddress3;
				
				tvAddress1 = (TextView)v.findViewById(R.id.delivery_list_item_title);
				tvAddress2 = (TextView)v.findViewById(R.id.delivery_list_item_name);
				tvAddress3 = (TextView)v.findViewById(R.id.delivery_list_item_detail);
				
				holder.llAddr = llDelete1;
				holder.Address1 = tvAddress1;
				holder.Address2 = tvAddress2;
				holder.Address3 = tvAddress3;
				holder.Label = (ImageView)v.findViewById(R.id.default_label);
				
				
				
				v.setTag(holder);

			}
			final ViewHolder holder = (ViewHolder)v.getTag();
			
			// The position is captured as a final local so the click listener reports the row it
			// was bound for.
			final int _t = position;
			
		
			holder.Address1.setText(adapter.getItem(position).getTitle());
			// The second line is always blank; the full address goes into the third view in the
			// same space-joined form that is returned on selection.
			holder.Address2.setText("");
			holder.Address3.setText(adapter.getItem(position).getAddress1() + " " + adapter.getItem(position).getAddress2() + " " + adapter.getItem(position).getAddress3() + " " + adapter.getItem(position).getDetailAddr());
			holder.llAddr.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
    				if(mListener != null)
    					mListener.sendMessage(_t);
				}
			});

    			
			// The label marks only the first row by position, regardless of each item's
			// default-delivery flag.
			if(_t == 0)
			{
				holder.Label.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.Label.setVisibility(View.GONE);
			}
				
			

		
		return v;
	}
	}
	
	private class ViewHolder
	{
		public LinearLayout llAddr;
		public TextView Address1;
		public TextView Address2;
		public TextView Address3;
		public ImageView Label;
	}
	
	 /**
	  * Builds the list request from the account number and, when MULTI_LOGIN is set and a token
	  * longer than 10 characters exists, the token. The request is made by loading the URL in the
	  * WebView, and the response comes back through the page-finished hook and processHTML. When
	  * offline, only a toast is shown.
	  */
	 public void getAsyncList()
	    {
		 ThreadResult mThreadResult = new ThreadResult(){

			@Override
			public void sendMessage(Object data) {
				new Thread() {
					public void run() {
						Message msg=handler.obtainMessage();
						Bundle datas=new Bundle();

						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			}

			public void sendMessage(Bundle bundle)
			{
				
			}};
		 
	        Bundle data = new Bundle();

	        data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));

			if(Constants.MULTI_LOGIN){
		        String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		        
				if(token != null && token.length() > 10)
				{
					data.putString("token", token);
				}
			}
			String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_list_url), data);
				
			if(!Utils.isConnected(getApplicationContext()))
			{
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			}
			else
			{
				wv.loadUrl(urls);
			}
	    }
	 
	 /**
	  * Exposed to page scripts as "HTMLOUT"; only methods annotated with JavascriptInterface can
	  * be called from JavaScript.
	  */
	 class MyJavaScriptInterface
	    {
	        public MyJavaScriptInterface() {
	            super();
	        }

	        @JavascriptInterface
	        public void processHTML(final String html)
	        {
	  
	        	// The bridge call runs off the UI thread. The JSON is taken from the first "{" up
	        	// to the first "</bod" after it, so "<head><body>{"a":1}</body></head>" yields
	        	// {"a":1}.
	        	new Thread() {
					public void run() {
						Message msg=handler.obtainMessage();
						Bundle datas=new Bundle();

						Logger.Log("O2O", html.toString());
						// the page body carries the JSON payload; skip pages without it
						int start = html.indexOf("{");
						if(start < 0)
							return;
						String _res = html.substring(start, html.length());
						int end = _res.indexOf("</bod");
						if(end < 0)
							return;
						_res = _res.substring(0, end);
						// Removes the "amp;" left from HTML escaping, so "&amp;" becomes "&".
						if(_res.contains("amp;"))
						{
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
	 

	 /**
	  * The Handler is created with the activity on the UI thread, so setData runs there and can
	  * safely modify the adapter.
	  */
	 final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				setData(msg.getData().getString("DATA"));
			}
		};
		
		/**
		 * Top-level key "RESULT_OK" with value "N" aborts without touching the list. Any key that
		 * contains "list" holds an array, and each value in each array element is an object of
		 * fields that becomes one DeliveryData. After a JSON or cast error, whatever was parsed so
		 * far still replaces the list.
		 */
		public void setData(String jSonData)
		{
			ArrayList<DeliveryData>cdList = new ArrayList<DeliveryData>();
			try {
				JSONObject objects = new JSONObject(jSonData.toString());
				Logger.Log("O2O", objects.toString());
		        Iterator<String>objKeys = objects.keys();
		        while(objKeys.hasNext())
		        {
		        	Object element = objKeys.next();
			        Logger.Log("O2O", element.toString());
		    		
		        	if(element.toString().equals("RESULT_OK"))
		        	{
		        		if(objects.get(element.toString()).equals("N"))
		        		{
		        			return;
		        		}
		        	}
		        	else if(element.toString().contains("list"))
		    		{
		        		JSONArray jsonArray = (JSONArray)objects.get(element.toString());
				        Logger.Log("O2O", jsonArray.toString());
				        
				        for(int index = 0; index < jsonArray.length(); index++)
				        {
				        	JSONObject subObject = jsonArray.getJSONObject(index);
					        Iterator<String>subObjectKeys = subObject.keys();
					        while(subObjectKeys.hasNext())
					        {
					        	// One entry is created for each inner object value, not for each
					        	// array element, so an element that holds two objects yields two
					        	// entries.
					        	DeliveryData _data = new DeliveryData();
					        	Object subElement = subObjectKeys.next();
					        	JSONObject json = (JSONObject)subObject.get(subElement.toString());
					        	Logger.Log("O2O"+"index = "+index, json.toString());

			    		
					        	Iterator<String>productKeys = json.keys();
					        	Logger.Log("O2O"+"productKeys = ", productKeys.toString());

					        	
						        while(productKeys.hasNext())
						        {
									
					        		Object productElement = productKeys.next();
					        		if( productElement.toString().equals("rnum"))			/* 순번 */
					        		{
										_data.setNumber(json.getString(productElement.toString()));
									}
					        		if(productElement.toString().equals("totalno"))			/* 총갯수 */
									{
										_data.setTotalCnt(json.getString(productElement.toString()));
									}
					        		if( productElement.toString().equals("d_nm"))			/* 배송지명 */
									{
										_data.setTitle(json.getString(productElement.toString()));
									}
					        		if(productElement.toString().equals("d_num"))			/* 배송지고유번호 */
									{
										_data.setID(json.getString(productElement.toString()));
									}
					        		if( productElement.toString().equals("lat"))			/* 위도 */
									{
										_data.setLat(json.getString(productElement.toString()));
									}
					        		if( productElement.toString().equals("lng"))		/* 경도 */
									{
										_data.setLng(json.getString(productElement.toString()));
									}
					        		if( productElement.toString().equals("addr"))/* 주소 */
									{
										String str = json.getString(productElement.toString());
										
										// Tokens of one character or fewer are dropped, including
										// the empty tokens left by double spaces. The first three
										// remaining tokens fill Address1 to Address3, and the rest
										// are concatenated without separators. For example, "AA BB
										// CC DD E FF" gives AA, BB, CC and the detail "DDFF".
										String[]splits = str.split(" ");
										String addr4 = "";
										if(splits.length > 0)
										{
											for(int _i =0; _i < splits.length; _i++)
											{
												if(splits[_i].length() > 1)
												{
													if(_data.getAddress1() == null)
													{
														_data.setAddress1(splits[_i]);
													}
													else if(_data.getAddress1() != null && _data.getAddress2() == null)
													{
														_data.setAddress2(splits[_i]);
													}
													else if(_data.getAddress1() != null && _data.getAddress2() != null && _data.getAddress3() == null)
													{
														_data.setAddress3(splits[_i]);
													}
													else
													{
														addr4 += splits[_i];
													}
												}
											}
											_data.setDetailAddr(addr4);
										}
									}
					        		if(productElement.toString().equals("bd_yn"))/* 기본 배송지 여부 */
									{
										_data.setDefaultDelivery(json.getString(productElement.toString()));
									}	
						        }
						        cdList.add(_data);
						        
				        	}
				        }
		    		}	
		        }
		        
			} catch (JSONException e) {
				e.printStackTrace();
			}  catch (IllegalStateException e){
				e.printStackTrace();
			}
			// The adapter's contents are fully replaced on each successful response, never merged
			// with earlier rows.
			adapter.clear();
			adapter.addAll(cdList);
			adapter.notifyDataSetChanged();
		}

	
}
