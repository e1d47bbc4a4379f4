/*
 * Shows the line items of one order and lets the user cancel or return them, either per item or
 * for the whole order. A hidden WebView serves as the HTTP client: getAsyncList and
 * returnOrderItem load request URLs into it, and onPageFinished injects JavaScript that hands the
 * page HTML to MyJavaScriptInterface. The bridge cuts the JSON out of the page and posts it to
 * handler, which calls setData to fill the list, or to cNr_handler, which clears the list and
 * reloads. Item taps and footer buttons open dialogs for a result, and onActivityResult turns each
 * answer into a returnOrderItem call. The curDeliveryState, StateFlag and bChange fields link
 * these steps, and bChange decides the result code given back to the caller.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

/***
 * 주문 상세 목록 정보, 상태 표시,
 * 상태변경 팝업 , 주문 상품 결제취소 , 반품신청 
 *
 */
public class  MyPageOrderDetailListActivity extends Activity{

	/** 상세 주문 내역  목록 리스트 뷰 **/
	private View footer, header;
	/**
	 * Debug text view, visible only when Constants.CURRENT_VERSION is false; returnOrderList
	 * writes its request and response text into it.
	 */
	private TextView tvLogview;
	private  ListView mListView;
	/**
	 * setFlags reads only the size of this list.
	 */
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private OrderListDetailedAdapter listAdapter; 
	
	/** ID , DATE **/
	private String OrderID,  _DATE; 
	/** 배송 상태 조회 버튼 **/
	private CommonBtnTypeC  btnCheckDelivery;
	/** footer 버튼 (반품신청, 주문취소) **/
	private  Button  AllCancel, AllReturn; 
	/** footer  하단 마진 **/
	private RelativeLayout rlBottomMargin;
	
	/**
	 * Holds the d_cd of the last product parsed by setData; "1010" or "1020" enables cancel
	 * actions, and any other value enables return actions.
	 */
	private String curDeliveryState = "", curDeliveryNum = "";
	/** 반품/취소 요청 코드(ref_cd) 선택 플래그 **/
	private boolean  StateFlag = false;
	
	/**
	 * page is incremented before each list request, so the first request asks for page 1; the
	 * reload paths reset it to 0 so they ask for page 1 again.
	 */
	int page = 0, perPage = 20;
	/** progeress Dialog Layout **/
	private RelativeLayout proglayout;
	/** 상태 변경 유무 **/
	private boolean bChange = false;
	
	private WebView wv;
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the activity (the
	 * main thread); receives JSON from processHTML, hides the loading overlay and fills the list
	 * through setData.
	 */
	final Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};
	/**
	 * Handles the response to a cancel/return request from processReturnHTML: it empties the list,
	 * checks RESULT_OK, marks the order as changed and reloads page 1.
	 */
	final Handler cNr_handler = new Handler(){
		public void handleMessage(Message msg) {
			String data = msg.getData().getString("DATA");
			proglayout.setVisibility(View.GONE);
			page = 0;
			listAdapter.items.clear();
			listAdapter.notifyDataSetChanged();
			ArrayList<CartData> pdList = new ArrayList<CartData>();

			JSONObject objects;
			try {
				// A JSONException is only printed; the method still sets bChange and reloads the
				// list.
				objects = new JSONObject(data.toString());
				Logger.Log("O2O", objects.toString());
				Iterator<String> objKeys = objects.keys(); 
				while( objKeys.hasNext() ) { 
					Object element = objKeys.next();
					Logger.Log("O2O", element.toString());
					if(element.toString().equals("RESULT_OK")){
						if(objects.get(element.toString()).equals("N")){
							// finish() only schedules the close, so the lines after the loop still
							// run.
							finish();
						}
					}	
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Makes back navigation return RESULT_OK, so the caller knows the order was changed.
			bChange = true;
	        getAsyncList();
		}
	};
	
	@Override
	public void onBackPressed() {
		// RESULT_OK is returned only if a cancel/return response arrived during this visit;
		// otherwise RESULT_CANCELED.
		if(bChange){
	   		Intent intent = new Intent();
    	   	 setResult(RESULT_OK,intent);
    	   	finish();
		}else{
	   		Intent intent = new Intent();
    	   	 setResult(RESULT_CANCELED,intent);
    	   	finish();
		}
	}
	
	private String  dType =   "";
	/**
	 * Returns true only when the intent carries an int extra "PUSH" of 0 or more; a missing extra
	 * gives the default -1 and so false. A null argument falls back to getIntent().
	 */
	public boolean getPushData(Intent _intent){
		Intent intent = _intent == null? getIntent():_intent;
		try{
		int result = intent.getIntExtra("PUSH", -1);
		if(result < 0){
			return false;
		}
		else
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data )  {
				super.onActivityResult(requestCode, resultCode, data);

		// Both the per-item cancel dialog and the per-item return dialog use this request code.
		// The dialog returns a Bundle "DATA" holding "POS" as text and the chosen "RETURN" count,
		// which is stored on the item before the request is sent.
		if(requestCode == Constants.MyPageOrderListReturn && resultCode == RESULT_OK){
			/** loading Progress Bar **/
			 proglayout.setVisibility(View.VISIBLE);
			 
			 // Assumes the dialog always sets the "DATA" bundle with "POS" and "RETURN" on
			 // RESULT_OK.
			 Bundle b = data.getExtras().getBundle("DATA");
			 int pos = Integer.parseInt(b.getString("POS"));
			 
			 listAdapter.items.get(pos).setReturnCnt(b.getString("RETURN"));
			if(Utils.isConnected(getApplicationContext())){
				 returnOrderItem(pos);
			}else{
				proglayout.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
			}

		}
		else if(requestCode == Constants.MyPageOrderListAllReturn && resultCode == RESULT_OK){
			/** loading Progress Bar **/
			 proglayout.setVisibility(View.VISIBLE);
			
			// A negative position makes returnOrderItem send mode "all" for the whole order.
			returnOrderItem(-1);
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_order_detail_list_view_);
		
		/** test status view  **/
		tvLogview = (TextView)findViewById(R.id.test_log_txt);
		/** CURRENT_VERSION ? gone : view **/
		if(Constants.CURRENT_VERSION){
			tvLogview.setVisibility(View.GONE);
		}else{
			tvLogview.setVisibility(View.VISIBLE);
		}
		/** mListView 선언 **/
		mListView = (ListView)findViewById(R.id.mypage_listview);
				
		/** Header Line **/
		LayoutInflater inflater = LayoutInflater.from(this);
		header = inflater.inflate(R.layout.common_list_sub_title_type_c, null, false);
		
		// An intent from a push only supplies ORDER_ID, so _DATE stays null and the header date is
		// shown empty.
		if(getPushData(getIntent())){
			Intent intent = getIntent();
			OrderID = intent.getStringExtra("ORDER_ID");
		}else{
			/** 주문 ID, 주문날짜 **/
			OrderID = getIntent().getStringExtra("ORDER_ID");
			_DATE = getIntent().getStringExtra("DATE");
		}
		/** 주문날짜 **/
		TextView tvHeaderDate = (TextView)header.findViewById(R.id.title_list_sub_title_bar_type_c_title_a);
		/** 주문번호 **/
		TextView tvOrderNum = (TextView)header.findViewById(R.id.title_list_sub_title_bar_type_c_title_b);
		
		// An empty or null date gives a blank header instead of passing it to
		// Utils.modifyYYMMDDTime.
		if(!TextUtils.isEmpty(_DATE))
			tvHeaderDate.setText( Utils.modifyYYMMDDTime(_DATE));
		else
			tvHeaderDate.setText("");
		  tvOrderNum.setText(OrderID);
		  
		 /** 네비게이션 **/
		CommonNavigation cn = (CommonNavigation)findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle("我的订单");
		cn.setOptionImages(Constants.NavigationEvent.none);			
		
		 /** 네비게이션 리스너 **/
		  Type3EventListener mListener = new Type3EventListener() {
				@Override
				public void sendMessage(EnumsData.Type3Event data) {
					// The navigation back arrow sets the same result as onBackPressed.
					if(data == EnumsData.Type3Event.left){
				    	 if(bChange){
					   		Intent intent = new Intent();
		    	    	 	setResult(RESULT_OK,intent);
		    	    	 	finish();
						}else{
					   		Intent intent = new Intent();
		    	    	 	setResult(RESULT_CANCELED,intent);
		    	    	 	finish();
						}
					}
				}
			};
		cn.setListener(mListener);
		
		/** 아이템 취소/반품 리스너  **/
		PositionListenerType2 pl = new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
					
					// strItem 1 is a return request, allowed outside states "1010"/"1020" when
					// count minus processed count is above 0; for example a count of 5 with 2
					// processed sends COUNT 3 to the dialog.
					if(strItem==1){
						
						if(!(curDeliveryState.equals("1010")||curDeliveryState.equals("1020"))
								&& (listAdapter.getItem(position).getCount()-listAdapter.getItem(position).getProcessCount()) > 0 ){
							
							 
							Intent intent = new Intent(getApplicationContext(),OrderModificationDialog.class);
							 Bundle b = new Bundle();
							 
							 b.putInt("COUNT", listAdapter.getItem(position).getCount()-listAdapter.getItem(position).getProcessCount());
							 b.putString("PRICE", getString(R.string.str_cny_won)+listAdapter.getItem(position).getPrice());
							 // Sent as text because onActivityResult reads it back with
							 // Integer.parseInt.
							 b.putString("POS", position+"");
							 b.putString("TYPE", "RETURN");

							 intent.putExtra("DATA", b);
				    	   	 startActivityForResult(intent, Constants.MyPageOrderListReturn);
						}
					}else if(strItem==0){
						// strItem 0 is a cancel request, allowed only in states "1010"/"1020" and
						// when the item count is above 0; the dialog still gets count minus
						// processed count.
						if((curDeliveryState.equals("1010")||curDeliveryState.equals("1020"))
								&& listAdapter.getItem(position).getCount() > 0 ){
							
							 
							Intent intent = new Intent(getApplicationContext(),OrderModificationDialog.class);
							 Bundle b = new Bundle();
							 
							 b.putInt("COUNT", listAdapter.getItem(position).getCount()-listAdapter.getItem(position).getProcessCount());
							 b.putString("PRICE", getString(R.string.str_cny_won)+listAdapter.getItem(position).getPrice());
							 b.putString("POS", position+"");
							 b.putString("TYPE", "CANCEL");

							 intent.putExtra("DATA", b);
				    	   	 startActivityForResult(intent, Constants.MyPageOrderListReturn);
						}						
					}

					Toast.makeText(getApplicationContext(), strItem +"  /   " + position, 300);
			}
		};
		 
		/** 배송 상태 조회 버튼 **/
		btnCheckDelivery =(CommonBtnTypeC)findViewById(R.id.btn_deilvery);
		btnCheckDelivery.setTitle(getString(R.string.str_delivery_look_up));
		DefaultListener dL = new DefaultListener(){
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(), DeliveryStateViewActivity.class);
				intent.putExtra("CA_NUM", OrderID);
				// onActivityResult does not test this request code, so whatever the delivery
				// screen returns is ignored.
				startActivityForResult(intent, 200001);
			}
		};
		btnCheckDelivery.setListener(dL);
		// The adapter starts empty and is filled by setData; pl receives the per-item cancel and
		// return taps.
		listAdapter = new OrderListDetailedAdapter(this, getApplicationContext(), R.layout.mypage_order_detailed_items_layout, new ArrayList<CartData>() , pl);

		/** footer **/
		footer = inflater.inflate(R.layout.order_cancel_footer, null, false);
		rlBottomMargin = (RelativeLayout)footer.findViewById(R.id.detail_margin_footer);
		// setData shows this margin only for delivery states "1040" and "1050".
		rlBottomMargin.setVisibility(View.GONE);
		AllCancel = (Button)footer.findViewById(R.id.item_all_cancel);
		AllCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whole-order cancel opens only in states "1010"/"1020"; the dialog result returns
				// with the all-items request code, so onActivityResult sends mode "all".
				if((curDeliveryState.equals("1010")||curDeliveryState.equals("1020"))){
					
					Intent intent = new Intent(getApplicationContext(),OrderCNRModificationDialog.class);
					 intent.putExtra("TITLE", "CANCEL");
		    	   	 startActivityForResult(intent, Constants.MyPageOrderListAllReturn);
					
				}
			}
		});
		
		AllReturn = (Button)footer.findViewById(R.id.item_all_return);       
		AllReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whole-order return opens only outside states "1010"/"1020" and uses the same
				// request code as whole-order cancel; which ref_cd is sent depends on StateFlag,
				// not on the dialog's TITLE.
				if(!(curDeliveryState.equals("1010")||curDeliveryState.equals("1020"))){
					
					Intent intent = new Intent(getApplicationContext(),OrderCNRModificationDialog.class);
					intent.putExtra("TITLE", "RETURN");
			    	   	 startActivityForResult(intent, Constants.MyPageOrderListAllReturn);
				}
			}
		});
		
		// Header and footer are added before setAdapter, which older Android versions require for
		// header and footer views.
		mListView.addHeaderView(header);
		mListView.addFooterView(footer);
		mListView.setAdapter(listAdapter);		
		
		
		/** Progress Bar **/
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		// The empty click listener makes the overlay take all taps, so the list can't be used
		// while a request is running.
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		       // Every request goes out as a GET by loading a URL here; the server's reply comes
		       // back only through the HTMLOUT bridge injected after the page loads.
		       wv = (WebView)  findViewById(R.id.test_url);
				wv.getSettings().setJavaScriptEnabled(true);
		        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
				wv.setWebViewClient(new WebViewClient() {
					 @Override
		                public void onPageFinished(WebView view, String url) {
						 // Routes by URL: a page whose URL holds the return path goes to
						 // processReturnHTML and cNr_handler, and any other page goes to
						 // processHTML and handler. The HTML is wrapped in "<head>" before being
						 // passed in.
						 if(url.contains(getString(R.string.payment_order_detail_return_list_se))){
							 wv.loadUrl("javascript:window.HTMLOUT.processReturnHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
							 
						 }else
						 wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		                }
				});
		
				// First load; page becomes 1.
				getAsyncList();
	}
	/** 선택한 위치만 true 인 플래그 목록 **/
private ArrayList<Boolean> setFlags(int pos){
	ArrayList<Boolean> flags = new ArrayList<Boolean>();

	  for(int j=0;j<mFlags.size();j++){
	   if(j==pos)   //현재 선택한 줄은 true 로 강제 변환(-> false 에서 true 로)
	    flags.add(true);
	   else
	    flags.add(false);
	  }

	  return flags;
}	
	/**
	 * Sends a cancel/return for the order through the WebView. ref_cd is "1020" when StateFlag is
	 * set (states "1030", "1040", "1050") and "1010" otherwise. A pos of 0 or more sends that
	 * item's pcs_num and the count stored from the dialog.
	 */
	public void returnOrderItem(int pos){
		Bundle data = new Bundle();
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("ca_num", OrderID);
		if(StateFlag)
			data.putString("ref_cd", "1020");
		else
			data.putString("ref_cd", "1010");
		// 전체 반품이면 all , 개별이면 one
		if(pos <0)
			data.putString("mode", "all");
		else{
			data.putString("mode", "one");
			data.putString("pcs_num", listAdapter.items.get(pos).getProductPCSID()+"");
			data.putString("cnt", listAdapter.items.get(pos).getReturnCnt()+"");
		}
		

	    if(Constants.MULTI_LOGIN){
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			// The token is added only when it is longer than 10 characters; otherwise the request
			// goes without it.
			if(token != null && token.length() > 10){    data.putString("token", token);}
	     }				
		
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.payment_order_detail_return_list_se), data);
		// 토큰은 로그에 남기지 않는다
		Bundle logData = new Bundle(data);
		logData.remove("token");
		 Logger.Log("O2O", Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.payment_order_detail_return_list_se), logData));
		 
			// When offline the request is dropped, a toast is shown and the overlay is hidden, so
			// the stored return count stays on the item unused.
			if(!Utils.isConnected(getApplicationContext())){
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
				proglayout.setVisibility(View.GONE);
			}else{
			 wv.loadUrl(urls);
			}
	}
	/**
	 *   주문 취소 반품 
	 * **/
	public void returnOrderList(int pos){
		
		// Posts the same kind of request through typerAsyncTask with upper-case keys and
		// PCS_NUM_ARR/CNT_ARR arrays; its callback clears the list, checks RESULT_OK, sets bChange
		// and reloads, like cNr_handler.
		ThreadResult tr = new ThreadResult(){

			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(Object data) {
				Logger.Log("O2O", data.toString());
				 tvLogview.setText(tvLogview.getText().toString()+ "\n" +data.toString());

				page = 0;
				listAdapter.items.clear();
				ArrayList<CartData> pdList = new ArrayList<CartData>();

				JSONObject objects;
				try {
					objects = new JSONObject(data.toString());
					Logger.Log("O2O", objects.toString());
					Iterator<String> objKeys = objects.keys(); 
					while( objKeys.hasNext() ) { 
						Object element = objKeys.next();
						Logger.Log("O2O", element.toString());
						if(element.toString().equals("RESULT_OK")){
							if(objects.get(element.toString()).equals("N")){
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
			
		};
		Bundle data = new Bundle();
		
		
		data.putString("U_NUM", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
	    if(Constants.MULTI_LOGIN){
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(token != null && token.length() > 10){    data.putString("token", token);}
	     }				
   		data.putString("CA_NUM", OrderID);
		if(StateFlag)
			data.putString("REF_CD", "1020");
		else
			data.putString("REF_CD", "1010");
		tvLogview.setText(data.toString());
		
		// 전체 반품이면 전체 목록, 개별이면 선택한 항목만
		if(pos <0){
			// In whole-order mode each item is sent with its full count from getCount, not count
			// minus processed count.
			String _pcs_list_id[] = new String[listAdapter.items.size()];
			String _pcs_list_id_cnt [] = new String[listAdapter.items.size()];			
				for(int i =0;i < listAdapter.items.size(); i++){
					_pcs_list_id[i]= listAdapter.items.get(i).getProductPCSID();				
					tvLogview.setText(tvLogview.getText().toString()+ "\n" +listAdapter.items.get(i).getProductPCSID());
					_pcs_list_id_cnt[i]= listAdapter.items.get(i).getCount()+"";
				}
				data.putStringArray("PCS_NUM_ARR", _pcs_list_id);
				data.putStringArray("CNT_ARR", _pcs_list_id_cnt);
		
		}else{
			String _pcs_list_id[] = new String[1];
			String _pcs_list_id_cnt [] = new String[1];
			_pcs_list_id[0]= listAdapter.items.get(pos).getProductPCSID();
			// A single item sends the return count that onActivityResult stored from the dialog.
			_pcs_list_id_cnt[0] = listAdapter.items.get(pos).getReturnCnt()+"";
			data.putStringArray("PCS_NUM_ARR", _pcs_list_id);
			data.putStringArray("CNT_ARR", _pcs_list_id_cnt);			
		}
		// 토큰은 로그에 남기지 않는다
		Bundle logData = new Bundle(data);
		logData.remove("token");
		Logger.Log("O2O", logData.toString());
		typerAsyncTask nt = new typerAsyncTask(getString(R.string.network_api_url) + getString(R.string.payment_order_detail_return_list), data, tr);
		nt.execute();
		
	}
	/**
	 *  주문 디테일 리스트
	 * **/
	public void getAsyncList(){
		
		/** loading Progress Bar **/
		 proglayout.setVisibility(View.VISIBLE);
		 
		 // Ordinary calls ask for the next page and setData appends its items; the reload paths
		 // set page to 0 first so the list is fetched again from page 1.
		 page++;
			ThreadResult tr = new ThreadResult(){

				@Override
				public void sendMessage(Bundle data) {
				}

				@Override
				public void sendMessage(Object data) {
					new Thread(){
						public void run(){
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
						
			data.putString("U_NUM", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
	    	data.putString("PER_PAGE", perPage+"");
	    	data.putString("PAGE", page+"");
	    	data.putString("CA_NUM", OrderID);
    	    if(Constants.MULTI_LOGIN){
    			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
    			if(token != null && token.length() > 10){    data.putString("token", token);}
	    	     }				

			// The list request is loaded into the WebView, so its reply reaches handler through
			// processHTML and not through tr.
			String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.payment_order_detail_list), data);
			
			if(!Utils.isConnected(getApplicationContext())){
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
				 proglayout.setVisibility(View.GONE);
			}else{
			 wv.loadUrl(urls);
			}
		
	}

	/**
	 * Parses the list reply. RESULT_OK "N" returns before anything is shown. Each key containing
	 * "list" holds an array, and every value inside each array element is one product object that
	 * becomes one CartData. Delivery state, buttons, footer and list are then updated.
	 */
	public void setData(String jSonData){
		
		ArrayList<CartData> pdList = new ArrayList<CartData>();
		JSONObject objects;
		try {
			objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<String> objKeys = objects.keys(); 
			while( objKeys.hasNext() ) { 
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if(element.toString().equals("RESULT_OK")){
					if(objects.get(element.toString()).equals("N")){
						return;
					}
						
				}else if(element.toString().contains("list")){
					JSONArray jsonArray = ((JSONArray)objects.get(element.toString()));
					Logger.Log("O2O", jsonArray.toString());	
					 for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject  subObject = jsonArray.getJSONObject(i);
							Iterator<String> subObjectKeys = subObject.keys(); 
							while( subObjectKeys.hasNext() ) { 
								CartData productData = new CartData();
								Object subElement = subObjectKeys.next();
								// Every value in an array element must itself be a JSON object;
								// each one yields a separate CartData, even when several share one
								// element.
								JSONObject json =  ((JSONObject)subObject.get(subElement.toString()));
								
								Logger.Log("O2Oindex = " + i, json.toString());	
								Iterator<String> productKeys = json.keys(); 
								while( productKeys.hasNext() ) { 
									Object productElement = productKeys.next();
									
									// The item count comes from a_cnt and the processed count from
									// ref_d_cnt; the cnt and ref_req_cnt keys match but store
									// nothing.
									if(productElement.toString().equals("cnt")){}
									if(productElement.toString().equals("ref_d_cnt")){
										productData.setProcessCount(json.getString(productElement.toString()));
									}			
									if(productElement.toString().equals("a_cnt")){
										productData.setCount(json.getString(productElement.toString()));
									}			
									if(productElement.toString().equals("c_use_yn")){
										productData.setCancelEnableYN(json.getString(productElement.toString()));
									}			
									if(productElement.toString().equals("ref_req_cnt")){}
									if(productElement.toString().equals("price")){
										productData.setPrice(json.getString(productElement.toString()));
									}			
									if(productElement.toString().equals("custom_barcode")){
										productData.setProductWeightSpecialID(json.getString(productElement.toString()));
									}			
									if(productElement.toString().equals("tot_price")){
										productData.setTot_Price(json.getString(productElement.toString()));
									}					
									if(productElement.toString().equals("p_nm")){
										productData.setProductName(json.getString(productElement.toString()));
									}			
									if(productElement.toString().equals("p_num")){
										productData.setProductID(json.getString(productElement.toString()));
									}			
									if(productElement.toString().equals("pcs_num")){
										productData.setProductPCSID(json.getString(productElement.toString()));
									}
									if(productElement.toString().equals("p_path")){
										// The image URL is the API base URL followed by p_path.
										productData.setURL(getString(R.string.network_api_url)+ json.getString(productElement.toString()));
									}	
									if(productElement.toString().equals("d_cd")){
										// Shared by all items, so the last product parsed sets the
										// state that drives the buttons.
										curDeliveryState
										= json.getString(productElement.toString());
										productData.setDelivery_State(curDeliveryState);
									
									}	
									if(productElement.toString().equals("de_num")){
										curDeliveryNum
										= json.getString(productElement.toString());
								
									}	

									if(productElement.toString().equals("d_type")){
										dType = json.getString(productElement.toString());
									}	
								}
								pdList.add(productData);
							}

						 }
				}
				
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// pdList is never null here; an empty list, whether from a reply with no items, from
		// RESULT_OK "N" before any list, or from a parse error, closes the screen with RESULT_OK.
		if(pdList==null || pdList.size()==0){
			Intent intent = new Intent();
   	    	 setResult(RESULT_OK,intent);
   	    	finish();
   	    	return;
		}
		
		
		// StateFlag is set for states "1030", "1040" and "1050", which makes the requests send
		// ref_cd "1020".
		StateFlag = false;
		if(curDeliveryState.equals("1030")){
			StateFlag = true;
		}else if(curDeliveryState.equals("1040")){
			StateFlag = true;
		}else if(curDeliveryState.equals("1050")){
			StateFlag = true;
		}
		if(curDeliveryState.equals("1040")||curDeliveryState.equals("1050")){
			btnCheckDelivery.setVisibility(View.VISIBLE);
			rlBottomMargin.setVisibility(View.VISIBLE);
		}else{
			btnCheckDelivery.setVisibility(View.GONE);
			rlBottomMargin.setVisibility(View.GONE);
		}
		// The footer stays shown only if at least one item has count minus processed count above 0
		// and a c_use_yn containing "Y"; for example items of 2 processed 2 and 1 processed 1 hide
		// it. Nothing in this class makes it visible again.
		boolean allCancelReturnFlag  = false;
		for(int j = 0; j <pdList.size();j++){
			if( pdList.get(j).getCount()-pdList.get(j).getProcessCount() > 0 && pdList.get(j).getCancelEnableYN().contains("Y")){
				allCancelReturnFlag = true;
				break;
			}
		}
		if(!allCancelReturnFlag){
			footer.setVisibility(View.GONE);
			AllReturn.setVisibility(View.GONE);
			AllCancel.setVisibility(View.GONE);
			btnCheckDelivery.setVisibility(View.GONE);
		}
		
		listAdapter.setDeliveryType(dType);
		// A reload started by the broadcast replaces the list instead of appending the new page to
		// it.
		if(bReceiver){
			listAdapter.items.clear();
			bReceiver = false;
		}
		listAdapter.items.addAll(pdList);
		listAdapter.notifyDataSetChanged();
		
		// The footer is hidden for "1050"; otherwise the button that applies to the current state
		// (cancel for "1010"/"1020", return for the rest) is drawn in red.
		if(curDeliveryState.equals("1050")){
			footer.setVisibility(View.GONE);
		}else if(curDeliveryState.equals("1010")||curDeliveryState.equals("1020")){
			AllCancel.setTextColor(Color.argb(255, 241, 90, 80));
		}else
			AllReturn.setTextColor(Color.argb(255, 241, 90, 80));
		
	}
	
		class MyJavaScriptInterface {
		    @JavascriptInterface
		    public void processHTML(final String html) {

	    		// Nothing is posted unless the page holds both "{" and "</bod". Otherwise, as on
	    		// an error page, only the progress overlay is hidden.
	    		if(html.contains("{") && html.contains("</bod") ){
	    			new Thread(){
			    		public void run(){
			    		Message msg = handler.obtainMessage();
			    		Bundle data = new Bundle();

		    		Logger.Log("O2O", html.toString());
			    		// 페이지 본문에서 JSON 부분만 추출
			    		String _res = html.substring(html.indexOf("{"), html.length());			
			    		// Keeps the text from the first "{" up to the first "</bod" after it, then
			    		// removes "amp;", so "&amp;" becomes "&"; for example
			    		// "<body>{"a":"x&amp;y"}</body>" yields {"a":"x&y"}.
			    		_res = _res.substring(0,_res.indexOf("</bod"));			
			    		if(_res.contains("amp;")) _res = _res.replaceAll("amp;","");
			    		
			    		 data.putString("DATA", _res.toString());
			    		msg.setData(data);
			    		handler.sendMessage(msg);
			    		Logger.Log("O2O", _res.toString());
			    		}
			    	}.start();
	    			} else runOnUiThread(new Runnable() { public void run() { proglayout.setVisibility(View.GONE); } });
		    }
		   
		    @JavascriptInterface
		    public void processReturnHTML(final String html) {

	    		// Same extraction as processHTML, but the JSON goes to cNr_handler, which handles
	    		// cancel/return replies.
	    		if(html.contains("{") && html.contains("</bod") ){
	    			new Thread(){
			    		public void run(){
			    		Message msg = cNr_handler.obtainMessage();
			    		Bundle data = new Bundle();

			    		Logger.Log("O2O", html.toString());
			    		String _res = html.substring(html.indexOf("{"), html.length());			
			    		_res = _res.substring(0,_res.indexOf("</bod"));			
			    		if(_res.contains("amp;")) _res = _res.replaceAll("amp;","");
			    		
			    		 data.putString("DATA", _res.toString());
			    		msg.setData(data);
			    		cNr_handler.sendMessage(msg);
			    		Logger.Log("O2O", _res.toString());
			    		}
			    	}.start();
	    			} else runOnUiThread(new Runnable() { public void run() { proglayout.setVisibility(View.GONE); } });
		    }		    
		}
		
	/**
	 * Registered once in onResume and unregistered in onDestroy.
	 */
	private MyPageOrderDetailedReceiver receiver = null; 
	public void setIntentFilter(){
        // Listens for the "action.OrderDetail" action with the default category.
        IntentFilter filter = new IntentFilter(MyPageOrderDetailedReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new MyPageOrderDetailedReceiver();
        registerReceiver(receiver, filter);
	}
	@Override
	protected void onResume(){
		super.onResume();
		
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// With no stored token, or one shorter than 10 characters, it opens
		// ConvenienceMainActivity with CLEAR_TOP and skips registering the receiver.
		if(info == null || info.length() < 10){
			
    		Intent intent = new Intent();
    	    intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
    	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	    startActivity(intent);			
			return;
		}		
		if(receiver == null){
			setIntentFilter();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

	}
	/**
	 * Set by the receiver so the next setData clears the list before adding the reloaded items.
	 */
	private boolean bReceiver = false;
	   public class MyPageOrderDetailedReceiver extends BroadcastReceiver
	   {
	      public static final String PROCESS_RESPONSE = "action.OrderDetail";

	      @Override
	      public void onReceive(Context context, Intent intent)
	      {
	      		// page is reset even when the ORDER_ID doesn't match and no reload follows.
	      		page = 0;
	      		String _Order_ID = intent.getStringExtra("ORDER_ID");
	    		// Only a broadcast for this screen's order ID, after the adapter exists, reloads
	    		// the list from page 1.
	    		if(!TextUtils.isEmpty(_Order_ID) && _Order_ID.equals(OrderID) && listAdapter != null){
	    			bReceiver = true;
	    			getAsyncList();
	    		}
	      }
	   }
}
