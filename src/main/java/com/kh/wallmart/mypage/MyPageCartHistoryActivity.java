/*
 * Lists the user's past carts in rows of two entries and lets the user open a cart, delete one,
 * change location or switch tabs. getAsyncList requests the cart history with the stored user,
 * chain store and convenience IDs, and its callback passes the response to setData. setData parses
 * the entries into the item adapter's flags list and sizes its items list to one Boolean per row.
 * Results from the delete dialog remove an entry and may drop a row; results from the location
 * dialog can finish the screen with a NEXT step; any other result reloads the list.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.CartHistoryData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.CartHistoryListAdapter;
import com.example.oto.list.CartHistoryListItemAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.NavigationButtom;
import com.example.oto.navigation.NavigationLocationDefault;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.jalnobex.chaoshi.CommonDialogActivity;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageCartHistoryActivity extends Activity {

	private ListView mListView;
	private CartHistoryListAdapter mAdapter;
	/**
	 * In this adapter, flags holds the CartHistoryData entries and items holds one Boolean per
	 * display row of two entries.
	 */
	private CartHistoryListItemAdapter mItemAdapter;

	private LinearLayout linearItemStepA;
	private LinearLayout linearItemStepB;
	private TextView tvTotalPrice;

	private String[] iconList;

	private static final int ZBAR_SCANNER_REQUEST = 0;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
	private RelativeLayout proglayout;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The delete confirmation returns the entry's index as POSITION; -1 means none was sent.
		if(requestCode == Constants.Delete_Ask_Dialog) {
			if (resultCode == RESULT_OK) {
				int pos = data.getIntExtra("POSITION", -1);
				if(pos >= 0) {
					mItemAdapter.flags.remove(pos);
					// The row list shrinks only when the entry count becomes even and exactly one
					// row too many remains. For example, 5 entries in 3 rows minus one entry gives
					// 4 entries: 4/2 = 2 = 3-1, so one row is removed.
					if(mItemAdapter.flags.size()/2 == mItemAdapter.items.size() - 1 &&  mItemAdapter.flags.size()%2 == 0)
						mItemAdapter.items.remove(0);
					Logger.Log("ITEMS SIZE : flags",mItemAdapter.flags.size() +"" );
					mItemAdapter.notifyDataSetChanged();
					Logger.Log("ITEMS SIZE : items",mItemAdapter.items.size() +"" );
					
				}
			}
		} else if(requestCode == Constants.ConvenienceLocationDialog) {
			// If the dialog returns no Intent, getIntExtra on null throws, and the catch below
			// ignores it, leaving the screen as it is.
			try {
			int result = data.getIntExtra("TYPE", -100);
			Logger.Log("TYPE", result+"");
			Logger.Log("resultCode", resultCode+"");
			if(result == Constants.STEP_ONE_LOCATION_CHANGE && resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);
				// Returns STEP_CHAINSTORE_LIST to the caller so that it can show the chain store
				// list after the location changed.
				setResult(RESULT_OK, intent);
				finish();
			}
			} catch (Exception e) {
				
			}
		} else {
			// Any other request code reloads the whole list from the server.
			getAsyncList();	
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cart_history_view_);
		
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// An empty click listener makes the overlay clickable, so taps do not reach the list while
		// loading.
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		NavigationLocationDefault navi = (NavigationLocationDefault) findViewById(R.id.view_navigation);
		navi.setTitle("购物车列表");
		Type3EventListener bl = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {

				// Every navigation event, whatever its type, opens the delivery location dialog.
				Intent i = new Intent(getApplicationContext(),
						ConvenienceDeliveryDialog.class);
				startActivityForResult(i, Constants.ConvenienceLocationDialog);
			}
		};

		navi.setListener(bl);
		navi.setOption("");
		navi.setOptionVisible(false);
		navi.setLocation(getResources().getString(R.string.location_current));	
		ArrayList<Boolean> bList = new ArrayList<Boolean>();
		ArrayList<CartHistoryData> cdList = new ArrayList<CartHistoryData>();

		PositionListenerType2 mListener = new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
				// position 0 asks to delete; a delete request for entry 0 is ignored because
				// strItem must be above 0. Any other position opens that entry's cart.
				if (position == 0) {
					if (strItem > 0) {
						Intent intent = new Intent(getApplicationContext(),
								CommonDialogActivity.class);
						intent.putExtra("TYPE", "DELETE");
						intent.putExtra("POSITION", strItem);
						intent.putExtra("contents", "确认要删除此购物车吗？");
						startActivityForResult(intent, Constants.Delete_Ask_Dialog);
					}
				} else {
					Intent intent = new Intent(getApplicationContext(),
							com.kh.wallmart.cart.MyPageCartActivity.class);
					intent.putExtra("CART_NUM",
							mItemAdapter.flags.get(strItem).getID());
					startActivity(intent);
				}
			}
		};

		mListView = (ListView) findViewById(R.id.cart_history_list);

		mItemAdapter = new CartHistoryListItemAdapter(getApplicationContext(),
				R.layout.my_cart_list_item, bList, cdList, mListener);
		mListView.setAdapter(mItemAdapter);

		NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
		bottomNavi.setCurrentFocus(2);
		bottomNavi.setListener(new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				Intent intent = new Intent();

				// Tabs 0 to 3 map to NEXT steps for the caller; any other value still finishes
				// with RESULT_OK but without NEXT.
				if (strItem == 0) {
					intent.putExtra("NEXT", Constants.STEP_MAIN);
				} else if (strItem == 1) {
					intent.putExtra("NEXT", Constants.STEP_CATEGORY_LIST);
				} else if (strItem == 2) {
					intent.putExtra("NEXT", Constants.STEP_CART_HISTORY);
				} else if (strItem == 3) {
					intent.putExtra("NEXT", Constants.STEP_MYPAGE);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		getAsyncList();

	}

	public void getAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(Object data) {
				// The raw response string goes straight to setData; the overlay is hidden only
				// after the list is rebuilt.
				Logger.Log("O2O", data.toString());
				setData((String) data);
				proglayout.setVisibility(View.GONE);

			}
		};

		Bundle data = new Bundle();


		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("c_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
		data.putString("s_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));

		if(Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			// The token is sent only when it is longer than 10 characters.
			if(token != null && token.length() > 10)
				data.putString("token", token);
		}
		String urls;
		
		urls = Utils.getUrl(
				getString(R.string.network_api_url)
						+ getString(R.string.my_cart_history_list),
						data);	
		// The request runs through httpGetAsyncTask, which reports back through
		// tr.sendMessage(Object).
		new httpGetAsyncTask(urls, tr).execute();

	}

	/**
	 * JSON 데이터 파싱.
	 * 
	 * @param jSonData
	 */
	public void setData(String jSonData) {

		ArrayList<CartHistoryData> cdList = new ArrayList<CartHistoryData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Iterator<?> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				Object element = objKeys.next();

				// Every top-level value is read as an array of entry groups, whatever its key.
				JSONArray jsonArray = (JSONArray) objects.get(element
						.toString());

				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject subObject = jsonArray.getJSONObject(index);
					Iterator<String> subObjectKeys = subObject.keys();

					while (subObjectKeys.hasNext()) {
						CartHistoryData _data = new CartHistoryData();
						Object subElement = subObjectKeys.next();
						// Each value inside an array entry is one cart history object.
						JSONObject json = (JSONObject) subObject.get(subElement
								.toString());

						Iterator<String> productKeys = json.keys();
						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();

							// rnum is matched but not stored.
							if (productElement.toString().equals("rnum")) {

							}
							if (productElement.toString().equals("totalno")) {
								_data.setTotalListCnt(json
										.getString(productElement.toString()));
							}
							if (productElement.toString().equals("ca_num")) {
								_data.setID(json.getString(productElement
										.toString()));
							}
							if (productElement.toString().equals("c_num")) {
								_data.setConvenienceID(json
										.getString(productElement.toString()));
							}
							if (productElement.toString().equals("c_nm")) {
								_data.setConvenienceName(json
										.getString(productElement.toString()));
							}
							if (productElement.toString().equals("s_num")) {
								_data.setChainStoreID(json
										.getString(productElement.toString()));
							}
							if (productElement.toString().equals("s_nm")) {
								_data.setChainStoreName(json
										.getString(productElement.toString()));
							}
							if (productElement.toString().equals("in_dt")) {

								_data.setPurchaseDate(json
										.getString(productElement.toString()));
							}
							if (productElement.toString().equals("cp_cnt")) {
								_data.setTotalCNT(json.getString(productElement
										.toString()));
							}
							if (productElement.toString().equals("cart_yn")) {
								_data.setCartFlag(json.getString(productElement
										.toString()));
							}
							if (productElement.toString().equals("img_f")) {
								// Thumbnail paths are relative, so the API base URL is prepended.
								_data.setThumURL(getString(R.string.network_api_url)+json.getString(productElement
										.toString()));
							}
						}
						// The first entry is always kept; after that, only entries whose cp_cnt
						// count is nonzero are added. For example, counts 0, 3, 0 keep the first
						// two entries.
						if(cdList.size() <= 0 || (cdList.size() >0 && _data.getTotalCNT() != 0)) {
							cdList.add(_data);
						}
					}
				}
			}

		} catch (JSONException e) {
			// After a parse failure, the entries collected so far are still shown.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// The entry and row lists are rebuilt together so that flags and items stay in step.
		mItemAdapter.items.clear();
		mItemAdapter.flags.clear();
		mItemAdapter.flags.addAll(cdList);
		// The row count is the entry count divided by two, rounded up. For example, 5 entries give
		// 3 rows and 4 entries give 2.
		if(cdList.size()%2 == 1)
			mItemAdapter.items.addAll(Utils.setBooleanInit((cdList.size()/2) + 1));
		else
			mItemAdapter.items.addAll(Utils.setBooleanInit(cdList.size()/2));
		mItemAdapter.notifyDataSetChanged();
	}
}
