/*
 * Shows the signed-in user's cart and drives checkout. The cart list and item deletions are
 * fetched by loading request URLs in a WebView. When a page finishes, injected JavaScript hands
 * its HTML to MyJavaScriptInterface, which cuts out the JSON text and posts it through one of
 * three Handlers, so setData or setCartItemRemove runs on the main thread. Checkout runs in a
 * fixed order: setCartDataList posts the selected items and counts, setDataPayment waits for a "Y"
 * flag, getDeliverySetting asks whether an address exists, and setDataDelivery either opens the
 * address list or calls startPayment. CartNum, arrSize and the adapter's items list are shared
 * across these steps.
 */
package com.kh.wallmart.cart;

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
import com.jalnobex.chaoshi.ProductList_MainActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.payment.PaymentActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageCartActivity extends Activity{
	
	private TextView tvLogview;
	private RelativeLayout proglayout;
	private View footer;
	/**
	 * Its public items list is read and rewritten directly by this activity, so totals,
	 * empty-state checks and request arrays all see the same list the ListView shows.
	 */
	private CartItemListAdapter mAdapter;
	private ListView mListView;
	private Button listTop;
	private TextView tvTotalPrice;
	private RelativeLayout rlEmpty;
	private TextView tvGotoMainList;
	private WebView wv;
	private ProgressBar _pb;
	/**
	 * Starts as the CART_NUM extra, is overwritten by setData from each item's "ca_num", and is
	 * then sent with update and delete requests and passed on to PaymentActivity.
	 */
	private String CartNum = "";
	/**
	 * Set only by setData, to the number of items parsed from the last list response.
	 */
	private int CartSize  = -1;
	private Handler timeoutHandler = new Handler();
	/**
	 * Posted by the scroll listener 2500 ms after scrolling stops, so the scroll-to-top button
	 * only shows briefly.
	 */
	private Runnable finalizer = new Runnable() {
        @Override
        public void run() {
            listTop.setVisibility(View.GONE);
        }
	};
	/**
	 * Number of selected items at the time of the last setCartDataList call; the buy button
	 * compares the current selection count against it to decide whether the server must be updated
	 * again.
	 */
	private int arrSize = 0;
    
	/**
	 * Receives the delivery-check response and calls setDataDelivery on the thread that built this
	 * Handler, the main thread, because the activity is created there.
	 */
	final Handler dHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			setDataDelivery(data.getString("DATA"));
		}

	};

	/**
	 * Receives the cart-list JSON from processHTML, hides the loading overlay and rebuilds the
	 * list through setData.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			proglayout.setVisibility(View.GONE);
			Bundle data = msg.getData();
			setData(data.getString("DATA"));
		}

	};

	/**
	 * Receives the delete response from deleteCartItem and passes it to setCartItemRemove.
	 */
	final Handler deleteCartHandler = new Handler(){
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			setCartItemRemove(data.getString("DATA"));
		}
	};
	
    /**
     * A stored token of 10 characters or fewer counts as signed out, so the screen is sent to the
     * store main page with CLEAR_TOP. Unlike onCreate, it does not finish itself.
     */
    protected void onResume() {
    	super.onResume();
    	
        String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
        Logger.Log("USER_INFO", info);
        if(info== null || info.length()<= 10){
        	Intent nextIntent = new Intent();
        	nextIntent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
    		nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(nextIntent);
        }
    }
    
    /**
     * Handles results from the delete dialogs (whole cart or one item), from the payment screen
     * (request 0) and from the address list (request 10). Request 10 matches no branch, so
     * returning from it only hides the overlay.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        proglayout.setVisibility(View.GONE);
        
        String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
        Logger.Log("USER_INFO", info);
        
        // finish() does not return from this method, so the branches below still run after a
        // signed-out token is seen.
        if(info== null || info.length()<= 10){
        	Intent nextIntent = new Intent();
            nextIntent.putExtra("NEXT", Constants.STEP_MAIN);
            setResult(RESULT_OK, nextIntent);
            finish();
        }
        
        Logger.Log("O2O", "requestCode : "+requestCode+"/n resultCode : "+resultCode);
        
        // Clearing everything updates the screen first and only then asks the server to delete in
        // mode "A". The total is shown as 0.00 because no items remain.
        if(requestCode == Constants.Delete_Ask_DialogAll && resultCode == RESULT_OK){
			mAdapter.items.clear();
			mAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
			listTop.setVisibility(View.GONE);
			rlEmpty.setVisibility(View.VISIBLE);
			removeCartItem("-1");
			tvTotalPrice.setText(getString(R.string.str_cny_won)+ " 0.00");
        }
        
        if(requestCode == Constants.Delete_Ask_Dialog){
            if(resultCode == RESULT_OK){
    			int nPos = -1;
    			// The position comes back in the dialog's result intent; -1 means it was missing,
    			// and nothing is removed.
    			nPos = data.getIntExtra("POSITION", -1);
    			if(nPos >= 0){
	    			CartData item = mAdapter.getItem(nPos);
	    			// The server id ("cap_num") is read before the item leaves the adapter,
	    			// because it is still needed for the delete request sent afterwards.
	    			String deleteID = item.getProductPCSID();
	    			mAdapter.remove(item);

					double totalPrice = 0d;

					// The total counts only selected items as count × price. For example, 2 ×
					// "3.50" plus 1 × "1.25" gives 8.25, shown as "8.25".
					for(int i=0; i<mAdapter.items.size(); i++){
						if(mAdapter.items.get(i).getSelectFlag()){
							totalPrice += mAdapter.items.get(i).getCount()*Double.parseDouble(mAdapter.items.get(i).getPrice());
						}
					}
					double prices = totalPrice;

					double d = Math.round((prices) * Math.pow(10,3))/ Math.pow(10,3);
					String ValueP = String.format("%." + 2 + "f", totalPrice);
					tvTotalPrice.setText(getString(R.string.str_cny_won)+ " " +ValueP);

					mAdapter.notifyDataSetChanged();
					if(mAdapter.items == null || mAdapter.items.size() == 0){
						mListView.setVisibility(View.GONE);
						footer.setVisibility(View.GONE);
						listTop.setVisibility(View.GONE);
						rlEmpty.setVisibility(View.VISIBLE);
					}
	    			// The delete request goes out after the list is already updated, so
	    			// setCartItemRemove later stores the size of the list after the removal.
	    			removeCartItem(deleteID);
	    			return;
    			}
            }
        }else if(requestCode == 0){
        	// Request 0 is the payment screen started by startPayment; on success this screen also
        	// closes and tells its caller to go to the main step.
        	if(resultCode == RESULT_OK){
        		Intent nextIntent = new Intent();
        		nextIntent.putExtra("NEXT", Constants.STEP_MAIN);
        		setResult(RESULT_OK, nextIntent);
        		finish();
        	}
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
        Logger.Log("USER_INFO", info);
        // Same signed-out test as onResume. finish() only schedules the close, so the rest of
        // onCreate still runs and builds the views.
        if(info== null || info.length()<= 10){
        	Intent nextIntent = new Intent();
            nextIntent.putExtra("NEXT", Constants.STEP_MAIN);
            setResult(RESULT_OK, nextIntent);
            finish();
        }
        
		setContentView(R.layout.my_cart_view_);
		_pb = (ProgressBar)findViewById(R.id.wv_to_prog);
		wv = (WebView) findViewById(R.id.test_url);
		// JavaScript must be on for the injected calls to reach the "HTMLOUT" interface registered
		// on the next line.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient(){
			// The finished URL picks the callback: a delete URL goes to deleteCartItem, a
			// delivery-check URL goes to getDelivery, and any other page, such as the cart list,
			// goes to processHTML. Each receives the page's html inner markup wrapped in head
			// tags.
			public void onPageFinished(WebView view, String url) {
				if(url.contains( getString(R.string.my_cart_delete_item))){
					wv.loadUrl("javascript:window.HTMLOUT.deleteCartItem('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");					
				}else if(url.contains(getString(R.string.delivery_proc_check))){
					wv.loadUrl("javascript:window.HTMLOUT.getDelivery('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");					
				}else{
					wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");					
				}
			
			}
		});

				
		/**
		 * Text log For debugging
		 */
		tvLogview = (TextView) findViewById(R.id.test_log_txt);
		// The debug text view, which getAsyncList fills with the request parameters, is hidden
		// when CURRENT_VERSION is set.
		if (Constants.CURRENT_VERSION)	tvLogview.setVisibility(View.GONE);

		
		
		/**
		 * Navigation
		 */
		NavigationBackOption navi = (NavigationBackOption)findViewById(R.id.view_navigation);
		navi.setTitle("购物车详情");
		BooleanListener bl = new BooleanListener() {
			
			@Override
			public void sendMessage(Boolean data) {
				// Leaving through back: if any count was edited, the counts are saved first with
				// setCartDataList(false), and its callback finishes the screen. Otherwise the
				// screen closes at once with the main-step result.
				if(data){

					if(mAdapter.items.size() > 0){
						if(bListCntChange()){
							if(Utils.isConnected(getApplicationContext())){
								proglayout.setVisibility(View.VISIBLE);
								setCartDataList(false);
							}else{
								Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
							}						
						}else{
							Intent nextIntent = new Intent();
			            	nextIntent.putExtra("NEXT", Constants.STEP_MAIN);
			            	setResult(RESULT_OK, nextIntent);
			            	finish();
						}

					}else{
						Intent nextIntent = new Intent();
		            	nextIntent.putExtra("NEXT", Constants.STEP_MAIN);
		            	setResult(RESULT_OK, nextIntent);
		            	finish();
					}
				}
			}
		};
		navi.setListener(bl);
		navi.setOptionVisible(false);
		navi.setOption(getResources().getString(R.string.str_modification));
		
		/**
		 * Init
		 */
		try{
			CartNum  =  getIntent().getStringExtra("CART_NUM");
		}catch(Exception e){
			
		}
		// The empty click listener makes the overlay consume taps, so the list and buttons
		// underneath cannot be pressed while a request is running.
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		proglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		/**
		 * Cart List 
		 */
	
    	ArrayList<CartData> cdList = new ArrayList<CartData>();
    	// Called by the adapter when a selection or count changes; it recomputes the total of
    	// selected items and shows the empty view when nothing is left.
    	PositionListener pl = new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {

				double totalPrice = 0d;
				mAdapter.notifyDataSetChanged();
				for(int i=0; i<mAdapter.items.size(); i++){
					if(mAdapter.items.get(i).getSelectFlag()){
						totalPrice += mAdapter.items.get(i).getCount()*Double.parseDouble(mAdapter.items.get(i).getPrice());
					}
				}
				mAdapter.notifyDataSetChanged();
				// Rounds to two decimals before formatting. For example, 7.456 becomes
				// round(745.6) = 746, then 7.46.
				double nCalcVal = Math.round(totalPrice * Math.pow(10,2))/ Math.pow(10,2);
				String ValueP = String.format("%." + 2 + "f", nCalcVal);

				int ndx     = ValueP.indexOf(".");
				String point = ValueP.substring(ndx+1, ValueP.length());
				tvTotalPrice.setText(getString(R.string.str_cny_won)+ " " +ValueP);

				if(mAdapter.items == null || mAdapter.items.size() == 0){
					mListView.setVisibility(View.GONE);
					footer.setVisibility(View.GONE);
					listTop.setVisibility(View.GONE);
					rlEmpty.setVisibility(View.VISIBLE);
				}
			}
		};
		
		footer = LayoutInflater.from(this).inflate(R.layout.temp_cart_list_footer, null, false);
		TextView tvAllDelete = (TextView)footer.findViewById(R.id.common_select_text);
		tvAllDelete.setText("清除购物车");
		tvAllDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), CommonDialogActivity.class);
				intent.putExtra("TYPE", "DELETE");
				intent.putExtra("contents", "确认要清除这些商品吗？");
				startActivityForResult(intent, Constants.Delete_Ask_DialogAll);
				return;
			}
		});

		
		// The adapter gets two listeners: pl to refresh the total, and one that opens the delete
		// dialog with the row position under request code Delete_Ask_Dialog.
		mListView = (ListView) findViewById(R.id.cart_list);
		mAdapter = new CartItemListAdapter(this,getApplicationContext(), R.layout.my_cart_detailed_list_item, cdList, pl, new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				Intent intent = new Intent(getApplicationContext(), CommonDialogActivity.class);
				intent.putExtra("TYPE", "DELETE");
				intent.putExtra("POSITION", strItem);
				intent.putExtra("contents", "确认要删除此购物车吗？");
				startActivityForResult(intent, Constants.Delete_Ask_Dialog);
			}
		});
		// The footer is added before setAdapter, which older Android releases require for ListView
		// footers.
		mListView.addFooterView(footer);
        mListView.setAdapter(mAdapter);
		
		 
		
		tvTotalPrice = (TextView)findViewById(R.id.total_price);
		CommonBtnTypeC buyBtn = (CommonBtnTypeC)findViewById(R.id.buy_btn);
		buyBtn.setTitle("去结算");
		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checkout decision: if any count changed, or not every item is selected, or the
				// selected count differs from arrSize, the cart is updated first with
				// setCartDataList(true). Otherwise the delivery check starts directly. Because
				// arrSize starts at 0, the first press with a selection always sends an update.
				if(mAdapter.items.size() > 0){
					if(Utils.isConnected(getApplicationContext())){
						proglayout.setVisibility(View.VISIBLE);
						int _arrSize = 0;
						for(int i=0; i<mAdapter.items.size(); i++){
							if(mAdapter.items.get(i).getSelectFlag()){
								_arrSize++;
							}
						}
	
						if(bListCntChange() || bListCnt()){
							setCartDataList(true);
						}else{
							if(_arrSize != arrSize){
								setCartDataList(true);
							}else{
								getDeliverySetting();
							}
						}
					}else{
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
					}				
				}else{
					Toast.makeText(getApplicationContext(),"购物车已空", 1000).show();
				}
			}
		});
		
		
		/**
		 * Run Web view for get Data
		 */		
		if(Utils.isConnected(getApplicationContext())){
			getAsyncList();
		}else{
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network),  1000).show();
		}
		
		listTop = (Button)findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
		
			
		/**
		 * Bottom Navigation
		 */
		
		NavigationButtom bottomNavi = (NavigationButtom)findViewById(R.id.bottom_navi);
		// Index 2 is the bottom slot whose handler below reopens this cart screen.
		bottomNavi.setCurrentFocus(2);
		bottomNavi.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				if(strItem == 0){
					finish();
				}else if(strItem == 1){
	        		Intent nextIntent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
	        		startActivity(nextIntent);	        		
	        		finish();
				}else if(strItem == 2){
					
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if(info == null || info.length() <= 10){
						Intent nextIntent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(nextIntent);
					}else{
						// Starting this same activity and then finishing the current one reloads
						// the cart from the server.
						Intent nextIntent = new Intent(getApplicationContext(), MyPageCartActivity.class);
						startActivity(nextIntent);
	             		finish();
					}
                } else if (strItem == 3) {
					Intent nextIntent = new Intent(getApplicationContext(), MyPageActivity.class);
					startActivity(nextIntent);
					finish();
				}
			}
		});
	
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// State 0 is idle and 1 is touch scrolling. The button hides while the finger
				// drags; on idle it is shown again and the earlier hide timer is cancelled, so
				// only the latest 2500 ms timer runs. A fling (state 2) leaves it as it is.
				if (scrollState == 0) {
					listTop.setVisibility(View.GONE);
				}
				if (scrollState == 1 ){
					listTop.setVisibility(View.GONE);
				}

				if (scrollState == 0) {
					timeoutHandler.removeCallbacks(finalizer);
					listTop.setVisibility(View.VISIBLE);
					timeoutHandler.postDelayed(finalizer, 2500);// hide the top button again after a delay
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				Logger.Log("O2O", "firstVisibleItem" + firstVisibleItem);
				Logger.Log("O2O", "visibleItemCount" + visibleItemCount);
				Logger.Log("O2O", "totalItemCount" + totalItemCount);
			}
		});
		
		/**
		 * Empty List 
		 */
		rlEmpty = (RelativeLayout)findViewById(R.id.mypage_order_list_empty);
		tvGotoMainList = (TextView)findViewById(R.id.mypage_selected_empty_event);
		tvGotoMainList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ProductList_MainActivity.class);
				startActivity(intent);
			}
		});
		
	}
    /**
     * Posts the selected product ids and counts to the cart-update endpoint. With flags true the
     * response continues checkout through setDataPayment; with false the screen just closes. With
     * no item selected, nothing is sent and the user is asked to pick items.
     */
    public void  setCartDataList(final boolean flags){
		ThreadResult tr = new ThreadResult() {
			
			@Override
			public void sendMessage(Bundle data) {
				
			}
			
			@Override
			public void sendMessage(Object data) {
				if(flags){
					Logger.Log("LOG_CART_UPDATE", (String)data);
					setDataPayment((String)data);
				}else{
					proglayout.setVisibility(View.GONE);
					finish();
				}
			}
		};
		
		// arrSize is recounted here, so the buy button can later tell whether the selection
		// changed since this update.
		arrSize = 0;
		for(int i=0; i<mAdapter.items.size(); i++){
			if(mAdapter.items.get(i).getSelectFlag()){
				arrSize++;
			}
		}
		if(arrSize > 0){

		Bundle data = new Bundle();
		
		// The two arrays are parallel: index n of pcs_num_arr and pcs_cnt_arr describe the same
		// selected item, in list order.
		String[] _pcs_list_id   = new String[arrSize];
		String[] _pcs_list_id_cnt = new String[arrSize];

		int _nArrIndex = 0;
		for(int i=0; i<mAdapter.items.size(); i++){
			if(mAdapter.items.get(i).getSelectFlag()){
				_pcs_list_id[_nArrIndex] = mAdapter.items.get(i).getProductID();
				_pcs_list_id_cnt[_nArrIndex] = String.valueOf(mAdapter.items.get(i).getCount());
				_nArrIndex++;
			}
		}
		
        data.putStringArray("pcs_num_arr", _pcs_list_id);
        data.putStringArray("pcs_cnt_arr", _pcs_list_id_cnt);
        
		// A fixed fallback cart number is sent when none has been learned from the intent or a
		// list response.
		if(CartNum != null && CartNum.length() > 0){
			data.putString("ca_num", CartNum);
		}else{
			data.putString("ca_num", "100000000000");
		}

        data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
        // The token is sent only in multi-login mode, and only if it passes the same
        // length-over-10 test used for the sign-in check.
        if(Constants.MULTI_LOGIN){
            String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
            if(token!= null && token.length() > 10){
            	data.putString("token", token);
            }
        }
		
		String urls = getString(R.string.network_api_url)+getString(R.string.cart_update);
		typerAsyncTask _async = new typerAsyncTask(urls, data, tr);
		_async.execute();}
        	else{
		proglayout.setVisibility(View.GONE);
		Toast.makeText(getApplicationContext(), "请选择将要购买的商品", 1000).show();
		}
	}
	
    /**
     * Asks the delivery-check endpoint, through a NetworkConn thread, whether the user has a
     * delivery address. The reply is handed through a new thread to dHandler, so setDataDelivery
     * runs on the main thread.
     */
    public void getDeliverySetting() {	    	

		ThreadResult tr = new ThreadResult() {
			
			@Override
			public void sendMessage(Bundle data) {
				
			}
			
			@Override
			public void sendMessage(Object data) {
				new Thread(){
					public void run(){						
						Message msgs = dHandler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msgs.setData(datas);
						dHandler.sendMessage(msgs);
					};
				}.start();
			}
		};
		
		Bundle data = new Bundle();
        data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
        if(Constants.MULTI_LOGIN){
            String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
            if(token!= null && token.length() > 10){
            	data.putString("token", token);
            }
        }
		
		String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.delivery_proc_check) , data);
		Logger.Log("O2O", urls.toString());
		  	
		NetworkConn nc = new NetworkConn();
		nc.startThread(urls, tr);
	}    
    
	
	/**
	 * Requests the cart list by loading its URL in the WebView rather than through NetworkConn.
	 * The response arrives later through onPageFinished, processHTML and handler, so this method
	 * returns before any data is shown.
	 */
	public void getAsyncList(){


		ThreadResult tr = new ThreadResult() {
			
			@Override
			public void sendMessage(Bundle data) {
				
			}
			
			@Override
			public void sendMessage(Object data) {
				new Thread(){
					public void run(){						
						Message msgs = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msgs.setData(datas);
						handler.sendMessage(msgs);
					};
				}.start();
			}
		};
		
    	proglayout.setVisibility(View.VISIBLE);
		
        Bundle data = new Bundle();
        // The list request always sends an empty cart number; the real one is taken from the
        // response in setData.
        data.putString("ca_num", "");
        data.putString("u_num", Utils.getObjPref(this, getString(R.string.preference_user_account_u_num)));
        data.putString("c_num", Utils.getObjPref(this, getString(R.string.preference_chainstore_id)));
        data.putString("s_num", Utils.getObjPref(this, getString(R.string.preference_convenience_id)));
        if(Constants.MULTI_LOGIN){
            String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
            if(token!= null && token.length() > 10){
            	data.putString("token", token);
            }
        }
        tvLogview.setText(data.toString());
        
        String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.my_cart_history_list_detail), data);
		Logger.Log("O2O", urls.toString());

		if(!Utils.isConnected(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 
					Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		}else{

			wv.loadUrl(urls);
			// Starts polling the WebView's load progress into the progress bar for up to 10
			// seconds.
			getWebProgess(_pb);
		}
	}
	/**
	 * The value "-1" asks the server to empty the whole cart (mode "A"). Any other value deletes
	 * the single line with that "cap_num" (mode "E"). The reply comes back through the WebView and
	 * deleteCartItem.
	 */
	public void removeCartItem(String Num ){
        Bundle data = new Bundle();
        data.putString("ca_num", CartNum);
        if(Num.equals("-1")){
        	data.putString("mode", "A");
        }else{
        	data.putString("mode", "E");
        	data.putString("cap_num", Num);        	
        }
        data.putString("u_num", Utils.getObjPref(this, getString(R.string.preference_user_account_u_num)));
        if(Constants.MULTI_LOGIN){
            String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
            if(token!= null && token.length() > 10){
            	data.putString("token", token);
            }
        }
        String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.my_cart_delete_item), data);
		Logger.Log("O2O", urls.toString());

		if(!Utils.isConnected(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 
					Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		}else{
			wv.loadUrl(urls);
		}
	}
	

    
	/**
	 * Expected shape: an object whose values are arrays, whose elements are objects, whose values
	 * are product objects. Each product object becomes one CartData. Every top-level value is cast
	 * to JSONArray and every inner value to JSONObject.
	 */
	public void setData(String jSonData){
    	
    	ArrayList<CartData> cdList = new ArrayList<CartData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());

			// A JSONException part-way through stops parsing, but the items collected so far are
			// still shown by the code after the try block.
			for (Iterator iterator = objects.keys(); iterator.hasNext();) {
				Object element = iterator.next();

				Logger.Log("O2O", element.toString());

				JSONArray jsonArray =  (JSONArray)objects.get(element.toString());

				Logger.Log("O2O", jsonArray.toString());
				
				for (int i = 0; i < jsonArray.length(); i++) {					
					JSONObject subObject = jsonArray.getJSONObject(i);
					
					for (Iterator iters = subObject.keys(); iters.hasNext();) {
						CartData _data = new CartData();
						Object subElement = iters.next();

						JSONObject json =  (JSONObject)subObject.get(subElement.toString());
						Logger.Log("O2Oindex = "+i, json.toString());
						
						Iterator keyIterator = json.keys();
						Logger.Log("O2OproductKeys = ", keyIterator.toString());
						
						while (keyIterator.hasNext()) {
							Object productKeys = keyIterator.next();

							if(productKeys.toString().equals("rnum")){
								
							}
							
							/**
							 * cap_num
							 */
							if(productKeys.toString().equals("cap_num")){
								_data.setProductPCSID(json.getString(productKeys.toString()));
							}
							
							/**
							 * ca_num
							 */
							if(productKeys.toString().equals("ca_num")){
                              // Every product carries the cart number, so CartNum ends up holding
                              // the value from the last product parsed.
                              CartNum = json.getString(productKeys.toString());
							}
							
							/**
							 * totalno
							 */
							if(productKeys.toString().equals("totalno")){
                                
							}
							
							/**
							 * max_cnt
							 */
							if(productKeys.toString().equals("max_cnt")){
                            	_data.setMaxCnt(json.getString(productKeys.toString()));
							}
							
							/**
							 * pcs_num
							 */
							if(productKeys.toString().equals("pcs_num")){
								_data.setProductID(json.getString(productKeys.toString()));
							}
							
							/**
							 * p_nm
							 */
							if(productKeys.toString().equals("p_nm")){
								_data.setProductName(json.getString(productKeys.toString()));
							}
							/**
							 * custom_barcode
							 */
							if(productKeys.toString().equals("custom_barcode")){
								_data.setProductWeightSpecialID(json.getString(productKeys.toString()));
							}
							
							/**
							 * cnt
							 */
							if(productKeys.toString().equals("cnt")){
								_data.setCount(json.getString(productKeys.toString()));
							}
							
							/**
							 * price
							 */
							if(productKeys.toString().equals("price")){
								_data.setPrice(json.getString(productKeys.toString()));
							}
							
							if(productKeys.toString().equals("img_f")){
								// Image paths are relative, so the API base URL is put in front of
								// them.
								_data.setURL(getString(R.string.network_api_url) + json.getString(productKeys.toString()));
							}
							/**
							 * cart_yn
							 */
							if(productKeys.toString().equals("cart_yn")){
							}
														
							if(productKeys.toString().equals("yn")){
								
								if(json.getString(productKeys.toString()).equals("Y")){
								}
								
							}
							// Every parsed product starts out selected, since this runs for each
							// of its keys.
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
		
		// The adapter's list is replaced in place rather than swapped, because the adapter holds
		// this same list object.
		mAdapter.items.clear();
		CartSize = cdList.size();
		mAdapter.items.addAll(cdList);
		mAdapter.notifyDataSetChanged();
		if(mAdapter.items == null || mAdapter.items.size() == 0){
			mListView.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
			listTop.setVisibility(View.GONE);
			rlEmpty.setVisibility(View.VISIBLE);
		}
		
		// The initial total sums count × price over all items, which are all selected at this
		// point.
		double totalPrice = 0d;

		for(int i=0; i<mAdapter.items.size(); i++){
			if(mAdapter.items.get(i).getSelectFlag()){
				totalPrice += mAdapter.items.get(i).getCount()*Double.parseDouble(mAdapter.items.get(i).getPrice());
			}
		}

		double nCalcVal = Math.round(totalPrice * Math.pow(10,2))/ Math.pow(10,2);
		String ValueP = String.format("%." + 2 + "f", totalPrice);
		
		tvTotalPrice.setText(getString(R.string.str_cny_won)+ " " +ValueP);
    }
	

	/**
	 * The first "yn" equal to "Y" in the update response starts the delivery check. Later such
	 * entries start nothing.
	 */
	public void setDataPayment(String jSonData){
    	
    	// Only the "yn" flag matters here. An offline "Y" leaves bUpdated false, so a later "Y" in
    	// the same response can still start the check.
    	ArrayList<CartData> cdList = new ArrayList<CartData>();
		boolean bUpdated = false;

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());

			for (Iterator iterator = objects.keys(); iterator.hasNext();) {
				Object element = iterator.next();

				Logger.Log("O2O", element.toString());

				JSONArray jsonArray =  (JSONArray)objects.get(element.toString());

				Logger.Log("O2O", jsonArray.toString());
				
				for (int i = 0; i < jsonArray.length(); i++) {					
					JSONObject subObject = jsonArray.getJSONObject(i);
					
					for (Iterator iters = subObject.keys(); iters.hasNext();) {
						CartData _data = new CartData();
						Object subElement = iters.next();

						JSONObject json =  (JSONObject)subObject.get(subElement.toString());
						Logger.Log("O2Oindex = "+i, json.toString());

						Iterator keyIterator = json.keys();
						while (keyIterator.hasNext()) {
							Object productKeys = keyIterator.next();
														
							if(productKeys.toString().equals("yn")){
								if(!bUpdated && json.getString(productKeys.toString()).equals("Y")){
									if(Utils.isConnected(getApplicationContext())){
										bUpdated = true;
										getDeliverySetting();
									}else{
										Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
									}
								}
							}
							
							
							if(productKeys.toString().equals("cnt")){
								Logger.Log("O2O", json.getString(productKeys.toString()));	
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
		// If the delivery check was started, the overlay stays up until startPayment or an error
		// hides it; otherwise it is hidden here.
		if(!bUpdated){
			proglayout.setVisibility(View.GONE);
		}
			
	}
	
	/**
	 * Walks only keys containing "list", then entries containing "deli", then fields containing
	 * "cnt". An empty or "0" count means no address exists, so the address list opens under
	 * request code 10. Any other count goes to startPayment.
	 */
	public void setDataDelivery(String jSonData){
    	
    	ArrayList<CartData> cdList = new ArrayList<CartData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());

			for (Iterator iterator = objects.keys(); iterator.hasNext();) {
				Object element = iterator.next();
			
				if(!element.toString().contains("list")){
					continue;
				}
				JSONArray jsonArray =  (JSONArray)objects.get(element.toString());
				
				for (int i = 0; i < jsonArray.length(); i++) {					
					JSONObject subObject = jsonArray.getJSONObject(i);
					
					for (Iterator iters = subObject.keys(); iters.hasNext();) {
						CartData _data = new CartData();
						Object subElement = iters.next();
						
						Logger.Log("O2O"+i, subElement.toString());
						
						if(!subElement.toString().contains("deli")){
							continue;
						}						
						JSONObject jsonA =  (JSONObject)subObject.get(subElement.toString());
						Iterator keyIterator = jsonA.keys();
						
						while (keyIterator.hasNext()) {
							Object productKeys = keyIterator.next();
							if(!productKeys.toString().contains("cnt")){
								continue;
							}							
							String cnt = jsonA.getString(productKeys.toString());
							// For example, a "cnt" of "0" or "" opens DeliveryModiListActivity,
							// while "2" starts payment.
							if(cnt.length() <= 0 || cnt.equals("0")){
								Toast.makeText(getApplicationContext(),  getString(R.string.toast_create_new_address), 1000).show();
								Intent intent = new Intent(getApplicationContext(), DeliveryModiListActivity.class);
								startActivityForResult(intent, 10);
								continue;
							}else{
								Logger.Log("O2O"+i, productKeys.toString());	
								startPayment();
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
	 * A "RESULT_OK" of "Y" confirms the delete; the current adapter size, already reduced by
	 * onActivityResult, is then saved as the stored cart count. Any other reply is only logged.
	 */
	public void setCartItemRemove(String jSonData){  	
		JSONObject objects;
		try {
			if(jSonData!= null){
				objects = new JSONObject(jSonData.toString());
				Logger.Log("O2O", objects.toString());
				
				for (Iterator iterator = objects.keys(); iterator.hasNext();) {
					Object element = iterator.next();
					Logger.Log("O2O", element.toString());

					if(element.toString().equals("RESULT_OK")){
						if(objects.getString(element.toString()).equals("Y")){
							Toast.makeText(getApplicationContext() , "它已被删除。", 500).show();
							Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_num), String.valueOf(mAdapter.items.size()));
						}
					}
					
					if(element.toString().equals("RESULT_MSG")){
						String _str= objects.getString(element.toString());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Request code 0 ties the payment screen's result to the branch in onActivityResult that
	 * closes this screen on success.
	 */
	public void startPayment(){

		Intent nextIntent = new Intent(getApplicationContext(), PaymentActivity.class);
		nextIntent.putExtra("CART_NUM", CartNum);
		startActivityForResult(nextIntent, 0);
		proglayout.setVisibility(View.GONE);
	
	}
	/**
	 * True as soon as one item reports an edited count; the back button and the buy button use it
	 * to decide whether the server needs an update.
	 */
	public boolean bListCntChange(){
		boolean bRet= false;
		for(int i=0; i<mAdapter.items.size(); i++){
			if(mAdapter.items.get(i).bCntChanged()){
				bRet = true;
				break;
			}
		}
		return bRet;
	}
	/**
	 * True when at least one item is not selected. For example, 3 items with 2 selected give true;
	 * 3 of 3 give false.
	 */
	public boolean bListCnt(){
		boolean bRet= false;
		int totalCnt= mAdapter.items.size();
		int EnableCnt = 0;
		
		for(int i=0; i<mAdapter.items.size(); i++){
			if(mAdapter.items.get(i).getSelectFlag()){
				EnableCnt++;
			}
		}
		
		if(EnableCnt != totalCnt){
			bRet = true;
		}
		return bRet;
	}
	
	
	private int _index = 0;
	/**
	 * Threshold for the start of a new page load: progress must first drop below 100 before it is
	 * trusted.
	 */
	private int _iPer = 100;
	private boolean bStartWvProgress = false;
	/**
	 * Each 50 ms tick reads the WebView progress. Until a value below 100 has been seen, the bar
	 * shows 0, so a 100 left over from the previous page is ignored. After that it mirrors the
	 * progress, and at 100 it hides and cancels the timer. Example: ticks read 100, 10, 40, 100
	 * and the bar shows 0, 0, 40, then hides.
	 */
	public void getWebProgess(final ProgressBar pb){
		bStartWvProgress =false;
		CountDownTimer cdt =new CountDownTimer(1000*10, 50){

			@Override
			public void onTick(long millisUntilFinished) {
				int _prog = wv.getProgress();
				
				Logger.Log("O2O", _index+ " : " + _prog+"%");
				// _index only counts ticks up to 30 for the log line.
				if(_index < 30){
					_index ++;
				}
				
				if(bStartWvProgress  && _prog == 100){	
					Logger.Log("O2O", "OPEN");
					pb.setProgress(_prog);
					pb.setVisibility(View.GONE);
					cancel();
				}else if(bStartWvProgress && _prog < 100){						
					pb.setProgress(_prog);
				}else{
					pb.setProgress(0);
					pb.setVisibility(View.VISIBLE);
				}
				
				// The start flag is set after the display step, so the first tick below 100 still
				// shows 0 and mirroring begins on the next tick.
				if(!bStartWvProgress){
					if(_iPer > _prog){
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
	
	/**
	 * Methods called from page JavaScript through the "HTMLOUT" name. Each one cuts out the JSON
	 * between the first "{" and the first "</bod" after it, and posts it to a Handler so parsing
	 * and view updates happen on the main thread.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {
					new Thread(){
			public void run(){    
			try{
			Message msgs = handler.obtainMessage();
			Bundle datas = new Bundle();
			// For example, "<head>…<body>{\"a\":[]}</body></head>" yields {"a":[]}. If either
			// marker is missing, substring throws, and the catch below closes the screen.
			String _res = html.substring(html.indexOf("{"),html.length());	
			_res = _res.substring(0,_res.indexOf("</bod"));
			datas.putString("DATA", _res.toString());
			msgs.setData(datas);
			handler.sendMessage(msgs);

			Logger.Log("O2O", _res.toString());
			}catch(Exception e){
				finish();
			}
		};
		}.start();
		}
		
		@JavascriptInterface
		public void deleteCartItem(final String html_D) {
			new Thread(){
				public void run(){
					try{
					Message msgs = deleteCartHandler.obtainMessage();
					Bundle datas = new Bundle();
					// Same extraction as processHTML, but a page without the markers is only
					// logged, so setCartItemRemove is not called for it.
					String _res = html_D.substring(html_D.indexOf("{"), html_D.length());
					_res = _res.substring(0,_res.indexOf("</bod"));
					datas.putString("DATA", _res.toString());
					msgs.setData(datas);
					deleteCartHandler.sendMessage(msgs);

					Logger.Log("O2O", _res.toString());
					}catch(StringIndexOutOfBoundsException e){
						e.printStackTrace();
					}
			};
			}.start();
			}
		
		
		@JavascriptInterface
		public void getDelivery(final String htmls) {

			new Thread(){
				public void run(){

					Logger.Log("O2O", "getDelivery" + htmls.toString());

					// A page without "{" or "</bod" is dropped, so setDataDelivery never runs for it.
					if(htmls!= null && htmls.contains("{") && htmls.contains("</bod")){

					Logger.Log("O2O", "getDelivery" + htmls.toString());

					// Posts to dHandler, the same handler the NetworkConn path in
					// getDeliverySetting uses, so both routes end in setDataDelivery.
					Message msgs = dHandler.obtainMessage();
					Bundle datas = new Bundle();
					String _res = htmls.substring(htmls.indexOf("{"), htmls.length());
					_res = _res.substring(0,_res.indexOf("</bod"));
					datas.putString("DATA", _res.toString());
					msgs.setData(datas);
					dHandler.sendMessage(msgs);

					Logger.Log("O2O", _res.toString());
					}
			};
			}.start();
			}



	}
}
