/*
 * Shows the delivery status of one order and lets the user either call the courier or rate a
 * finished delivery. onCreate binds the views, takes the order number from a push launch or a
 * normal launch, and then calls getAsyncList to request the status. The reply passes through
 * handler to setData on the main thread. setData parses the JSON, switches among the preparing,
 * on-the-way and finished layouts, and stores the courier's phone number and DE_NUM for later. The
 * bottom button checks which layout is visible: in the finished state it posts the rating through
 * setAsyncList, which closes the screen on reply, and otherwise it dials the stored number.
 */
package com.jalnobex.chaoshi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.ImgLoader;
import com.example.oto.function.Utils;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryStateViewActivity extends FragmentActivity{
	private CommonNavigation cn;	
	
	private CommonBtnTypeC btnCall;
	private LinearLayout llNotify;
	private TextView delivery_time;
	private LinearLayout llPrepare;
	private TextView delivery_prepare;
	private LinearLayout llFinish;
	private RatingBar pr;
	private TextView tvDeliverName;
	private RelativeLayout proglayout;
	private ImageView ivDeliverImg;
	
	/**
	 * Order number sent with both requests; set once in onCreate from the launch intent.
	 */
	private String CA_NUM = "";
	/**
	 * Courier record number, filled from the de_num key of the status reply; it stays empty until
	 * a reply sets it, and the rating request sends whatever it holds.
	 */
	private String DE_NUM = "";
	/**
	 * State labels loaded from resources; setData reads indexes 0 to 2 for codes 1010, 1020 and
	 * 1030, so the array needs at least three entries.
	 */
	private String[] arrDeliveryState;
	/**
	 * Courier phone number from the de_mo key; while it is null or empty, pressing the button
	 * outside the finished state does nothing.
	 */
	private String callNum;
	private int typeId;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_notify_view_);
		
		arrDeliveryState = getResources().getStringArray(R.array.delivery_state_list);
		
		cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(false);
		cn.setOptionImages(Constants.NavigationEvent.close);
		
		// A PUSH extra of zero or more marks a notification launch, which carries the order under
		// ORDER_ID instead of CA_NUM.
		if(getPushData(getIntent()))
			CA_NUM = getIntent().getStringExtra("ORDER_ID");
		else 
			CA_NUM = getIntent().getStringExtra("CA_NUM"); 
		
		ivDeliverImg = (ImageView) findViewById(R.id.mypage_profile);
		    
		Type3EventListener tl = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				// Only the right-hand option closes the screen; other navigation events are
				// ignored.
				if(data == EnumsData.Type3Event.right){
					finish();
				}				
			}
		}; 		
		cn.setListener(tl);
		
		llNotify = (LinearLayout) findViewById(R.id.notify_layout);
		delivery_time = (TextView) findViewById(R.id.delivery_remain_time);
		llPrepare = (LinearLayout) findViewById(R.id.notify_prepare);
		delivery_prepare = (TextView) findViewById(R.id.notify_pre_title);
		llFinish = (LinearLayout) findViewById(R.id.finish_layout);
		tvDeliverName = (TextView) findViewById(R.id.delivery_notify_deliver);
		btnCall = (CommonBtnTypeC) findViewById(R.id.btn_call);
        DefaultListener dl = new DefaultListener(){
        	@Override
			public void sendMessage() {
        		// One button serves two states: setFinishView relabels it for rating, and this
        		// visibility check picks the rating request over the call.
        		if(llFinish.getVisibility() == View.VISIBLE){
        			setAsyncList();
        		}else{
        			if((callNum != null) && (callNum.length() > 0)){
        				// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE
        				// permission.
        				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNum));
            	        startActivity(intent);    
            		}
        		}
			}
        };
        btnCall.setListener(dl);
        btnCall.setTitle(getString(R.string.str_call_deliver));
        
        
        pr = (RatingBar) findViewById(R.id.delivery_rating_bar);		
		
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// Registering a listener makes the overlay clickable, so while it is visible it swallows
		// taps meant for the views beneath it.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//프로그래스바가 잠시 클릭방지
				
			}
		});
		
		// Runs last because setData writes into every view bound above.
		getAsyncList();
	}

	public void setNotifyView(){
		llNotify.setVisibility(View.VISIBLE);
		
	}
	public void setFinishView(){
		llFinish.setVisibility(View.VISIBLE);
		btnCall.setTitle("评价");
	}
	
	/**
	 * Returns true only when the intent carries an int PUSH extra of 0 or more; a missing extra
	 * reads as -1, and a null argument falls back to the activity's own intent.
	 */
	public boolean getPushData(Intent _intent){
		boolean rst = false;
	
		Intent mIntent = null;
		if(_intent == null) { mIntent = getIntent(); } else { mIntent  = _intent; }
			
		try{
			if(mIntent.getIntExtra("PUSH", -1) >= 0){
				rst = true;
			}
		}catch(Exception e){ }
		
		return rst;
	}	
	
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * worker threads below are handled there, where views may be touched.
	 */
	final Handler handler = new Handler(){
		@Override
        public void handleMessage(Message msg){
			proglayout.setVisibility(View.GONE);
			
			setData(msg.getData().getString("DATA"));
		}
	};
	
	public void getAsyncList(){
		proglayout.setVisibility(View.VISIBLE);
		
		// Only the Object callback is used; it copies the reply text into a Bundle under DATA and
		// posts it to handler from a new thread, which is how setData reaches the main thread.
		ThreadResult tr = new ThreadResult() {
    		@Override
    		public void sendMessage(Bundle data) {}
    		@Override
    		public void sendMessage(Object data) {
    			Logger.Log("O2O", data.toString());
    			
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
		data.putString("U_NUM",	Utils.getObjPref(getApplicationContext(), this.getString(R.string.preference_user_account_u_num)));
		data.putString("CA_NUM", CA_NUM);
		
		if(Constants.MULTI_LOGIN){
	    	String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
	    	// The token is sent only when multi-login is on and the stored value is longer than 10
	    	// characters.
	    	if((token != null) && token.length()>10) data.putString("token", token);
	    }
		
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_order_state), data);
        
        // Without a connection the request is skipped and the overlay hidden, leaving every layout
        // as inflated.
        if(!Utils.isConnected(getApplicationContext())){
        	proglayout.setVisibility(View.GONE);
        	Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network)
        		, Toast.LENGTH_SHORT).show();
        }else{
        	NetworkConn nc = new NetworkConn();
    		nc.startThread(urls, tr);
        }				
	}
	
	
	public void setAsyncList(){				
		proglayout.setVisibility(View.VISIBLE);
		
		ThreadResult tr = new ThreadResult() {
    		@Override
    		public void sendMessage(Bundle data) {}
    		@Override
    		public void sendMessage(Object data) {
    			Logger.Log("O2O", data.toString());
    			
    			// The reply body is logged but not parsed, so any response closes the screen.
    			proglayout.setVisibility(View.GONE);
        		
        		//일단 액티비티를 종료하고 
        		finish();
    		}
    	};
    	
    	Bundle data = new Bundle();
		data.putString("U_NUM",	Utils.getObjPref(getApplicationContext(), this.getString(R.string.preference_user_account_u_num)));
		data.putString("CA_NUM", CA_NUM);
		// The rating is sent as its float text; for example, three and a half stars gives "3.5".
		data.putString("GRADE", pr.getRating()+"");
		data.putString("DE_NUM", DE_NUM);
		
		
		if(Constants.MULTI_LOGIN){
	    	String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
	    	if((token != null) && token.length()>10) data.putString("token", token);
	    }
		
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_send_rating), data);
        
        if(!Utils.isConnected(getApplicationContext())){
        	proglayout.setVisibility(View.GONE);
        	Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network)
        		, Toast.LENGTH_SHORT).show();
        }else{
        	httpGetAsyncTask task = new httpGetAsyncTask(urls, tr);
        	task.execute();
        }				
	}
	
	
	public void setData(String jSonData){
		try {
			//서버에서 값은 넘어왔는지..
			boolean bFlag = false;
			
			JSONObject jObject = new JSONObject(jSonData.toString());
			Logger.Log("O2O", jObject.toString());
			// Keys are visited in the object's iteration order. bFlag starts false, so a RESULT_M
			// key reached before RESULT_OK is handled as a failure.
			Iterator<?> keys = jObject.keys();
			while( keys.hasNext() ){
				// Keys other than RESULT_OK are matched by substring, so the first branch whose
				// text appears in a key handles it, and the order of the branches decides any
				// overlap.
				Object okey = keys.next();
				Logger.Log("O2O", okey.toString());
				
				// Any RESULT_OK value other than N counts as success.
				if(okey.toString().equals("RESULT_OK")){
					if(jObject.get(okey.toString()).equals("N")){
						bFlag = false;
					}else{
						bFlag = true;
					}
				}else if(okey.toString().contains("RESULT_M")){
					// On failure the server message is shown and the screen closes with
					// RESULT_CANCELED; on success the message is ignored.
					if(bFlag == false
					){
						Toast.makeText(getApplicationContext(), jObject.getString(okey.toString()), 1000).show();
						Intent intent = new Intent();
			        	setResult(RESULT_CANCELED, intent);		
			        	
			        	finish();//액티비티 종료
					}					
				}else if(okey.toString().contains("d_cd")){
					// Values are compared as Strings, so the code must arrive as a JSON string.
					// Codes 1010 to 1030 all show the preparing layout and differ only in the
					// label index, and any code outside these five leaves the layouts unchanged.
					if(jObject.get(okey.toString()).equals("1010")){
						llNotify.setVisibility(View.GONE);
						llFinish.setVisibility(View.GONE);
						llPrepare.setVisibility(View.VISIBLE);
						
						delivery_prepare.setText(arrDeliveryState[0]);						
					}else if(jObject.get(okey.toString()).equals("1020")){
						llNotify.setVisibility(View.GONE);
						llFinish.setVisibility(View.GONE);
						llPrepare.setVisibility(View.VISIBLE);
						
						delivery_prepare.setText(arrDeliveryState[1]);		
					}else if(jObject.get(okey.toString()).equals("1030")){
						llNotify.setVisibility(View.GONE);
						llFinish.setVisibility(View.GONE);
						llPrepare.setVisibility(View.VISIBLE);
						
						delivery_prepare.setText(arrDeliveryState[2]);
					}else if(jObject.get(okey.toString()).equals("1040")){	//배송 시작
						llNotify.setVisibility(View.VISIBLE);
						llFinish.setVisibility(View.GONE);
						llPrepare.setVisibility(View.GONE);
						
					}else if(jObject.get(okey.toString()).equals("1050")){	//배송 완료
						llNotify.setVisibility(View.GONE);
						llFinish.setVisibility(View.VISIBLE);
						llPrepare.setVisibility(View.GONE);
					}
					
				}else if(okey.toString().contains("de_num")){
					//배송시스템 번호
					DE_NUM = jObject.get(okey.toString()).toString();
				}else if(okey.toString().contains("eta")){
					// The time text is shown as received, with no formatting.
					delivery_time.setText(jObject.get(okey.toString()).toString());
				}else if(okey.toString().contains("grade")){
					//배송 끝났을 때 별점 갖고 있으면
					try{						 
						// A stored grade means the order was already rated: the bar shows it, the
						// button is hidden, and the block view is shown with a listener so it
						// takes the taps. A grade that fails to parse leaves rating possible.
						float grade = Float.parseFloat(jObject.get(okey.toString()).toString());
						pr.setRating(grade);
						btnCall.setVisibility(View.GONE);
						
						TextView tvRst = (TextView) findViewById(R.id.delivery_rating_message);
						tvRst.setText("");//평가기록이 있으면 메시지 노출 안한다.
						TextView tvHidden = (TextView) findViewById(R.id.delivery_rating_block);
						tvHidden.setVisibility(View.VISIBLE);
						tvHidden.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						});
					}catch(Exception e){						
					}
				}else if(okey.toString().contains("de_nm")){
					//배송원 이름
					tvDeliverName.setText(jObject.get(okey.toString()).toString());
				}else if(okey.toString().contains("de_mo")){
					//배송원 전화번호
					callNum = jObject.get(okey.toString()).toString();
				}else if(okey.toString().contains("de_path")){
					//배송원 프로필
					ImgLoader imgloader = new ImgLoader(getApplicationContext());
					// The image path is relative and is appended to the API base URL.
					imgloader.DisplayImage(getString(R.string.network_api_url) + jObject.get(okey.toString()).toString(),this
							, ivDeliverImg, null);
				} 
			}
		} catch (JSONException e) {
			// Parse errors are logged, and the step below still runs with whatever was applied
			// before the failure.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		// Sets the header and button from whichever layout ended up visible; if neither did, as
		// with the preparing codes, the title stays unchanged.
		if(llNotify.getVisibility()==View.VISIBLE){
			cn.setTitle(getString(R.string.str_delivery_start));
			llFinish.setVisibility(View.GONE);
			setNotifyView();
		}else if(llFinish.getVisibility()==View.VISIBLE){
			cn.setTitle(getString(R.string.str_finish_delivery));
			llNotify.setVisibility(View.GONE);
			setFinishView();
		}		
	}
	
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private static final int ZBAR_QR_SCANNER_REQUEST = 1;
}
