/*
 * Shows the user's shopping cart as a list, keeps a running total of the selected items, and leads
 * from checkout to payment. onCreateView builds the list and its callbacks, then getAsyncList
 * fetches the cart and setData parses the reply into adapter items and writes the total. The buy
 * button runs a chain of requests: setCartDataList sends the selected products, setDataPayment
 * reads that reply and may call getDeliverySetting, and setDataDelivery then either calls
 * startPayment or opens the address list. The proglayout overlay is shown before each request and
 * hidden at the end of each path through the chain, and CartNum is filled by setData and read by
 * the checkout steps.
 */
package com.main.tab.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.CartData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.list.CartItemListAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.example.oto.network.typerAsyncTask;
import com.jalnobex.chaoshi.CommonDialogActivity;
import com.jalnobex.chaoshi.DeliveryModiListActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.payment.PaymentActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment {
	private CartItemListAdapter mAdapter;
	private ListView mListView;
	private TextView tvTotalPrice;
	private WebView wv;
	private RelativeLayout proglayout;
	private ProgressBar _pb;
	private View footer;
	private Button listTop;
	/*
	 * 장바구니번호
	 */
	private String CartNum = "";
	/*
	 * 장바구니 아이템 개수
	 */
	private int CartSize = -1;
	
	/**
	 * The framework recreates fragments through a public no-argument constructor, so this one must
	 * stay even though it is empty.
	 */
	public CartFragment() {
	}
	
	private ArrayList<Boolean> mFlags = new ArrayList<>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.store_main_cart, container, false);
		proglayout = (RelativeLayout) view.findViewById(R.id.prog_layout);
		
		// 로딩 중 아래 화면의 터치를 막는다
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		// The adapter starts with an empty list; rows appear only after setData swaps in the
		// parsed items.
		ArrayList<CartData> cdList = new ArrayList<CartData>();
		
		PositionListener pl = new PositionListener() {

			// The adapter calls this after a row's selection or count changes. The total is
			// rebuilt from scratch over every selected item as count times price, so it never
			// drifts from the rows. Example: selected rows with count 2 at "3.50" and count 1 at
			// "1.25" give 8.25. A price that is not a number makes parseDouble throw
			// NumberFormatException.
			public void sendMessage(int strItem) {
				double totalPrice = 0;
				
				mAdapter.notifyDataSetChanged();
				
				for (int index = 0; index < mAdapter.items.size(); index++) {
					if (mAdapter.items.get(index).getSelectFlag()) {
						totalPrice += mAdapter.items.get(index).getCount() * Double.parseDouble(mAdapter.items.get(index).getPrice());
					}
				}
				
				mAdapter.notifyDataSetChanged();
				
				// Rounds to two decimals by scaling by 100, rounding to a long and dividing back.
				// For example 3.333 becomes 333.3, rounds to 333, and gives 3.33, which "%.2f"
				// prints as "3.33".
				double nCalcVal =  Math.round(totalPrice*Math.pow(10,2))/Math.pow(10, 2);
				String ValueP = String.format("%.2f", nCalcVal);
				
				int _indexP = ValueP.indexOf(".");
				String ValuePL = ValueP.substring(_indexP +1, ValueP.length());
				
				tvTotalPrice.setText(getString(R.string.str_cny_won) + " " + ValueP);
			}
		};
		
		// Inflated with a null parent because ListView sizes footer views itself. The footer holds
		// the clear-all action and scrolls at the very end of the list.
		footer	= LayoutInflater.from(getActivity()).inflate(R.layout.temp_cart_list_footer, null, false);
		TextView tvAllDelete = (TextView) footer.findViewById(R.id.common_select_text);
		tvAllDelete.setText("清除购物车");
		// Opens the shared confirmation dialog instead of deleting at once. The user's answer
		// comes back through the activity-result callback under the Delete_Ask_DialogAll request
		// code.
		tvAllDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//전체 삭제
				Intent intent = new Intent(getActivity(), CommonDialogActivity.class);
				intent.putExtra("TYPE", "DELETE");
				intent.putExtra("contents", "确认要清除这些商品吗？");
				startActivityForResult(intent, Constants.Delete_Ask_DialogAll);
			}
		});
		
		mListView = (ListView)view.findViewById(R.id.cart_list);
		// The adapter gets two listeners: pl recomputes the total, and the second turns a row's
		// delete tap into a confirmation dialog. That dialog carries the row position as POSITION
		// and uses the Delete_Ask_Dialog request code, so the result can tell a single-row delete
		// from the clear-all action.
		mAdapter = new CartItemListAdapter( getActivity(), 
											getActivity(), 
											R.layout.my_cart_detailed_list_item, 
											cdList ,
											pl, 
											new PositionListener() {
												
												@Override
												public void sendMessage(int strItem) {
													//카트 아이템 삭제
													Intent intent = new Intent(getActivity(), CommonDialogActivity.class);
													intent.putExtra("TYPE", "DELETE");
													intent.putExtra("POSITION", strItem);
													intent.putExtra("contents", "确认要删除此购物车吗？");
													startActivityForResult(intent, Constants.Delete_Ask_Dialog);
												}
											});
		// The footer is added before setAdapter because on older platform versions adding a footer
		// after the adapter is set throws.
		mListView.addFooterView(footer);
		mListView.setAdapter(mAdapter);
		
		// Must be bound before any adapter callback or setData call, because both write the total
		// into this view.
		tvTotalPrice = (TextView) view.findViewById(R.id.total_price);
		
		//선택된 아이템 구매하기
		CommonBtnTypeC buyBtn = (CommonBtnTypeC) view.findViewById(R.id.buy_btn);
		buyBtn.setTitle("去结算");
		
		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 결제 처리로 데이터 연동 (결제로 넘어 가기전에 선택 체크가 켜진것들은 전부 결제 처리로 넘긴다.]
				 */
				if (mAdapter.items.size() > 0) {
					if (Utils.isConnected(getActivity()) == true) {
						
						proglayout.setVisibility(View.VISIBLE);
						setCartDataList(true);
						
					} else {
						Toast.makeText(getActivity(), getActivity().getString(R.string.toast_not_find_network), 1000).show();
					}
				} else {
					
					Toast.makeText(getActivity(), "购物车已空", 1000).show();
				}
			}
		});
		
			// The cart is reloaded each time the view is created. When offline, the list simply
			// stays empty with no retry.
			if ( Utils.isConnected(getActivity()) == true )
			{
				getAsyncList();
			}
			else
			{
				Toast.makeText(getActivity(), getActivity().getString(R.string.toast_not_find_network), 1000).show();
			}
			
		listTop = (Button) view.findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//목록 맨 위로 이동
				mListView.setSelection(0);
			}
		});
		
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}	

	/**
	 * Builds a GET query from the stored user, chain store and store ids, with an empty ca_num.
	 * The overlay goes up first and is hidden on both outcomes: right away when offline, or after
	 * the reply has been parsed.
	 */
	public void getAsyncList()
	{
		proglayout.setVisibility(View.VISIBLE);
		Bundle data = new Bundle();
		data.putString("ca_num", "");
		data.putString("u_num", Utils.getObjPref(getActivity(), this.getString(R.string.preference_user_account_u_num)));
		data.putString("c_num", Utils.getObjPref(getActivity(), this.getString(R.string.preference_chainstore_id)));
		data.putString("s_num", Utils.getObjPref(getActivity(), this.getString(R.string.preference_convenience_id)));
		// The token is sent only when multi-login is on and the stored token is longer than 10
		// characters. A null, empty or short token leaves the parameter out.
		if (Constants.MULTI_LOGIN)
		{
			String token = Utils.getObjPref(getActivity(), this.getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10)
			{
				data.putString("token", token);
			}
		} 
		String  urls = Utils.getUrl( getString(R.string.network_api_url) 
						+ getString(R.string.my_cart_history_list_detail), data);
		Logger.Log("O2O", getString(R.string.network_api_url) + getString(R.string.my_cart_history_list_detail));
		
		if ( Utils.isConnected(getActivity()) == false )
		{
			Toast.makeText(getActivity(), getActivity().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} 
		else
		{
			// The Object overload receives the response body, which is cast to String. The Bundle
			// overload is not used by this request.
			new httpGetAsyncTask(urls, new ThreadResult() 
			{
				public void sendMessage(Bundle data) {
				}

				public void sendMessage(Object data) {
					setData((String)data);
					proglayout.setVisibility(View.GONE);

				}
			}).execute("");
		}
	}
	
	/**
	 * Expects a top-level object whose every value is an array. Each array element is an object
	 * whose every value is a product object, and one CartData is made per product object. Key
	 * names at the two outer levels are ignored, so
	 * {"list":[{"0":{"pcs_num":"7","cnt":"2","price":"3.50"}}]} yields one item.
	 */
	public void setData(String jSonData) {
		
		ArrayList<CartData> cdList = new ArrayList<CartData>();

		try {
        	JSONObject objects = new JSONObject(jSonData.toString());
        	Logger.Log("O2O", objects.toString());
        	Iterator<String> objKeys = objects.keys();
            while (objKeys.hasNext()) {
            	Object element = objKeys.next();
            	Logger.Log("O2O", element.toString());
            	JSONArray jsonArray = (JSONArray) objects.get(element.toString());
            	Logger.Log("O2O", jsonArray.toString());
            	
            	for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
            		
            		JSONObject subObject = jsonArray.getJSONObject(jsonIndex);
            		Iterator<String> subObjectKeys = subObject.keys();
            		
            		
            		while (subObjectKeys.hasNext()) {
    	        		CartData _data = new CartData();
    	        		Object subElement = subObjectKeys.next();
            			JSONObject json = (JSONObject) subObject.get(subElement.toString());
            			Logger.Log("O2Oindex = " + jsonIndex, json.toString());
            			Iterator<String> productKeys = json.keys();
            			Logger.Log("O2OproductKeys = " , productKeys.toString());
        		        while (productKeys.hasNext()) {
        		        	Object productElement = productKeys.next();
        		        	
        		        	// Keys not matched below, such as rnum, totalno and cart_yn, are read
        		        	// past and leave the item unchanged.
        		        	if ( productElement.toString().equals( "rnum" ) ) {
        		        		
        		        	} else if ( productElement.toString().equals( "cap_num" ) ) {
        		        		_data.setProductPCSID(json.getString(productElement.toString()));
        		        	} else if ( productElement.toString().equals( "ca_num" ) ) {
        		        		CartNum = json.getString(productElement.toString());
        		        	} else if ( productElement.toString().equals( "totalno" ) ) {
        		        		
        		        	} else if ( productElement.toString().equals( "max_cnt" ) ) {
        		        		_data.setMaxCnt(json.getString(productElement.toString()));
        		        	} else if ( productElement.toString().equals( "pcs_num" ) ) {
        		        		_data.setProductID(json.getString(productElement.toString()));
        		        	} else if ( productElement.toString().equals( "p_nm" ) ) {
        		        		_data.setProductName(json.getString(productElement.toString()));
        		        	} else if ( productElement.toString().equals( "custom_barcode" ) ) {
        		        		_data.setProductWeightSpecialID(json.getString(productElement.toString()));
        		        	} else if ( productElement.toString().equals( "cnt" ) ) {
        		        		_data.setCount(json.getString(productElement.toString()));
        		        	} else if ( productElement.toString().equals( "price" ) ) {
        		        		_data.setPrice(json.getString(productElement.toString()));
        		        	} else if ( productElement.toString().equals( "img_f" ) ) {
        		        		// The image path from the server is relative, so the API base URL
        		        		// is put in front of it.
        		        		_data.setURL(getString(R.string.network_api_url) + json.getString(productElement.toString()));
        		        	} else if ( productElement.toString().equals( "cart_yn" ) ) {
        		        		
        		        	} else if ( productElement.toString().equals( "yn" ) ) {
        		        		if (json.getString(productElement.toString()).equals("Y")) {
        		        			
        		        		}
        		        	}
        		        	// This runs once per key, so any product object with at least one key
        		        	// ends up selected. That is why a freshly loaded cart starts with
        		        	// everything checked.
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
		
		// The adapter's items are replaced rather than added to, so reloading never duplicates
		// rows.
		mAdapter.items.clear();
		CartSize = cdList.size();
		mAdapter.items.addAll(cdList);
		mAdapter.notifyDataSetChanged();
		
		double totalPrice = 0;
		
		// The same total calculation as the row listener, so the first total shown matches what
		// later selection changes produce.
		for (int index = 0; index < mAdapter.items.size(); index++) {
			if (mAdapter.items.get(index).getSelectFlag()) {
				totalPrice += mAdapter.items.get(index).getCount() * Double.parseDouble(mAdapter.items.get(index).getPrice());
			}
		}
		
		double nCalcVal =  Math.round(totalPrice*Math.pow(10,2))/Math.pow(10, 2);
		// "%.2f" rounds totalPrice to two decimals by itself; for example 8.25 prints as "8.25".
		String ValueP = String.format("%.2f", totalPrice);
		
		// The view's own resources, as the fragment may have left its activity by now.
		tvTotalPrice.setText(tvTotalPrice.getResources().getString(R.string.str_cny_won) + " " + ValueP);
	}
	
	/**
	 * The flag picks what happens after the server replies: true passes the reply on to
	 * setDataPayment to continue checkout, and false only hides the overlay.
	 */
	public void setCartDataList(final boolean flags) {
		ThreadResult tr = new ThreadResult() {
			
			@Override
			public void sendMessage(Bundle data) {
			}
			
			@Override
			public void sendMessage(Object data) {
				if (flags) {
					Logger.Log("LOG_CART_UPDATE", (String)data);
					setDataPayment((String )data);
				} else {
					proglayout.setVisibility(View.GONE);
				}
			}
		};
		
		// A first pass counts the selected rows so the two arrays can be sized exactly.
		int arrSize = 0;
		
		for (int index = 0; index < mAdapter.items.size(); index++) {
			if (mAdapter.items.get(index).getSelectFlag()) {
				arrSize++;
			}
		}
		
		if (arrSize > 0) {
			Bundle data = new Bundle();
			String[] _pcs_list_id	  = new String[arrSize];
			String[] _pcs_list_id_cnt = new String[arrSize];
			

			// The second pass fills two parallel arrays where the same index means the same
			// product. Example: A selected with count 2, B unselected, C selected with count 1
			// gives pcs_num_arr [A, C] and pcs_cnt_arr ["2", "1"].
			int arrayIndex = 0;
			for (int index = 0; index < mAdapter.items.size(); index++) {
				if (mAdapter.items.get(index).getSelectFlag()) {
					_pcs_list_id[arrayIndex] = mAdapter.items.get(index).getProductID();
					_pcs_list_id_cnt[arrayIndex] = mAdapter.items.get(index).getCount()+"";
					arrayIndex++;
				}
			}
			
			data.putStringArray("pcs_num_arr", _pcs_list_id);
			data.putStringArray("pcs_cnt_arr", _pcs_list_id_cnt);
			// A cart number from setData is used when present; otherwise a fixed fallback is sent
			// in its place.
			if ( CartNum != null && CartNum.length() > 0 ) {
				data.putString("ca_num", CartNum);
			} else {
				data.putString("ca_num", "100000000000");
			}
			data.putString("u_num", Utils.getObjPref(getActivity(), this.getString(R.string.preference_user_account_u_num)));
			if (Constants.MULTI_LOGIN)
			{
				String token = Utils.getObjPref(getActivity(), this
						.getString(R.string.preference_user_token_info));
				if (token != null && token.length() > 10) {
					data.putString("token", token);
				}
			}
			
			Logger.Log("LOG_CART_UPDATE", "" + _pcs_list_id);
			
			String urls = getString(R.string.network_api_url) 
					+ getString(R.string.cart_update);
			
			// This task is given the Bundle itself, unlike the GET calls that build a query string
			// with Utils.getUrl.
			new typerAsyncTask(urls, data, tr).execute();
		} else {
			
			// With nothing selected, no request is made. The overlay raised by the buy button is
			// hidden here and a toast asks the user to pick items.
			proglayout.setVisibility(View.GONE);
			Toast.makeText(getActivity(), "请选择将要购买的商品", 1000).show();
		}
	}
	
	/**
	 * Uses the same nesting as setData. The first product object whose "yn" is "Y" starts a
	 * delivery check. The overlay is hidden here when parsing fails or no check starts.
	 */
	public void setDataPayment(String jSonData) {
		
		ArrayList<CartData> cdList = new ArrayList<CartData>();
		// Makes sure at most one delivery check starts per reply, and tells the final step whether
		// a request is still running. If "yn" is "Y" but the device is offline, it stays false and
		// the overlay is hidden at the end.
		boolean bDelivery = false;

		try {
        	JSONObject objects = new JSONObject(jSonData.toString());
        	Logger.Log("O2O", objects.toString());
        	Iterator<String> objKeys = objects.keys();
            while (objKeys.hasNext()) {
            	Object element = objKeys.next();
            	Logger.Log("O2O", element.toString());
            	JSONArray jsonArray = (JSONArray) objects.get(element.toString());
            	Logger.Log("O2O", jsonArray.toString());
            	
            	for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
            		
            		JSONObject subObject = jsonArray.getJSONObject(jsonIndex);
            		Iterator<String> subObjectKeys = subObject.keys();
            		
            		
            		while (subObjectKeys.hasNext()) {
    	        		CartData _data = new CartData();
    	        		Object subElement = subObjectKeys.next();
            			JSONObject json = (JSONObject) subObject.get(subElement.toString());
            			Logger.Log("O2Oindex = " + jsonIndex, json.toString());
            			Iterator<String> productKeys = json.keys();
        		        while (productKeys.hasNext()) {
        		        	Object productElement = productKeys.next();
        		        	
        		        	// ret_code and cnt are only read or logged here; the decision rests on
        		        	// "yn" alone.
        		        	if ( productElement.toString().equals( "ret_code" ) ) {
        		        		
        		        	} else if ( productElement.toString().equals( "yn" ) ) {
        		        		if (!bDelivery && json.getString(productElement.toString()).equals("Y")) {
        		        			
        		        			//장바구니 갱신에 성공하면 배송지 설정 확인
        		        			if (Utils.isConnected(getActivity()) == true) {
        		        				
        		        				bDelivery = true;
        		        				getDeliverySetting();
        		        			} else {
        		        				Toast.makeText(getActivity(), getActivity().getString(R.string.toast_not_find_network), 1000).show();
        		        			}
        		        		}
        		        	} else if (productElement.toString().equals( "cnt" ) ) {
        		        		Logger.Log("O2O", json.getString(productElement.toString()));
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
	 * Walks top-level keys containing "list", then keys inside each array element containing
	 * "deli", then keys inside that object containing "cnt". A count that is not empty and not "0"
	 * starts payment. Example: {"list":[{"deli_info":{"cnt":"2"}}]} calls startPayment, while
	 * "cnt":"0" opens the address list. If no key matches at any level, neither branch runs.
	 */
	public void setDataDelivery(String jSonData) {
		
		ArrayList<CartData> cdList = new ArrayList<CartData>();

		try {
        	JSONObject objects = new JSONObject(jSonData.toString());
        	Iterator<String> objKeys = objects.keys();
            while (objKeys.hasNext()) {
            	Object element = objKeys.next();
            	
            	if (element.toString().contains("list")) {
            		
            		JSONArray jsonArray = (JSONArray) objects.get(element.toString());
                	
                	for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
                		
                		JSONObject subObject = jsonArray.getJSONObject(jsonIndex);
                		Iterator<String> subObjectKeys = subObject.keys();
                		
                		while (subObjectKeys.hasNext()) {
        	        		Object selement = subObjectKeys.next();
                			
                			Logger.Log("O2O" + jsonIndex, selement.toString());
                			
                			if (selement.toString().contains("deli")) {
                				
	                			JSONObject jsonA = (JSONObject) subObject.get(selement.toString());
	                			
	                			Iterator<String> tobjKeys = jsonA.keys();
	        		            while (tobjKeys.hasNext()) {
	        		            	Object _element = tobjKeys.next();
	        		            	
	        		            	if (_element.toString().contains("cnt")) {
	        		            		
	        		            		String cnt = jsonA.getString(_element.toString());
	        		            		
	        		            		if (cnt.length() > 0 && !cnt.equals("0")) {
	        		            			Logger.Log("O2O" + jsonIndex, _element.toString());
	        		            			
	        		            			startPayment();
	        		            			// Moves on to the next key, so every matching count
	        		            			// key in the reply is checked on its own.
	        		            			continue;
	        		            		} else {
	        		            			
	        		            			//등록된 배송지가 없으면 배송지 등록 화면으로 이동
	        		            			Toast.makeText(getActivity(), getString(R.string.toast_create_new_address), 1000).show();
	        		            			
	        		            			// Request code 10 marks the return from the address
	        		            			// screen, which arrives through the activity-result
	        		            			// callback. The overlay is hidden because the checkout
	        		            			// chain ends here.
	        		            			Intent intent = new Intent(getActivity(), DeliveryModiListActivity.class);
	        		            			startActivityForResult(intent, 10);
	        		            			proglayout.setVisibility(View.GONE);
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
	 * Asks the server whether the user has a delivery address, sending the user number and the
	 * optional token. The reply goes straight on to setDataDelivery.
	 */
	public void getDeliverySetting() {
		ThreadResult tr = new ThreadResult() {
			
			@Override
			public void sendMessage(Bundle data) {
			}
			
			@Override
			public void sendMessage(Object data) {
				
				Logger.Log("LOG_CART_UPDATE", (String)data);
				setDataDelivery((String)data);
			}
		};
		
		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getActivity(), this.getString(R.string.preference_user_account_u_num)));
		if (Constants.MULTI_LOGIN)
		{
			String token = Utils.getObjPref(getActivity(), this.getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}
		
		String urls = Utils.getUrl( getString(R.string.network_api_url) 
				+ getString(R.string.delivery_proc_check), data);
		Logger.Log("O2O", getString(R.string.network_api_url) + getString(R.string.delivery_proc_check));
		// Uses NetworkConn.startThread instead of one of the async task classes used by the other
		// requests.
		new NetworkConn().startThread(urls, tr);
	}
	
	/**
	 * Hands the cart number filled by setData to the payment screen under CART_NUM with request
	 * code 0. Hiding the overlay here ends the checkout chain on its success path.
	 */
	public void startPayment() {
		
		Intent intent = new Intent(getActivity(), PaymentActivity.class);
		intent.putExtra("CART_NUM", CartNum);
		startActivityForResult(intent, 0);
		proglayout.setVisibility(View.GONE);
	}
}
