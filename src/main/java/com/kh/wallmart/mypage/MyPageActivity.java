/*
 * Drives the account page: onCreate wires the top bar, profile row, wallet widget, menu rows and
 * bottom tabs, masks the stored account number, and forwards a push-launched intent to
 * startAnother. Nearly every destination first checks the stored token, treating a non-null value
 * longer than 10 characters as logged in and otherwise opening the login screen. Wallet figures
 * take an indirect path: getWallAsyncList loads the API URL into the WebView, the page-finished
 * hook hands the rendered HTML to the JavaScript bridge, and processHTML cuts out the JSON and
 * posts it through handlerWallet. setWalletData then fills the widget on the UI thread, while
 * getAsyncList uses NetworkConn and reaches setData through handler.
 */
package com.kh.wallmart.mypage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.account.AccountLoginActivity;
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
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.example.oto.special.items.WalletInfoItem;
import com.jalnobex.chaoshi.DeliveryModiListActivity;
import com.jalnobex.chaoshi.DeliveryStateViewActivity;
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.ProductListCategoryActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.mypage.order.MyPageOrderTotalFragActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageActivity extends FragmentActivity  {

	/**
	 * Rows that receive the menu entries built in setMyPageList; indexes up to 3 go into A and
	 * later ones into B.
	 */
	private LinearLayout linearItemStepA;
	private LinearLayout linearItemStepB;

	/**
	 * Menu titles from the mypage_icons_title array; each index also picks the icon resource and
	 * is the position later passed to setEvent.
	 */
	private String[] iconList;
	
	/**
	 * Used to fetch the wallet JSON; its loaded page is read back through the HTMLOUT bridge
	 * rather than shown as content.
	 */
	private WebView wv;


	private static final int ZBAR_SCANNER_REQUEST = 0;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;

	@Override
	protected void onResume() {
		super.onResume();
		String info = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
		if(info != null && info.length() > 10){
			
			// A "-" amount is the placeholder written while logged out (below), so it marks a
			// wallet not yet loaded since login; figures that are already loaded are not fetched
			// again here.
			if(wallet != null && wallet.getMoney().contains("-")){
				getWallAsyncList();
			}
			
			if(tvUserInfo != null){
				String _number = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_account_info));
				// Masks characters 3 to 6 of the stored number, e.g. 01012345678 becomes
				// 010****5678; the stored number must be at least 7 characters long.
				_number = _number.substring(0, 3) + "****" + _number.substring(7,_number.length());
				tvUserInfo.setText(_number);
			}
		}else{
			if(wallet != null){
				// Resets to the placeholder that the logged-in branch above uses as its trigger to
				// fetch again.
				wallet.setMoney("-");
				wallet.setPoint("-");	
				wallet.setCoupon("-");
			}
			
			if(tvUserInfo != null){
				tvUserInfo.setText(getString(R.string.msg_forced_login_for_guest_yj));
			}
		}
	}
	
	/**
	 * Both handlers are created with the activity on the main thread, so handleMessage runs there;
	 * the worker threads below post through them so that parsed results reach the views from the
	 * UI thread.
	 */
	final Handler handlerWallet = new Handler() {
		public void handleMessage(Message msg) {
			setWalletData(msg.getData().getString("DATA"));
		}
	};

	/**
	 * Receives getAsyncList responses under the "DATA" key and passes them to setData.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setData(msg.getData().getString("DATA"));
		}
	};
	
	/**
	 * Routes by the long "ACTIVITY" extra (default 300000), reusing the same intent so its other
	 * extras reach the target; a value matching none of the constants starts nothing, and
	 * MYPAGE_MAIN_ACTIVITY leaves the user on this screen.
	 */
	public void startAnother(Intent _intent){
		long _lActivity = _intent.getLongExtra("ACTIVITY", 300000L);
		
		if(_lActivity == Constants.MYPAGE_MAIN_ACTIVITY){
			
		}else if(_lActivity == Constants.MYPAGE_MAIN_PROF_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageProfileActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_SETTING_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageSettingActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_CASH_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageCashActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_POINT_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPagePointActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_COUPON_L_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageCouponListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_COUPON_D_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageCouponDetailActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_ORDER_L_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageOrderListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_ORDER_D_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageOrderDetailListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_ORDER_S_ACTIVITY){
			_intent.setClass(getApplicationContext(), DeliveryStateViewActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_RETURN_L_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageCancelListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_RETURN_D_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageCancelDetailListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_DELIVERY_L_ACTIVITY){
			_intent.setClass(getApplicationContext(), DeliveryModiListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_NOTICE_L_ACTIVITY){
			_intent.setClass(getApplicationContext(), NoticeListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_NOTICE_D_ACTIVITY){
			// The notice, FAQ and event detail codes open the same list screens as their list
			// codes, with the original extras attached.
			_intent.setClass(getApplicationContext(), NoticeListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_FAQ_L_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageFAQListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_FAQ_D_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageFAQListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_EVENT_L_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageEventListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_EVENT_D_ACTIVITY){
			_intent.setClass(getApplicationContext(), MyPageEventListActivity.class);
			startActivity(_intent);
		}else if(_lActivity == Constants.MYPAGE_MAIN_1V1_ACTIVITY){
			
			// One-to-one inquiry: a mailto intent prefilled with address, subject and body from
			// resources, shown through a chooser so the user picks the mail app.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
			emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
			startActivity(Intent.createChooser(emailIntent, "Chooser Title")); 
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypage_view_);
        
    	linearItemStepA = (LinearLayout)findViewById(R.id.mypage_item_step_a);
    	linearItemStepB = (LinearLayout)findViewById(R.id.mypage_item_step_b);
        

    	// Must be loaded before setMyPageList, which sizes the menu from this array.
    	iconList = getResources().getStringArray(R.array.mypage_icons_title);
    	
    	CommonNavigation cn = (CommonNavigation)findViewById(R.id.view_navigation);
    	
    	cn.setBack(false);
    	cn.setOptionImages(Constants.NavigationEvent.setting);
    	// Settings button: logged-in users open settings, and others go to login with request code
    	// 0.
    	Type3EventListener tl = new Type3EventListener() {			
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				Logger.Log("USER_INFO", info == null ? "null" : "****");
				if (info != null && info.length() > 10) {
					Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),AccountLoginActivity.class);
					startActivityForResult(intent, 0);
				}
			}
    	};
    	
    	cn.setListener(tl);
    	
    	RelativeLayout rlProfile = (RelativeLayout)findViewById(R.id.my_profile);
    	rlProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				Logger.Log("USER_INFO", info == null ? "null" : "****");
				if (info != null && info.length() > 10) {
					Intent intent = new Intent(getApplicationContext(), MyPageProfileActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),AccountLoginActivity.class);
					startActivityForResult(intent, 0);
				}
			}
		});
    	
    	// setInitWallet assigns wallet and wv before any wallet load can use them; setMyPageList
    	// builds the menu and starts the getAsyncList request.
    	setInitWallet();
    	setMyPageList();
    	
        NavigationButtom bottomNavi=(NavigationButtom)findViewById(R.id.bottom_navi);
        // Tab 3 is this page; in the listener 0 finishes this screen, 1 opens categories, 2 opens
        // the cart only when logged in (otherwise login, without finishing), and 3 restarts this
        // page.
        bottomNavi.setCurrentFocus(3);
        
        bottomNavi.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				if (strItem == 0) {
					finish();
				} else if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(),ProductListCategoryActivity.class);
					startActivity(intent);
					finish();
				} else if (strItem == 2) {
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if (info != null && info.length() > 10){
						Intent intent = new Intent(getApplicationContext(),com.kh.wallmart.cart.MyPageCartActivity.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(getApplicationContext(),AccountLoginActivity.class);
						startActivity(intent);
					}
				} else if (strItem == 3) {
					Intent intent = new Intent(getApplicationContext(),MyPageActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

        tvUserInfo = (TextView)findViewById(R.id.mypage_phone_num);
        String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
        tvUserInfo.setVisibility(View.VISIBLE);
		if (info != null && info.length() > 10) {
			
			String _number = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_account_info));
			_number = _number.substring(0, 3) + "****" + _number.substring(7,_number.length());
			tvUserInfo.setText(_number);
		}else{
			tvUserInfo.setText(getString(R.string.msg_forced_login_for_guest_yj));
		}
		
		// A launch that carries a "PUSH" extra is routed on to the screen named by its "ACTIVITY"
		// extra.
		if(getPushData(getIntent())){
			startAnother(getIntent());
		}
		
    }
    
    // 조회된 푸시정보가 있는지 상태값 보고...  
  	public boolean getPushData(Intent _intent){
  		// Falls back to the launch intent when null; a "PUSH" int extra of 0 or more counts as
  		// push data, while the default -1 or any exception yields false.
  		Intent intent = (_intent == null)?getIntent():_intent;
  		boolean hasPush = false;
  		
  		try{
  			int nPush = intent.getIntExtra("PUSH", -1);
  			if(nPush >= 0){
  				hasPush = true;
  			}
  			
  			
  		}catch(Exception ex){
  			hasPush = false;
  		}
  		return hasPush;
  	}
    
    public void setMyPageList(){
    	
    	MyPageItems mypageItem = null;
    	MyPageItemsButtom mypageItemBn = null;
    	PositionListener pl = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				setEvent(strItem);
			}
    	};
    	
    	// Index 3 and the last index use the button-style row and all others the plain row;
    	// indexes 1 and 3 are built but never added. With eight titles, for example, rows 0 and 2
    	// land in A, and rows 4 to 6 plus button row 7 land in B.
    	for(int i=0;i<iconList.length;i++){
    		if(i != 3 && i != (iconList.length-1)){
	    		mypageItem = new MyPageItems(getApplicationContext());
	    		
	    		// Icon names follow the 1-based index, e.g. index 4 gives icon_mypage_05;
	    		// getIdentifier returns 0 when no such drawable exists.
	    		String resName = "@drawable/icon_mypage_0" + (i+1);
	    		int resourceId = getApplicationContext().getResources().getIdentifier(resName, "drawable", getPackageName());
	    		
	    		mypageItem.setListener(pl);
	    		// The stored position comes back through pl to setEvent, so the case numbers there
	    		// are array indexes.
	    		mypageItem.setCurrentPosion(i);
	    		if(i > 3){
	    			mypageItem.setData(resourceId,iconList[i], false);
	    			linearItemStepB.addView(mypageItem);
	    		}else{
		    		if(i == 1 || i == 3){
		    		}else{
		    			mypageItem.setData(resourceId,iconList[i], false);
		    			linearItemStepA.addView(mypageItem);
		    		}
	    		}
    		}else{
    			mypageItemBn = new MyPageItemsButtom(getApplicationContext());
    			mypageItemBn.setListener(pl);
    			mypageItemBn.setCurrentPosion(i);
    			String resName = "@drawable/icon_mypage_0" + (i+1);
	    		int resourceId = getApplicationContext().getResources().getIdentifier(resName, "drawable", getPackageName());
    			if(i > 3){
    				mypageItemBn.setData(resourceId,iconList[i], false);
	    			linearItemStepB.addView(mypageItemBn);
	    		}else{
		    		if(i == 1 || i == 3){
		    		}else{
		    			mypageItemBn.setData(resourceId,iconList[i], false);
		    			linearItemStepA.addView(mypageItemBn);
		    		}
	    		}
    		}
    	}
    	// The counters request runs once per menu build and does not depend on the wallet load.
    	getAsyncList();
    }
    private TextView tvUserInfo;
	private WalletInfoItem wallet;
    private void setInitWallet(){
    	
    	wallet = (WalletInfoItem)findViewById(R.id.main_wallet);
        
        // Left, center and right taps open the cash, point and coupon screens when logged in; when
        // logged out, the left tap starts login with request code 0 and the other two start it
        // plainly.
        Type3EventListener mCashListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				
				if (data == EnumsData.Type3Event.left) {
					if (getUserInfo()) {
						Intent intent = new Intent(getApplicationContext(),MyPageCashActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(),AccountLoginActivity.class);
						startActivityForResult(intent, 0);
					}
				} else if (data == EnumsData.Type3Event.center) {
					if (getUserInfo()) {
						Intent intent = new Intent(getApplicationContext(),MyPagePointActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(),AccountLoginActivity.class);
						startActivity(intent);
					}
				} else if (data == EnumsData.Type3Event.right) {
					if (getUserInfo()) {
						Intent intent = new Intent(getApplicationContext(),MyPageCouponListActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(),AccountLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		};
        wallet.setListener(mCashListener);
    
        wv = (WebView)findViewById(R.id.test_url);
        // JavaScript must be on for both the injected script and the HTMLOUT bridge that read back
        // the loaded page.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        wv.setWebViewClient(new WebViewClient(){
        	public void onPageFinished(WebView view, String url) {
        		// After each load the script sends the document's inner HTML, wrapped in head
        		// tags, to processHTML; the body tags survive inside it, which processHTML relies
        		// on to find the end of the JSON.
        		wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        	};
        });
        
        String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// The wallet is loaded only for a logged-in user; otherwise onResume writes placeholders.
		if (info != null && info.length() > 10) {
			getWallAsyncList();
		}
    }
    
    /**
     * Passes u_num, plus the token when MULTI_LOGIN is on and the token looks valid, to
     * Utils.getUrl to build the request; the answer does not return here but arrives through the
     * WebView, its page-finished hook and processHTML.
     */
    public void getWallAsyncList() {

		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(Object data) {
				if (data != null) {
					setData((String) data);
				}
			}
		};

		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_account_u_num)));

		// 로그인 구분값 추가
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}

		String urls = Utils.getUrl((getString(R.string.network_api_url) + getString(R.string.wallet_simple_info)), data);
		
		// Without a connection nothing is loaded and only a toast appears, so the wallet keeps
		// whatever it showed before.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network),Toast.LENGTH_SHORT).show();
		} else {
			wv.loadUrl(urls);
		}
	}
    
    /**
     * Expects three levels: a top object whose values are arrays, array elements that are objects
     * of objects, and innermost objects carrying p_cash, p_kh and p_cou. For
     * {"r":[{"w":{"p_cash":"1000","p_kh":"50","p_cou":"2"}}]} the widget shows 1000, 50 and 2, and
     * cash and point are also saved to preferences.
     */
    public void setWalletData(String jSonData) {

		ArrayList<CartData> cdList = new ArrayList<CartData>();

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());

			Iterator<String> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				JSONArray jsonArray = (JSONArray) objects.get(element.toString());
				Logger.Log("O2O", jsonArray.toString());
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject subObject = jsonArray.getJSONObject(i);
					Iterator<String> subObjectKeys = subObject.keys();

					while (subObjectKeys.hasNext()) {
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject) subObject.get(subElement.toString());

						Logger.Log("O2Oindex = " + i, json.toString());

						Iterator<?> productKeys = json.keys();
						Logger.Log("O2OproductKeys = ", productKeys.toString());
						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();

							if (productElement.toString().equals("p_cash")) {
								wallet.setMoney(json.getString(productElement.toString()));
								Utils.setObjPref(getApplicationContext(),getString(R.string.preference_user_account_u_cash), json.getString(productElement.toString()));
							}
							if (productElement.toString().equals("p_kh")) {
								wallet.setPoint(json.getString(productElement.toString()));
								Utils.setObjPref(getApplicationContext(),getString(R.string.preference_user_account_u_point), json.getString(productElement.toString()));
							}
							
							if (productElement.toString().equals("p_cou")) {
								wallet.setCoupon(json.getString(productElement.toString()));
							}
						}
						
						
						
						
					}
					/*
					 p_cash : 가용 캐쉬  
					 p_kh : 가용 포인트  
					 p_cou : 가용 쿠폰건수
					*/
					
				}// end object
			}
		} catch (JSONException e) {
			// A JSON error stops parsing, but values already applied to the widget and preferences
			// stay.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
    
    /**
     * Positions are menu indexes from setMyPageList; 0 to 2 need login and otherwise start login
     * with request code 0, 4 to 7 open without a check, and any other value does nothing.
     */
    public void setEvent(int pos){
		switch (pos) {
		case 0:
			// info is declared under case 0 but is in scope for the whole switch block, so cases 1
			// and 2 reassign it; intent in case 4 is reused by cases 5 and 6 the same way.
			String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			Logger.Log("USER_INFO", info == null ? "null" : "****");
			if (info != null && info.length() > 10) {
				Intent intent = new Intent(getApplicationContext(), MyPageOrderTotalFragActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case 1:
			info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			Logger.Log("USER_INFO", info == null ? "null" : "****");
			if (info != null && info.length() > 10) {
				Intent intent = new Intent(getApplicationContext(), MyPageCancelListActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case 2:
			info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			Logger.Log("USER_INFO", info == null ? "null" : "****");
			if (info != null && info.length() > 10) {
				Intent intent = new Intent(getApplicationContext(), DeliveryModiListActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case 4:
			
			Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
			startActivity(intent);
	
			break;
		case 5:
			
			intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
			startActivity(intent);
	
			break;
		case 6:
			
			intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
			startActivity(intent);

			break;
		case 7:
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
			emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
			startActivity(Intent.createChooser(emailIntent, "Chooser Title")); 
	
			break;
		}
	}
    
    /**
     * Builds the same u_num and token data as getWallAsyncList but fetches through NetworkConn;
     * the result callback posts the response text from a new thread to handler, which calls
     * setData on the UI thread.
     */
    public void getAsyncList() {

		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(final Object data) {
				Thread thread = new Thread() {

					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				};
				thread.start();
			}
		};

		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_account_u_num)));

		// 로그인 구분값 추가
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}

		String urls = Utils.getUrl((getString(R.string.network_api_url) + getString(R.string.my_cart_history_list_detail)), data);
		new NetworkConn().startThread(urls, tr);
	}
    
    /**
     * Walks the same three-level shape as setWalletData and makes one CartData per innermost
     * object, flagged as selected when that object has at least one key.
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
				for (int i = 0; i < jsonArray.length(); ++i) {
					JSONObject subObject = jsonArray.getJSONObject(i);
					Iterator<String> subObjectKeys = subObject.keys();

					while (subObjectKeys.hasNext()) {
						CartData _data = new CartData();

						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject) subObject.get(subElement.toString());

						Logger.Log("O2Oindex = " + i, json.toString());

						Iterator<?> productKeys = json.keys();
						Logger.Log("O2OproductKeys = ", productKeys.toString());
						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();

							if (productElement.toString().equals("bann_cnt")) {

							}
							if (productElement.toString().equals("eve_cnt")) {

							}
							_data.setSelectFlag(true);
						}
						cdList.add(_data);
					}
				}// end object
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}
    
    /**
     * Same logged-in test as elsewhere, a stored token longer than 10 characters; the log writes
     * **** rather than the token itself.
     */
    private boolean getUserInfo() {
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		Logger.Log("USER_INFO", info == null ? "null" : "****");
		if (info != null && info.length() > 10) {
			return true;
		} else {
			return false;
		}
	}
    
    /**
     * Each start_My_* method starts MyPageActivity itself, whatever its name says.
     */
    public void start_My_Prof_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);

	}

	public void start_My_Setting_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);

	}

	public void start_My_Cash_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);

	}

	public void start_My_Point_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);

	}

	public void start_My_Coupon_L_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);

	}
    
    /**
     * Bridge object registered as HTMLOUT; the framework calls processHTML on a WebView background
     * thread, so it hands the result to handlerWallet instead of touching views.
     */
    class MyJavaScriptInterface
	{
		@JavascriptInterface
		public void processHTML(final String html){
			// Only pages that contain both a brace and a closing body tag are treated as wallet
			// responses.
			if(html.contains("{") && html.contains("</bod")){
				Thread thread = new Thread() {
					@Override
					public void run() {
						Message msg = handlerWallet.obtainMessage();
						Bundle datas = new Bundle();
						
						Logger.Log("O2O", html.toString());
						
						// Keeps everything from the first "{" up to the first "</bod" after it,
						// e.g. <head><head></head><body>{"r":[]}</body></head> yields {"r":[]}.
						String _res = html.substring(html.indexOf("{"),html.length());
						_res = _res.substring(0,_res.indexOf("</bod"));
						// innerHTML writes a literal "&" as "&amp;", so stripping "amp;" turns it
						// back into "&"; any "amp;" that is really part of the data is removed as
						// well.
						if(_res.contains("amp;")){
							_res = _res.replaceAll("amp;", "");
						}

						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handlerWallet.sendMessage(msg);
						Logger.Log("O2O", _res.toString());
					}
				};
				thread.start();
			}
		}
	}
}
