/*
 * Top navigation bar view with a back button, a title and one option button that can show a cart
 * counter. Cart requests go out two ways: addCartProduct and getCartCurrentCnt load a URL into a
 * hidden WebView, whose finished page is read back through the HTMLOUT JavaScript bridge, while
 * getCartCurrentCntProductDetail uses httpGetConnAsyncTask. Both paths pass the JSON text through
 * handler to setData, which updates the counter, CartNum and stored preferences and reports a
 * failure flag to the BooleanListener. tvOptionCnt and rlCntBack are looked up only in
 * setOptionImages, so call it with a non-none event before anything that touches the counter.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.CartData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetConnAsyncTask;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNavigation extends RelativeLayout{

	private Context mContext;
	private RelativeLayout rlOptions;
	private RelativeLayout rlCntBack;
	private Button btnBack;
	private Button btnOption;
	private WebView wv;
	private TextView tvOptionCnt;
	private TextView tvTitle;
	public Type3EventListener mListener;
	private Constants.NavigationEvent curEvent;
	private String C_NUM,S_NUM;
	private BooleanListener mBL;
	/**
	 * Cart number taken from the last parsed response or from preferences; reset to empty whenever
	 * no signed-in token is stored.
	 */
	private String CartNum = "";
	
	//---------------------- 장바구니 카운트를 다시 가져오는 루틴 
	public Handler timeoutHandler = new Handler();
	/**
	 * Re-reads the cart count when run; nothing in this class posts it to timeoutHandler.
	 */
	private Runnable finalizer = new Runnable() {
		public void run() {
			getCartCurrentCnt();
		}
	};
	//---------------------------------------------------------------------------------------------------------
	
	//---------------------- 분리쓰레드의 http request result를 UI Main Thread에서 반영
	final Handler handler = new Handler() {
		// Runs on the thread whose Looper this handler bound to when the view was built, so
		// setData can touch views after the worker threads finish.
		public void handleMessage(Message msg) {
			setData(msg.getData().getString("DATA"));
		}
	};
	//---------------------------------------------------------------------------------------------------------

	public CommonNavigation(Context context) {
		super(context);
		// The layout must be inflated before setInit, which looks up the back button and the
		// WebView inside it.
		LayoutInflater.from(context).inflate(R.layout.navigation_common_, this);
		setInit();
	}

	public CommonNavigation(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_common_, this);
		setInit();
	}
	
	public CommonNavigation(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		LayoutInflater.from(context).inflate(R.layout.navigation_common_, this);
		setInit();
	}
	
	public void setListener(Type3EventListener li){
		mListener = li;
	}
	
	// Back 버튼이 필요 없을 경우 GONE처리
	public boolean setBack(boolean isUsed){
		// Returns false only when the back button was not found in the layout.
		boolean isRe = false;
		if(btnBack != null){
			if(isUsed){
				btnBack.setVisibility(View.VISIBLE);
			}else{
				btnBack.setVisibility(View.GONE);	
			}
			isRe = true;
		}
		return isRe;
	}


	public void setOptionImages(Constants.NavigationEvent neName){
		setOptionImages(neName,0);
	}
	
	// Option Event SetImage
	// if none = GONE
	public void setOptionImages(Constants.NavigationEvent neName,int cartCnt){
		// The event is kept so setCartCnt writes a count only while the bar is showing the cart.
		curEvent = neName;
		rlOptions = (RelativeLayout)findViewById(R.id.navigation_bar_option_layout);
		if(curEvent == Constants.NavigationEvent.none){
			rlOptions.setVisibility(View.GONE);
		}else{
			btnOption = (Button)findViewById(R.id.navigation_bar_option_btn);
			// The option button sends the right event; the back button wired in setInit sends
			// left.
			btnOption.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Logger.Log("view.getId()", v.getId()+"");
					if(mListener != null)
						mListener.sendMessage(EnumsData.Type3Event.right);
				}
			});
			tvOptionCnt = (TextView)findViewById(R.id.navigation_bar_option_cnt);
			rlCntBack = (RelativeLayout)findViewById(R.id.navigation_bar_option_cnt_back);

	        // Only the cart event keeps the counter views visible and starts a count request right
	        // away.
	        if(curEvent == Constants.NavigationEvent.cart){
	        	btnOption.setBackgroundResource(R.drawable.nav_cart);
	        	// 카트 카운터가 필요할 경우 네트워크 접속하여 바로 처리한다.
				getCartCurrentCntProductDetail();
			}else{
				// Close and setting hide the counter; any other non-none event keeps the option
				// button's previous background.
				rlCntBack.setVisibility(View.GONE);
				tvOptionCnt.setVisibility(View.GONE);
	        	if(curEvent == Constants.NavigationEvent.close){
	        		btnOption.setBackgroundResource(R.drawable.nav_close);
	        	}else if(curEvent == Constants.NavigationEvent.setting){
	        		btnOption.setBackgroundResource(R.drawable.nav_setting);
	        	}
			}
		}
	}
	
	public void setTitle(String title){
		// tvTitle is looked up here, so getTitle returns text only after this has run once.
		tvTitle = (TextView)findViewById(R.id.navigation_title);
		tvTitle.setText(title);
	}
	
	public String getTitle(){
		// Returns an empty string until setTitle has been called.
		String res = "";
		if(tvTitle != null){
			res = tvTitle.getText().toString();
		}
		return res;
	}

	/**
	 * Last count shown in the counter; both addCartProduct forms refuse to send a request once it
	 * reaches 99.
	 */
	private int curCartCnt = 0;
	
	public int getCurCartCnt(){
		return curCartCnt;
	}
	
	public boolean setCartCnt(int cnt){
		boolean isUp = false;
		// Stores and shows the count only for the cart event; otherwise it hides the text, leaves
		// curCartCnt unchanged and returns false.
		if(tvOptionCnt != null && curEvent == Constants.NavigationEvent.cart){
			curCartCnt = cnt;
			tvOptionCnt.setText(cnt+"");
			isUp = true;
		}else if(tvOptionCnt != null){
			tvOptionCnt.setVisibility(View.GONE);
		}
		return isUp;
	}
	
	public void setInit(){
		btnBack = (Button)findViewById(R.id.navigation_bar_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					if(mListener != null)
						mListener.sendMessage(EnumsData.Type3Event.left);
			}
		});
		// This WebView carries the requests of addCartProduct and getCartCurrentCnt: once a page
		// finishes loading, its text is pushed into processCommHTML.
		wv = (WebView)findViewById(R.id.test_url_navigation);
		wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        wv.setWebViewClient(new WebViewClient(){
	             @Override public void onPageFinished(WebView view, String url) {
	             // Wraps the page's html innerHTML in head tags and hands it to the HTMLOUT
	             // bridge, which then cuts the JSON out of it.
	             wv.loadUrl("javascript:window.HTMLOUT.processCommHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	         }
		});
	}

	public void setTextCloud(String message){
		AnimationSet animSet = new AnimationSet(false); 
		animSet.setFillAfter(false);
		animSet.setDuration(400);
		// Shrinks the counter background to 80% around its centre over 400 ms; fill-after is off
		// on both the set and the scale, so it springs back at the end.
		ScaleAnimation scale = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setFillAfter(false);
		animSet.addAnimation(scale);
		rlCntBack.startAnimation(animSet);
	}
	
	// 기존 장바구니와 같은 제품 추가할때 카트 카운팅 처리하는 부분.
	public void addCartProduct(String pcs_num){
		if(curCartCnt >=99)
			return;
		addCartProduct(pcs_num,1);
	}
	
	public void addCartProduct(String pcs_num, int _cnt){
		
		// A count of 99 or more stops here, before any request is built.
		if(curCartCnt >=99)
			return;
		
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Object msg) {
				setData((String)msg);
			}
			@Override
			public void sendMessage(Bundle data) {
			}
		};
		
		// Quantity, product number and the stored user number, passed with the base path to
		// Utils.getUrl to form the request address.
		Bundle data = new Bundle();
		data.putString("cnt", _cnt+"");
		data.putString("pcs_num", pcs_num);
		data.putString("u_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_num)));

		// In multi-login mode the token is added only when the stored one is longer than 10
		// characters, the same test used elsewhere for a signed-in user.
		if(Constants.MULTI_LOGIN){
			String token = 	Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_token_info));
			if(token!= null && token.length()>10)
				data.putString("token", token);
		}
		String urls = Utils.getUrl(getContext().getString(R.string.network_api_url)+getContext().getString(R.string.cart_add_product), data);
			
		// With no connection only a toast is shown and the count stays as it was; otherwise the
		// reply arrives later through the WebView page, not in this method.
		if(!Utils.isConnected(getContext())){
			Toast.makeText(getContext(), getContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		}else{
			wv.loadUrl(urls);
		}
	}

	/**
	 * Bundles the current CartNum under CART_NUM, empty if none is known.
	 */
	public Bundle getCartData(){
		Bundle data = new Bundle();
		data.putString("CART_NUM", CartNum);
		return data;
	}

	//장바구니 번호를 가져오는 것.
	public String getCartNum(){
		return CartNum;
	}
	
	
	public void getCartCurrentCnt(){
		// 장바구니 카운트 초기화.

		String _getTokeninfo = Utils.getObjPref(getContext(),getContext().getString(R.string.preference_user_token_info));
		// A stored token longer than 10 characters counts as signed in; anything else shows '-'
		// and clears the count and CartNum.
		if(_getTokeninfo != null && _getTokeninfo.length()>10){
			String _getText = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_cart_cnt));
			CartNum = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_cart_num));
			
			// A cached count containing 'e' is replaced with '-' here and in preferences, so the
			// branch below refetches it instead of parsing it.
			if(_getText.contains("e")){
				_getText = "-";
				Utils.setObjPref(getContext(), getContext().getString(R.string.preference_user_cart_cnt), "-");
			}

			//cnt값이 - 이거나, cart_num = 0 이면 새로 call해라.
			if(_getText.contains("-") || CartNum.equals("0")){
				Bundle data = new Bundle();
				data.putString("u_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_num)));
				data.putString("c_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_chainstore_id)));
				data.putString("s_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_convenience_id)));

				if(Constants.MULTI_LOGIN){
					String token = 	Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_token_info));
					if(token!= null && token.length()>10)
						data.putString("token", token);
				}

				// The reply is not read here; it reaches setData through the WebView's
				// page-finished hook and processCommHTML.
				String urls = Utils.getUrl(getContext().getString(R.string.network_api_url)+getContext().getString(R.string.cart_info_current_cnt), data);
				if(!Utils.isConnected(getContext())){
					Toast.makeText(getContext(), getContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
				}else{
					wv.loadUrl(urls);
				}
			}else{
				// A cached value such as "5" is parsed and shown directly, with no network call.
				curCartCnt = Integer.parseInt(_getText);
				tvOptionCnt.setText(_getText);
			}
		}else{
			// tvOptionCnt must already have been set by setOptionImages for this branch.
			tvOptionCnt.setText("-");
			curCartCnt = 0;
			CartNum = "";
		}
	}
	
	// webview랑 연결되지 않고 따로 연결
	public void getCartCurrentCntProductDetail(){
		
		String _getTokeninfo = Utils.getObjPref(getContext(),getContext().getString(R.string.preference_user_token_info));
		if(_getTokeninfo != null && _getTokeninfo.length()>10){

			// The response callback starts a new thread that only posts to handler, so setData
			// still runs on the handler's thread.
			ThreadResult tr = new ThreadResult() {
				@Override
				public void sendMessage(Bundle data) {
				}
				
				@Override
				public void sendMessage(final Object data) {
					// network data response result enter into here!
					new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							Bundle datas = new Bundle();
							datas.putString("DATA",data.toString());
							msg.setData(datas);
							handler.sendMessage(msg);
						}
					}.start();
				}
			};
			
			Bundle data = new Bundle();
			data.putString("u_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_account_u_num)));
			data.putString("c_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_chainstore_id)));
			data.putString("s_num", Utils.getObjPref(getContext(), getContext().getString(R.string.preference_convenience_id)));

			if(Constants.MULTI_LOGIN){
				String token = 	Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_token_info));
				if(token!= null && token.length()>10)
					data.putString("token", token);
			}

			String urls = Utils.getUrl(getContext().getString(R.string.network_api_url)+getContext().getString(R.string.cart_info_current_cnt), data);
			// This request runs as an AsyncTask and does not go through the WebView.
			new httpGetConnAsyncTask(urls,tr).execute();
		}else{
			tvOptionCnt.setText("-");
			curCartCnt = 0;
			CartNum = "";
		}
	}
	
	public void setResultListener(BooleanListener bl){
		this.mBL = bl;
	}
	
	public void setData(String jSonData){
		// Expected shape: an object whose values are arrays of objects whose values are objects
		// holding the fields. For example {"r":[{"0":{"cart_num":"12","cart_cnt":"3"}}]} sets
		// CartNum to "12", shows 3 and stores both in preferences.
		ArrayList<CartData> cartAll = new ArrayList<CartData>();
		JSONObject jObj;
		try {
			jObj = new JSONObject(jSonData.toString());
			Logger.Log("O2O", jObj.toString());

			Iterator<?> jJson= jObj.keys();
			while(jJson.hasNext()){
			  Object o = jJson.next();
			  	
			  Logger.Log("O2O", o.toString());
			  JSONArray cartArray = (JSONArray)jObj.get(o.toString());
			  Logger.Log("O2O", cartArray.toString());
			  
		   	 for(int i=0 ; i < cartArray.length() ; i++ )  { 
			  JSONObject entry = cartArray.getJSONObject(i);
			  Iterator<?> arrayKey= entry.keys();
			  
			  while(arrayKey.hasNext()){
				  CartData pData = new CartData();
				  Object c = arrayKey.next();
				  JSONObject cartJson = (JSONObject)entry.get(c.toString());
				  Logger.Log("O2O" + "index = " + i,cartJson.toString());
				  
				  Iterator<?> cartKeys = cartJson.keys();
				  Logger.Log("O2O" + "productKeys = ",cartKeys.toString());
				  
				  while(cartKeys.hasNext()){
					  Object ck = cartKeys.next();
						  
					  // A non-empty cart number is also written to preferences so
					  // getCartCurrentCnt can reuse it later.
					  if(ck.toString().equals("cart_num")){
						  CartNum = cartJson.getString(ck.toString());
						  if(!TextUtils.isEmpty(CartNum))
							  Utils.setObjPref(getContext(), getContext().getString(R.string.preference_user_cart_num), CartNum);
					  }

					  // cart_cnt and now_cnt are handled alike: shown through setCartCnt and
					  // cached as text for getCartCurrentCnt and refreshData.
					  if(ck.toString().equals("cart_cnt")){
						  setCartCnt(Integer.parseInt(cartJson.getString(ck.toString())));
						  Utils.setObjPref(getContext(), getContext().getString(R.string.preference_user_cart_cnt), cartJson.getString(ck.toString()));
					  }
					  
					  if(ck.toString().equals("now_cnt")){
						  setCartCnt(Integer.parseInt(cartJson.getString(ck.toString())));
						  Utils.setObjPref(getContext(), getContext().getString(R.string.preference_user_cart_cnt), cartJson.getString(ck.toString()));
					  }
					  
					  // Only the value "F" is reported, as false; any other yn value sends
					  // nothing.
					  if(ck.toString().equals("yn")  ){
						  if(cartJson.getString(ck.toString()).equals("F")){
							  if(mBL != null)
								  mBL.sendMessage(false);
						  }
					  }
				  }
			   }
		   	}
		   }
			
			return;
		} catch (JSONException e) {
			// Parsing stops at the first JSON error; fields already applied before it stay
			// applied.
			e.printStackTrace();
		} catch (IllegalStateException e){
			e.printStackTrace();
		}	
	}
	
	public void refreshData(){
		// Shows the cached text as stored, '-' included; curCartCnt is updated only when the text
		// has no '-'.
		String _getText = Utils.getObjPref(getContext(), getContext().getString(R.string.preference_user_cart_cnt));
		if(!_getText.contains("-"))
			curCartCnt = Integer.parseInt(_getText);
		tvOptionCnt.setText(_getText+"");
	}

	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processCommHTML(final String html) {
	    	// Work moves to a new thread; any failure, such as a page with no '{' or no '</bod',
	    	// is swallowed and nothing is sent.
	    	new Thread() {
		      public void run() {
		        try {
		           		Message msg = handler.obtainMessage();
		           		msg.arg1 = 0;
		           		Bundle data = new Bundle();
		           		Logger.Log("O2O", html.toString());
		           		// Keeps the text from the first "{" up to "</bod". For example,
		           		// "<body>{"a":[1]}</body>" gives {"a":[1]}. Removing "amp;" turns "&amp;"
		           		// back into "&".
		           		String _res = html.substring(html.indexOf("{"), html.length());
		           		_res = _res.substring(0, _res.indexOf("</bod"));
		           		if(_res.contains("amp;"))
		           			_res = _res.replaceAll("amp;", "");

		           		// The cut JSON goes to handler under DATA, the key handleMessage reads.
		           		data.putString("DATA",_res.toString());
		          		msg.setData(data);
		           		handler.sendMessage(msg);
		           		Logger.Log("O2O", _res.toString());
		        }
		        catch(Exception e){}
		      }
		    }.start();
		}
	}
}
