/*
 * Shows the signed-in user's coupons in a list fetched from a server API. getAsyncList builds the
 * request URL from stored preferences and loads it into a WebView. When the page finishes,
 * injected JavaScript hands the page markup to MyJavaScriptInterface, which cuts out the JSON and
 * posts it to handlerWallet; on the main thread this hides the progress overlay and calls setData,
 * which rebuilds the adapter's items. onResume registers a receiver whose PROCESS_RESPONSE
 * broadcast clears the list and fetches again, and onDestroy unregisters it.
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

import com.example.oto.beans.CouponData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.items.ItemIconTextRightArrowWithText;
import com.example.oto.list.CouponListAdapterSe;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageCouponListActivity extends Activity {
	private CouponListAdapterSe mAdapter;
	private ListView mListView;
	private TextView tvVacant;
	private RelativeLayout proglayout;
	private WebView wv;

	/**
	 * Created on the main thread with no Looper argument, so its messages run there and setData
	 * may change views. The WebView's background threads reach the UI only through this handler.
	 */
	final Handler handlerWallet = new Handler() {
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};

	private int TotalCnt = 0;
	private int perPage = 20;
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mypage_couponlist_view_);

		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.chainstore_balance_view_navigation);
		BooleanListener mListener = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				// Closes the screen only when the navigation bar reports true.
				if (data)
					finish();
			}
		};
		navi.setListener(mListener);
		navi.setTitle(getString(R.string.str_coupon));
		navi.setOptionVisible(false);

		ItemIconTextRightArrowWithText subtitle = (ItemIconTextRightArrowWithText) findViewById(R.id.chainstore_balance_view_subtitle_a);
		subtitle.setIcon(R.drawable.icon_title_shop);
		subtitle.setLeft(getResources().getString(R.string.chain_store));
		subtitle.setRight(getResources().getString(R.string.chain_store_show_all));
		// The shop subtitle is filled in but then hidden, so it takes no space on this screen.
		subtitle.setVisibility(View.GONE);

		mListView = (ListView) findViewById(R.id.mypage_couponlist_view_listview);

		ArrayList<CouponData> mCouponList = new ArrayList<CouponData>();
		PositionListener pl = new PositionListener() {

			@Override
			public void sendMessage(int strItem) {

				// Only coupons whose d_flag from the server contains "Y" open the detail screen.
				// The whole CouponData goes in the extra under "DATA", so it has to be Parcelable
				// or Serializable for putExtra to accept it.
				if (mAdapter.items.get(strItem).getD_FLAGS().contains("Y")) {
					Intent intent = new Intent(getApplicationContext(), MyPageCouponDetailActivity.class);
					intent.putExtra("DATA", mAdapter.items.get(strItem));
					startActivity(intent);
				}
			}
		};
		// The adapter starts with an empty list; setData later replaces the contents of
		// mAdapter.items rather than the list object.
		mAdapter = new CouponListAdapterSe(this, getApplicationContext(), R.layout.chainstore_coupon_item,
				mCouponList, pl);
		mListView.setAdapter(mAdapter);

		tvVacant = (TextView) findViewById(R.id.mypage_couponlist_view_vacant);
		tvVacant.setVisibility(View.GONE);

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty listener makes the overlay consume taps, so the list underneath can't be used
		// while a load is shown.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});

		wv = (WebView) findViewById(R.id.test_url);
		// JavaScript must be on, or the javascript: URL in onPageFinished would not run and
		// processHTML would never be called.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load. It wraps the html element's inner markup in a
				// head tag and passes it to HTMLOUT.processHTML, which cuts the JSON out of it.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network),
					Toast.LENGTH_SHORT).show();
		} else {
			// The overlay is shown before the request because getAsyncList does not show it
			// itself.
			proglayout.setVisibility(View.VISIBLE);
			getAsyncList();
		}
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setData(msg.getData().getString("DATA"));
		}
	};

	/**
	 * The request carries u_num, c_num and s_num from preferences and mode "L".
	 */
	public void getAsyncList() {
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {}

			@Override
			public void sendMessage(final Object data) {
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

		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("c_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
		data.putString("s_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
		data.putString("mode", "L");

		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			// A token is sent only in multi-login builds and only if it is longer than 10
			// characters; a 10-character token is left out.
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}
		// Joins the API base and the coupon-list path with the bundle's parameters.
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.mypage_coupon_list), data);

		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network),
					Toast.LENGTH_SHORT).show();
			// Hides the overlay shown by the caller; without this it would stay up and block the
			// screen.
			proglayout.setVisibility(View.GONE);
		}
		else {
			// The page is loaded in the WebView; its body is handed back through MyJavaScriptInterface
			wv.loadUrl(urls);
		}
	}

	/**
	 * Top-level keys are checked one by one. RESULT_OK of "N" shows the empty text and returns
	 * before the adapter is touched. Any key containing "list" holds an array of objects, and each
	 * value inside each object is one coupon. For example
	 * {"RESULT_OK":"Y","list":[{"0":{"cop_num":"5"}}]} gives one CouponData with group id "5".
	 */
	public void setData(String jSonData) {
		ArrayList<CouponData> pdList = new ArrayList<CouponData>();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<String> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if (element.toString().equals("RESULT_OK")) {
					if (objects.get(element.toString()).equals("N")) {
						tvVacant.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						return;
					}
				} else if (element.toString().contains("list")) {
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<String> subObjectKeys = subObject.keys();
						while (subObjectKeys.hasNext()) {
							// One CouponData per inner key, so an array element holding two keyed
							// objects adds two coupons.
							CouponData productData = new CouponData();
							Object subElement = subObjectKeys.next();
							JSONObject json = (JSONObject) subObject.get(subElement.toString());
							Logger.Log("O2Oindex = " + index, json.toString());
							Iterator<String> productKeys = json.keys();
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();
								if (productElement.toString().equals("cop_num")) {
									productData.setCouponGroupID(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("copa_num")) {
									productData.setCouponID(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("c_nm")) {
									productData.setCouponName(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("totalno")) {
								}
								if (productElement.toString().equals("c_de")) {
									productData.setInfo(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("c_from")) {
									productData.setFromDate(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("c_to")) {
									productData.setToData(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("use_yn")) {
									productData.setUsedFlag(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("c_nm")) {
									productData.setConvenienceName(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("d_flag")) {
									productData.setD_FLAGS(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("c_img_s")) {
									// The server sends relative image paths; the API base URL is
									// put in front so the adapter and the detail screen get full
									// URLs.
									productData.setImgUrl(getString(R.string.network_api_url)
											+ json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("c_img")) {
									productData.setImgDetailUrl(getString(R.string.network_api_url)
											+ json.getString(productElement.toString()));
								}
							}
							pdList.add(productData);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Reached after a parse error as well, so whatever coupons were read before the error,
		// possibly none, replace the items.
		mAdapter.items.clear();
		mAdapter.items.addAll(pdList);
		// An empty result swaps the list for the empty text.
		if (pdList.size() == 0) {
			tvVacant.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			tvVacant.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		mAdapter.notifyDataSetChanged();
		proglayout.setVisibility(View.GONE);
	}

	/*
	 * 쿠폰 사용 정보가 새로고침 되기 위해 Filter 설정 부분
	 */
	private MyPageCouponListReceiver receiver = null;

	/**
	 * The receiver is kept in a field so that onResume registers it only once and onDestroy can
	 * unregister it.
	 */
	public void setIntentFilter() {
		IntentFilter filter = new IntentFilter(MyPageCouponListReceiver.PROCESS_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MyPageCouponListReceiver();
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 로그인이 된 상태일때만 실행 되도록 한다.
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// A token of at least 10 characters counts as signed in. Without one the main store screen
		// is started with CLEAR_TOP; this activity does not finish itself here.
		if (info != null && info.length() >= 10) {
			if (receiver == null) {
				setIntentFilter();
			}
		}
		else {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregister your receiver here
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Inner class so it can reach the adapter and getAsyncList. Each broadcast resets page, clears
	 * the visible list at once and then requests the coupons again.
	 */
	public class MyPageCouponListReceiver extends BroadcastReceiver {
		public static final String PROCESS_RESPONSE = "action.PROCESS_RESPONSE";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			page = 0;
			if (mAdapter != null) {
				mAdapter.items.clear();
				mAdapter.notifyDataSetChanged();
				getAsyncList();
			}
		}
	}
	
	/**
	 * The WebView calls processHTML on a background thread. The work moves to a new thread and
	 * reaches the UI through handlerWallet.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {
			new Thread() {
				@Override
				public void run() {
					Message msg = handlerWallet.obtainMessage();
					Bundle datas = new Bundle();
					Logger.Log("O2O", "handlerWallet"+html.toString());
					
					// Cut the JSON body out of the page markup
					int start = html.indexOf("{");
					String _res = start >= 0 ? html.substring(start, html.length()) : "";
					// The text should contain a "{" and a later "</bod". For example
					// "<body>{"RESULT_OK":"Y"}</body>" leaves {"RESULT_OK":"Y"}.
					int end = _res.indexOf("</bod");
					_res = end >= 0 ? _res.substring(0, end) : _res;
					
					// The markup escapes & as &amp;, and dropping "amp;" turns "a&amp;b" back into
					// "a&b". Any literal "amp;" in the data is removed too.
					if (_res.contains("amp;")) {
						_res = _res.replaceAll("amp;", "");
					}
					// The cut text goes to handlerWallet under "DATA", the key its handleMessage
					// reads.
					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					handlerWallet.sendMessage(msg);
					Logger.Log("O2O", _res.toString());					
				}
			}.start();				
		}
	}	

}
