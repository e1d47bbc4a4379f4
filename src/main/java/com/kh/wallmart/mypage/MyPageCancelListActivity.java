/*
 * Shows the user's order history, in which each row opens a detail screen for that order.
 * getAsyncList builds a paged request URL and loads it into a WebView rather than an HTTP client.
 * When the page finishes loading, injected JavaScript hands the page markup to
 * MyJavaScriptInterface. That interface cuts out the JSON text and posts it to handler, which
 * hides the progress overlay and calls setData to rebuild the list. A broadcast receiver
 * registered in onResume resets paging and reloads the list when an order-cancel broadcast
 * arrives.
 */
package com.kh.wallmart.mypage;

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
import com.example.oto.list.OrderListAdapterSe;
import com.example.oto.listener.PositionListener;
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

public class MyPageCancelListActivity extends Activity {
	/** 주문내역 UI */
	private ListView mListView;
	private OrderListAdapterSe listAdapter;
	/**
	 * Passed to the adapter as its flag list; setFlags sizes its result by this list.
	 */
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private RelativeLayout proglayout;
	private WebView wv;
	
	/**
	 * Page size sent as PER_PAGE on every request.
	 */
	private int perPage = 100;
	/**
	 * Incremented before each request, so the first request sends PAGE=1.
	 */
	private int page = 0;
	
	/**
	 * This Handler is created with the Activity and is bound to the main thread. Work that ends on
	 * a background thread posts here so that view changes and setData run where the views live.
	 */
	final Handler handler = new Handler() { 
	    @Override 
	    public void handleMessage(Message msg) {
	    	proglayout.setVisibility(View.GONE);
	        // Both posting paths store the payload under the key "DATA".
	        String aResponse = msg.getData().getString("DATA"); 
	        setData(aResponse);
	    } 
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_orderlist_view_);

		mListView = (ListView) findViewById(R.id.mypage_listview);
		ArrayList<Boolean> flags = new ArrayList<Boolean>();

		final CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle("历史订单");
		cn.setOptionImages(Constants.NavigationEvent.none);

		Type3EventListener mListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				switch (data) {
				case left:
					finish();
					break;
				default:
					break;
				}
			}
		};
		cn.setListener(mListener);
		wv = (WebView) findViewById(R.id.test_url); 
		// JavaScript must be on, or the script injected in onPageFinished cannot reach the HTMLOUT
		// bridge.
		wv.getSettings().setJavaScriptEnabled(true); 
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT"); 
		wv.setWebViewClient(new WebViewClient() { 
		    @Override
		    public void onPageFinished(WebView view, String url) { 
		    	// Runs after every finished page load and sends the document's html inner markup,
		    	// prefixed with '<head>', to processHTML. There, the JSON portion is cut out.
		    	wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');"); 
		    } 
		});

		PositionListener pl = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Intent i = new Intent(getApplicationContext(),
						MyPageCancelDetailListActivity.class);
				// strItem is the clicked row index, so the adapter row must still exist when the
				// click arrives.
				i.putExtra("ORDER_ID", listAdapter.getItem(strItem).getOrderID());
				i.putExtra("DATE", listAdapter.getItem(strItem).getOrderTime());
				startActivityForResult(i, 200001);
			}
		};

		ArrayList<OrderData> odList = new ArrayList<OrderData>();
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// An empty click listener makes the progress overlay clickable, so taps on it do not reach
		// the list beneath while a request is running.
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// The request starts before listAdapter is assigned. This works because the response
		// arrives through the handler, which cannot run until onCreate returns on the same thread.
		getAsyncList();
		listAdapter = new OrderListAdapterSe(this, this, R.layout.mypage_orderlist_items, odList, mFlags, pl);
		mListView.setAdapter(listAdapter);
	}
	
	/**
	 * Builds a list the same length as mFlags, with only index pos set to true. For example, size
	 * 3 and pos 1 give [false, true, false]; a pos outside the range gives all false.
	 */
	private ArrayList<Boolean> setFlags(int pos) {
		ArrayList<Boolean> flags = new ArrayList<Boolean>();
		for (int i = 0; i < mFlags.size(); i++) {
			if (i == pos)
				flags.add(true);
			else
				flags.add(false);
		}
		return flags;
	}


	public void getAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		// page advances even when the device is offline and nothing is sent.
		page+=1;
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}
			@Override
			public void sendMessage(Object data) {
				Logger.Log("O2O",data.toString());
				new Thread() { 
		            @Override 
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

		Bundle data = new Bundle();
		
		data.putString("U_NUM", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("PER_PAGE", perPage+"");
		data.putString("PAGE",  page+"");
		
		// The token is added only when it is longer than 10 characters; shorter or null tokens are
		// left out of the query.
		if(Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(token != null && token.length() > 10)
				data.putString("token", token);
		}
		
		String urls;
		
		urls = Utils.getUrl(
				getString(R.string.network_api_url)
						+ getString(R.string.payment_order_return_get_state_list),
						data);	
		
		// With no network, a toast is shown and the overlay is hidden; the list keeps its current
		// rows.
		if(!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} else {
			// The response body comes back through onPageFinished, then processHTML, then handler,
			// and finally setData.
			wv.loadUrl(urls);
		}

	}
	/**
	 * JSON 데이터 파싱.
	 * 
	 * @param jSonData
	 */
	public void setData(String jSonData) {

		// Collects every order from the response, then replaces the adapter's rows in one step at
		// the end.
		ArrayList<OrderData> pdList = new ArrayList<OrderData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				// A RESULT_OK value of "N" returns before the adapter is touched, so the rows
				// already shown stay; the overlay was already hidden by the handler.
				if(element.toString().equals("RESULT_OK")) {
					if(objects.get(element.toString()).equals("N")) {
						return;
					}
				} else if(element.toString().contains("list")){
					JSONArray jsonArray = (JSONArray)objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());
					
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<String> subObjectKeys = subObject.keys();
						
						// Each value inside an array entry is one order object. For example,
						// [{"0":{...},"1":{...}}] yields two orders.
						while (subObjectKeys.hasNext()) {
							OrderData orderedData = new OrderData();
							Object subElement = subObjectKeys.next();
							JSONObject json = (JSONObject) subObject.get(subElement.toString());
									
							Logger.Log("O2Oindex = "+index, json.toString());
					
							Iterator<String> productKeys = json.keys();
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();
								if(productElement.toString().equals("ca_num"))
									orderedData.setOrderID(json.getString(productElement.toString()));
								if(productElement.toString().equals("s_nm"))
									orderedData.setChainStoreName(json.getString(productElement.toString()));
								if(productElement.toString().equals("s_path"))
									orderedData.setChainStoreImageURL(getString(R.string.network_api_url)+json.getString(productElement.toString()));
								if(productElement.toString().equals("d_cd"))
									orderedData.setOrderState(json.getString(productElement.toString()));
								if(productElement.toString().equals("in_dt"))
									orderedData.setOrderTime(json.getString(productElement.toString()));
								if(productElement.toString().equals("tot_pay"))
									orderedData.setOrderPrice(json.getString(productElement.toString()));
								// prod_list becomes the order's product list; each product keeps
								// only its image path and count.
								if(productElement.toString().equals("prod_list")) {
									JSONArray prodArray = (JSONArray) json.get(productElement.toString());
									Logger.Log("O2O", prodArray.toString());
									
									ArrayList<CartData> cartList = new ArrayList<CartData>();
									for (int pIndex = 0; pIndex < prodArray.length(); pIndex++) {
										JSONObject prodObject = prodArray.getJSONObject(pIndex);
										Iterator<String> prodKeys = prodObject.keys();

										Logger.Log("O2OprodElement", prodObject.toString());
										CartData _cd = new CartData();
										while (prodKeys.hasNext()) {
											Object prodElement = prodKeys.next();
									
											if(prodElement.toString().equals("p_path"))
												_cd.setURL(getString(R.string.network_api_url)+prodObject.getString(prodElement.toString()));
											if(prodElement.toString().equals("cnt"))
												_cd.setCount(prodObject.getString(prodElement.toString()));
										}
										// A product is added even when it has neither p_path nor
										// cnt, leaving those fields at their CartData defaults.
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
			// After a parse error, the orders collected before the failure are still shown.
			e.printStackTrace();
		}
		// Each response replaces the rows rather than appending, so a later page takes the place
		// of earlier ones.
		listAdapter.items.clear();
		listAdapter.items.addAll(pdList);
		listAdapter.notifyDataSetChanged();

		// An empty result hides the list and shows the empty-state text; otherwise the reverse.
		if (pdList != null && pdList.size() == 0)
		{
			mListView.setVisibility(View.GONE);
			((TextView)findViewById(R.id.mypage_empty_text)).setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.mypage_empty_text)).setVisibility(View.GONE);
		}
	}
	/**
	 * Bridge method; it is called on a WebView thread, not the UI thread. It keeps the text from
	 * the first "{" up to "</bod" and drops every "amp;", so "&amp;" becomes "&". Example:
	 * "<body>{"a":1}</body>" gives {"a":1}. Without "{" an empty string is sent; without "</bod"
	 * the text runs to the end.
	 */
	class MyJavaScriptInterface { 
		@JavascriptInterface 
		public void processHTML(final String html) { 
             new Thread() { 
                 @Override 
                 public void run() { 
                         Message msg = handler.obtainMessage(); 
                         Bundle datas = new Bundle(); 
                         Logger.Log("O2O", html.toString());
                         String _res = html.indexOf("{") < 0 ? "" : html.substring(html.indexOf("{"), html.length());
                         _res = _res.indexOf("</bod") < 0 ? _res : _res.substring(0, _res.indexOf("</bod"));                         
                         if(_res.contains("amp;")) {
                       	  _res = _res.replaceAll("amp;", "");
                         }
                         
                         datas.putString("DATA", _res.toString()); 
                         msg.setData(datas); 
                         // Posting to handler moves the result to the main thread, where setData
                         // may change views.
                         handler.sendMessage(msg); 
                         Logger.Log("O2O", _res.toString());

                 } 
             }.start(); 
         } 
	}
	  
	@Override 
	protected void onResume(){ 
	        super.onResume(); 
	        
	        // A stored token of at least 10 characters keeps the user here and registers the
	        // receiver once. Otherwise the main convenience screen is started with CLEAR_TOP.
	        String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(info != null && info.length() >= 10) {
		        if(receiver == null)
					setIntentFilter();
			} else {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), ConvenienceMainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
	} 
	public void setIntentFilter() {
		// The null check keeps repeated onResume calls from registering a second receiver.
		if(receiver == null) {
			IntentFilter intentFilter = new IntentFilter(MyPageOrderCancelReceiver.PROCESS_RESPONSE);
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			receiver = new MyPageOrderCancelReceiver();
			registerReceiver(receiver, intentFilter);
		}
		
	}
	private MyPageOrderCancelReceiver receiver = null;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a receiver that was registered is unregistered, since onResume may never have
		// registered one.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	public class MyPageOrderCancelReceiver extends BroadcastReceiver {

		public static final String PROCESS_RESPONSE = "action.ORDER_CANCEL";

		@Override
		public void onReceive(Context context, Intent intent) {
			// 목록을 비우고 첫 페이지부터 다시 불러오기
			page = 0;
			// Because page was just reset to 0, getAsyncList sends PAGE=1. If the adapter does not
			// exist yet, the reset happens but nothing is reloaded.
			if(listAdapter != null) {
				listAdapter.items.clear();
				listAdapter.notifyDataSetChanged();
				getAsyncList();
			}
		}
	}
}
