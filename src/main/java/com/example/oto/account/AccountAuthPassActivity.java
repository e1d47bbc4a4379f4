/*
 * Drives the code-check step of a password reset. It shows the phone number from the MO extra in
 * masked form and runs a 180-second countdown while the user enters a six-digit code. A correct
 * code opens AccountChangePassActivity. A resend goes through the WebView, whose finished page is
 * passed back through a JavaScript bridge, while the code check uses httpGetAsyncTask with a
 * ThreadResult callback. Bridge threads hand the extracted JSON to the two Handlers, so parsing
 * and view updates happen on the main thread. Every restart of the countdown cancels cdt, resets
 * maxSec to 180 and starts it again.
 */
package com.example.oto.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.button.CommonBtnTypeA_Active;
import com.example.oto.button.CommonBtnTypeB_Short;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.example.oto.utils.CommonEditText;
import com.jalnobex.chaoshi.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthPassActivity extends Activity{
	private LinearLayout rlRequest, rlReveive;
	private TextView tvPhoneInfo, tvPhoneOtherInfo, tvPhoneOtherSec;
	private CommonEditText ctAccountAuthNumber;
	private CommonBtnTypeB_Short cbShortBtn;
	private CommonBtnTypeA_Active lastAuthRequest;
	private String strMO;
	private WebView wv;
	/**
	 * Seconds left on screen; each timer tick decrements it, and it is checked against 1 before a
	 * code may be confirmed.
	 */
	private int maxSec = 180;
	private View proglayout;
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there even though
	 * messages are sent from bridge threads; it hides the progress overlay and passes the reply to
	 * setData.
	 */
	final Handler handler = new Handler() {
	   @Override
	public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
		    String data = msg.getData().getString("DATA");
		    setData(data);
	    }
    };
    /**
     * Works like handler, but passes replies from the resend page to setAuthData.
     */
    final Handler authHandler = new Handler() {
 		   @Override
 		public void handleMessage(Message msg) {
 				proglayout.setVisibility(View.GONE);
 			    String data = msg.getData().getString("DATA");
 			    setAuthData(data);
 		    }
     };
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	finish();
    }
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_input_pass_info);
		
		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
        cn.setBack(true);
        cn.setOptionImages(Constants.NavigationEvent.none);
        cn.setTitle("会员注册");
        
        Type3EventListener listener = new Type3EventListener(){
            @Override
            public void sendMessage(EnumsData.Type3Event data) {
            	finish();
            }
        };
        cn.setListener(listener);
		
		ctAccountAuthNumber = (CommonEditText) findViewById(R.id.receiver_authentication);
		ctAccountAuthNumber.setHint("验证");
		ctAccountAuthNumber.setLen(11);
		
		cbShortBtn = (CommonBtnTypeB_Short) findViewById(R.id.number_authentication);
		cbShortBtn.setListener(new CommonBtnTypeB_Short.CommonNavigationClickListener() {
            @Override
            public void send(Bundle data) {
            	getAuthRequest();
            }
        });
		cbShortBtn.setText("再次认证");
		
		lastAuthRequest = (CommonBtnTypeA_Active) findViewById(R.id.last_authentication);
		lastAuthRequest.setText("确认");
		lastAuthRequest.setListener(new DefaultListener(){
            @Override
            public void sendMessage() {
            	if (Constants.CURRENT_VERSION){
            		//判断验证码是否正确
            		if(ctAccountAuthNumber.getText().length() == 6 && maxSec > 1){
            			getAuthCertification();
            		}else{
            			Toast.makeText(getApplicationContext(), "验证码不正确或验证码已过期，请重新验证。", 1*1000).show();
            		}
            	}else{
            		getAuthCertification();
            	}
            }
        });
		
		tvPhoneInfo = (TextView) findViewById(R.id.user_phone_number);
		strMO = getIntent().getStringExtra("MO");
		// Masks the middle four digits, so 12345678901 becomes 123****8901; the extra must be
		// non-null and at least seven characters long, or this line throws.
		tvPhoneInfo.setText(strMO.substring(0, 3) + "****" + strMO.substring(7, strMO.length()));
		
		tvPhoneOtherInfo = (TextView) findViewById(R.id.user_phone_other_info);
		tvPhoneOtherSec = (TextView) findViewById(R.id.user_phone_other_sec);
		rlRequest = (LinearLayout) findViewById(R.id.request_layout);
		rlReveive = (LinearLayout) findViewById(R.id.receive_layout);
		
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// Giving the overlay a click listener makes it consume taps, so views beneath it cannot be
		// pressed while a request runs.
		proglayout.setOnClickListener(new View.OnClickListener() {
		    @Override public void onClick(View v) {
		        // Do nothing
		    }
		});
		
		/**  定时  **/
        cdt.cancel();
        maxSec = 180;
        cdt.start();
        
        wv = (WebView)findViewById(R.id.test_url);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
	    wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
	    wv.setWebViewClient(new WebViewClient() {
	    	@Override
			public void onPageFinished(WebView view, String url) {
	    		// Pages whose URL contains the resend endpoint go to processAuthHTML and all other
	    		// pages go to processHTML; the injected script wraps the document's inner HTML and
	    		// passes it across the HTMLOUT bridge.
	    		if (url.contains(getString(R.string.account_clear_pass_req))){
	    			wv.loadUrl("javascript:window.HTMLOUT.processAuthHTML('<head>'+"
	        		        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	    		}else{
	    			wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+"
	        		        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	    		}
	    	}
		});
	}
	
	/** 重新请求验证码 **/
	public void getAuthRequest(){
		Bundle data = new Bundle();
		data.putString("MO", strMO);
		// The resend request goes through the WebView, so its reply arrives later by way of
		// onPageFinished, processAuthHTML, authHandler and setAuthData.
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.account_clear_pass_req), data);
		if(!Utils.isConnected(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		}else{
			wv.loadUrl(urls);	
		}
	}
	
	public void setAuthData(String jSonData){
		String result_ok = "";
		String result_msg = "";
		if (!TextUtils.isEmpty(jSonData)) {
			try {
				JSONObject customJson = new JSONObject(jSonData);
				// Missing keys keep their empty-string defaults, so an empty or unparseable reply
				// counts as a failure and shows an empty toast.
				if(!customJson.isNull("RESULT_OK")){
					result_ok = customJson.getString("RESULT_OK");
				}
				if(!customJson.isNull("RESULT_MSG")){
					result_msg = customJson.getString("RESULT_MSG");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (result_ok.equals("Y")){
    		cdt.cancel();
            maxSec = 180;
            cdt.start();
    	}else{
    		Toast.makeText(getApplicationContext(), result_msg, 1*1000).show();
    	}
	}
	
	/** 提交验证码 **/
	public void getAuthCertification(){
		// The overlay is shown first and hidden either in the callback or on the offline branch
		// below.
		proglayout.setVisibility(View.VISIBLE);
		
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(Object data) {
				// data is cast to String, so the task must deliver a String, or this cast throws.
				Logger.Log("O2O", (String) data);
				proglayout.setVisibility(View.GONE);
				String result_ok = "";
				String result_msg = "";
				if (!TextUtils.isEmpty(data.toString())) {
					try {
						JSONObject customJson = new JSONObject(data.toString());
						if(!customJson.isNull("RESULT_OK")){
							result_ok = customJson.getString("RESULT_OK");
						}
						if(!customJson.isNull("RESULT_MSG")){
							result_msg = customJson.getString("RESULT_MSG");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (result_ok.equals("Y")){
					cdt.cancel();
					// On success the timer is stopped before leaving, and the phone number is
					// forwarded as the MO extra to the next screen.
					Intent intent = new Intent(getApplicationContext(), AccountChangePassActivity.class);
					intent.putExtra("MO", strMO);
		    		startActivity(intent);
		    		finish();
		    	}else{
		    		ctAccountAuthNumber.setText("");
		    		Toast.makeText(getApplicationContext(), result_msg, 1*1000).show();
		    	}
			}
		};
		Bundle data = new Bundle();
		data.putString("MO", strMO);
		// The code is read before the keyboard is hidden, then passed with the phone number to
		// Utils.getUrl.
		data.putString("AUTH_NO", ctAccountAuthNumber.getText());
		ctAccountAuthNumber.hideKyeboard();
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.account_clear_pass_confirm), data);
		if(!Utils.isConnected(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		}else{
			httpGetAsyncTask httpAsyncTask = new httpGetAsyncTask(urls, tr);
			httpAsyncTask.execute();	
		}
	}
	
	public void setData(String jSonData){
		JSONObject objects;
		try {
			objects = new JSONObject(jSonData.toString());
		
		Logger.Log("O2O", objects.toString());
		// Only the keys result and msg are acted on: result is compared after upper-casing, so y
		// and Y both count, and msg is shown as a toast whatever its value.
		for (Iterator iterator = objects.keys(); iterator
				.hasNext();) {
			Object element = iterator.next();
			if (element.toString().equals("result")) {
			    // A Y result swaps the request layout for the receive layout and restarts the
			    // countdown.
			    if(objects.getString(element.toString()).toUpperCase().equals("Y")){
			    	rlReveive.setVisibility(View.VISIBLE);
			    	rlRequest.setVisibility(View.GONE);
			    	cdt.cancel();
			    	maxSec = 180;
		            cdt.start();
			    }
			}
			if(element.toString().equals("msg")){
				Toast.makeText(getApplicationContext(), objects.getString(element.toString()), 1*1000).show();
			}
		}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning result, whatever its code, closes this screen.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer so its ticks no longer write to views after the activity is gone.
		cdt.cancel();
		super.onDestroy();
	}
	
	/** 计时器 **/
    private CountDownTimer cdt = new CountDownTimer(180000, 1000) {
		public void onTick(long millisUntilFinished) {
			tvPhoneOtherSec.setText(String.valueOf(--maxSec)+"秒");
		}

		public void onFinish() {
			tvPhoneOtherSec.setText("");
		}
	};
	
	class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(final String html) {
        	new Thread() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    Bundle datas = new Bundle();
                    // Keeps the text from the first { up to just before </bod, so
                    // <head><body>{"RESULT_OK":"Y"}</body> yields {"RESULT_OK":"Y"}; when there is
                    // no brace the result is an empty string.
                    String _res = html.indexOf("{") < 0 ? "" : html.substring(html.indexOf("{"), html.length());
                    _res = _res.indexOf("</bod") < 0 ? _res : _res.substring(0, _res.indexOf("</bod"));
                    // Removes amp; so that an HTML-escaped &amp; becomes a plain & again in the
                    // JSON text.
                    if (_res.contains("amp;")){
                    	_res = _res.replaceAll("amp;", "");
                    }
                    datas.putString("DATA", _res.toString());
                    msg.setData(datas);
                    // This runs on a new thread, so the result is handed to handler to reach the
                    // main thread.
                    handler.sendMessage(msg);
                    Logger.Log("O2O",_res.toString());
                }
            }.start();
        }
        
        @JavascriptInterface
        public void processAuthHTML(final String html) {
        	new Thread() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    Bundle datas = new Bundle();
                    String _res = html.indexOf("{") < 0 ? "" : html.substring(html.indexOf("{"), html.length());
                    _res = _res.indexOf("</bod") < 0 ? _res : _res.substring(0, _res.indexOf("</bod"));
                    if (_res.contains("amp;")){
                    	_res = _res.replaceAll("amp;", "");
                    }
                    datas.putString("DATA", _res.toString());
                    msg.setData(datas);
                    // Uses the same extraction, but the result goes to authHandler and so to
                    // setAuthData.
                    authHandler.sendMessage(msg);
                    Logger.Log("O2O",_res.toString());
                }
            }.start();
        }
    }
}
