/*
 * Lists the signed-in user's orders in swipeable tab pages. getAsyncList builds a request URL and
 * loads it into a WebView. When the page finishes loading, injected JavaScript hands the page HTML
 * to MyJavaScriptInterface, which cuts out the JSON text and posts it to handler on the main
 * thread. handler calls setData, which turns the JSON into OrderData objects, and initComponents
 * then groups them by state code into pager fragments. A broadcast, or a detail screen returning
 * RESULT_OK for request 20, resets page and repeats the whole load.
 */
package com.kh.wallmart.mypage.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.beans.CartData;
import com.example.oto.beans.OrderData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.jalnobex.chaoshi.DeliveryStateViewActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.mypage.MyPageCancelDetailListActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageOrderTotalFragActivity extends FragmentActivity {
	/**
	 * Passed to the list adapter; setFlags sizes its result by this list.
	 */
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();

	private int perPage = 100;
	/**
	 * Incremented before each request, so the first request sends PAGE=1; reloads reset it to 0
	 * first so they fetch page 1 again.
	 */
	private int page = 0;
	private OrderTab orderTab;

	private ListView mListView;
	private RelativeLayout proglayout;
	private OrderTotalListAdapter listAdapter;

	private MyPagerAdapter myPagerAdapter;
	private ViewPager mViewPager;
	private ArrayList<Fragment> mFragmentList;
	/**
	 * Holds four state groups once initComponents runs: index 0 for 1010, 1 for 1040, 2 for 1050
	 * and 3 for both 1060 and 1070; it stays null until the first reply is parsed.
	 */
	private ArrayList<ArrayList<OrderData>> List;

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper, and
	 * handleMessage can touch views even though messages arrive from worker threads.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};

	private List<String> mTitleList = new ArrayList<String>();

	/**
	 * Serves pages straight from the shared fragment list; because the adapter extends
	 * FragmentStatePagerAdapter, fragments for pages far from the current one can be destroyed and
	 * later rebuilt from their arguments.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position) {
			// An empty or missing list returns null, but getCount is 0 in that case, so the pager
			// should not request a page.
			return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) { // 頁面標題
			// Positions beyond the title list get an empty title; mTitleList is never filled here,
			// so every title is "".
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}
	/**
	 * Registered at most once, by setIntentFilter, and unregistered in onDestroy.
	 */
	private MyPageOrderTotalReceiver receiver = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 belongs to the order and cancel detail screens opened by setItemEvent;
		// other codes such as 30 and 200001 return without a reload.
		if (requestCode == 20 && resultCode == RESULT_OK) {
			page = 0;
			getAsyncList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_order_total_view_);
		mListView = (ListView) findViewById(R.id.mypage_listview);

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle("我的订单");
		cn.setOptionImages(Constants.NavigationEvent.none);
		// Only the left navigation event closes the screen; other events are ignored.
		Type3EventListener mListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if (data == EnumsData.Type3Event.left) {
					finish();
				}
			}
		};

		cn.setListener(mListener);
		orderTab = (OrderTab) findViewById(R.id.order_state_tab);
		orderTab.setCurrentFocus(0);
		orderTab.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				// The pager and List are only built by initComponents, once the first reply is
				// parsed; a tap before that has no page to show.
				if (List == null)
					return;
				mViewPager.setCurrentItem(strItem, true);
				// The ready count is group 0 (1010) and the delivery count is group 1 (1040).
				orderTab.setReadyCnt(List.get(0).size());
				orderTab.setDeliveryCnt(List.get(1).size());
			}
		});
		// The WebView acts as the network client: getAsyncList loads the API URL into it, and the
		// page text is read back through the HTMLOUT bridge.
		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load and sends the whole document markup, prefixed
				// with "<head>", to processHTML.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document."
						+ "getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		// Opens the detail screen only for strItem 1; the same value 1 is also used as the adapter
		// position, and request code 200001 does not trigger a reload on return.
		PositionListenerType2 pl = new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
				if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(), MyPageOrderTotalDetailListActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("ORDER_ID", listAdapter.getItem(strItem).getOrderID());
					intent.putExtra("DATE", listAdapter.getItem(strItem).getOrderTime());
					startActivityForResult(intent, 200001);
				}
			}
		};
		ArrayList<OrderData> odList = new ArrayList<OrderData>();
		listAdapter = new OrderTotalListAdapter(this, this, R.layout.mypage_order_total_items, odList, mFlags, pl);
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty listener consumes taps so that views under the loading overlay do not receive
		// them.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// proglayout and wv must already be set, since getAsyncList uses both straight away.
		getAsyncList();
	}

	private WebView wv;

	/**
	 * Builds a list the same size as mFlags with only pos set to true; for example, size 3 and pos
	 * 1 give [false, true, false], and a pos outside the range gives all false.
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
	 * Rebuilds the grouping, fragments and adapter from scratch on each call, so each reply
	 * replaces the pager contents instead of adding to them.
	 */
	private void initComponents(ArrayList<OrderData> pdList) {
		mFragmentList = new ArrayList<Fragment>();

		@SuppressWarnings("deprecation")
		int width = getWindowManager().getDefaultDisplay().getWidth();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		List = new ArrayList<ArrayList<OrderData>>();
		ArrayList<OrderData> list_1 = new ArrayList<OrderData>();
		ArrayList<OrderData> list_2 = new ArrayList<OrderData>();
		ArrayList<OrderData> list_3 = new ArrayList<OrderData>();
		ArrayList<OrderData> list_4 = new ArrayList<OrderData>();
		// Four empty groups are created first so that List.get(0) through List.get(3) are valid
		// even when no order has that state.
		for (int index = 0; index < 4; index++) {
			List.add(new ArrayList<OrderData>());
		}
		// Orders with any other state code stay out of every group but still appear on page 0,
		// which receives the full list.
		for (int index = 0; index < pdList.size(); index++) {
			if (pdList.get(index).getOrderState().equals("1010")) {
				List.get(0).add(pdList.get(index));
			} else if (pdList.get(index).getOrderState().equals("1040")) {
				List.get(1).add(pdList.get(index));
			} else if (pdList.get(index).getOrderState().equals("1050")) {
				List.get(2).add(pdList.get(index));
			} else if (pdList.get(index).getOrderState().equals("1060")) {
				List.get(3).add(pdList.get(index));
			} else if (pdList.get(index).getOrderState().equals("1070")) {
				List.get(3).add(pdList.get(index));
			}
		}
		// Builds five pages: page 0 shows every order and page k shows group k−1. For example,
		// states [1010, 1060, 1070] give three orders on page 0, one on page 1, none on pages 2
		// and 3, and two on page 4.
		for (int index = 0; index < 5; index++) {
			OrderTotalFragment frag0 = new OrderTotalFragment(); // Fragment實體
			Bundle b = new Bundle();
			b.putInt("index", index);
			// The fragment's "data" argument is the list object itself, so later changes to pdList
			// or a group list can show up in the fragment until the arguments are saved and
			// restored.
			if (index == 0)
				b.putSerializable("data", pdList);
			else
				b.putSerializable("data", List.get(index - 1));
			frag0.setArguments(b);
			mFragmentList.add(frag0);
		}
		// Titles come from mTitleList, which is shared with the adapter rather than copied.
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		try {
			// Sets ViewPager's private fling threshold to 30 through reflection; if the field is
			// missing or inaccessible, the exception is printed and the default threshold stays.
			Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
			mFlingDistance.setAccessible(true);

			// 数值越小，越敏感
			mFlingDistance.set(mViewPager, 30);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// The adapter is attached only after the fling threshold is adjusted and the fragment list
		// is complete.
		mViewPager.setAdapter(myPagerAdapter);
		// On every page change, the tab focus follows the pager and both counts are refreshed from
		// groups 0 and 1.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				orderTab.setCurrentFocus(index);
				Toast.makeText(getApplicationContext(), "" + index, 1500).show();
				orderTab.setReadyCnt(List.get(0).size());
				orderTab.setDeliveryCnt(List.get(1).size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Sets the counts once at build time so they appear before any swipe.
		orderTab.setReadyCnt(List.get(0).size());
		orderTab.setDeliveryCnt(List.get(1).size());
	}

	/**
	 * Shows the overlay and advances page before sending. When offline, page has still been
	 * incremented even though nothing was sent.
	 */
	public void getAsyncList() {

		proglayout.setVisibility(View.VISIBLE);
		page++;
		ThreadResult trlist = new ThreadResult() {

			@Override
			public void sendMessage(Object data) {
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

			@Override
			public void sendMessage(Bundle data) {
			}
		};
		Bundle data = new Bundle();
		// The user number comes from stored preferences and is sent with the page size (100) and
		// the page number.
		String u_num = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_account_u_num));
		data.putString("U_NUM", u_num);
		data.putString("PER_PAGE", perPage + "");
		data.putString("PAGE", page + "");
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_token_info));
			// The token is added only when it is longer than 10 characters; onResume accepts 10 or
			// more.
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}
		// Utils.getUrl combines the API base URL, the order-list path and these parameters into
		// the address that is loaded.
		String urls = Utils.getUrl(getString(R.string.network_api_url)
				+ getString(R.string.se_list_mypage_order_total), data);

		// With no connection, the overlay is hidden here, because no page load will reach handler
		// to hide it.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} else {
			// The page is read back through MyJavaScriptInterface once loaded
			wv.loadUrl(urls);
		}
	}

	/**
	 * Collects orders into pdList and always ends in initComponents, except when RESULT_OK is "N",
	 * which returns early and leaves the pager as it was.
	 */
	public void setData(String jSonData) {
		ArrayList<OrderData> pdList = new ArrayList<OrderData>();
		try {
			// Empty text, as produced when the page had no "{", throws JSONException here; the
			// catch then leads to initComponents with an empty list.
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<String> objKeys = objects.keys();
			// Top-level keys are visited in the JSONObject's iteration order, so a RESULT_OK of
			// "N" stops parsing only if it is reached before the list key.
			while (objKeys.hasNext()) {
				Object element = objKeys.next();

				Logger.Log("O2O", element.toString());
				if (element.toString().equals("RESULT_OK")) {
					if (objects.get(element.toString()).equals("N")) {
						return;
					}
				} else if (element.toString().contains("list")) {
					// Any top-level key containing "list" is cast to a JSONArray; a non-array
					// value would throw ClassCastException, which the catch below does not handle.
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject subObject = jsonArray.getJSONObject(index);

						// Each array element is an object whose values are order objects, so one
						// element can add several orders, one per key.
						Iterator<String> subObjectKeys = subObject.keys();
						while (subObjectKeys.hasNext()) {
							OrderData orderedData = new OrderData();
							Object subElement = subObjectKeys.next();
							// Each order field is matched by its JSON key; keys that are not
							// recognised are skipped, and fields that are missing stay unset on
							// the OrderData.
							JSONObject json = (JSONObject) subObject.get(subElement.toString());
							Logger.Log("O2Oindex = " + index, json.toString());
							Iterator<String> productKeys = json.keys();
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();
								if (productElement.toString().equals("ca_num")) {
									orderedData.setOrderID(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("s_nm")) {
									orderedData.setChainStoreName(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("c_nm")) {
									orderedData.setChainNM(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("c_num")) {
									orderedData.setChainID(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("s_num")) {
									orderedData.setStoreID(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("s_path")) {
									// Image paths are relative, so the API base URL is prepended,
									// just as for product images below.
									orderedData.setChainStoreImageURL(getString(R.string.network_api_url)
											+ json.getString(productElement.toString()));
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
								// Each product entry keeps only its image path and count, in array
								// order.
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
											Object prodElement = prodKeys.next();
											if (prodElement.toString().equals("p_path")) {
												_cd.setURL(getString(R.string.network_api_url)
														+ prodObject.getString(prodElement.toString()));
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
							// Added whether or not d_cd was present; initComponents then calls
							// getOrderState on every order.
							pdList.add(orderedData);
						}
					}
				}
			}
		} catch (JSONException e) {
			// A parse error keeps the orders already added, so a reply that fails halfway still
			// shows its earlier orders.
			e.printStackTrace();
		}

		initComponents(pdList);
	}

	/**
	 * Answers the ORDER_TOTAL action by clearing the list adapter and loading page 1 again.
	 */
	public class MyPageOrderTotalReceiver extends BroadcastReceiver {
		public static final String PROCESS_RESPONSE = "action.ORDER_TOTAL";

		@Override
		public void onReceive(Context context, Intent intent) {
			// page goes back to 0 so that getAsyncList's increment sends PAGE=1.
			page = 0;
			if (listAdapter != null) {
				listAdapter.items.clear();
				listAdapter.notifyDataSetChanged();
				getAsyncList();
			}
		}
	}

	/**
	 * Registers the receiver for the ORDER_TOTAL action in the default category; the null check
	 * keeps repeated onResume calls from registering it twice.
	 */
	public void setIntentFilter() {

		if (receiver == null) {
			IntentFilter filter1 = new IntentFilter(MyPageOrderTotalReceiver.PROCESS_RESPONSE);
			filter1.addCategory(Intent.CATEGORY_DEFAULT);
			receiver = new MyPageOrderTotalReceiver();
			registerReceiver(receiver, filter1);
		}
	}

	public void setIntentMainList() {

		Intent intent = new Intent(getApplicationContext(), com.jalnobex.chaoshi.ProductList_MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// A stored token of 10 or more characters counts as signed in; otherwise the convenience
		// main screen is opened with CLEAR_TOP.
		if (info != null && info.length() >= 10) {
			if (receiver == null) {
				setIntentFilter();
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * strItem selects the action: 0 stores the order's chain and store as the current selection
	 * and opens the convenience screen, 1 opens the cancel or order detail, and 2 opens delivery
	 * tracking.
	 */
	public void setItemEvent(int strItem, OrderData od) {
		if (strItem == 0) {
			Intent intent = new Intent();
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id), od.getChainID());
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_id), od.getStoreID());
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_delivery_store_id), od.getStoreID());
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_nm),
					od.getChainStoreName());
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_nm), od.getChainNM());
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// State 1070 opens the cancel detail and other states open the order detail; both use
		// request code 20, so returning with RESULT_OK reloads the list.
		if (strItem == 1) {
			if (od.getOrderState().equals("1070")) {
				Intent intent = new Intent(MyPageOrderTotalFragActivity.this, MyPageCancelDetailListActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("ORDER_ID", od.getOrderID());
				intent.putExtra("DATE", od.getOrderTime());
				startActivityForResult(intent, 20);
			} else {
				Intent intent = new Intent(MyPageOrderTotalFragActivity.this, MyPageOrderTotalDetailListActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("ORDER_ID", od.getOrderID());
				intent.putExtra("DATE", od.getOrderTime());
				startActivityForResult(intent, 20);
			}
		} else if (strItem == 2) {
			// Tracking opens only when the chain ID does not contain "118"; request code 30 does
			// not cause a reload.
			if (!od.getChainID().contains("118")) {
				Intent intent = new Intent(getApplicationContext(), DeliveryStateViewActivity.class);
				intent.putExtra("CA_NUM", od.getOrderID());
				startActivityForResult(intent, 30);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver field is non-null only after registration, so this check avoids
		// unregistering a receiver that was never registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Exposed to page JavaScript as HTMLOUT, with processHTML as its only callable method.
	 */
	class MyJavaScriptInterface {

		@JavascriptInterface
		public void processHTML(final String html) {
			// The bridge call arrives off the main thread, so the extracted text is passed to
			// handler instead of being applied directly.
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle datas = new Bundle();
					Logger.Log("O2O", html.toString());
					// The page body is expected to wrap one JSON object: everything from the first
					// "{" up to "</bod" is kept, so the closing body tag must follow the JSON
					// directly. HTML rendering turns "&" into "&amp;", and removing "amp;" turns
					// it back into "&".
					String _res = html.indexOf("{") < 0 ? "" : html.substring(html.indexOf("{"), html.length());
					// For example, "<head>...<body>{\"a\":1}</body>" becomes "{\"a\":1}"; text
					// without "</bod" is kept up to its end.
					_res = _res.indexOf("</bod") < 0 ? _res : _res.substring(0, _res.indexOf("</bod"));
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
}
