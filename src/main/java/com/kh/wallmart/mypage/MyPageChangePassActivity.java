/*
 * Lets the user change their password with three masked fields: the current password, the new one
 * and a repeat. The save button checks the input and then calls getAsyncList. That method shows a
 * progress overlay and sends the request by loading its URL into a WebView. When the page has
 * loaded, injected JavaScript hands the page's HTML to MyJavaScriptInterface. It cuts the JSON out
 * of the page and posts it to handler, which hides the overlay and calls setData. setData shows
 * the server's message and closes the screen only when RESULT_OK is "Y".
 */
package com.kh.wallmart.mypage;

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

/**
 * 마이페이지 비밀번호 변경 화면
 * 
 * @category MyPage
 */
public class MyPageChangePassActivity extends FragmentActivity {

	/**
	 * Overlay that is visible while a request is pending; handler hides it when a reply arrives,
	 * and getAsyncList hides it when there is no network.
	 */
	private RelativeLayout proglayout;
	private WebView wv;
	private CommonEditText commonEditCurText;
	private CommonEditText commonEditPass;
	private CommonEditText commonEditPassCheck;
	private CommonBtnType_Zero  BtnSend;

	/**
	 * Built on the main thread, so the view changes in handleMessage are made on the UI thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);

			String resultData = msg.getData().getString("DATA");
			setData(resultData);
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

		// Any navigation event simply closes the screen.
		Type3EventListener listener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				MyPageChangePassActivity.this.finish();
			}
		};
		
		// The button is wired before the edit fields are looked up; this works because the click
		// listener reads the fields only when clicked, after onCreate has assigned them.
		BtnSend = (CommonBtnType_Zero) findViewById(R.id.btn_request_zero);
		BtnSend.setListener(new DefaultListener() {
			public void sendMessage() {
				

				// Checks run in order: mismatch first, then a current password under 6 characters,
				// else a new password under 6. Example: current "abc123" and new/repeat "abcd"
				// match, and current has 6 characters, so the last toast is shown.
				if (commonEditPassCheck.getText().equals(commonEditPass.getText()) 
					 &&	commonEditCurText.getText().length() >=6  && commonEditPass.getText().length() >= 6) {
					getAsyncList();
				}else if (!commonEditPassCheck.getText().equals(commonEditPass.getText())){
					Toast.makeText(getApplicationContext(),
							"密码不一致。",  1000)
							.show();
				}else if (commonEditCurText.getText().length() < 6){
					Toast.makeText(getApplicationContext(),
							"密码不正确。", 1000)
							.show();
				}else{
					Toast.makeText(getApplicationContext(),
							"新密码至少需要6位。", 1000)
							.show();
				}
			}
		});	
		BtnSend.setTitle("保存");
		

		  // The drawable is looked up by name at run time; getIdentifier returns 0 when no such
		  // resource exists. The button starts in the normal style.
		  String resName = "@drawable/rounded_corner_status_normal";
		  int resourceId = getApplicationContext().getResources().getIdentifier(resName, "drawable", getPackageName());
		  BtnSend.setBackground(resourceId);

		cn.setListener(listener);

		commonEditCurText = (CommonEditText) findViewById(R.id.current_pass);
		commonEditCurText.setHint("请输入当前密码");
	
		commonEditCurText.setLen(10);
		commonEditCurText.setTypePass();

		commonEditPass = (CommonEditText) findViewById(R.id.new_pass);
		commonEditPass.setHint(getString(R.string.str_new_pass));
		
		// Changes in the new-password field have no effect; only the repeat field drives the
		// button style.
		commonEditPass.setListener(new PositionListener() {
			
				@Override
				public void sendMessage(int strItem) {
				}
			
		});
		
		commonEditPass.setLen(10);
		commonEditPass.setTypePass();

		commonEditPassCheck = (CommonEditText) findViewById(R.id.repeat_pass);
		commonEditPassCheck.setHint(getString(R.string.str_new_pass_check));
		
		commonEditPassCheck.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				
	        	// Styling only: the button looks active once the value passed in is at least 4 and
	        	// both fields are the same length, even if their contents differ. The click checks
	        	// above are what actually decide.
	        	if(strItem >=4 && commonEditPass.getText().length() == commonEditPassCheck.getText().length()){
	        		String resName = "@drawable/rounded_corner_status_active";
	        		int resourceId = getApplicationContext().getResources().getIdentifier(resName, "drawable", getApplicationContext().getPackageName());
	        		BtnSend.setBackground(resourceId);
	        		
	        	}else{
	        		String resName = "@drawable/rounded_corner_status_normal";
	    	      int resourceId = getApplicationContext().getResources().getIdentifier(resName, "drawable", getApplicationContext().getPackageName());
	    	      BtnSend.setBackground(resourceId);
	        	}
				
			}
		});
		
		commonEditPassCheck.setLen(10);
		commonEditPassCheck.setTypePass();

		wv = (WebView) findViewById(R.id.test_url);
		// JavaScript must be on for both the injected javascript: URL and the HTMLOUT bridge to
		// work.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page load; it wraps the document's inner HTML and
				// passes it to processHTML through the HTMLOUT interface.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// An empty click listener makes the overlay clickable, so it takes taps and the controls
		// beneath it do not respond while it is shown.
		proglayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
	}

	public void getAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		Bundle data = new Bundle();
		data.putString("U_NUM", Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_account_u_num)));

		// Both passwords are passed through Utils.EnSHA256 before being put in the query, so the
		// raw text is not placed in the URL.
		data.putString("ORG_PW",Utils.EnSHA256(commonEditCurText.getText()
				.toString()));// 기존암호
		data.putString("PW",Utils.EnSHA256( commonEditPass.getText().toString()));// 신규암호
		data.putString("MODE", "CHG");
		
		String urls = Utils.getUrl(getString(R.string.network_api_url)
				+ getString(R.string.mypage_change_pass), data);

		// Offline: no request is made, and the overlay is hidden again so the screen stays usable.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network),
					Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		} else {
			wv.loadUrl(urls);
		}
	}
	
	/**
	 * The bridge method runs on a WebView background thread, not the main thread; it hands its
	 * result over only through handler.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle datas = new Bundle();
					// Cut the JSON body out of the rendered page
					int start = html.indexOf("{");
					String _res = start < 0 ? html : html
							.substring(start, html.length());
					// Example: "{"RESULT_OK":"Y"}</body>" is cut at "</bod" to leave just the JSON
					// text.
					int end = _res.indexOf("</bod");
					if (end >= 0) {
						_res = _res.substring(0, end);
					}
					// Removes the "amp;" left from HTML-escaped ampersands, turning "&amp;" back
					// into "&".
					if (_res.contains("amp;")) {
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
	 * An empty or null reply leaves result_ok empty, so a failure toast with an empty message is
	 * shown; a JSON error shows the fixed failure message. Only an exact "Y" counts as success.
	 */
	public void setData(String jSonData) {
		JSONObject customJson = null;
		
		String result_ok = "";
		String result_msg = "";
		
		if(!TextUtils.isEmpty(jSonData)){
			try {
				customJson = new JSONObject(jSonData);
				
				if (!customJson.isNull("RESULT_OK"))
					result_ok = customJson.getString("RESULT_OK");
				
				if (!customJson.isNull("RESULT_MSG"))
					result_msg = customJson.getString("RESULT_MSG");
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				result_msg = "请求失败。";
			}		
		}
		
		if(result_ok.equals("Y")){
			//성공
			Toast.makeText(getApplicationContext(),
					result_msg,  1000)
					.show();
			finish();
			
		}else{
			//실패
			Toast.makeText(getApplicationContext(),
					result_msg, 1000)
					.show();
		}
	}
}
