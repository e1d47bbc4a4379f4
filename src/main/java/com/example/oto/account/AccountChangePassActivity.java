/*
 * Lets the user set a new password. Two password fields are compared, and when they match and are
 * at least six characters, the request is sent by loading the built URL in a WebView. It carries
 * the phone number from the launching intent, the password passed through Utils.EnSHA256 and a
 * mode flag. When the page finishes loading, injected JavaScript hands its markup to
 * MyJavaScriptInterface, which cuts out the JSON reply on a background thread and posts it to the
 * handler. The handler hides the progress overlay and calls setData, which toasts RESULT_MSG and
 * closes the screen only when RESULT_OK is "Y".
 */
package com.example.oto.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.button.CommonBtnType_Zero;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.utils.CommonEditText;
import com.jalnobex.chaoshi.R;

import org.json.JSONException;
import org.json.JSONObject;

//비밀번호 변경
public class AccountChangePassActivity extends FragmentActivity{

	private RelativeLayout proglayout;
	private CommonEditText commonEditCurText;
	private CommonEditText commonEditPass;
	private CommonEditText commonEditPassCheck;
	private CommonBtnType_Zero BtnSend;

    private WebView wv;
	
	//hander
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 //프로그레스 종료
		     proglayout.setVisibility(View.GONE);	
		     String resMsg = msg.getData().getString("DATA"); 
		     setData(resMsg);           
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pass_view_);
		
		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle(getString(R.string.str_change_pass));
		
		Type3EventListener listener= new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		};
		
	    // The listener reads the password fields only when clicked, so it works even though those
	    // fields are assigned further down in onCreate.
	    BtnSend = (CommonBtnType_Zero) findViewById(R.id.btn_request_zero);
		BtnSend.setListener( new DefaultListener() {
			
			@Override
			public void sendMessage() {
				// Checked in order: matching and at least six characters sends the request, and a
				// mismatch shows a toast. A match shorter than six shows a toast only if
				// commonEditCurText, hidden below, has fewer than six characters; otherwise
				// nothing happens.
				if(commonEditPassCheck.getText().equals(commonEditPass.getText())  && (commonEditPass.getText().length() >= 6))
				{
					getAsyncList();			
				}
				else if(!commonEditPassCheck.getText().equals(commonEditPass.getText()))
				{
					Toast.makeText(getApplicationContext(), "密码不一致。", 1000).show();;
				}
				else if(commonEditCurText.getText().length() < 6)
				{
					Toast.makeText(getApplicationContext(), "密码不正确。", 1000).show();;
				}	
			}
		});
	    
	    BtnSend.setTitle(getString(R.string.str_change));
		// getIdentifier resolves the drawable by name at run time. The button keeps the normal
		// style until the repeat field's listener reports a matching length.
		String uri = "@drawable/rounded_corner_status_normal";
		int imageResource = getApplicationContext().getResources().getIdentifier(uri, 
				                          "drawable", 
				                          getPackageName());
		BtnSend.setBackground(imageResource);	
		cn.setListener(listener);

		commonEditCurText = (CommonEditText) findViewById(R.id.current_pass);
		commonEditCurText.setHint("当前密码");
		commonEditCurText.setLen(10);
		commonEditCurText.setTypePass();
		commonEditCurText.setVisibility(View.GONE);
		
		commonEditPass = (CommonEditText) findViewById(R.id.new_pass);
		commonEditPass.setHint(getString(R.string.str_new_pass));
		commonEditPass.setListener(new  PositionListener() {
			@Override
			public void sendMessage(int strItem) {
			}
		});
		commonEditPass.setLen(10);
		commonEditPass.setTypePass();
		
		commonEditPassCheck = (CommonEditText) findViewById(R.id.repeat_pass);
		commonEditPassCheck.setHint(getString(R.string.str_new_pass_check));
		commonEditPassCheck.setListener(new  PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				// Switches to the active drawable when the value passed in is at least 4 and both
				// fields have equal length, e.g. four characters in each. This changes only the
				// look, since the click handler makes its own checks.
				if(strItem >= 4 && (commonEditPass.getText().length() == commonEditPassCheck.getText().length()) ){
					String uri = "@drawable/rounded_corner_status_active";
					int imageResource = getApplicationContext().getResources().getIdentifier(uri, 
							                          "drawable", 
							                          getApplicationContext().getPackageName());
					BtnSend.setBackground(imageResource);
				}else
				{
					String uri = "@drawable/rounded_corner_status_normal";
					int imageResource = getApplicationContext().getResources().getIdentifier(uri, 
							                          "drawable", 
							                          getApplicationContext().getPackageName());
					BtnSend.setBackground(imageResource);
				}
			}
		});
		commonEditPassCheck.setLen(10);
		commonEditPassCheck.setTypePass();
		
		// The WebView carries the request. JavaScript is enabled so that after each page load the
		// injected script can pass the html element's innerHTML, wrapped in head tags, to
		// processHTML through the "HTMLOUT" bridge.
		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		    }
		});
		
		
		// The empty listener makes the overlay consume taps while a request is in progress.
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	

	//서버에 데이터 요청
	public void getAsyncList(){
		//프로그레스 시작
		proglayout.setVisibility(View.VISIBLE);		
		Bundle data = new Bundle();
		// MO must be supplied by whoever starts this activity. The password is sent as the output
		// of Utils.EnSHA256, not as typed.
		data.putString("MO", getIntent().getStringExtra("MO"));
		data.putString("PW", Utils.EnSHA256(commonEditPass.getText().toString()));
		data.putString("MODE", "CLR");
		String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.mypage_change_pass), data);
		if(!Utils.isConnected(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show(); 
			proglayout.setVisibility(View.GONE);
		}else
		{
			// No reply is read here; the loaded page itself is the reply, read back through
			// processHTML.
			wv.loadUrl(urls);
		}		
	}
	
	 final class MyJavaScriptInterface {
	        @JavascriptInterface
	        public void processHTML(final String html) {
	            // Bridge calls arrive off the UI thread, and parsing runs on a further thread; the
	            // result reaches views only through handler.
	            new Thread() {
	                public void run() {
	                    Message msg = handler.obtainMessage();
	                    Bundle datas = new Bundle();
	                    // Takes the text from the first "{" up to the "</bod" that follows it. For
	                    // example, "<head><body>{"RESULT_OK":"Y"}</body></head>" yields the JSON
	                    // object text. With no "{", or no closing tag after it, the result is
	                    // empty.
	                    int _start = html.indexOf("{");
	                    int _end = _start < 0 ? -1 : html.indexOf("</bod", _start);
	                    String _res = _end < 0 ? "" : html.substring(_start, _end);
	                    // Removes "amp;" so an escaped "&amp;" in the markup becomes "&" again.
	                    if(_res.contains("amp;"))
	                    {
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
	 
	/**
	 * Missing keys, and empty or unparsable input, leave both values empty, which lands in the
	 * else branch and shows an empty toast. Only a RESULT_OK of exactly "Y" finishes the activity.
	 */
	public void setData(String jSonData){	
		String result_ok = "";
		String result_msg = "";
		
		if(!TextUtils.isEmpty(jSonData))
		{
		    try {
		        JSONObject customJson = new JSONObject(jSonData);
		        if(!customJson.isNull("RESULT_OK"))     result_ok = customJson.getString("RESULT_OK");
		        if(!customJson.isNull("RESULT_MSG"))    result_msg = customJson.getString("RESULT_MSG");
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
		} 
		
		if(result_ok.equals("Y")){
			 Toast.makeText(getApplicationContext(),result_msg, 1000).show(); ;
			 finish();
		 }
		 else {
			 Toast.makeText(getApplicationContext(),result_msg, 1000).show(); ;
		 }
	}
}
