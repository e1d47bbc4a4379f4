/*
 * Shows the signed-in user's shopping cart, lets the user select, re-count and delete items, and
 * sends the selected items on to checkout. The cart list and deletions travel through a hidden
 * WebView: a loaded page hands its HTML to the HTMLOUT bridge, the bridge cuts out the JSON text
 * and posts it to one of three main-thread handlers, and each handler parses it into the adapter
 * or the UI. Checkout runs in order: setCartDataList posts the selected items, setDataPayment may
 * start getDeliverySetting, setDataDelivery either opens payment or asks for a delivery address,
 * and onActivityResult closes the screen after a successful payment. CartNum is shared by every
 * request, and the proglayout overlay is shown during requests and hidden when each path ends.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.CartData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.list.CartItemListAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.navigation.NavigationButtom;
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.typerAsyncTask;
import com.jalnobex.chaoshi.CommonDialogActivity;
import com.jalnobex.chaoshi.DeliveryModiListActivity;
import com.jalnobex.chaoshi.ProductListCategoryActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.payment.PaymentActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageCartActivity extends Activity {

	private ListView mListView;
	private TextView tvTotalPrice, tvLogview;
	private CartItemListAdapter mAdapter;
	/**
	 * Driven by getWebProgess while the WebView loads the cart list.
	 */
	private ProgressBar _pb;
	/**
	 * Starts from the CART_NUM intent extra, is overwritten by each ca_num in setData, and is sent
	 * by removeCartItem, setCartDataList and startPayment.
	 */
	private String CartNum = "";
	private Button listTop;
	private View footer;
	/**
	 * Stays -1 until setData first runs, then holds the number of parsed cart items.
	 */
	private int CartSize = -1;
	/**
	 * Runs finalizer after a delay so the scroll-to-top button hides itself.
	 */
	private Handler timeoutHandler = new Handler();

	private RelativeLayout proglayout;

	/**
	 * Posted 2500 ms after scrolling stops, and removed again if scrolling stops once more before
	 * then.
	 */
	private Runnable finalizer = new Runnable() {
		public void run() {
			listTop.setVisibility(View.GONE);

		}
	};

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread even when background threads post to it; the same holds for the two handlers below.
	 */
	final Handler dHandler = new Handler() {
		public void handleMessage(Message msg) {
			setDataDelivery(msg.getData().getString("DATA"));
		}
	};

	/**
	 * Hides the loading overlay before parsing, so the overlay is gone even if parsing fails.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};

	final Handler deleteCartHandler = new Handler() {
		public void handleMessage(Message msg) {
			setCartItemRemove(msg.getData().getString("DATA"));
		}
	};

	/**
	 * _index counts timer ticks up to 30 and is only logged; _iPer is the progress value a WebView
	 * reading must drop below before getWebProgess starts following it.
	 */
	private int _index = 0;
	private int _iPer = 100;
	private boolean bStartWvProgress = false;

	@Override
	protected void onResume() {
		super.onResume();

		// A stored token of 10 characters or fewer counts as signed out; the main screen is
		// restarted with CLEAR_TOP instead of showing the cart.
		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		Logger.Log("USER_INFO", info);
		if (info == null || info.length() <= 10) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	//이전 엑티비티 전부 제거.
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hidden on every returned result, including from the address list opened with request
		// code 10.
		proglayout.setVisibility(View.GONE);

		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		Logger.Log("USER_INFO", info);
		// Same sign-in check as onResume, but here the activity closes and tells its caller to go
		// to the main step.
		if (info == null || info.length() <= 10) {
			final Intent intent = new Intent();
			intent.putExtra("NEXT", Constants.STEP_MAIN);
			setResult(RESULT_OK, intent);
			finish();
		}
		Logger.Log("O2O", "requestCode : " + requestCode + "/n resultCode : "
				+ resultCode);
		// Confirmation from the footer's clear-all dialog: empties the list locally, asks the
		// server to delete everything, and resets the shown total.
		if (requestCode == Constants.Delete_Ask_DialogAll) {
			if (resultCode == RESULT_OK) {
				mAdapter.items.clear();
				mAdapter.notifyDataSetChanged();
				// The "-1" value makes removeCartItem send mode "A".
				removeCartItem("-1");
				tvTotalPrice.setText(getString(R.string.str_cny_won) + " "
						+ "0.00");
			}
		}

		if (requestCode == Constants.Delete_Ask_Dialog) {
			if (resultCode == RESULT_OK) {
				// POSITION is the adapter position that the delete listener put in the dialog
				// intent; -1 when missing, which skips the deletion.
				int pos = data.getIntExtra("POSITION", -1);

				if (pos >= 0) {
					CartData item = mAdapter.getItem(pos);
					// The ID must be read before remove() because the item leaves the adapter.
					String deleteID = item.getProductPCSID();

					mAdapter.remove(item);
					// Total over selected items only, as count times parsed price; for counts 3
					// and 1 with prices "1.50" and "2.25" it is 4.50 + 2.25 = 6.75, shown as
					// "6.75".
					double totalPrice = 0;
					for (int i = 0; i < mAdapter.items.size(); i++) {
						if (mAdapter.items.get(i).getSelectFlag()) {
							totalPrice += mAdapter.items.get(i).getCount()
									* Double.parseDouble(mAdapter.items.get(i)
											.getPrice());
						}
					}
					double prices = totalPrice;
					double d = (double) (Math.round(prices * Math.pow(10, 3)))
							/ Math.pow(10, 3);
					String ValueP = String.format("%.2f", totalPrice);
					tvTotalPrice.setText(getString(R.string.str_cny_won) + " "
							+ ValueP);
					mAdapter.notifyDataSetChanged();
					// The server call comes after the local update; its reply returns through the
					// deleteCartItem bridge to setCartItemRemove.
					removeCartItem(deleteID);
				}
			}
		} else {
			// Request code 0 is the payment screen opened by startPayment; a successful payment
			// closes the cart with the main-step result.
			if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					final Intent intent = new Intent();
					intent.putExtra("NEXT", Constants.STEP_MAIN);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		Logger.Log("USER_INFO", info);
		if (info == null || info.length() <= 10) {
			final Intent intent = new Intent();
			intent.putExtra("NEXT", Constants.STEP_MAIN);
			setResult(RESULT_OK, intent);
			finish();
		}
		setContentView(R.layout.my_cart_view_);
		_pb = (ProgressBar) findViewById(R.id.wv_to_prog);
		wv = (WebView) findViewById(R.id.test_url);
		// JavaScript must be on for the javascript: URLs in onPageFinished to call the HTMLOUT
		// bridge.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		wv.setWebViewClient(new WebViewClient() {

			// Hands the loaded page's HTML back to the matching bridge method
			public void onPageFinished(WebView view, String url) {

				// Chooses the bridge method by the URL just loaded: the delete endpoint, the
				// delivery check, or anything else, which is treated as the cart list.
				if (url.contains(getString(R.string.my_cart_delete_item))) {
					wv.loadUrl("javascript:window.HTMLOUT.deleteCartItem('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				} else if (url.contains(getString(R.string.delivery_proc_check))) {
					wv.loadUrl("javascript:window.HTMLOUT.getDelivery('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				} else {
					wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				}

			}
		});
		tvLogview = (TextView) findViewById(R.id.test_log_txt);

		// The debug text view, which getAsyncList fills with the request fields, is hidden when
		// CURRENT_VERSION is true.
		if (Constants.CURRENT_VERSION) {
			tvLogview.setVisibility(View.GONE);
		}

		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.view_navigation);
		navi.setTitle("购物车详情");
		// For true: if the cart has items and any count changed, the counts are saved first
		// through setCartDataList(false), which closes the screen after the server replies;
		// otherwise the screen closes at once with the main-step result.
		BooleanListener bl = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {

				if (data) {
					if (mAdapter.items.size() > 0) {
						if (bListCntChange()) {
							if (Utils.isConnected(getApplicationContext())) {
								proglayout.setVisibility(View.VISIBLE);
								setCartDataList(false);
							} else {
								Toast.makeText(
										getApplicationContext(),
										getApplicationContext().getString(
												R.string.toast_not_find_network),
										1000).show();
							}
						} else {
							final Intent intent = new Intent();
							intent.putExtra("NEXT", Constants.STEP_MAIN);
							setResult(RESULT_OK, intent);
							finish();
						}

					} else {
						final Intent intent = new Intent();
						intent.putExtra("NEXT", Constants.STEP_MAIN);
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			}
		};

		navi.setListener(bl);
		navi.setOptionVisible(false);
		navi.setOption(getResources().getString(R.string.str_modification));

		// CartNum stays null when the extra is missing; setCartDataList sends a fixed ca_num value
		// in that case.
		try {
			CartNum = getIntent().getStringExtra("CART_NUM");
		} catch (Exception e) {
		}

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// An empty listener still makes the overlay clickable, so it absorbs taps meant for the
		// views under it while a request runs.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		ArrayList<CartData> cdList = new ArrayList<CartData>();

		// Called when an item's selection or count changes; it recomputes the total from every
		// selected item.
		PositionListener pl = new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				double totalPrice = 0;

				mAdapter.notifyDataSetChanged();

				for (int i = 0; i < mAdapter.items.size(); i++) {
					if (mAdapter.items.get(i).getSelectFlag()) {
						totalPrice += mAdapter.items.get(i).getCount()
								* Double.parseDouble(mAdapter.items.get(i)
										.getPrice());
					}
				}

				mAdapter.notifyDataSetChanged();
				// Rounds to two decimals before formatting, e.g. 3.14159 becomes
				// Math.round(314.159) / 100 = 3.14.
				double nCalcVal = Math.round((totalPrice) * Math.pow(10, 2))
						/ Math.pow(10, 2);
				String ValueP = String.format("%.2f", nCalcVal);
				ValueP.substring(ValueP.indexOf(".") + 1, ValueP.length());
				tvTotalPrice.setText(getString(R.string.str_cny_won) + " "
						+ ValueP);
			}

		};
		footer = LayoutInflater.from(MyPageCartActivity.this).inflate(
				R.layout.temp_cart_list_footer, null, false);
		TextView tvAllDelete = (TextView) footer
				.findViewById(R.id.common_select_text);
		tvAllDelete.setText("清除购物车");
		// The footer button asks for confirmation first; the answer comes back in onActivityResult
		// under Delete_Ask_DialogAll.
		tvAllDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						CommonDialogActivity.class);
				intent.putExtra("TYPE", "DELETE");
				intent.putExtra("contents", "确认要清除这些商品吗？");

				startActivityForResult(intent, Constants.Delete_Ask_DialogAll);

			}
		});

		mListView = (ListView) findViewById(R.id.cart_list);
		// pl keeps the total in step with the list; the second listener opens the per-item delete
		// confirmation with the tapped position.
		mAdapter = new CartItemListAdapter(this, getApplicationContext(),
				R.layout.my_cart_detailed_list_item, cdList, pl,
				new PositionListener() {

					@Override
					public void sendMessage(int strItem) {
						Intent intent = new Intent(getApplicationContext(),
								CommonDialogActivity.class);
						intent.putExtra("TYPE", "DELETE");
						intent.putExtra("POSITION", strItem);
						intent.putExtra("contents", "确认要删除此购物车吗？");
						startActivityForResult(intent, Constants.Delete_Ask_Dialog);
					}
				});

		mListView.addFooterView(footer);
		mListView.setAdapter(mAdapter);

		tvTotalPrice = (TextView) findViewById(R.id.total_price);

		CommonBtnTypeC buyBtn = (CommonBtnTypeC) findViewById(R.id.buy_btn);
		buyBtn.setTitle("去结算");
		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout needs a non-empty cart and a network connection; setCartDataList(true)
				// then leads on to the payment checks.
				if (mAdapter.items.size() > 0) {
					if (Utils.isConnected(getApplicationContext())) {
						proglayout.setVisibility(View.VISIBLE);
						setCartDataList(true);
					} else {
						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getString(
										R.string.toast_not_find_network), 1000)
								.show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "购物车已空", 1000).show();
				}
			}
		});

		// Only the initial cart load depends on the connection here; without one, the list stays
		// empty and only a toast is shown.
		if (Utils.isConnected(getApplicationContext())) {
			getAsyncList();
		} else {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getString(
							R.string.toast_not_find_network), 1000).show();
		}

		listTop = (Button) findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});

		NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
		// Position 2 is the cart tab, the branch that reopens this activity.
		bottomNavi.setCurrentFocus(2);
		bottomNavi.setListener(new PositionListener() {

			@Override
			public void sendMessage(int strItem) {

				// 0 closes the cart, 1 opens the category list, 2 reopens the cart, 3 opens the
				// my-page screen; each branch except a signed-out 2 also finishes this screen.
				if (strItem == 0) {
					finish();
				} else {
					if (strItem == 1) {
						Intent intent1 = new Intent(getApplicationContext(),
								ProductListCategoryActivity.class);

						startActivity(intent1);
						finish();
					} else {
						if (strItem == 2) {
							String info = Utils
									.getObjPref(
											getApplicationContext(),
											getString(R.string.preference_user_token_info));
							// A signed-out user is sent to login without finishing, so the cart
							// stays underneath.
							if (info != null && info.length() > 10) {
								Intent intent1 = new Intent(
										getApplicationContext(),
										MyPageCartActivity.class);
								startActivity(intent1);
								finish();
							} else {
								Intent intent1 = new Intent(
										getApplicationContext(),
										AccountLoginActivity.class);
								startActivity(intent1);
							}
						} else {
							if (strItem == 3) {
								Intent intent1 = new Intent(
										getApplicationContext(),
										MyPageActivity.class);
								startActivity(intent1);
								finish();
							}
						}
					}
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 and 1 are the idle and touch-scroll states of AbsListView; touch scrolling
				// hides the top button.
				if (scrollState == 0) {
					listTop.setVisibility(View.GONE);
				}

				if (scrollState == 1) {
					listTop.setVisibility(View.GONE);
				}

				if (scrollState == 0) {
					// Removing the pending callback first restarts the 2500 ms timer, so the
					// button stays visible a full 2500 ms after the last stop.
					timeoutHandler.removeCallbacks(finalizer);
					listTop.setVisibility(View.VISIBLE);
					timeoutHandler.postDelayed(finalizer, 2500);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Logger.Log("O2O", "firstVisibleItem" + firstVisibleItem);
				Logger.Log("O2O", "visibleItemCount" + visibleItemCount);
				Logger.Log("O2O", "totalItemCount" + totalItemCount);
			}
		});
	}

	/**
	 * Posts the selected items' IDs and counts to the cart-update endpoint; flags true continues
	 * to the payment checks with the reply, false just closes the screen once the server has
	 * answered.
	 */
	public void setCartDataList(final boolean flags) {
		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {

			}

			@Override
			public void sendMessage(Object data) {
				if (flags) {
					Logger.Log("LOG_CART_UPDATE", (String) data);
					setDataPayment((String) data);
				} else {
					proglayout.setVisibility(View.GONE);
					finish();
				}

			}
		};

		// The first pass counts selected items so both arrays get the exact size, e.g. 3 items
		// with items 0 and 2 selected give arrays of length 2.
		int arrSize = 0;
		for (int i = 0; i < mAdapter.items.size(); i++) {
			if (mAdapter.items.get(i).getSelectFlag()) {
				arrSize++;
			}
		}

		if (arrSize > 0) {
			Bundle data = new Bundle();
			String _pcs_list_id[] = new String[arrSize];
			String _pcs_list_id_cnt[] = new String[arrSize];

			int arrayIndex = 0;
			for (int i = 0; i < mAdapter.items.size(); i++) {
				if (mAdapter.items.get(i).getSelectFlag()) {
					_pcs_list_id[arrayIndex] = mAdapter.items.get(i)
							.getProductID();
					_pcs_list_id_cnt[arrayIndex] = mAdapter.items.get(i)
							.getCount() + "";
					arrayIndex++;
				}
			}

			// The two arrays are parallel: index n of pcs_cnt_arr is the count for the product at
			// index n of pcs_num_arr.
			data.putStringArray("pcs_num_arr", _pcs_list_id);
			data.putStringArray("pcs_cnt_arr", _pcs_list_id_cnt);

			if (CartNum == null || CartNum.length() <= 0) {
				data.putString("ca_num", "100000000000");
			} else {
				data.putString("ca_num", CartNum);
			}

			data.putString("u_num", Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_account_u_num)));
			// The token is sent only when MULTI_LOGIN is on and the stored value is longer than 10
			// characters; the other requests use the same rule.
			if (Constants.MULTI_LOGIN) {
				String token = Utils.getObjPref(getApplicationContext(),
						getString(R.string.preference_user_token_info));
				if (token != null && token.length() > 10) {
					data.putString("token", token);
				}
			}
			Logger.Log("LOG_CART_UPDATE", "" + _pcs_list_id);

			String urls = getString(R.string.network_api_url)
					+ getString(R.string.cart_update);
			// The reply reaches tr.sendMessage(Object), which picks the path by flags.
			new typerAsyncTask(urls, data, tr).execute();
		} else {
			// With nothing selected no request is sent, so the overlay must be hidden here.
			proglayout.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "请选择将要购买的商品", 1000).show();
		}

	}

	/**
	 * Asks the server for the user's delivery-address data over NetworkConn; the reply goes
	 * through dHandler to setDataDelivery.
	 */
	public void getDeliverySetting() {

		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {

			}

			@Override
			public void sendMessage(Object data) {
				// The reply is handed to dHandler on a new thread, and dHandler then runs
				// setDataDelivery on the UI thread.
				new Thread() {
					public void run() {
						Message msg = dHandler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						dHandler.sendMessage(msg);
					}
				}.start();
			}
		};

		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_account_u_num)));
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}
		String urls = getString(R.string.network_api_url)
				+ getString(R.string.delivery_proc_check);
		urls = Utils.getUrl(urls, data);
		Logger.Log("O2O", urls.toString());

		NetworkConn networkConn = new NetworkConn();
		networkConn.startThread(urls, tr);

	}

	/**
	 * The cart list is fetched by loading the URL in the WebView, not through tr; the finished
	 * page reaches processHTML, then handler, then setData.
	 */
	public void getAsyncList() {

		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {

			}

			@Override
			public void sendMessage(Object data) {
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

		// Shown before the request and hidden by handler just before setData runs.
		proglayout.setVisibility(View.VISIBLE);

		Bundle data = new Bundle();
		// An empty ca_num is sent; the cart number is learned from the ca_num fields in the reply.
		data.putString("ca_num", "");
		data.putString("u_num", Utils.getObjPref(this,
				getString(R.string.preference_user_account_u_num)));
		data.putString("c_num", Utils.getObjPref(this,
				getString(R.string.preference_chainstore_id)));
		data.putString("s_num", Utils.getObjPref(this,
				getString(R.string.preference_convenience_id)));
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}

		tvLogview.setText(data.toString());

		String urls = getString(R.string.network_api_url)
				+ getString(R.string.my_cart_history_list_detail);
		urls = Utils.getUrl(urls, data);
		Logger.Log("O2O", urls.toString());
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getString(
							R.string.toast_not_find_network), Toast.LENGTH_SHORT)
					.show();
			proglayout.setVisibility(View.GONE);
		} else {
			wv.loadUrl(urls);
			// Starts the ten-second timer that mirrors the WebView's load progress on _pb.
			getWebProgess(_pb);
		}
	}

	/**
	 * Asks the server to delete one cart entry or the whole cart through the WebView, so
	 * onPageFinished routes the reply to deleteCartItem.
	 */
	public void removeCartItem(String Num) {
		Bundle data = new Bundle();
		data.putString("ca_num", CartNum);

		// "-1" selects mode "A" with no cap_num; any other value selects mode "E" and is sent as
		// cap_num.
		if (Num.equals("-1")) {
			data.putString("mode", "A");
		} else {
			data.putString("mode", "E");
			data.putString("cap_num", Num);
		}

		data.putString("u_num", Utils.getObjPref(this,
				getString(R.string.preference_user_account_u_num)));
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}

		String urls = getString(R.string.network_api_url)
				+ getString(R.string.my_cart_delete_item);
		urls = Utils.getUrl(urls, data);

		Logger.Log("O2O", urls.toString());

		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(
					getApplicationContext(),
					getApplicationContext().getString(
							R.string.toast_not_find_network), Toast.LENGTH_SHORT)
					.show();
			proglayout.setVisibility(View.GONE);
		} else {
			wv.loadUrl(urls);
		}
	}

	/**
	 * Expects an object whose values are arrays, whose elements are objects whose values are
	 * product objects; each product object becomes one CartData built from the fields it names.
	 */
	public void setData(String jSonData) {

		ArrayList<CartData> cdList = new ArrayList<CartData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				JSONArray jsonArray = (JSONArray) objects.get(element
						.toString());
				Logger.Log("O2O", jsonArray.toString());

				int i;

				for (i = 0; i < jsonArray.length(); i++) {
					JSONObject subObject = jsonArray.getJSONObject(i);
					Iterator<?> subObjectKeys = subObject.keys();

					while (subObjectKeys.hasNext()) {
						CartData _data = new CartData();
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject) subObject.get(subElement
								.toString());

						Logger.Log("O2Oindex = " + i, json.toString());

						Iterator<?> productKeys = json.keys();
						Logger.Log("O2OproductKeys = ",
								productKeys.toString());
						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();

							// The rnum, totalno, cart_yn and yn branches read nothing into the
							// item.
							if (productElement.toString().equals("rnum")) {
							}
							if (productElement.toString().equals("cap_num")) {
								_data.setProductPCSID(json
										.getString(productElement.toString()));
							}
							// Each product carrying ca_num overwrites CartNum, so the last one
							// parsed wins.
							if (productElement.toString().equals("ca_num")) {
								CartNum = json.getString(productElement
										.toString());
							}

							if (productElement.toString().equals("totalno")) {
							}

							if (productElement.toString().equals("max_cnt")) {
								_data.setMaxCnt(json.getString(productElement
										.toString()));
							}
							if (productElement.toString().equals("pcs_num")) {
								_data.setProductID(json.getString(productElement
										.toString()));
							}
							if (productElement.toString().equals("p_nm")) {
								_data.setProductName(json.getString(productElement
										.toString()));
							}
							if (productElement.toString()
									.equals("custom_barcode")) {
								_data.setProductWeightSpecialID(json.getString(productElement.toString()));
							}
							if (productElement.toString().equals("cnt")) {
								_data.setCount(json.getString(productElement
										.toString()));
							}
							if (productElement.toString().equals("price")) {
								_data.setPrice(json.getString(productElement
										.toString()));
							}

							if (productElement.toString().equals("img_f")) {
								// img_f is joined onto the API base URL to form the image address.
								_data.setURL(getString(R.string.network_api_url)
										+ json.getString(productElement
												.toString()));
							}

							if (productElement.toString().equals("cart_yn")) {
							}

							if (productElement.toString().equals("yn")) {
								if (json.getString(productElement.toString())
										.equals("Y")) {
								}
							}
							// Every product that has at least one field ends up selected, so all
							// items start checked.
							_data.setSelectFlag(true);
						}
						cdList.add(_data);
					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// The adapter's contents are replaced only after parsing; if a JSONException stops parsing
		// midway, the items parsed so far are still shown.
		mAdapter.items.clear();

		CartSize = cdList.size();

		mAdapter.items.addAll(cdList);
		mAdapter.notifyDataSetChanged();

		// Same selected-item total as in onActivityResult, formatted to two decimals.
		double totalPrice = 0;
		for (int i = 0; i < mAdapter.items.size(); i++) {
			if (mAdapter.items.get(i).getSelectFlag()) {
				totalPrice += mAdapter.items.get(i).getCount()
						* Double.parseDouble(mAdapter.items.get(i).getPrice());
			}
		}

		double d = (double) (Math.round(totalPrice * Math.pow(10, 2)))
				/ Math.pow(10, 2);
		String ValueP = String.format("%.2f", totalPrice);
		tvTotalPrice.setText(getString(R.string.str_cny_won) + " " + ValueP);
	}

	/**
	 * The first item whose "yn" is "Y" starts a delivery-address check. The overlay stays up until
	 * payment opens, and is hidden when parsing fails or no check starts.
	 */
	public void setDataPayment(String jSonData) {

		ArrayList<CartData> cdList = new ArrayList<CartData>();
		boolean bDelivery = false;

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				JSONArray jsonArray = (JSONArray) objects.get(element
						.toString());
				Logger.Log("O2O", jsonArray.toString());

				int i;

				for (i = 0; i < jsonArray.length(); i++) {
					JSONObject subObject = jsonArray.getJSONObject(i);
					Iterator<?> subObjectKeys = subObject.keys();

					while (subObjectKeys.hasNext()) {
						CartData _data = new CartData();
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject) subObject.get(subElement
								.toString());

						Logger.Log("O2Oindex = " + i, json.toString());

						Iterator<?> productKeys = json.keys();

						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();

							if (productElement.toString().equals("yn")) {
								// bDelivery lets only the first "Y" start the delivery check; when
								// offline the flag stays false, so each later "Y" item tries again
								// and shows another toast.
								if (!bDelivery && json.getString(productElement.toString())
										.equals("Y")) {
									if (Utils
											.isConnected(getApplicationContext())) {
										bDelivery = true;
										getDeliverySetting();
									} else {
										Toast.makeText(
												getApplicationContext(),
												getApplicationContext()
														.getString(
																R.string.toast_not_find_network),
												1000).show();
									}
								}
							}
							if (productElement.toString().equals("cnt")) {
								Logger.Log("O2O",
										json.getString(productElement.toString()));
							}

						}
					}

				}
			}

		} catch (JSONException e) {
			proglayout.setVisibility(View.GONE);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			proglayout.setVisibility(View.GONE);
			e.printStackTrace();
		}

		if (!bDelivery) {
			proglayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Looks in keys containing "list", then entries with keys containing "deli", then fields whose
	 * names contain "cnt"; each such field with a non-empty value other than "0" opens payment,
	 * and any other opens the address list.
	 */
	public void setDataDelivery(String jSonData) {

		ArrayList<CartData> cdList = new ArrayList<CartData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Iterator<?> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				Object element = objKeys.next();

				if (element.toString().contains("list")) {
					JSONArray jsonArray = (JSONArray) objects.get(element
							.toString());

					int i;
					for (i = 0; i < jsonArray.length(); i++) {
						JSONObject subObject = jsonArray.getJSONObject(i);
						Iterator<?> subObjectKeys = subObject.keys();

						while (subObjectKeys.hasNext()) {
							Object selement = subObjectKeys.next();
							Logger.Log("O2O" + i, selement.toString());
							if (selement.toString().contains("deli")) {
								JSONObject jsonA = (JSONObject) subObject
										.get(selement.toString());
								Iterator<?> tobjKeys = jsonA.keys();

								while (tobjKeys.hasNext()) {
									Object _element = tobjKeys.next();
									if (_element.toString().contains("cnt")) {
										String cnt = jsonA.getString(_element
												.toString());

										// For example, a cnt of "2" opens payment, while "" or "0"
										// shows a toast and asks the user to add an address.
										if (cnt.length() > 0 && !cnt.equals("0")) {
											Logger.Log("O2O" + i,
													_element.toString());
											startPayment();
										} else {
											Toast.makeText(
													getApplicationContext(),
													getString(R.string.toast_create_new_address),
													1000).show();

											Intent intent = new Intent(
													getApplicationContext(),
													DeliveryModiListActivity.class);
											// Request code 10 only reaches the general part of
											// onActivityResult, which hides the overlay.
											startActivityForResult(intent, 10);
										}
									}
								}

							}
						}
					}
				}
			}

		} catch (JSONException e) {
			proglayout.setVisibility(View.GONE);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			proglayout.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

	/**
	 * Handles the delete endpoint's reply; a "Y" under RESULT_OK shows a toast and stores the
	 * current list size, already reduced locally, as the saved cart count.
	 */
	public void setCartItemRemove(String jSonData) {
		try {
			// A null reply is ignored, leaving the local list as it is.
			if (jSonData == null) {
				return;
			}
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());

				if (element.toString().equals("RESULT_OK")) {
					if (objects.getString(element.toString()).equals("Y")) {
						Toast.makeText(getApplicationContext(), "它已被删除。",
								500).show();
						Utils.setObjPref(getApplicationContext(),
								getString(R.string.preference_user_cart_num),
								mAdapter.items.size() + "");
					}
				}

				if (element.toString().equals("RESULT_MSG")) {
					objects.getString(element.toString());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens payment with request code 0 so onActivityResult can close the cart after a successful
	 * payment, then hides the overlay.
	 */
	public void startPayment() {
		Intent intent = new Intent(getApplicationContext(),
				PaymentActivity.class);

		intent.putExtra("CART_NUM", CartNum);

		startActivityForResult(intent, 0);
		proglayout.setVisibility(View.GONE);
	}

	/**
	 * The methods JavaScript calls through the HTMLOUT name; each cuts the JSON text out of the
	 * page HTML and posts it to a handler on a new thread.
	 */
	class MyJavaScriptInterface {

		@JavascriptInterface
		public void processHTML(final String html) {
			new Thread() {
				public void run() {
					try {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						String _res = "";
						// Keeps the text from the first "{" up to just before the first "</bod"
						// after it, e.g. "<head>…<body>{"a":1}</body></head>" gives {"a":1}.
						_res = html.substring(html.indexOf("{"), html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));

						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handler.sendMessage(msg);

						Logger.Log("O2O", _res.toString());
					} catch (Exception e) {
						// Any failure, such as a page without "{" or "</bod", closes the cart
						// screen.
						finish();
					}
				}
			}.start();
		}

		@JavascriptInterface
		public void deleteCartItem(final String html_D) {

			new Thread() {
				public void run() {
					try {
					Message msg = deleteCartHandler.obtainMessage();
					Bundle datas = new Bundle();
					String _res = "";
					_res = html_D.substring(html_D.indexOf("{"),
							html_D.length());
					_res = _res.substring(0, _res.indexOf("</bod"));

					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					deleteCartHandler.sendMessage(msg);
					Logger.Log("O2O", _res.toString());
					} catch (StringIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		@JavascriptInterface
		public void getDelivery(final String htmls) {
			new Thread() {
				public void run() {
					Logger.Log("O2O", "getDelivery" + htmls.toString());
					// Without "{" or "</bod" the substring below would throw, so such a page is
					// dropped with no message posted.
					if (htmls != null && htmls.contains("{") && htmls.contains("</bod")) {
						Logger.Log("O2O", "getDelivery" + htmls.toString());
						Message msg = dHandler.obtainMessage();
						Bundle datas = new Bundle();
						String _res = "";
						_res = htmls.substring(htmls.indexOf("{"),
								htmls.length());
						_res = _res.substring(0, _res.indexOf("</bod"));

						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						dHandler.sendMessage(msg);
						Logger.Log("O2O", _res.toString());
					}
				}
			}.start();

		}
	}

	/**
	 * True as soon as any item reports a changed count; the navigation listener uses it to decide
	 * whether counts must be saved before leaving.
	 */
	public boolean bListCntChange() {
		boolean changed = false;

		for (int i = 0; i < mAdapter.items.size(); i++) {
			if (mAdapter.items.get(i).bCntChanged()) {
				changed = true;
				break;
			}
		}
		return changed;
	}

	/**
	 * True when at least one item is unselected; with all items selected, or an empty list (0
	 * equals 0), it returns false.
	 */
	public boolean bListCnt() {
		boolean result = false;
		int totalCnt = mAdapter.items.size();
		int EnableCnt = 0;
		for (int i = 0; i < mAdapter.items.size(); i++) {
			if (mAdapter.items.get(i).getSelectFlag()) {
				EnableCnt++;
			}
		}

		if (EnableCnt == totalCnt) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Polls the WebView's progress every 50 ms for up to ten seconds, at most 200 ticks, showing
	 * it on pb and hiding pb once the load reaches 100.
	 */
	public void getWebProgess(final ProgressBar pb) {
		bStartWvProgress = false;
		CountDownTimer cdt = new CountDownTimer(10 * 1000, 50) {
			@Override
			public void onTick(long millisUntilFinished) {
				int _prog = wv.getProgress();
				Logger.Log("O2O", _index + " : " + _prog + "%");
				if (_index < 30) {
					_index++;
				}

				// A reading of 100 counts only after the flag is set, so a 100 read before the new
				// load shows a lower value does not hide the bar.
				if (bStartWvProgress && _prog == 100) {
					Logger.Log("O2O", "OPEN");
					pb.setProgress(_prog);
					pb.setVisibility(View.GONE);
					this.cancel();
				} else if (bStartWvProgress && _prog < 100) {
					pb.setProgress(_prog);
				} else {
					pb.setProgress(0);
					pb.setVisibility(View.VISIBLE);
				}

				if (!bStartWvProgress) {
					// The flag is set by the first reading below _iPer and is cleared again only
					// by the next getWebProgess call.
					if (_iPer > _prog) {
						bStartWvProgress = true;
					}
				}

			}

			@Override
			public void onFinish() {
				Logger.Log("O2O", " : onFinish%");
			}
		};
		cdt.start();
	}
}
