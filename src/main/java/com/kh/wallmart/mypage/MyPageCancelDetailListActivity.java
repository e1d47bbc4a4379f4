/*
 * Shows the items of one cancel or return request, identified by the ORDER_ID extra, in a list
 * under a header holding the date and order number. The data arrives by loading the API URL in a
 * WebView. When the page finishes, injected script passes its HTML to MyJavaScriptInterface, which
 * cuts out the JSON text and posts it to handler on the UI thread. handler hides the progress
 * overlay, and setData turns the JSON into CartData rows for OrderListCancelAdapter. A broadcast
 * with a matching ORDER_ID repeats the request, and onResume sends users without a stored token
 * back to the main store screen.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.CartData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.OrderListCancelAdapter;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageCancelDetailListActivity extends Activity {
    private ListView mListView;
    private ArrayList<String> mGroupList = new ArrayList<String>();
    private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
    
    private View header;
    private OrderListCancelAdapter listAdapter;
    private View proglayout;
    private WebView wv;
    private String _CA_NUM = "";
    private String _DATE = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_orderlist_view_);
		mListView = (ListView)findViewById(R.id.mypage_listview);
		
	    ArrayList<CartData> cdList = new ArrayList<CartData>();
	    // Both branches take ORDER_ID, but only a launch not from a push reads DATE, so a
	    // push-opened screen shows an empty date in the header.
	    if(getPushData(getIntent())){
	    	_CA_NUM = getIntent().getStringExtra("ORDER_ID");
	    }else{
	    	_CA_NUM = getIntent().getStringExtra("ORDER_ID");
	    	_DATE = getIntent().getStringExtra("DATE");
	    }
	    mGroupList = new ArrayList<String>();
	    
	    CommonNavigation cn = (CommonNavigation)findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle("取消/退换货详情");
		cn.setOptionImages(Constants.NavigationEvent.none);
		
		Type3EventListener mListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if(data == EnumsData.Type3Event.left){
					finish();
				}				
			}
		};
		cn.setListener(mListener);

        listAdapter = new OrderListCancelAdapter(this, this, R.layout.mypage_orderlist_items, cdList, null);
        
        header = LayoutInflater.from(this).inflate(R.layout.common_list_sub_title_type_c, null, false);

		TextView tvHeaderDate = (TextView)header.findViewById(R.id.title_list_sub_title_bar_type_c_title_a);
        TextView tvOrderNum = (TextView) header.findViewById(R.id.title_list_sub_title_bar_type_c_title_b);
        
        
        if(!TextUtils.isEmpty(_DATE)){
        	tvHeaderDate.setText(Utils.modifyYYMMDDTime(_DATE));
        }else{
        	tvHeaderDate.setText("");
        }
        
        tvOrderNum.setText(_CA_NUM);

        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        mListView.addHeaderView(header);
	    mListView.setAdapter(listAdapter);
	    proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
	        // The empty listener makes the progress overlay consume taps, so the list underneath
	        // can't be touched while loading.
	        proglayout.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	         }
	     });
		wv = (WebView)findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		// The name HTMLOUT must match the window.HTMLOUT used by the script injected in
		// onPageFinished.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		wv.setWebViewClient(new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
		// Inject JavaScript into the loaded page that posts the page's HTML
		// to HTMLOUT.processHTML(...) for parsing.
		wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		}
		});
		getAsyncList();
	        
	    }
	    public void getAsyncList() {
  
	        // The overlay stays visible until handler or processHTML hides it, or until the
	        // offline branch below does.
	        proglayout.setVisibility(View.VISIBLE);
	        
	        new ThreadResult() {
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
				public void sendMessage(Bundle data) {
				}
			};
			Bundle data = new Bundle();
			data.putString("U_NUM", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
			data.putString("CA_NUM", _CA_NUM);
			// The token is sent only in multi-login mode and only when it is longer than 10
			// characters.
			if(Constants.MULTI_LOGIN){
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(token != null && token.length()>10)data.putString("token", token);
			}
			String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.payment_order_return_get_state_detail_list), data);
			
	        // Offline, the request is skipped, a toast is shown and the list is left as it was.
	        if(!Utils.isConnected(getApplicationContext())){
	        	Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
	        	proglayout.setVisibility(View.GONE);
	        }else{
	    		wv.loadUrl(urls);
			}
	    }
	    
	    /**
	     * Created while the activity is constructed on the main thread, so handleMessage runs on
	     * the UI thread and may touch proglayout and the adapter for results posted from
	     * background threads.
	     */
	    final Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	        	
	        	proglayout.setVisibility(View.GONE);
	        	setData(msg.getData().getString("DATA"));
	        }
	    };
	    
	    /**
	     * Walks the top-level keys. A RESULT_OK equal to N returns at once, whatever its order
	     * among the keys, so no rows are replaced and the activity stays open. Each key containing
	     * "list" is an array whose objects map names to item objects.
	     */
	    public void setData(String jSonData){
	        ArrayList<CartData> pdList = new ArrayList<CartData>(); 

			try {
				
				Object object;
				JSONObject objects = new JSONObject(jSonData.toString());
				Logger.Log("O2O", objects.toString());
				for(Iterator iterator1 = objects.keys(); iterator1.hasNext();){
					object = iterator1.next();
					Logger.Log("O2O", object.toString());
					if(object.toString().equals("RESULT_OK")){
						if(objects.get(object.toString()).equals("N")){
							return;
						}
					}else if(object.toString().contains("list")){
						
						JSONArray jsonArray = (JSONArray)objects.get(object.toString());
						Logger.Log("O2O", jsonArray.toString());
						for(int index = 0 ;index <  jsonArray.length() ; index++){
							JSONObject subObject = jsonArray.getJSONObject(index);
							// One CartData is made per key of each array entry, e.g. an entry
							// {"0":{...},"1":{...}} yields two rows.
							for(Iterator iterator = subObject.keys(); iterator.hasNext();){
								CartData productData = new CartData();
								object = iterator.next();	
								// Only the field names checked below are copied; other fields are
								// ignored, and absent ones stay unset by this loop.
								JSONObject json = (JSONObject)subObject.get(object.toString());
								Logger.Log("O2Oindex = " +index, json.toString());
								for(Iterator iterator2 = json.keys(); iterator2.hasNext();){
									object = iterator2.next();		
									if(object.toString().equals("cnt"))productData.setCount(json.getString(object.toString()));
									if(object.toString().equals("ret_cd"))productData.setDelivery_State(json.getString(object.toString()));
									if(object.toString().equals("price"))productData.setPrice(json.getString(object.toString()));
									if(object.toString().equals("tot_price"))productData.setTot_Price(json.getString(object.toString()));
									if(object.toString().equals("custom_barcode"))productData.setProductWeightSpecialID(json.getString(object.toString()));
									if(object.toString().equals("p_nm"))productData.setProductName(json.getString(object.toString()));
									if(object.toString().equals("p_num"))productData.setProductID(json.getString(object.toString()));
									if(object.toString().equals("pcs_num")) productData.setProductPCSID(json.getString(object.toString()));
									// p_path is prefixed with the API base URL to form the image
									// address.
									if(object.toString().equals("p_path")) productData.setURL(getString(R.string.network_api_url)+json.getString(object.toString()));
									if(object.toString().equals("ref_cd"));
									if(object.toString().equals("ref_yn"));
								}
								pdList.add(productData);
							}
						}
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(pdList == null){finish();}
			else{
				// An order with no items, or a reply that failed to parse before any row was
				// built, finishes the activity.
				if(pdList.size()==0){finish();
				}else{
					// Each reload brings the whole order, so it replaces what is listed.
					listAdapter.items.clear();
					listAdapter.items.addAll(pdList);
					listAdapter.notifyDataSetChanged();
					}
				}
			}
	    /**
	     * Non-static so it can compare the broadcast's ORDER_ID with this screen's _CA_NUM; only a
	     * matching, non-empty id refetches the list.
	     */
	    public class MyPageOrderCancelDetailedReceiver extends BroadcastReceiver {
	    	public static final String PROCESS_RESPONSE = "action.PROCESS_RESPONSE";
	    	@Override
	    	public void onReceive(Context context, Intent intent) {
	    		String _Order_ID = intent.getStringExtra("ORDER_ID");
	    		if(!TextUtils.isEmpty(_Order_ID)){
	    			if(_Order_ID.equals(_CA_NUM)){
	    				if(listAdapter!=null){
	    					bReceiver = true;
	    					getAsyncList();
	    				}
	    			}
	    		}
	    	}
	    }
	    
	    private boolean bReceiver;
	    /**
	     * A launch counts as coming from a push when the int extra PUSH is 0 or more; a missing
	     * extra gives -1 and false.
	     */
	    public boolean getPushData(Intent _intent){
	    	boolean bnumber = false;
			Intent intent= (_intent == null)?getIntent():_intent;
			
			try{
				int number = Integer.parseInt(intent.getIntExtra("PUSH", -1)+"");
				if(number>=0){
					bnumber = true;
				}
			}catch(Exception e){ }
			
			return bnumber;
		}
	    private MyPageOrderCancelDetailedReceiver receiver = null;
		/**
		 * Registers for PROCESS_RESPONSE in the default category; onResume calls this only while
		 * receiver is null, so one receiver is registered per activity, and onDestroy unregisters
		 * it.
		 */
		public void setIntentFilter(){
			IntentFilter mainFilter = new IntentFilter(MyPageOrderCancelDetailedReceiver.PROCESS_RESPONSE);
			mainFilter.addCategory(Intent.CATEGORY_DEFAULT);
			receiver = new MyPageOrderCancelDetailedReceiver();
			registerReceiver(receiver, mainFilter);
			}
		

		@Override
		protected void onResume() {
			super.onResume();
			String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			
			// A stored token shorter than 10 characters counts as signed out and opens
			// ConvenienceMainActivity with CLEAR_TOP, which drops activities above an existing
			// instance of it in the task.
			if(info==null||info.length()<10){
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				}
			if(receiver == null){
			setIntentFilter();
			}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();	
			if(receiver!=null)unregisterReceiver(receiver);
		}
		class MyJavaScriptInterface
		{
		 	 @JavascriptInterface
		 	 public void processHTML(final String html)
		 	 {
		 		 // Pages without a '{' or a body end tag, such as error pages, only hide the
		 		 // progress overlay. This method is called off the UI thread, so results go
		 		 // through the handler.
		 		 if(!(html.contains("{")&&html.contains("</bod"))){
		 			 runOnUiThread(new Runnable() { public void run() { proglayout.setVisibility(View.GONE); } });
		 			 return;
		 		 }
		 		 new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							Bundle datas = new Bundle();
							Logger.Log("O2O", html.toString());
							// The JSON runs from the first '{' to the first "</bod" after it, e.g.
							// <body>{"RESULT_OK":"Y"}</body> gives {"RESULT_OK":"Y"}.
							String _res = html.substring(html.indexOf("{"), html.length());
							_res = _res.substring(0, _res.indexOf("</bod"));
							if(_res.contains("amp;")){
								// Removes every "amp;", so "&amp;" becomes "&". This also strips
								// "amp;" that appears inside field values.
								_res = _res.replaceAll("amp;", "");
							}
							datas.putString("DATA", _res.toString());
							msg.setData(datas);
							handler.sendMessage(msg);
							Logger.Log("O2O", _res.toString());
						}
					}.start();
		 	                
		 	 }
		}

}
