/*
 * Shows the user's cash history screen: a navigation bar, a sort select box, a balance header and
 * a list backed by CashBalanceListAdapter. The field cdList keeps every record, and the adapter
 * holds its own list. When the sort dialog returns, the adapter's list is refilled from cdList
 * with the records whose state equals the chosen index, or with all records when nothing was
 * chosen. getAsyncList sends a request built from the stored user number and, when enabled, the
 * token. The network callback posts the reply through handler, so setData parses the JSON on the
 * main thread. onResume sends the user to ConvenienceMainActivity when no usable stored token is
 * found.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.oto.beans.CashData;
import com.example.oto.beans.ConveienceData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.function.Utils;
import com.example.oto.items.ItemIconTextRightArrowWithText;
import com.example.oto.list.CashBalanceListAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.mypage.utils.MyPageCashBalance;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.example.oto.utils.CommonSelectBoxVariable;
import com.jalnobex.chaoshi.PrePaidCardBuyActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageCashActivity extends Activity {

	private final static int ZBAR_SCANNER_REQUEST = 0;
	private final static int ZBAR_QR_SCANNER_REQUEST = 1;

	/**
	 * Request codes for startActivityForResult: DEFAULT_LIST_DIALOG for the sort dialog and
	 * PREPAID_PAYMENT for the prepaid card purchase screen; onActivityResult acts only on the
	 * first.
	 */
	private final static int DEFAULT_LIST_DIALOG = 1000;
	private final static int PREPAID_PAYMENT = 2000;
	private ListView mListView;

	private CommonSelectBoxVariable mSelectBox;
	private String[] mArraySelect;

	/**
	 * Full, unfiltered record list; each filter pass in onActivityResult reads from here, so
	 * clearing the adapter's items never loses records.
	 */
	private ArrayList<CashData> cdList;
	private CashBalanceListAdapter cAdapter;

	private String[] iconList;

	private LinearLayout linearItemStepA;
	private LinearLayout linearItemStepB;

	/**
	 * Created with the no-argument Handler constructor while the activity is built on the main
	 * thread, so handleMessage runs there and setData may touch views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String resultData = msg.getData().getString("DATA");
			setData(resultData);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_cash_history_view_);

		// Title
		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.chainstore_balance_view_navigation);
		// true means the navigation's back side was pressed and closes the screen; false opens the
		// prepaid card purchase screen for a result.
		BooleanListener mListener = new BooleanListener() {
			public void sendMessage(Boolean data) {
				if (data) {
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							PrePaidCardBuyActivity.class);
					startActivityForResult(intent, PREPAID_PAYMENT);
				}
			}
		};
		navi.setListener(mListener);
		navi.setTitle(getResources().getString(R.string.str_my_cash));

		navi.setOptionVisible(false);

		// Subtitle
		ItemIconTextRightArrowWithText subTitleA = (ItemIconTextRightArrowWithText) findViewById(R.id.chainstore_balance_view_subtitle_a);
		subTitleA
				.setLeft(getResources().getString(R.string.chain_store_location));
		subTitleA.setIcon(R.drawable.icon_title_shop);
		subTitleA.setRight("");
	    // Empty on purpose of the shown code: tapping the subtitle has no effect.
	    DefaultListener subTitleListener = new DefaultListener() {
	      public void sendMessage() {
	      }
	    };
		subTitleA.setListener(subTitleListener);

		mSelectBox = (CommonSelectBoxVariable) findViewById(R.id.item_select_box);
		mArraySelect = getResources().getStringArray(R.array.cash_sort_method);
		// The select box and the dialog both use the cash_sort_method array, so the index the
		// dialog returns maps directly into mArraySelect.
		mSelectBox.setTitle(mArraySelect[0]);

		DefaultListener selectBoxListener = new DefaultListener() {
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						defaultListDialog.class);
				// Only the array's resource id is passed; the dialog is expected to return the
				// chosen position under "SELECT".
				intent.putExtra("ArrayKey", R.array.cash_sort_method);
				intent.putExtra("Title", MyPageCashActivity.this
						.getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, DEFAULT_LIST_DIALOG);
			}
		};
		mSelectBox.setListener(selectBoxListener);

		MyPageCashBalance mybalance = (MyPageCashBalance) findViewById(R.id.mypage_cash_history_balance);
		mybalance.setData();
		mybalance.setSubTitle(getResources().getString(R.string.str_my_wallet_history_sub_title));
		mListView = (ListView) findViewById(R.id.mypage_cash_history_list);

		cdList = new ArrayList<CashData>();
		ArrayList<CashData> mList = new ArrayList<CashData>();
		// The adapter gets a copy, so it and cdList are separate lists; both start empty.
		mList.addAll(cdList);
		cAdapter = new CashBalanceListAdapter(getApplicationContext(),
				R.layout.mypage_cash_history_item, mList);
		mListView.setAdapter(cAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which also keeps data from being read when no
		// result intent was set.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case DEFAULT_LIST_DIALOG:
				// -1 is the fallback when no "SELECT" extra is present, and it is handled below as
				// "show everything".
				int mSelected = data.getIntExtra("SELECT", -1);
				// Cleared first so that repeated selections replace the list instead of appending
				// to it.
				cAdapter.items.clear();
				// Example: choosing position 2 sets the title to mArraySelect[2] and keeps only
				// records whose getState() is 2, so the array's order must match the state codes.
				if (mSelected >= 0) {
					mSelectBox.setTitle(mArraySelect[mSelected]);
					ArrayList<CashData> mList = new ArrayList<CashData>();
					for (int index = 0; index < cdList.size(); index++) {
						if (cdList.get(index).getState() == mSelected) {
							mList.add(cdList.get(index));
						}
					}
					cAdapter.items.addAll(mList);
				} else {
					ArrayList<CashData> mList = new ArrayList<CashData>();
					mList.addAll(cdList);
					cAdapter.items.addAll(mList);
				}
				cAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * NetworkConn calls back through tr; the Object variant wraps the reply as a string and posts
	 * it to handler from a new thread, so parsing and any view work happen on the main thread.
	 */
	public void getAsyncList() {
		ThreadResult tr = new ThreadResult() {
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

			// Bundle replies are ignored; only the Object callback delivers data.
			public void sendMessage(Bundle data) {
			}
		};
		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_account_u_num)));

		// The token is added only when Constants.MULTI_LOGIN is on.
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_token_info));
			// Only send a token that looks valid.
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}

		data.putString("dt ", "201511");
		// Utils.getUrl receives the base API address joined with the list path, plus the bundle of
		// parameters.
		String urls = Utils.getUrl(getString(R.string.network_api_url)
				+ getString(R.string.convenience_list_url), data);
		NetworkConn conn = new NetworkConn();
		conn.startThread(urls, tr);
	}

	@Override
	protected void onResume() {
		super.onResume();

		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		// A missing token, or one shorter than 10 characters, restarts ConvenienceMainActivity;
		// FLAG_ACTIVITY_CLEAR_TOP removes activities above it when it is already in the back
		// stack.
		if (info == null || info.length() < 10) {
			//에러처리.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Expects a JSON object whose values are arrays of objects, each of whose values is an object
	 * of fields; each innermost object becomes one record, and unknown keys are skipped. Example:
	 * {"list":[{"0":{"rnum":"1","c_nm":"A"}}]} yields one record with id "1" and name "A".
	 */
	public void setData(String jSonData) {
		// This local list shadows the field of the same name, so parsing never changes the records
		// shown in the list view.
		ArrayList<ConveienceData> cdList = new ArrayList<ConveienceData>();
		try {

			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<String> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				JSONArray jsonArray = (JSONArray) objects.get(element
						.toString());
				Logger.Log("O2O", jsonArray.toString());

				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject subObject = jsonArray.getJSONObject(index);

					Iterator<String> subObjectKeys = subObject.keys();

					while (subObjectKeys.hasNext()) {
						// A fresh record for each inner key, so every nested object yields its own
						// entry, even one with none of the known fields.
						ConveienceData _data = new ConveienceData();
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject) subObject.get(subElement
								.toString());
						Logger.Log("O2Oindex = " + index, json.toString());

						Iterator<String> productKeys = json.keys();

						Logger.Log("O2OproductKeys = ", productKeys.toString());

						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();

							if (productElement.toString().equals("rnum")) {
								_data.setId(json.getString(productElement
										.toString()));
							}

							if (productElement.toString().equals("totalno")) {
								_data.setTotalCnt(json.getString(productElement
										.toString()));
							}

							if (productElement.toString().equals("c_nm")) {
								_data.setConvenienceName(json
										.getString(productElement.toString()));
							}

							if (productElement.toString().equals("c_num")) {
								_data.setConvenienceID(json
										.getString(productElement.toString()));
							}

							if (productElement.toString().equals("s_nm")) {
								_data.setChainStoreName(json
										.getString(productElement.toString()));
							}

							if (productElement.toString().equals("s_num")) {
								_data.setChainStoreID(json
										.getString(productElement.toString()));
							}

							if (productElement.toString().equals("lati")) {
								_data.setLatitude(json
										.getString(productElement.toString()));
							}

							if (productElement.toString().equals("logi")) {
								_data.setLongitude(json
										.getString(productElement.toString()));
							}

							if (productElement.toString().equals("z")) {
								_data.setDistance(json
										.getString(productElement.toString()));
							}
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

		if (cdList.size() > 0) {

			if (cdList.get(0).getTotalCnt() == 1) {
				cdList.get(0).getId();

			}
		}

	}

}
