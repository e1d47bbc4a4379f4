/*
 * Shows the user's order list by loading an order API URL into a WebView and reading the page's
 * JSON back through a JavaScript bridge. When each page finishes loading, the WebViewClient
 * injects script that passes the document's inner HTML to processHTML. processHTML cuts out the
 * JSON text and posts it to the main-thread handler, which hides the progress overlay and calls
 * setData. setData parses the JSON into OrderData rows and replaces the adapter contents. A
 * broadcast with action "action.ORDER_TOTAL" resets paging and reloads; its receiver is registered
 * in onResume only when a login token is stored, and is unregistered in onDestroy.
 */
package com.kh.wallmart.mypage.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.CartData;
import com.example.oto.beans.OrderData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单类
 */

public class MyPageOrderTotalActivity extends Activity {

	/**
	 * Selection flags shared with the adapter; setFlags builds lists sized to match this one.
	 */
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private ListView mListView;
	private OrderTotalListAdapter listAdapter;
	private int perPage = 100;
	/**
	 * Starts at 0 because getAsyncList increments before building the request, so the first
	 * request asks for page 1.
	 */
	private int page = 0;
	private RelativeLayout proglayout;
	private WebView wv;

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there; background threads
	 * post the response here under the "DATA" key.
	 */
	final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// Hidden before parsing, so the overlay also goes away when setData fails or returns
        	// early.
        	proglayout.setVisibility(View.GONE);
        	setData(msg.getData().getString("DATA"));
        }
    };

	private MyPageOrderTotalReceiver receiver = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mypage_order_total_view_);
		mListView = (ListView) findViewById(R.id.mypage_listview);
		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle("我的订单");
		cn.setOptionImages(Constants.NavigationEvent.none);

		Type3EventListener mListener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if (data == EnumsData.Type3Event.left) {
					finish();
				}
			}
		};
		cn.setListener(mListener);

		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		// The name "HTMLOUT" must match the window.HTMLOUT object used by the script injected in
		// onPageFinished.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// The inner HTML of the html element includes the body tags, and processHTML looks
				// for its closing "</bod" to find the end of the JSON text.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		PositionListenerType2 pl = new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
				// Only item type 1 opens the detail screen; the order ID and order time of the
				// tapped row go along as extras.
				if(strItem == 1){
					Intent intent = new Intent(getApplicationContext(),
							MyPageOrderTotalDetailListActivity.class);
					Bundle b = new Bundle();
					intent.putExtra("ORDER_ID", listAdapter.getItem(position).getOrderID());
					intent.putExtra("DATE", listAdapter.getItem(position).getOrderTime());
					startActivityForResult(intent, 200001);
				}
			}
		};
		
		
		ArrayList<OrderData> odList = new ArrayList<OrderData>();
		listAdapter = new OrderTotalListAdapter(this, this, R.layout.mypage_order_total_items, odList, mFlags, pl);
		mListView.setAdapter(listAdapter);
		
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty listener makes the overlay clickable, so it absorbs taps meant for the list
		// underneath while it is shown.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { }
		});
		
		getAsyncList();
	}

   /**
    * Returns a new list the same size as mFlags with only pos set true. For example, size 3 and
    * pos 1 give [false, true, false]; an out-of-range pos gives all false.
    */
   private ArrayList<Boolean> setFlags(final int pos) {
	   final ArrayList<Boolean> flags = new ArrayList<Boolean>();
	   
	   for(int index = 0; index < mFlags.size(); index++){
		   if(index == pos){
			   flags.add(true);
		   }else{
			   flags.add(false);
		   }
	   }
	   return flags;
   }

	public void getAsyncList() {

		proglayout.setVisibility(View.VISIBLE);
		// Incremented before the request, so every call asks for the next page.
		page ++;
		ThreadResult result = new ThreadResult() {
			@Override 
			public void sendMessage(Object data) {
				Logger.Log("O2O", data.toString());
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
			@Override
			public void sendMessage(Bundle data) {

			}
		};

		Bundle data = new Bundle();
		// The user number comes from stored preferences; PER_PAGE and PAGE drive server-side
		// paging.
		data.putString("U_NUM", Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_account_u_num)));
		data.putString("PER_PAGE", perPage + "");
		data.putString("PAGE", page + "");

		if(Constants.MULTI_LOGIN){
			String token = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
			// Uses the same more-than-10-characters rule that onResume applies to decide whether a
			// user is logged in.
			if(token != null && token.length() > 10){
				data.putString("token", token);
			}
		}
		String urls = Utils.getUrl(getString(R.string.network_api_url)
				+ getString(R.string.se_list_mypage_order_total), data);
		boolean isconnect = Utils.isConnected(getApplicationContext());
		// Without a connection no page is loaded, so the overlay is hidden here because no
		// response will arrive to hide it.
		if (isconnect == false) {
			Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} else {
			wv.loadUrl(urls);
		}
	}

	/**
	 * WebView calls processHTML on a background thread, not the UI thread, so the result reaches
	 * the views through handler.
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
	                String _res = "";
	                // The JSON runs from the first "{" up to "</bod". For example,
	                // "<head><body>{"RESULT_OK":"Y"}</body></head>" yields {"RESULT_OK":"Y"}. If
	                // either marker is missing, the result is "", which fails to parse in setData
	                // and leaves the list unchanged.
	                int _start = html.indexOf("{");
	                if (_start >= 0) {
	                	_res = html.substring(_start, html.length());
	                	int _end = _res.indexOf("</bod");
	                	_res = _end >= 0 ? _res.substring(0, _end) : "";
	                }
	                // innerHTML escapes '&' as "&amp;" in text, so this strips the "amp;" to
	                // restore raw ampersands in the JSON.
	                if(_res.contains("amp;")){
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
	 * Walks the top-level keys in whatever order the JSONObject gives. A "RESULT_OK" value of "N"
	 * returns before the list is touched, even if rows were already gathered. Any key whose name
	 * contains "list" is read as an array. Each array element is an object whose values are
	 * orders, so one OrderData is built per inner key.
	 */
	public void setData(String jSonData) {
		ArrayList<OrderData> pdList = new ArrayList<OrderData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if (element.toString().equals("RESULT_OK")){
					// The comparison matches only when the value is the string "N"; any other
					// value continues parsing.
					if(objects.get(element.toString()).equals("N")) return;
				} else if (element.toString().contains("list")) {
					JSONArray jsonArray = (JSONArray) objects.get(element
							.toString());
					Logger.Log("O2O", jsonArray.toString());
					for (int index = 0; index < jsonArray.length(); index++) {

						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<?> subObjectKeys = subObject.keys();
						while (subObjectKeys.hasNext()) {
							// Fresh per order so fields from one order never carry into the next;
							// keys that are not recognised are ignored.
							OrderData orderedData = new OrderData();
							Object subElement = subObjectKeys.next();

							JSONObject json = (JSONObject) subObject
									.get(subElement.toString());
							Logger.Log("O2Oindex = " + index, json.toString());
							
							Iterator<?> productKeys = json.keys();
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();
								if (productElement.toString().equals("ca_num")) 
									orderedData.setOrderID(json.getString(productElement.toString()));

								if (productElement.toString().equals("s_nm")) 
									orderedData.setChainStoreName(json.getString(productElement.toString()));
								
								if (productElement.toString().equals("c_nm")) 
									orderedData.setChainNM(json.getString(productElement.toString()));
								
								if (productElement.toString().equals("c_num")) 
									orderedData.setChainID(json.getString(productElement.toString()));
								
								if (productElement.toString().equals("s_num")) 
									orderedData.setStoreID(json.getString(productElement.toString()));
								
								if (productElement.toString().equals("s_path")) 
									orderedData.setChainStoreImageURL(getString(R.string.network_api_url) + json.getString(productElement.toString()));
								
								if (productElement.toString().equals("d_cd")) 
									orderedData.setOrderState(json.getString(productElement.toString()));
								
								if (productElement.toString().equals("in_dt")) 
									orderedData.setOrderTime(json.getString(productElement.toString()));
								
								if (productElement.toString().equals("tot_pay")) 
									orderedData.setOrderPrice(json.getString(productElement.toString()));
						    
								// Each product object becomes one CartData holding its image URL
								// and count, and the whole list is attached to this order.
								if (productElement.toString().equals("prod_list")) {
									JSONArray prodArray = (JSONArray) json.get(productElement.toString());
									Logger.Log("O2O", prodArray.toString());
									
									ArrayList<CartData> cartList = new ArrayList<CartData>();
									for (int subIndex = 0; subIndex < prodArray.length(); subIndex++) {

										JSONObject prodObject = prodArray.getJSONObject(subIndex);
										Iterator<?> prodKeys = prodObject.keys();
										Logger.Log("O2OprodElement",prodObject.toString());
										
										CartData _cd = new CartData();
										while (prodKeys.hasNext()) {
											Object prodElement = prodKeys.next();

											if (prodElement.toString().equals("p_path")) 
												_cd.setURL(getString(R.string.network_api_url) + prodObject.getString(prodElement.toString()));

											if (prodElement.toString().equals("cnt")) 
												_cd.setCount(prodObject.getString(prodElement.toString()));
											
										}
										cartList.add(_cd);
									}
									orderedData.setCartDataList(cartList);
								}
							}
							pdList.add(orderedData);
						}
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// Replaces the adapter's rows in place rather than appending, so the screen shows only the
		// latest page received.
		listAdapter.items.clear();
		listAdapter.items.addAll(pdList);
		listAdapter.notifyDataSetChanged();
		
        // pdList is never null here; a response with no orders shows the empty text, while a
        // failed parse has already returned and keeps the list shown.
        if (pdList != null && pdList.size() == 0) {
            mListView.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.mypage_empty_text)).setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.mypage_empty_text)).setVisibility(View.GONE);
        }
	}

	/**
	 * Resets paging to 0 so the reload requests page 1, and clears the rows first so stale orders
	 * are not shown while it loads.
	 */
	public class MyPageOrderTotalReceiver extends BroadcastReceiver {
		
		/**
		 * Senders must use this action; the filter also requires the default category, which
		 * implicit broadcasts receive.
		 */
		public static final String PROCESS_RESPONSE = "action.ORDER_TOTAL";	    

		@Override
		public void onReceive(final Context context, final Intent intent) {
			page = 0;
			if (listAdapter != null) {
				listAdapter.items.clear();
				listAdapter.notifyDataSetChanged();
				getAsyncList();
			}

		}
	}	

    public void setIntentFilter() {
    	// The null check keeps a repeated call from registering a second receiver.
    	if (receiver == null) {
			IntentFilter filter = new IntentFilter(MyPageOrderTotalReceiver.PROCESS_RESPONSE);			
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
			receiver = new MyPageOrderTotalReceiver();	
	        registerReceiver(receiver, filter);			
		}
    }	

	@Override
	protected void onResume() {
		super.onResume();	
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// With no stored token, or one shorter than 10 characters, the user is sent to
		// ConvenienceMainActivity with CLEAR_TOP and no receiver is registered.
		if(info == null || info.length() < 10){
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else{
			if(receiver == null){
				setIntentFilter();	
			}
		}
	}
    
	@Override
	public void onDestroy(){
		super.onDestroy();	
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the call is skipped when onResume took the logged-out path.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
}
