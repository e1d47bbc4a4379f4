/*
 * Shows the signed-in user's order list. A WebView does the fetching: getAsyncList builds the
 * request URL and loads it. When the page finishes, injected script passes the page markup to
 * MyJavaScriptInterface, which cuts out the JSON text and posts it through handler to setData.
 * setData parses that JSON into OrderData rows for the adapter. The page counter is shared:
 * getAsyncList increments it, and the broadcast receiver resets it to 0 before reloading. onResume
 * registers that receiver only when a token is stored, and onDestroy unregisters it.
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

public class CopyOfMyPageOrderTotalActivity extends Activity {

	/**
	 * The page this WebView loads is the JSON reply itself, so it works as the network client for
	 * the list rather than as visible content.
	 */
	private WebView wv;
	private OrderTotalListAdapter listAdapter;
	private ListView mListView;
	private RelativeLayout proglayout;

	/**
	 * Passed to the adapter once at construction; setFlags sizes its result from this list.
	 */
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	/**
	 * Sent as PER_PAGE and PAGE. page starts at 0 and getAsyncList increments it before building
	 * the request, so the first request sends PAGE=1.
	 */
	private int perPage = 100;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
		// "HTMLOUT" must match the object name used by the script injected in onPageFinished, or
		// processHTML is never reached.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// hand the loaded page's markup back to processHTML
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		PositionListenerType2 pl = new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
				// Only item code 1 opens the detail screen, passing the tapped row's order id and
				// order time; other codes are ignored.
				if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(),
							MyPageOrderTotalDetailListActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("ORDER_ID",
							listAdapter.getItem(position)
									.getOrderID());
					intent.putExtra("DATE",
							listAdapter.getItem(position)
									.getOrderTime());
					startActivityForResult(intent, 200001);
				}
			}
		};

		// The adapter starts empty; setData later replaces its items wholesale.
		ArrayList<OrderData> odList = new ArrayList<OrderData>();
		listAdapter = new OrderTotalListAdapter(this, this,
				R.layout.mypage_order_total_items, odList, mFlags, pl);
		mListView.setAdapter(listAdapter);

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty listener makes the progress overlay consume taps, so rows underneath cannot be
		// tapped while a load is showing.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		getAsyncList();
	}

	/**
	 * Builds a new list the same length as mFlags with only index pos set to true, e.g. size 3 and
	 * pos 1 gives [false, true, false]; a pos outside the range gives all false.
	 */
	private ArrayList<Boolean> setFlags(int pos) {
		ArrayList<Boolean> flags = new ArrayList<Boolean>();
		for (int i = 0; i < mFlags.size(); i++) {
			if (i== pos) {
				flags.add(true);
			} else {
				flags.add(false);
			}
		}
		return flags;
	}

	/**
	 * Shows the overlay, advances the page, and loads the request URL into the WebView; the reply
	 * comes back through processHTML and handler.
	 */
	public void getAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		page++;
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {

			}
			
			@Override
			public void sendMessage(Object data) {
				// Forwards the reply text to handler from a worker thread, the same way
				// processHTML does.
				Logger.Log("O2O", data.toString());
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
		data.putString(
				"U_NUM",
				Utils.getObjPref(getApplicationContext(),
						getString(R.string.preference_user_account_u_num)));
		data.putString("PER_PAGE", perPage + "");
		data.putString("PAGE", page + "");

		// The token is added only when MULTI_LOGIN is on and the stored token is longer than 10
		// characters, so a 10-character token is not sent.
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10)
				data.putString("token", token);
		}

		String urls = Utils.getUrl(getString(R.string.network_api_url)
				+ getString(R.string.payment_order_return_get_state_list),
				data);
		// With no connection the overlay is hidden at once and nothing loads, but page has already
		// been incremented.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getString(
							R.string.toast_not_find_network),
					Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} else {
			wv.loadUrl(urls);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Worker threads hand their results to it.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};

	/**
	 * Walks the top-level keys in whatever order the JSONObject yields them. The list is only
	 * updated after the loop, so a RESULT_OK of "N" discards any rows already parsed, whichever
	 * position that key has.
	 */
	public void setData(String jSonData) {
		ArrayList<OrderData> pdList = new ArrayList<OrderData>();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<String> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if (element.toString().equals("RESULT_OK")) {
					if (objects.get(element.toString()).equals("N")) {
						return;
					}
				} else if (element.toString().contains("list")) {
					JSONArray jsonArray = ((JSONArray) objects.get(element
							.toString()));
					Logger.Log("O2O", jsonArray.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject subObject = jsonArray.getJSONObject(i);
						Iterator<String> subObjectKeys = subObject.keys();
						// Each key inside an array element yields one OrderData, so an element
						// holding two keyed order objects produces two rows.
						while (subObjectKeys.hasNext()) {
							OrderData orderedData = new OrderData();
							Object subElement = subObjectKeys.next();
							JSONObject json = (JSONObject) subObject
									.get(subElement.toString());
							Logger.Log("O2Oindex = " + i, json.toString());
							Iterator<String> productKeys = json.keys();
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();

								// Fields are copied by exact key name. Other keys are ignored, and
								// a missing key leaves that OrderData field unset.
								if (productElement.toString().equals("ca_num")) {
									orderedData.setOrderID(json
											.getString(productElement
													.toString()));
								}
								if (productElement.toString().equals("s_nm")) {
									orderedData.setChainStoreName(json
											.getString(productElement
													.toString()));
								}
								if (productElement.toString().equals("s_path")) {
									// The store image path is relative, so it is prefixed with the
									// API base URL.
									orderedData.setChainStoreImageURL(getString(R.string.network_api_url)
											+ json.getString(productElement
													.toString()));
								}
								if (productElement.toString().equals("d_cd")) {
									orderedData.setOrderState(json
											.getString(productElement
													.toString()));
								}
								if (productElement.toString().equals("in_dt")) {
									orderedData.setOrderTime(json
											.getString(productElement
													.toString()));
								}
								if (productElement.toString()
										.equals("tot_pay")) {
									orderedData.setOrderPrice(json
											.getString(productElement
													.toString()));
								}
								if (productElement.toString().equals(
										"prod_list")) {
									// Each entry of prod_list becomes one CartData holding its
									// image URL, prefixed like the store image, and its count.
									JSONArray prodArray = (JSONArray) json
											.get(productElement.toString());
									Logger.Log("O2O", prodArray.toString());

									ArrayList<CartData> cartList = new ArrayList<CartData>();

									for (int j = 0; j < prodArray.length(); j++) {

										JSONObject prodObject = prodArray
												.getJSONObject(j);
										Iterator<String> prodKeys = prodObject
												.keys();
										Logger.Log("O2OprodElement",
												prodObject.toString());
										CartData _cd = new CartData();
										while (prodKeys.hasNext()) {
											Object prodElement = prodKeys
													.next();
											if (prodElement.toString().equals(
													"p_path"))
												_cd.setURL(getString(R.string.network_api_url)
														+ prodObject
																.getString(prodElement
																		.toString()));
											if (prodElement.toString().equals(
													"cnt"))
												_cd.setCount(prodObject
														.getString(prodElement
																.toString()));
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
			// Any JSONException discards everything parsed so far and leaves the displayed list
			// unchanged.
			e.printStackTrace();
			return;
		}

		// Replaces the adapter's rows rather than appending, so each page load shows only its own
		// results.
		listAdapter.items.clear();
		listAdapter.items.addAll(pdList);
		listAdapter.notifyDataSetChanged();

		// An empty result hides the list and shows the empty-state text instead.
		if(pdList != null && pdList.size() == 0){
			mListView.setVisibility(View.GONE);
			((TextView)findViewById(R.id.mypage_empty_text)).setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.mypage_empty_text)).setVisibility(View.GONE);
		}
	}

	// JS 클라이언트 측 콜백
	class MyJavaScriptInterface {

		/**
		 * Exposed to page script through the annotation. The work runs on a new thread, and the
		 * result is delivered through handler so that view updates happen on the main thread.
		 */
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void processHTML(final String html) {
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle datas = new Bundle();

					Logger.Log("O2O", html.toString());
					// Takes everything from the first "{" up to the closing body tag as the JSON
					// reply; a page with no "{" or no "</bod" is passed on without that cut and
					// then fails to parse.
					int start = html.indexOf("{");
					String _res = start >= 0 ? html.substring(start,
							html.length()) : html;
					int end = _res.indexOf("</bod");
					if (end >= 0) {
						_res = _res.substring(0, end);
					}
					// innerHTML escapes "&" as "&amp;", so dropping "amp;" turns it back into a
					// plain "&" before parsing.
					if (_res.contains("amp;")) {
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
	 * The null check keeps the receiver from being registered twice.
	 */
	public void setIntentFilter() {
		if (receiver == null) {
			IntentFilter filter = new IntentFilter(
					MyPageOrderTotalReceiver.PROCESS_RESPONSE);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			receiver = new MyPageOrderTotalReceiver();
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stored token of at least 10 characters keeps the user here and registers the receiver;
		// otherwise the main store screen is started with CLEAR_TOP, and this activity is not
		// finished here.
		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		if (info != null && info.length() >= 10) {
			if (receiver == null) {
				setIntentFilter();
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when a receiver was registered, since unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class MyPageOrderTotalReceiver extends BroadcastReceiver {
		/**
		 * Action a broadcast must carry to trigger a reload of this list.
		 */
		public static final String PROCESS_RESPONSE = "action.ORDER_TOTAL";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets page so the following getAsyncList requests page 1 again. The list is cleared
			// first, so old rows disappear while the new load runs.
			page = 0;
			if (listAdapter != null) {
				listAdapter.items.clear();
				listAdapter.notifyDataSetChanged();
				getAsyncList();
			}
		}
	}

	/**
	 * Stays null until onResume finds a token and registers it.
	 */
	private MyPageOrderTotalReceiver receiver = null;
}
