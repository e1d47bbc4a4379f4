/*
 * Builds the my-page screen: a top bar that opens settings, a profile panel, a wallet panel with
 * three targets, and a menu laid out from a string array, then starts an HTTP GET whose JSON reply
 * setData parses. onCreate must load iconList before setMyPageList, since that method sizes the
 * menu from it and ends by calling getAsyncList. Menu taps flow through one shared listener into
 * setEvent, which maps a position to the screen to open. The bottom bar does not open screens
 * itself; it hands a "NEXT" step back to the caller through setResult and closes this screen.
 */
package com.kh.wallmart.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.oto.beans.CartData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.mypage.utils.MyPageItems;
import com.example.oto.mypage.utils.MyPageItemsButtom;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.navigation.NavigationButtom;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.example.oto.special.items.WalletInfoItem;
import com.jalnobex.chaoshi.DeliveryModiListActivity;
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.ProductInquiryActivity;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageQRCodeActivity extends FragmentActivity {

	private final static int ZBAR_SCANNER_REQUEST = 0;
	private final static int ZBAR_QR_SCANNER_REQUEST = 1;
	/**
	 * Row A receives menu items at indexes below 3 and row B those above 3; neither row receives
	 * index 3.
	 */
	private LinearLayout linearItemStepA, linearItemStepB;
	/**
	 * Menu titles; their count sets how many items are built, and each index also picks the icon
	 * name.
	 */
	private String[] iconList;
	private WalletInfoItem wallet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_view_);

		linearItemStepA = (LinearLayout) findViewById(R.id.mypage_item_step_a);
		linearItemStepB = (LinearLayout) findViewById(R.id.mypage_item_step_b);
		iconList = getResources().getStringArray(R.array.mypage_icons_title);

		/************* Navigation Bar Main ***************/

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(false);
		cn.setOptionImages(Constants.NavigationEvent.setting);

		// The event value is ignored, so every event from this bar opens the settings screen.
		Type3EventListener tl = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				Intent intent = new Intent(
						getApplicationContext(),
						MyPageSettingActivity.class);
				startActivity(intent);
			}
		};
		cn.setListener(tl);

		RelativeLayout rlProfile = (RelativeLayout) findViewById(R.id.my_profile);
		rlProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getApplicationContext(),
						MyPageProfileActivity.class);
				startActivity(intent);
			}
		});

		// Both calls need the views inflated by setContentView above; setMyPageList also starts
		// the network request, so the menu is built before any reply arrives.
		setInitWallet();
		setMyPageList();

		/************* Navigation Bar Buttom ***************/

		NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
		// Focus 3 matches item 3 below, which reports STEP_MYPAGE, this screen's own step.
		bottomNavi.setCurrentFocus(3);

		bottomNavi.setListener(new PositionListener() {

			@Override
			public void sendMessage(int item) {
				// The chosen step goes back to the caller as the "NEXT" extra with RESULT_OK;
				// tapping item 2, for example, returns STEP_CART_HISTORY. A value outside 0 to 3
				// still returns RESULT_OK, but with no extra.
				Intent intent = new Intent();
				if (item == 0)
					intent.putExtra("NEXT", Constants.STEP_MAIN);
				else if (item == 1)
					intent.putExtra("NEXT", Constants.STEP_CATEGORY_LIST);
				else if (item == 2)
					intent.putExtra("NEXT", Constants.STEP_CART_HISTORY);
				else if (item == 3)
					intent.putExtra("NEXT", Constants.STEP_MYPAGE);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Creates one view per title and routes taps by position to setEvent through a single
	 * listener.
	 */
	public void setMyPageList() {

		PositionListener pl = new PositionListener() {

			@Override
			public void sendMessage(int item) {
				setEvent(item);
			}
		};

		for (int index = 0; index < iconList.length; index++) {
			// Index 3 and the last index get the MyPageItemsButtom view, the rest MyPageItems.
			// With eight titles: 0 to 2 go to row A, 4 to 6 to row B, 7 to row B as
			// MyPageItemsButtom, and the view built for 3 is never added.
			if (index == 3 || index == iconList.length - 1) {
				MyPageItemsButtom mypageItem = new MyPageItemsButtom(
						getApplicationContext());
				mypageItem.setListener(pl);
				mypageItem.setCurrentPosion(index);
				// Icon names come from the 1-based index, so index 4 looks up
				// "@drawable/icon_mypage_05"; getIdentifier returns 0 when no such drawable
				// exists.
				String resName = "@drawable/icon_mypage_0"
						+ (index + 1);
				int resourceId = getApplicationContext().getResources()
						.getIdentifier(resName, "drawable", getPackageName());
				if (index > 3) {
					mypageItem.setData(resourceId, iconList[index], false);
					linearItemStepB.addView(mypageItem);
				} else if (index != 3) {
					mypageItem.setData(resourceId, iconList[index], false);
					linearItemStepA.addView(mypageItem);
				}
			} else {
				MyPageItems mypageItem = new MyPageItems(
						getApplicationContext());
				String resName = "@drawable/icon_mypage_0"
						+ (index + 1);
				int resourceId = getApplicationContext().getResources()
						.getIdentifier(resName, "drawable", getPackageName());
				mypageItem.setListener(pl);
				mypageItem.setCurrentPosion(index);
				if (index > 3) {
					mypageItem.setData(resourceId, iconList[index], false);
					linearItemStepB.addView(mypageItem);
				} else if (index != 3) {
					// Only MyPageItems views in row A pass true as the third argument; every other
					// item passes false.
					mypageItem.setData(resourceId, iconList[index], true);
					linearItemStepA.addView(mypageItem);
				}
			}
		}

		getAsyncList();
	}

	private void setInitWallet() {

		wallet = (WalletInfoItem) findViewById(R.id.main_wallet);

		// Each part of the wallet opens its own screen: left for cash, center for points, right
		// for coupons; any other event value does nothing.
		Type3EventListener mCashListener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {

				if (data == EnumsData.Type3Event.left) {
					Intent intent = new Intent(getApplicationContext(),
							MyPageCashActivity.class);
					startActivity(intent);
				} else if (data == EnumsData.Type3Event.center) {
					Intent intent = new Intent(getApplicationContext(),
							MyPagePointActivity.class);
					startActivity(intent);
				} else if (data == EnumsData.Type3Event.right) {
					Intent intent = new Intent(getApplicationContext(),
							MyPageMyCouponListActivity.class);
					startActivity(intent);
				}
			}
		};
		wallet.setListener(mCashListener);
	}

	/**
	 * Positions 3 and anything above 7 fall to default and open nothing, which matches index 3
	 * never being shown.
	 */
	public void setEvent(int pos) {

		switch (pos) {
		case 0: {
			Intent intent = new Intent(getApplicationContext(),
					MyPageOrderListActivity.class);
			startActivity(intent);
			break;
		}
		case 1: {
			Intent intent = new Intent(getApplicationContext(),
					MyPageCancelListActivity.class);
			startActivity(intent);
			break;
		}
		case 2: {
			Intent intent = new Intent(getApplicationContext(),
					DeliveryModiListActivity.class);
			startActivity(intent);
			break;
		}
		case 4: {
			Intent intent = new Intent(getApplicationContext(),
					NoticeListActivity.class);
			startActivity(intent);
			break;
		}
		case 5: {
			Intent intent = new Intent(getApplicationContext(),
					MyPageEventListActivity.class);
			startActivity(intent);
			break;
		}
		case 6: {
			Intent intent = new Intent(getApplicationContext(),
					MyPageFAQListActivity.class);
			startActivity(intent);
			break;
		}
		case 7: {
			Intent intent = new Intent(getApplicationContext(),
					ProductInquiryActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/************************* AsyncTask *******************************/

	public void getAsyncList() {

		ThreadResult tr = new ThreadResult() {

			// The task's result is cast to String before parsing, so it has to arrive as the
			// response text; the Bundle form does nothing.
			@Override
			public void sendMessage(Object data) {
				setData((String) data);
			}

			@Override
			public void sendMessage(Bundle data) {
			}
		};

		Bundle data = new Bundle();
		// The user number saved in preferences is always sent; the token is added only under
		// MULTI_LOGIN.
		data.putString("u_num",
				Utils.getObjPref(
						getApplicationContext(),
						getString(R.string.preference_user_account_u_num)));

		// Check to LOGIN
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(
					getApplicationContext(),
					getString(R.string.preference_user_token_info));

			// Only tokens longer than 10 characters are sent, so a missing token or the "empty"
			// marker written at logout (5 characters) is left out.
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}

		// The base API address and the path resource are joined, then Utils.getUrl combines them
		// with the parameter bundle.
		String urls = Utils.getUrl(getString(R.string.network_api_url)
				+ getString(R.string.my_cart_history_list_detail), data);

		httpGetAsyncTask task = new httpGetAsyncTask(urls, tr);
		// Runs in the background; setData is reached later through the ThreadResult callback.
		task.execute();
	}

	/**
	 * Walks a three-level reply: each top-level value is read as an array, each array entry as an
	 * object, and each value of that object as a product object. One CartData is added per product
	 * object, so {"k":[{"p":{"bann_cnt":1}}]} yields one entry.
	 */
	public void setData(String jSonData) {

		// Set Item List
		ArrayList<CartData> cdList = new ArrayList<CartData>();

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

						CartData _data = new CartData();
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject) subObject.get(subElement
								.toString());
						Logger.Log("O2O" + "index = " + index, json.toString());
						Iterator<String> productKeys = json.keys();
						Logger.Log("O2O" + "productKeys = ",
								productKeys.toString());

						while (productKeys.hasNext()) {

							Object productElement = productKeys.next();
							productElement.toString().equals("bann_cnt");
							productElement.toString().equals("eve_cnt");
							// Any key in the product object sets the flag, so only an empty
							// product object adds an entry whose flag this loop leaves as CartData
							// created it.
							_data.setSelectFlag(true);
						}

						cdList.add(_data);
					}
				}
			}

		} catch (JSONException e) {
			// A parse failure stops the walk; entries added before it stay in cdList and the error
			// is only printed.
			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		}
	}
}
