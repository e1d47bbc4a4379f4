/*
 * Shows the signed-in user's orders by loading the order-list API address into a WebView and
 * reading the JSON back out of the rendered page. getAsyncList builds the request and loads it.
 * onPageFinished then runs script that passes the page HTML to MyJavaScriptInterface.processHTML.
 * processHTML cuts out the JSON on a worker thread and posts it to handler, which hides the
 * progress overlay and calls setData to rebuild the adapter's items. The shared page counter is
 * reset to 0 before a reload, both after the detail screen returns RESULT_OK and when the
 * "action.ORDER_LIST" broadcast arrives.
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
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

public class MyPageOrderListActivity extends Activity {

	private ListView mListView;
	private OrderListAdapterSe listAdapter;
	private Animation animaUp, animaDwon;
	private View proglayout;
	private RelativeLayout rlMoving, rlFixed;
	private Button slide;
	private WebView wv;

	private ArrayList<String> mGroupList = new ArrayList<String>();
	/**
	 * Passed to the adapter at creation. setFlags builds lists of the same length as this one.
	 */
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private int expandItems = -1;
	private int TotalCnt = 0;
	/**
	 * Sent as PER_PAGE. getAsyncList increments page before each request, so the first request
	 * sends PAGE=1.
	 */
	private int perPage = 100; // 每页数量
	private int page = 0;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * Both worker threads post here. The overlay is hidden before parsing, so it also disappears
	 * when setData fails.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);

			setData(msg.getData().getString("DATA"));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 200001 is the request code used to open MyPageOrderDetailListActivity. Setting page to 0
		// makes getAsyncList request PAGE=1 again.
		switch(requestCode){
		case 200001:
			if(resultCode==Activity.RESULT_OK){
				page = 0;
				getAsyncList();
			}
			break;			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mypage_orderlist_view_);

		mListView = (ListView) findViewById(R.id.mypage_listview);
		mGroupList = new ArrayList<String>();

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle("我的订单");
		cn.setOptionImages(Constants.NavigationEvent.none);
		Type3EventListener mListener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if (data == EnumsData.Type3Event.left)
					finish();
			}
		};
		cn.setListener(mListener);

		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		// The HTML is wrapped in '<head>' before it is handed over. processHTML only keeps the
		// text from the first '{' onward.
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// Hand the loaded page's HTML back to processHTML
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			}
		});

		// Maps a tapped row position to its adapter item and passes that order's ID and time to
		// the detail screen.
		PositionListener pl = new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				Intent intent = new Intent(getApplicationContext(), MyPageOrderDetailListActivity.class);
				Bundle args = new Bundle();

				intent.putExtra("ORDER_ID", listAdapter.getItem(strItem).getOrderID());
				intent.putExtra("DATE", listAdapter.getItem(strItem).getOrderTime());

				startActivityForResult(intent, 200001);
			}
		};

		ArrayList<OrderData> odList = new ArrayList<OrderData>();
		// Starts with an empty list; setData later replaces the adapter's items.
		listAdapter = new OrderListAdapterSe(this, this, R.layout.common_item_scrollview, odList, mFlags, pl);
		mListView.setAdapter(listAdapter);

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// Consumes taps on the overlay so touches don't reach the views behind it while loading.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return;
			}
		});

		getAsyncList();
	}

	/**
	 * Returns a new list the size of mFlags with only index pos set to true. A pos outside the
	 * range gives all false, and an empty mFlags gives an empty list.
	 */
	private ArrayList<Boolean> setFlags(int pos) {
		ArrayList<Boolean> flags = new ArrayList<Boolean>();
		for (int index = 0; index < mFlags.size(); index++) {
			if (index == pos) {
				flags.add(true);
			} else {
				flags.add(false);
			}
		}
		return flags;
	}

	/**
	 * Increments page first, so when page is 0 the request goes out with PAGE=1. The result
	 * arrives later through the WebView, not through a return value.
	 */
	public void getAsyncList() {
		page++;

		proglayout.setVisibility(View.VISIBLE);

		ThreadResult mListener = new ThreadResult() {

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

		String urls = "";

		Bundle data = new Bundle();
		data.putString("U_NUM", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("PER_PAGE", new StringBuilder().append(perPage).toString());
		data.putString("PAGE", new StringBuilder().append(page).toString());

		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			// A token shorter than 10 characters is not sent.
			if (token != null && token.length() >= 10) {
				data.putString("token", token);
			}
		}
		urls = Utils.getUrl(new StringBuilder().append(getString(R.string.network_api_url)).append(getString(R.string.payment_order_list)).toString(), data);

		// When offline, the overlay is hidden and nothing loads, but page stays incremented.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} else {
			wv.loadUrl(urls);
		}
	}

	/**
	 * Walks the top-level keys. RESULT_OK equal to "N" ends parsing early and leaves the adapter
	 * untouched. For every key containing "list", each array element is read as an object whose
	 * values are individual orders. Each order's fields are copied by key name. For example,
	 * {"RESULT_OK":"N"} hides the list and shows the empty text.
	 */
	public void setData(String jSonData) {
		ArrayList<OrderData> pdList = new ArrayList<OrderData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());

			final Iterator<String> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				String element = objKeys.next();
				Logger.Log("O2O", element.toString());

				if (element.toString().equals("RESULT_OK")) {
					if (objects.get(element.toString()).equals("N")) {
						// JSON key order is not fixed, so orders may already be parsed by now. The
						// list is hidden only when none were found.
						if (pdList != null && pdList.size() == 0) {
							mListView.setVisibility(View.GONE);
							((TextView) findViewById(R.id.mypage_empty_text)).setVisibility(View.VISIBLE);
						}
						return;
					}
				} else if (element.toString().contains("list")) {
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());

					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<String> subObjectKeys = subObject.keys();

						while (subObjectKeys.hasNext()) {
							// One OrderData is made per key of an array element, so one element
							// can yield several orders.
							OrderData orderedData = new OrderData();
							String subElement = subObjectKeys.next();
							JSONObject json = (JSONObject) subObject.get(subElement.toString());
							Logger.Log("O2Oindex = " + index, json.toString());
							Iterator<String> productKeys = json.keys();

							while (productKeys.hasNext()) {
								String productElement = productKeys.next();
								if (productElement.toString().equals("ca_num")) {
									orderedData.setOrderID(json.getString(productElement.toString()));
								}

								if (productElement.toString().equals("s_nm")) {
									orderedData.setChainStoreName(json.getString(productElement.toString()));
								}

								if (productElement.toString().equals("s_path")) {
									// Image paths come back relative and are prefixed with the API
									// base address.
									orderedData.setChainStoreImageURL(new StringBuilder().append(getString(R.string.network_api_url)).append(json.getString(productElement.toString())).toString());
								}

								if (productElement.toString().equals("d_cd")) {
									orderedData.setOrderState(json.getString(productElement.toString()));
								}

								if (productElement.toString().equals("in_dt")) {
									orderedData.setOrderTime(json.getString(productElement.toString()));
								}

								if (productElement.toString().equals("tot_pay")) {
									orderedData.setOrderPrice(json.getString(productElement.toString()));
								}

								if (productElement.toString().equals("prod_list")) {
									JSONArray prodArray = (JSONArray) json.get(productElement.toString());
									Logger.Log("O2O", prodArray.toString());

									ArrayList<CartData> cartList = new ArrayList<CartData>();
									for (int subIndex = 0; subIndex < prodArray.length(); subIndex++) {
										JSONObject prodObject = prodArray.getJSONObject(subIndex);
										Iterator<String> prodKeys = prodObject.keys();

										Logger.Log("O2OprodElement", prodObject.toString());
										CartData _cd = new CartData();

										while (prodKeys.hasNext()) {
											String prodElement = prodKeys.next();

											if (prodElement.toString().equals("p_path")) {
												_cd.setURL(new StringBuilder().append(getString(R.string.network_api_url)).append(prodObject.getString(prodElement.toString())).toString());
											}

											if (prodElement.toString().equals("cnt")) {
												_cd.setCount(prodObject.getString(prodElement.toString()));
											}
										}
										cartList.add(_cd);
									}

									orderedData.setCartDataList(cartList);
								}
							}

							// Orders with a missing or empty prod_list are dropped.
							if (orderedData.getCartDataList() != null && orderedData.getCartDataList().size() > 0) {
								pdList.add(orderedData);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// On malformed or empty input, such as "" from processHTML, the list and the empty
			// text keep their previous state.
			e.printStackTrace();
			return;
		}

		if (pdList != null && pdList.size() == 0) {
			mListView.setVisibility(View.GONE);
			((TextView) findViewById(R.id.mypage_empty_text)).setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.mypage_empty_text)).setVisibility(View.GONE);
		}

		// Replaces the items rather than appending them, so only the most recently fetched page is
		// shown.
		listAdapter.items.clear();
		listAdapter.items.addAll(pdList);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Storing the receiver in the field lets onResume register it only once and lets onDestroy
	 * unregister it.
	 */
	public void setIntentFilter() {
		IntentFilter filter = new IntentFilter(MyPageOrderReceiver.PROCESS_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MyPageOrderReceiver();
		registerReceiver(receiver, filter);
	}

	private MyPageOrderReceiver receiver = null;

	@Override
	protected void onResume() {
		super.onResume();

		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// A token that is null or shorter than 10 characters counts as signed out. The user is
		// sent to the main screen and no receiver is registered.
		if (info == null || info.length() < 10) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			if (receiver == null)
				setIntentFilter();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The field is non-null only after setIntentFilter has registered the receiver.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle datas = new Bundle();
					Logger.Log("O2O", html.toString());

					// Cut the JSON body out of the page and undo the &amp; escaping
					int start = html.indexOf("{");
					// Example: "<head><body>{"RESULT_OK":"N"}</body></head>" becomes
					// {"RESULT_OK":"N"}. Without any '{', the empty string is sent.
					String _res = start < 0 ? "" : html.substring(start, html.length());
					if (_res.indexOf("</bod") >= 0)
						_res = _res.substring(0, _res.indexOf("</bod"));
					if (_res.contains("amp;"))
						_res = _res.replaceAll("amp;", "");

					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					handler.sendMessage(msg);

					Logger.Log("O2O", _res.toString());
				}
			}.start();
		}
	}

	public class MyPageOrderReceiver extends BroadcastReceiver {

		public static final String PROCESS_RESPONSE = "action.ORDER_LIST";

		@Override
		public void onReceive(Context context, Intent intent) {

			// Resets paging and clears the visible rows before reloading the first page. Nothing
			// happens before onCreate has created the adapter.
			page = 0;

			if (listAdapter != null) {
				listAdapter.items.clear();
				listAdapter.notifyDataSetChanged();

				getAsyncList();
			}
		}
	}
}
