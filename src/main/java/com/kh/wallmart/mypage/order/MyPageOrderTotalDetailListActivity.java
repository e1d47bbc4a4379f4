/*
 * Shows the items and charges of one order, named by the ORDER_ID extra, and lets the user cancel,
 * return or change items. getAsyncList loads the detail URL into a WebView. When the page
 * finishes, injected JavaScript hands the markup to MyJavaScriptInterface, which cuts out the JSON
 * and posts it to handler, so setData fills the list and setPaidFare fills the footer on the UI
 * thread. Item and footer buttons open dialog activities. Their answers reach onActivityResult,
 * which calls returnOrderItem, and its reply goes to cNr_handler, which clears the list and
 * reloads from page 1. The fields page, curDeliveryState, StateFlag, bChange and bReceiver carry
 * state between these steps, and a broadcast receiver registered in onResume triggers the same
 * reload.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.CartData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.OrderListDetailedAdapter;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.mypage.OrderCNRModificationDialog;
import com.example.oto.mypage.OrderModificationDialog;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.typerAsyncTask;
import com.jalnobex.chaoshi.DeliveryStateViewActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result sent back to the starting activity is RESULT_OK after a cancel or return reply has
 * been handled (bChange) or when the order has no rows left; a plain back press otherwise gives
 * RESULT_CANCELED.
 */
public class MyPageOrderTotalDetailListActivity extends Activity {

	/**
	 * Order number from the ORDER_ID extra; it is sent as CA_NUM or ca_num in each request and
	 * compared with the ORDER_ID of incoming broadcasts.
	 */
	private String OrderID;
	/**
	 * Order date from the DATE extra, read only for non-push intents; when it stays null the date
	 * subtitle is left blank.
	 */
	private String _DATE;

	/**
	 * Progress overlay; it is shown before a request and hidden by the handlers, or at once when
	 * there is no network.
	 */
	private RelativeLayout proglayout;

	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	/**
	 * WebView that fetches the detail page; JavaScript is enabled so onPageFinished can push the
	 * markup back through the HTMLOUT bridge.
	 */
	private WebView wv;
	private ListView mListView;
	/**
	 * Holds the product rows; setData appends to its items, while cNr_handler and the broadcast
	 * path clear them before a reload so rows are not doubled.
	 */
	private OrderListDetailedAdapter listAdapter;

	private View header;
	private View footer;

	private RelativeLayout rlBottomMargin;
	private TextView AllCancel, AllReturn, AllChange, AllDelivery;
	private CommonBtnTypeC btnCheckDelivery;

	/**
	 * Delivery state code from basic.d_cd of the order; compared as text with 1010 to 1050 to
	 * decide which buttons act. It starts empty, so no code matches before the first load.
	 */
	private String curDeliveryState = "";
	/**
	 * de_num of the product parsed last; each product overwrites it.
	 */
	private String curDeliveryNum = "";

	/**
	 * Set by setData when curDeliveryState is 1030, 1040 or 1050; it makes the cancel/return
	 * requests send ref_cd 1020 instead of 1010.
	 */
	private boolean StateFlag = false;

	/**
	 * Page number of the next detail request; getAsyncList increments it before sending, so the
	 * first request after a reset to 0 asks for page 1.
	 */
	int page = 0;
	/**
	 * Rows per page, sent as PER_PAGE.
	 */
	int perPage = 20;

	/**
	 * Becomes true once a cancel or return reply has been processed, and chooses RESULT_OK over
	 * RESULT_CANCELED when leaving.
	 */
	private boolean bChange = false;
	/**
	 * Debug text area hidden in onCreate; returnOrderList appends request data and replies to it.
	 */
	private TextView tvLogview;

	/**
	 * d_type of the product parsed last, handed to the adapter in setData.
	 */
	private String dType = "";

	@Override
	public void onBackPressed() {
		if (bChange) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	/**
	 * Bridge registered as HTMLOUT; onPageFinished calls one of its two methods with the page
	 * markup. The calls arrive on a WebView background thread, so the UI is reached only through
	 * the handlers or runOnUiThread.
	 */
	class MyJavaScriptInterface {

		@JavascriptInterface
		public void processHTML(final String html) {
			// The page comes back wrapped in markup. Only the text from the first "{" up to the
			// first "</bod" is kept, so a body holding {"RESULT_OK":"Y"} reaches the handler as
			// that JSON text. A page without both markers, such as an error page, only hides the
			// progress overlay.
			if (html.contains("{") && html.contains("</bod")) {

				// Extraction runs on a new thread; the message is delivered by handler, which was
				// created with the activity on the UI thread, so setData runs there.
				new Thread() {
					@Override
					public void run() {

						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						Logger.Log("O2O", html.toString());
						String _res = html.substring(html.indexOf("{"), html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));
						// Undoes escaped ampersands, so "a&amp;b" becomes "a&b". Any literal
						// "amp;" inside the data is removed as well.
						if (_res.contains("amp;")) {
							_res = _res.replaceAll("amp;", "");
						}
						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
						Logger.Log("O2O", _res.toString());
					}
				}.start();

			} else
				runOnUiThread(new Runnable() { public void run() { proglayout.setVisibility(View.GONE); } });
		}

		/**
		 * Same cut and clean-up as processHTML, but the result goes to cNr_handler, which treats
		 * it as the reply to a cancel or return request.
		 */
		@JavascriptInterface
		public void processReturnHTML(final String html) {
			if (html.contains("{") && html.contains("</bod")) {

				new Thread() {
					@Override
					public void run() {

						Message msg = cNr_handler.obtainMessage();
						Bundle datas = new Bundle();
						Logger.Log("O2O", html.toString());
						String _res = html.substring(html.indexOf("{"), html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));
						if (_res.contains("amp;")) {
							_res = _res.replaceAll("amp;", "");
						}
						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						cNr_handler.sendMessage(msg);
						Logger.Log("O2O", _res.toString());
					}
				}.start();
			} else
				runOnUiThread(new Runnable() { public void run() { proglayout.setVisibility(View.GONE); } });
		}
	}

	/**
	 * Runs on the UI thread: hides the overlay and parses one page of order detail into the list
	 * and footer.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};
	
	/**
	 * Handles a cancel or return reply: the list is emptied and page reset to 0 so the reload
	 * below starts again at page 1 instead of appending to old rows.
	 */
	final Handler cNr_handler = new Handler() {

		public void handleMessage(Message msg) {
			String data = msg.getData().getString("DATA");
			proglayout.setVisibility(View.GONE);
			page = 0;
			listAdapter.items.clear();
			listAdapter.notifyDataSetChanged();
			ArrayList<CartData> pdList = new ArrayList<CartData>();
			try {
				JSONObject objects = new JSONObject(data.toString());
				Logger.Log("O2O", objects.toString());
				Iterator<?> objKeys = objects.keys();

				// A RESULT_OK key sets RESULT_OK and finishes whatever its value is; a reply that
				// is not valid JSON is only printed.
				while (objKeys.hasNext()) {
					Object element = objKeys.next();
					Logger.Log("O2O", element.toString());
					if (element.toString().equals("RESULT_OK")) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Marks the order as changed and reloads the detail to refill the emptied list.
			bChange = true;
			getAsyncList();
		}
	};

	/**
	 * True when the intent carries a PUSH extra of 0 or more; a missing extra reads as -1 and
	 * gives false. A null argument falls back to the activity's own intent.
	 */
	public boolean getPushData(Intent _intent) {
		boolean push = false;

		Intent intent = _intent;
		if (intent == null) {
			intent = getIntent();

		}
		try {
			if (intent.getIntExtra("PUSH", -1) >= 0) {
				push = true;
			}
		} catch (Exception e) {
		}

		return push;
	}

	/**
	 * Request with no dialog data; pass -1 to act on the whole order.
	 */
	public void returnOrderItem(int pos) {
		returnOrderItem(pos, null);
	}
	
	/**
	 * Builds the cancel/return query on top of the dialog's bundle, so any keys the dialog
	 * returned are sent as well, then fetches it with NetworkConn; the reply is forwarded to
	 * cNr_handler.
	 */
	public void returnOrderItem(int pos, Bundle _data) {

		// Only the Object callback does work: it wraps the reply text in a message for
		// cNr_handler.
		ThreadResult tr = new ThreadResult() {
			public void sendMessage(Object data) {
				Message msg = cNr_handler.obtainMessage();
				Bundle datas = new Bundle();
				datas.putString("DATA", data.toString());
				msg.setData(datas);
				cNr_handler.sendMessage(msg);
			}
			
			public void sendMessage(Bundle data) {
			
			}
		};
		
		Bundle data = new Bundle();
		// The caller's bundle is used itself rather than a copy, so the keys added below also end
		// up in it.
		if (_data != null) {
			data = _data;
		}
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("ca_num", OrderID);
		if (StateFlag) {
			data.putString("ref_cd", "1020");
		} else {
			data.putString("ref_cd", "1010");
		}

		// A negative pos sends mode all with no item keys; otherwise the row's pcs_num and the
		// return count stored by onActivityResult are sent, e.g. row 2 with return count 1 gives
		// mode one and cnt 1.
		if (pos < 0) {
			data.putString("mode", "all");
		} else {
			data.putString("mode", "one");
			data.putString("pcs_num", String.valueOf(listAdapter.items.get(pos).getProductPCSID()));
			data.putString("cnt", String.valueOf(listAdapter.items.get(pos).getReturnCnt()));
		}
		
		// The token is added only with multi-login on and when it is longer than 10 characters.
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}

		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.payment_order_detail_return_list_se), data);
		Logger.Log("O2O", urls.toString());
		
		// Without a network a toast is shown and the overlay, shown earlier by onActivityResult,
		// is hidden again.
		if (!Utils.isConnected(this.getApplicationContext())) {
			Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();

			proglayout.setVisibility(View.GONE);
		} else {
			
			NetworkConn nc = new  NetworkConn();
			
            nc.startThread(urls, tr);
		}
	}

	/**
	 * Posts a cancel/return request through typerAsyncTask with upper-case keys and the parallel
	 * arrays PCS_NUM_ARR and CNT_ARR. On reply it logs to tvLogview, clears the rows, finishes
	 * when RESULT_OK is N, then marks bChange and reloads.
	 */
	public void returnOrderList(int pos) {

		ThreadResult tr = new ThreadResult() {
			public void sendMessage(Object data) {
				Logger.Log("O2O", data.toString());
				tvLogview.setText(tvLogview.getText().toString() + "\n" + data.toString());
				page = 0;
				listAdapter.items.clear();
				ArrayList<CartData> pdList = new ArrayList<CartData>();
				try {
					JSONObject objects = new JSONObject(data.toString());
					Logger.Log("O2O", objects.toString());
					Iterator<?> objKeys = objects.keys();

					while (objKeys.hasNext()) {
						Object element = objKeys.next();
						Logger.Log("O2O", element.toString());
						if (element.toString().equals("RESULT_OK")) {
							if (objects.get(element.toString()).equals("N")) {
								finish();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				bChange = true;
				getAsyncList();
			}

			public void sendMessage(Bundle data) {
			}
		};

		Bundle data = new Bundle();
		data.putString("U_NUM", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		

		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}
		
		data.putString("CA_NUM", OrderID);
		if (StateFlag) {
			data.putString("REF_CD", "1020");
		} else {
			data.putString("REF_CD", "1010");
		}
		tvLogview.setText(data.toString());

		// For the whole order each row adds its pcs id and its full count from getCount; index k
		// in both arrays is the same row, e.g. two rows with counts 3 and 1 give CNT_ARR {"3",
		// "1"}.
		if (pos < 0) {
			String[] _pcs_list_id = new String[listAdapter.items.size()];
			String[] _pcs_list_id_cnt = new String[listAdapter.items.size()];
			for (int k = 0; k < listAdapter.items.size(); k++) {
				_pcs_list_id[k] = listAdapter.items.get(k).getProductPCSID();
				tvLogview.setText(tvLogview.getText().toString() + "\n" + listAdapter.items.get(k).getProductPCSID());

				_pcs_list_id_cnt[k] = listAdapter.items.get(k).getCount() + "";
			}
			data.putStringArray("PCS_NUM_ARR", _pcs_list_id);
			data.putStringArray("CNT_ARR", _pcs_list_id_cnt);
		} else {

			// A single row sends the return count stored for it instead of its full count.
			String[] _pcs_list_id = new String[1];
			String[] _pcs_list_id_cnt = new String[1];

			_pcs_list_id[0] = listAdapter.items.get(pos).getProductPCSID();

			_pcs_list_id_cnt[0] = listAdapter.items.get(pos).getReturnCnt() + "";

			data.putStringArray("PCS_NUM_ARR", _pcs_list_id);
			data.putStringArray("CNT_ARR", _pcs_list_id_cnt);
		}

		Logger.Log("O2O", data.toString());

		new typerAsyncTask(getString(R.string.network_api_url) + getString(R.string.payment_order_detail_return_list), data, tr).execute();

	}

	/**
	 * Shows the overlay, advances page and loads the detail URL into the WebView; the page content
	 * then flows through onPageFinished and processHTML to setData.
	 */
	public void getAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		page++;
		ThreadResult tr = new ThreadResult() {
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

			public void sendMessage(Bundle data) {
			}
		};

		// The query carries the user number, paging, order number and, with multi-login, a token
		// of more than 10 characters; Utils.getUrl joins them onto the detail path.
		Bundle data = new Bundle();
		data.putString("U_NUM", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("PER_PAGE", String.valueOf(perPage));
		data.putString("PAGE", String.valueOf(page));
		data.putString("CA_NUM", OrderID);
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.se_list_mypage_order_total_detail), data);
		
		if (!Utils.isConnected(this.getApplicationContext())) {
			Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();

			proglayout.setVisibility(View.GONE);
		} else {
			// the page content is read back through the HTMLOUT JavaScript interface
			wv.loadUrl(urls);
		}
	}

	/**
	 * Parses one detail reply: order_info fills a local PaymentData bundle and curDeliveryState,
	 * and order_prod_list becomes CartData rows. A RESULT_OK of N, or a JSON error, returns
	 * without touching the list or footer.
	 */
	public void setData(String jSonData) {
		Bundle PaymentData = new Bundle();

		ArrayList<CartData> pdList = new ArrayList<CartData>();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();

			// Keys are matched with contains, while the values are read from the exact names
			// order_info and order_prod_list.
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if (element.toString().equals("RESULT_OK")) {
					if (objects.get(element.toString()).equals("N")) {
						return;
					}
				} else {
					if (element.toString().contains("order_info")) {
						JSONObject customJson = new JSONObject(objects.getString("order_info"));

						// Only fields that are present and not null are copied; setPaidFare shows
						// 0.00 for any amount left out.
						JSONObject basicJson = new JSONObject(customJson.getString("basic"));

						if (basicJson.isNull("tot_o_pay") == false) {
							PaymentData.putString("PRICE", basicJson.getString("tot_o_pay"));
						}
						
						if (basicJson.isNull("c_num") == false) {
							PaymentData.putString("C_NUM", basicJson.getString("c_num"));
						}

						if (basicJson.isNull("dc_cou_pay") == false) {
							PaymentData.putString("COU_PRICE", basicJson.getString("dc_cou_pay"));
						}

						if (basicJson.isNull("tot_dc_pay") == false) {
							PaymentData.putString("DIS_PRICE", basicJson.getString("tot_dc_pay"));
						}
						if (basicJson.isNull("d_pay") == false) {
							PaymentData.putString("D_PRICE", basicJson.getString("d_pay"));
						}
						
						if (basicJson.isNull("tax_price") == false) {
							PaymentData.putString("TAX_PRICE", basicJson.getString("tax_price"));
						}
						
						if (basicJson.isNull("tax_ratio") == false) {
							PaymentData.putString("TAX_RATIO", basicJson.getString("tax_ratio"));
						}
						
						
						if (basicJson.isNull("dc_point_pay") == false) {
							PaymentData.putString("POINT_PRICE", basicJson.getString("dc_point_pay"));
						}

						if (basicJson.isNull("packing_pay") == false) {
							PaymentData.putString("P_PRICE", basicJson.getString("packing_pay"));
						}
						

						if (basicJson.isNull("tot_price") == false) {
							PaymentData.putString("TOTAL_PRICE", basicJson.getString("tot_price"));
						}
						
						if (basicJson.isNull("tax_tot_price") == false) {
							PaymentData.putString("TAX_TOTAL_PRICE", basicJson.getString("tax_tot_price"));
						}

						if (basicJson.isNull("bill") == false) {
							PaymentData.putString("BILL", basicJson.getString("bill"));
						}
						if (basicJson.isNull("d_cd") == false) {
							curDeliveryState = basicJson.getString("d_cd");
						}

					} else if (element.toString().contains("order_prod_list")) {
						JSONObject cJson = new JSONObject(objects.getString("order_prod_list"));
						JSONArray orderProdArr = new JSONArray(cJson.getString("order_prod"));
						// Each product copies curDeliveryState and C_NUM as they stand at this
						// point, so they match this reply's order_info only when that key was
						// visited first.
						for (int index = 0; index < orderProdArr.length(); index++) {
							CartData productData = new CartData();
							JSONObject customJson = orderProdArr.getJSONObject(index);

							if (!TextUtils.isEmpty(curDeliveryState))
								productData.setDelivery_State(curDeliveryState);
							
							if (!TextUtils.isEmpty(PaymentData.getString("C_NUM")))
								productData.setC_num(PaymentData.getString("C_NUM"));

							if (customJson.isNull("p_nm") == false) {
								productData.setProductName(customJson.getString("p_nm"));
							}

							if (customJson.isNull("price") == false) {
								productData.setPrice(customJson.getString("price"));
							}
							if (customJson.isNull("pcs_num") == false) {
								productData.setProductPCSID(customJson.getString("pcs_num"));
							}

							if (customJson.isNull("tot_price") == false) {
								productData.setTot_Price(customJson.getString("tot_price"));
							}
							// ref_d_cnt becomes the processed count; with a_cnt 3 and ref_d_cnt 1
							// a row has 2 items left, which is what the buttons check and pass on
							// as COUNT.
							if (customJson.isNull("ref_d_cnt") == false) {
								productData.setProcessCount(customJson.getString("ref_d_cnt"));
							}
							customJson.isNull("ref_req_cnt");

							// p_path is relative, so the API base URL is put in front of it.
							if (customJson.isNull("p_path") == false) {
								productData.setURL(getString(R.string.network_api_url) + customJson.getString("p_path"));
							}
							customJson.isNull("d_cd");
							if (customJson.isNull("c_use_yn") == false) {
								productData.setCancelEnableYN(customJson.getString("c_use_yn"));
							}
							// de_num and d_type are kept in fields, so the values of the last
							// product win.
							if (customJson.isNull("de_num") == false) {
								curDeliveryNum = customJson.getString("de_num");
							}
							
							if (customJson.isNull("d_type") == false) {
								dType  = customJson.getString("d_type");
							}
							
							customJson.isNull("custom_barcode");
							if (customJson.isNull("a_cnt") == false) {
								productData.setCount(customJson.getString("a_cnt"));
							}
							

							pdList.add(productData);
						}
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// With no products the screen closes with RESULT_OK. JSON that fails to parse leaves the
		// list as it is.
		if (pdList == null || pdList.size() == 0) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {

			// StateFlag is recomputed from the order-level state on each load that has rows.
			StateFlag = false;
			if (curDeliveryState.equals("1030")) {
				StateFlag = true;
			} else if (curDeliveryState.equals("1040")) {
				StateFlag = true;
			} else if (curDeliveryState.equals("1050")) {
				StateFlag = true;
			}

			// The delivery lookup button and bottom margin appear only for states 1040 and 1050.
			if (curDeliveryState.equals("1040") || curDeliveryState.equals("1050")) {
				btnCheckDelivery.setVisibility(View.VISIBLE);
				rlBottomMargin.setVisibility(View.VISIBLE);
			} else {
				btnCheckDelivery.setVisibility(View.GONE);
				rlBottomMargin.setVisibility(View.GONE);
			}

			boolean allCancelReturnFlag = false;

			// The footer stays only if some row has items left and a cancel flag containing Y; a
			// row with count 2 and processed count 2 has 0 left and does not count.
			for (int _index = 0; _index < pdList.size(); _index++) {
				if (pdList.get(_index).getCount() - pdList.get(_index).getProcessCount() > 0 && pdList.get(_index).getCancelEnableYN().contains("Y")) {
					allCancelReturnFlag = true;
					break;
				}
			}

			// setPaidFare makes the footer visible, so it must run before the check below, which
			// may hide it again along with the buttons.
			setPaidFare(footer, PaymentData);

			if (allCancelReturnFlag == false) {
				footer.setVisibility(View.GONE);
				this.AllReturn.setVisibility(View.GONE);
				this.AllCancel.setVisibility(View.GONE);
				btnCheckDelivery.setVisibility(View.GONE);
			}
			
			listAdapter.setDeliveryType(dType);
			// A reload started by the broadcast replaces the rows; any other load appends, which
			// is why cNr_handler clears the items itself before reloading.
			if (bReceiver) {
				listAdapter.items.clear();
				bReceiver = false;
			}
			listAdapter.items.addAll(pdList);
			listAdapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_order_total_detail_list_view_);
		tvLogview = (TextView) findViewById(R.id.test_log_txt);
		tvLogview.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.mypage_listview);

		LayoutInflater mInflater = LayoutInflater.from(this);
		header = mInflater.inflate(R.layout.common_list_sub_title_type_c, null, false);

		// Both branches read ORDER_ID; only a non-push intent also supplies DATE.
		if (getPushData(this.getIntent())) {
			OrderID = this.getIntent().getStringExtra("ORDER_ID");
		} else {
			OrderID = this.getIntent().getStringExtra("ORDER_ID");
			_DATE = this.getIntent().getStringExtra("DATE");
		}

		TextView sub_title_a = (TextView) header.findViewById(R.id.title_list_sub_title_bar_type_c_title_a);
		TextView sub_title_b = (TextView) header.findViewById(R.id.title_list_sub_title_bar_type_c_title_b);

		if (!TextUtils.isEmpty(_DATE)) {
			sub_title_a.setText(Utils.modifyYYMMDDTime(_DATE));
		} else {
			sub_title_a.setText("");

		}
		sub_title_b.setText(OrderID);

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle("我的订单");
		cn.setOptionImages(Constants.NavigationEvent.none);

		// Left (back) event of the navigation bar; the result code follows bChange, the same as
		// onBackPressed.
		Type3EventListener mListener = new Type3EventListener() {
			public void sendMessage(EnumsData.Type3Event data) {
				if (data == EnumsData.Type3Event.left) {
					
					if (bChange) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Intent intent = new Intent();
						setResult(RESULT_CANCELED, intent);
						finish();
					}
				}
			}
		};

		cn.setListener(mListener);

		// Row action callback. strItem 0 (CANCEL) opens OrderModificationDialog only in states
		// 1010 or 1020; 1 (RETURN) and 2 (CHANGE) open OrderCancelDialog only outside them. Each
		// needs at least one item left, passes that number as COUNT and the row index as POS, and
		// the answer returns to onActivityResult under MyPageOrderListReturn.
		PositionListenerType2 pl = new PositionListenerType2() {

			public void sendMessage(int strItem, int position) {

				if (strItem == 1) {

					if (curDeliveryState.equals("1010") || curDeliveryState.equals("1020")) {

					} else {
						if ((listAdapter.getItem(position).getCount() - listAdapter.getItem(position).getProcessCount()) > 0) {
							Intent intent = new Intent(getApplicationContext(), OrderCancelDialog.class);

							Bundle data = new Bundle();
							data.putInt("COUNT", listAdapter.getItem(position).getCount() - listAdapter.getItem(position).getProcessCount());
							data.putString("PRICE", getString(R.string.str_cny_won) + listAdapter.getItem(position).getPrice());
							data.putString("POS", position + "");
							data.putString("TYPE", "RETURN");
							intent.putExtra("DATA", data);

							startActivityForResult(intent, Constants.MyPageOrderListReturn);// 打开Dialog的Activity实例，并在关闭时等待反馈
						}
					}
				} else if (strItem == 2) {
					if (curDeliveryState.equals("1010") || curDeliveryState.equals("1020")) {

					} else {
						if ((listAdapter.getItem(position).getCount() - listAdapter.getItem(position).getProcessCount()) > 0) {
							Intent intent = new Intent(getApplicationContext(), OrderCancelDialog.class);

							Bundle data = new Bundle();
							data.putInt("COUNT", listAdapter.getItem(position).getCount() - listAdapter.getItem(position).getProcessCount());
							data.putString("PRICE", getString(R.string.str_cny_won) + listAdapter.getItem(position).getPrice());
							data.putString("POS", position + "");
							data.putString("TYPE", "CHANGE");
							intent.putExtra("DATA", data);

							startActivityForResult(intent, Constants.MyPageOrderListReturn);// 打开Dialog的Activity实例，并在关闭时等待反馈
						}
					}
				} else if (strItem == 0) {
					if (curDeliveryState.equals("1010") || curDeliveryState.equals("1020")) {
						if ((listAdapter.getItem(position).getCount() - listAdapter.getItem(position).getProcessCount()) > 0) {
							Intent intent = new Intent(getApplicationContext(), OrderModificationDialog.class);

							Bundle data = new Bundle();
							data.putInt("COUNT", listAdapter.getItem(position).getCount() - listAdapter.getItem(position).getProcessCount());
							data.putString("PRICE", getString(R.string.str_cny_won) + listAdapter.getItem(position).getPrice());
							data.putString("POS", position + "");
							data.putString("TYPE", "CANCEL");
							intent.putExtra("DATA", data);

							startActivityForResult(intent, Constants.MyPageOrderListReturn);// 打开Dialog的Activity实例，并在关闭时等待反馈

						}
					}
				}

				Toast.makeText(getApplicationContext(), strItem + "  /   " + position, 300);

			}
		};
		// Opens DeliveryStateViewActivity for this order number.
		btnCheckDelivery = (CommonBtnTypeC) findViewById(R.id.btn_deilvery);
		btnCheckDelivery.setTitle(getString(R.string.str_delivery_look_up));
		DefaultListener dL = new DefaultListener() {
			public void sendMessage() {

				Intent intent = new Intent(getApplicationContext(), DeliveryStateViewActivity.class);
				intent.putExtra("CA_NUM", OrderID);
				startActivityForResult(intent, 200001);
			}
		};

		btnCheckDelivery.setListener(dL);

		// The adapter starts empty; rows arrive from setData after the first detail load.
		listAdapter = new OrderListDetailedAdapter(this, getApplicationContext(), R.layout.mypage_order_detailed_items_layout, new ArrayList<CartData>(), pl);

		footer = mInflater.inflate(R.layout.mypage_order_total_detail_list_footer_, null, false);

		rlBottomMargin = (RelativeLayout) footer.findViewById(R.id.detail_margin_footer);
		rlBottomMargin.setVisibility(View.GONE);

		// Footer buttons open OrderCNRModificationDialog with a TITLE; a RESULT_OK answer under
		// MyPageOrderListAllReturn leads to returnOrderItem(-1) for the whole order. AllCancel
		// acts only in states 1010 or 1020, and the other three only outside them.
		AllCancel = (TextView) footer.findViewById(R.id.item_all_cancel);
		AllCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (curDeliveryState.equals("1010") || curDeliveryState.equals("1020")) {
					Intent intent = new Intent(getApplicationContext(), OrderCNRModificationDialog.class);

					intent.putExtra("TITLE", "CANCEL");
					startActivityForResult(intent, Constants.MyPageOrderListAllReturn);// 打开Dialog的Activity实例，并在关闭时等待反馈
				}
			}

		});
		AllReturn = (TextView) footer.findViewById(R.id.item_all_return);
		AllReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (curDeliveryState.equals("1010") || curDeliveryState.equals("1020")) {

				} else {
					Intent intent = new Intent(getApplicationContext(), OrderCNRModificationDialog.class);

					intent.putExtra("TITLE", "RETURN");
					startActivityForResult(intent, Constants.MyPageOrderListAllReturn);// 打开Dialog的Activity实例，并在关闭时等待反馈
				}
			}
		});
		AllChange = (TextView) footer.findViewById(R.id.item_all_change);
		AllChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (curDeliveryState.equals("1010") || curDeliveryState.equals("1020")) {

				} else {
					Intent intent = new Intent(getApplicationContext(), OrderCNRModificationDialog.class);

					intent.putExtra("TITLE", "CHANGE");
					startActivityForResult(intent, Constants.MyPageOrderListAllReturn);// 打开Dialog的Activity实例，并在关闭时等待反馈
				}
			}
		});
		AllDelivery = (TextView) footer.findViewById(R.id.item_delivery);
		AllDelivery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (curDeliveryState.equals("1010") || curDeliveryState.equals("1020")) {

				} else {
					Intent intent = new Intent(getApplicationContext(), OrderCNRModificationDialog.class);

					intent.putExtra("TITLE", "CHANGE");
					startActivityForResult(intent, Constants.MyPageOrderListAllReturn);// 打开Dialog的Activity实例，并在关闭时等待反馈
				}
			}
		});

		// Header and footer are added before setAdapter, which older platform versions require for
		// ListView.
		mListView.addHeaderView(header);
		mListView.addFooterView(footer);

		mListView.setAdapter(listAdapter);

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// swallow clicks while the progress overlay is shown
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}

		});

		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);

		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		// URLs containing the return path go to processReturnHTML, all others to processHTML. The
		// script wraps the html element's inner markup, which holds the closing body tag the
		// bridge cuts at.
		wv.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {

				if (url.contains(getString(R.string.payment_order_detail_return_list_se))) {
					wv.loadUrl("javascript:window.HTMLOUT.processReturnHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				} else {
					wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				}
			}
		});

		// The footer stays hidden until setPaidFare shows it. getAsyncList runs last because it
		// needs proglayout, wv and listAdapter already set.
		footer.setVisibility(View.GONE);

		getAsyncList();
	}

	/**
	 * Returns a list as long as mFlags with true only at index pos; a pos outside that range gives
	 * all false.
	 */
	private ArrayList<Boolean> setFlags(int pos) {
		ArrayList<Boolean> flags = new ArrayList<Boolean>();
		for (int i = 0; i < mFlags.size(); i++) {
			if (i == pos) {
				flags.add(true);
			} else {
				flags.add(false);
			}
		}
		return flags;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The dialog returns a DATA bundle holding POS, the row index as text, and RETURN; e.g.
		// POS 2 with RETURN 1 stores 1 as row 2's return count, and returnOrderItem then sends
		// mode one with cnt 1.
		if ((requestCode == Constants.MyPageOrderListReturn) && (resultCode == RESULT_OK)) {

			proglayout.setVisibility(View.VISIBLE);

			Bundle returns = data.getExtras().getBundle("DATA");

			int pos = Integer.parseInt(returns.getString("POS"));

			listAdapter.items.get(pos).setReturnCnt(returns.getString("RETURN"));

			if (Utils.isConnected(this.getApplicationContext())) {

				returnOrderItem(pos, returns);

			} else {
				proglayout.setVisibility(View.GONE);
				Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();

			}

		} else if ((requestCode == Constants.MyPageOrderListAllReturn) && (resultCode == RESULT_OK)) {
			proglayout.setVisibility(View.VISIBLE);
			returnOrderItem(-1);
		}
	}

	/**
	 * Fills the footer from the PaymentData keys and picks the footer buttons by curDeliveryState:
	 * 1010 or 1020 shows only AllCancel, 1050 shows none, and any other state shows AllChange,
	 * AllReturn and AllDelivery.
	 */
	public void setPaidFare(View view, Bundle data) {

		this.footer.setVisibility(View.VISIBLE);

		LinearLayout overseaOrderInfo = (LinearLayout) footer.findViewById(R.id.order_oversea_info);

		if (this.curDeliveryState.equals("1010") || this.curDeliveryState.equals("1020")) {
			AllCancel.setVisibility(View.VISIBLE);
			AllChange.setVisibility(View.GONE);
			AllReturn.setVisibility(View.GONE);
			AllDelivery.setVisibility(View.GONE);
		} else if (this.curDeliveryState.equals("1050")) {
			AllCancel.setVisibility(View.GONE);
			AllChange.setVisibility(View.GONE);
			AllReturn.setVisibility(View.GONE);
			AllDelivery.setVisibility(View.GONE);
		} else {
			AllCancel.setVisibility(View.GONE);
			AllChange.setVisibility(View.VISIBLE);
			AllReturn.setVisibility(View.VISIBLE);
			AllDelivery.setVisibility(View.VISIBLE);
		}

		// A non-empty C_NUM hides the overseas block unless it equals 10000118, and 10000000 also
		// hides AllChange. With no C_NUM the block keeps whatever visibility it had.
		if (!TextUtils.isEmpty(data.getString("C_NUM"))) {
			overseaOrderInfo.setVisibility(View.GONE);
			
			String c_id = data.getString("C_NUM");
			if (c_id.equals("10000000")) {
				AllChange.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(c_id) && c_id.equals("10000118")) {
				overseaOrderInfo.setVisibility(View.VISIBLE);
			}
		}
		
		// Each amount is shown as the currency string, a space and the value, falling back to 0.00
		// when the key is missing or empty; e.g. PRICE 12.50 is shown as the prefix followed by "
		// 12.50".
		TextView tvPrice = (TextView) view.findViewById(R.id.total_value);
		if (!TextUtils.isEmpty(data.getString("PRICE"))) {
			tvPrice.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("PRICE"));
		} else {
			tvPrice.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}

		TextView tvDeliveryPrice = (TextView) view.findViewById(R.id.delivery_charge);
		if (!TextUtils.isEmpty(data.getString("D_PRICE"))) {
			tvDeliveryPrice.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("D_PRICE"));
		} else {
			tvDeliveryPrice.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}

		TextView tvPackingPrice = (TextView) view.findViewById(R.id.packing_charge);
		if (!TextUtils.isEmpty(data.getString("P_PRICE"))) {
			tvPackingPrice.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("P_PRICE"));
		} else {
			tvPackingPrice.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}

		TextView tvCouponDiscount = (TextView) view.findViewById(R.id.coupon_discount);
		if (!TextUtils.isEmpty(data.getString("COU_PRICE"))) {
			tvCouponDiscount.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("COU_PRICE"));
		} else {
			tvCouponDiscount.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}

		TextView tvPoint = (TextView) view.findViewById(R.id.point_discount);
		if (!TextUtils.isEmpty(data.getString("POINT_PRICE"))) {
			tvPoint.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("POINT_PRICE"));
		} else {
			tvPoint.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}

		TextView tvTotalPrice = (TextView) view.findViewById(R.id.discounted_value);
		if (!TextUtils.isEmpty(data.getString("TOTAL_PRICE"))) {
			tvTotalPrice.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("TOTAL_PRICE"));
		} else {
			tvTotalPrice.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}
		
		TextView tvTax = (TextView) view.findViewById(R.id.order_tax);
		if (!TextUtils.isEmpty(data.getString("TAX_PRICE"))) {
			tvTax.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("TAX_PRICE"));
		} else {
			tvTax.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}
		
		TextView tvTaxRatio = (TextView) view.findViewById(R.id.order_tax_ratio);
		if (!TextUtils.isEmpty(data.getString("TAX_RATIO"))) {
			tvTaxRatio.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("TAX_RATIO"));
		} else {
			tvTaxRatio.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}
		
		TextView tvTotalTaxPrice = (TextView) view.findViewById(R.id.order_tax_total_price);
		if (!TextUtils.isEmpty(data.getString("TAX_TOTAL_PRICE"))) {
			tvTotalTaxPrice.setText(getResources().getString(R.string.str_cny_won) + " " + data.getString("TAX_TOTAL_PRICE"));
		} else {
			tvTotalTaxPrice.setText(getResources().getString(R.string.str_cny_won) + " " + "0.00");
		}

		TextView tvBill = (TextView) view.findViewById(R.id.order_total_bill);
		
		// The first label is used only when BILL is exactly Y; a missing BILL shows the second.
		if (!TextUtils.isEmpty(data.getString("BILL")) == true && data.getString("BILL").equals("Y")) {
			tvBill.setText("已选");
		} else {
			tvBill.setText("未选");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A missing token or one shorter than 10 characters sends the user to
		// ConvenienceMainActivity with CLEAR_TOP; this screen is not finished here.
		String info = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
		if (info == null || info.length() < 10) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivity(intent);
		} else {
			// The receiver is registered at most once per instance, on the first resume with a
			// valid token; onDestroy unregisters it.
			if (receiver == null) {
				setIntentFilter();
			}
		}
	}

	private MyPageOrderDetailedReceiver receiver = null;
	/**
	 * Set by a broadcast-triggered reload so that the next setData replaces the rows instead of
	 * appending, then cleared there.
	 */
	private boolean bReceiver = false;

	/**
	 * Listens for the action.OrderDetail broadcast in the default category.
	 */
	public void setIntentFilter() {
		IntentFilter filter = new IntentFilter(
				MyPageOrderDetailedReceiver.PROCESS_RESPONSE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MyPageOrderDetailedReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Reloads the detail when another screen announces a change to this order.
	 */
	public class MyPageOrderDetailedReceiver extends BroadcastReceiver {
		public static final String PROCESS_RESPONSE = "action.OrderDetail";

		@Override
		public void onReceive(Context context, Intent intent) {
			// page is reset even for another order's broadcast; only a matching ORDER_ID reloads,
			// starting again at page 1 with the rows replaced.
			page = 0;
			String _Order_ID = intent.getStringExtra("ORDER_ID");
			if (TextUtils.isEmpty(_Order_ID) == false) {
				if (_Order_ID.equals(OrderID)) {

					if (listAdapter != null) {
						bReceiver  = true;
						getAsyncList();
					}

				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only if onResume registered it.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

}
