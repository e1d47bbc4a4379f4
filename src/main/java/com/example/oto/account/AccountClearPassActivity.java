/*
 * Drives a password-reset screen that asks for a phone number and a typed captcha, then sends the
 * request by loading an API URL into a WebView. Once the page loads, injected JavaScript hands the
 * page markup to MyJavaScriptInterface.processHTML. That method cuts out the JSON on a background
 * thread and posts it to handler, which runs setData on the UI thread. setData reads RESULT_OK and
 * RESULT_MSG, and on "Y" opens AccountAuthPassActivity with the phone number and the picked birth
 * date.
 */
package com.example.oto.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.button.CommonBtnTypeA_Active;
import com.example.oto.button.CommonBtnTypeB_Normal;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.utils.CommonEditText;
import com.example.oto.utils.CommonSelectBox;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.captcha.Captcha;
import com.kh.wallmart.captcha.TextCaptcha;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the date picker's listener so a picked date comes back through onDialogPositiveClick.
 */
public class AccountClearPassActivity extends Activity implements DatePickerFragment.NoticeDialogListener{

	private CommonEditText ctAccountID, ctAccountPASS, ctAccountCheck;
	private CommonBtnTypeA_Active tempPassBtn;
	private CommonBtnTypeB_Normal joinMemberBtn;
	private RelativeLayout proglayout;
	
	private ImageView ivCaptcha;
	/**
	 * Holds the current captcha answer in lower case; the confirm button compares the typed text
	 * against it.
	 */
	private String StrCapAn = "";
	private WebView wv;
	private CommonSelectBox selectBoxYYMMDD;
	/**
	 * Built as year, zero-padded month and zero-padded day by onDialogPositiveClick; it stays null
	 * until a date is picked and is forwarded as BIRDT.
	 */
	private String yymmdd;
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_find_pass);

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);

		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle("密码初始化");

		Type3EventListener listener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		};

		cn.setListener(listener);

		TextView subTitle = (TextView) findViewById(R.id.find_pass_subtitle);
		subTitle.setText("使用手机号码认证完成密码初始化");

		ctAccountID = (CommonEditText) findViewById(R.id.common_login_user_id);
		ctAccountID.setHint("请输入你的手机号码");

		selectBoxYYMMDD =(CommonSelectBox) findViewById(R.id.user_info_birth_yy_mm);
		selectBoxYYMMDD.setListener(new DefaultListener() {
			@Override
			public void sendMessage() {
				DatePickerFragment dpf = new DatePickerFragment();
				dpf.show(getFragmentManager(), "datePicker");
			}
		});
		selectBoxYYMMDD.setTitle("生年月日");
		selectBoxYYMMDD.setVisibility(View.GONE);

		ctAccountCheck = (CommonEditText) findViewById(R.id.common_check_ctp);
		ctAccountCheck.setHint("输入验证码");

		tempPassBtn = (CommonBtnTypeA_Active) findViewById(R.id.temp_pass);
		tempPassBtn.setText("确认");
		tempPassBtn.setListener(new DefaultListener() {
			
			@Override
			public void sendMessage() {
				// Both sides are lower case, so the captcha match ignores case; only a match
				// starts the reset request.
				if(ctAccountCheck.getText().toLowerCase().equals(StrCapAn)) {
					//初始化密码  요청
					getAsyncList();
					
				} else {
					Toast.makeText(getApplicationContext(), "验证码  不匹配", Toast.LENGTH_SHORT).show();
				//실패 메시지 발생 
				}
			}
		});

		joinMemberBtn = (CommonBtnTypeB_Normal) findViewById(R.id.join_member);
		joinMemberBtn.setText("加入会员");

		ivCaptcha = (ImageView) findViewById(R.id.check_image_view);
		ivCaptcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap makes a new five-character captcha and replaces the stored answer, so
				// the previous answer stops matching.
				Captcha c = new TextCaptcha(ivCaptcha.getWidth(), ivCaptcha.getHeight(), 5, TextCaptcha.TextOptions.NUMBERS_AND_LETTERS);
				ivCaptcha.setImageBitmap(c.image);
				StrCapAn = c.answer;
				StrCapAn = StrCapAn.toLowerCase();
			}
		});
		 // Makes the first captcha so an answer exists before the image is ever tapped.
		 Captcha c = new TextCaptcha(ivCaptcha.getWidth(), ivCaptcha.getHeight(), 5, TextCaptcha.TextOptions.NUMBERS_AND_LETTERS);
		 ivCaptcha.setImageBitmap(c.image);
		 StrCapAn = c.answer;
		 StrCapAn = StrCapAn.toLowerCase();
		 
		 wv = (WebView) findViewById(R.id.test_url);
		 // JavaScript and the HTMLOUT interface are both needed for the script injected in
		 // onPageFinished to call processHTML.
		 wv.getSettings().setJavaScriptEnabled(true);
		 wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		 wv.setWebViewClient(new WebViewClient() {
			// Runs after every page load, including the API response page loaded by getAsyncList.
			@Override
			public void onPageFinished(WebView view, String url) {
				// hand the loaded page markup back to processHTML
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		 });

		 proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		 // The overlay takes taps itself while shown, so they do not reach the views under it.
		 proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//아무것도 안하게 하려고
			}
		});
		
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread; it hides the progress overlay and passes the DATA string to setData.
	 */
	final Handler handler = new Handler() {
		@Override
		 public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		 }

    };
    
	/**
	 * Bridge object exposed to page script; processHTML moves its work to a new thread and returns
	 * the result through handler.
	 */
	class MyJavaScriptInterface {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void processHTML(final String html)
         {
            new Thread() {
                public void run() {
                    Message msg = handler.obtainMessage();
                    Bundle datas = new Bundle();
                	// For markup such as <head><body>{"RESULT_OK":"Y"}</body></head>, this keeps
                	// everything from the first "{", and the next step cuts at "</bod", leaving
                	// {"RESULT_OK":"Y"}; markup without "{" yields an empty string.
                	String _res = html.indexOf("{") < 0 ? "" : html.substring(html.indexOf("{"), html.length());
                	//뒤에 </body.. 짜르기 
                	_res = _res.indexOf("</bod") < 0 ? _res : _res.substring(0, _res.indexOf("</bod"));
                	
                	//&쓰오면 안되서 제거
                	if(_res.contains("amp;")) {
                		// Removes the "amp;" left by HTML escaping, so &amp; in the markup becomes
                		// a plain &.
                		_res = _res.replaceAll("amp;", "");
                	}
                    
                    datas.putString("DATA", _res.toString());
                    msg.setData(datas);
                    handler.sendMessage(msg);
                    Logger.Log("O2O", _res.toString());
                 };
            }.start();
        }
    }

	@Override
	public void onDialogPositiveClick(DialogFragment dialog, int year,
				int month, int day) {
		// Reset first so a second pick does not append to the previous date.
		yymmdd = "";
		selectBoxYYMMDD.setTitle(year + "年" + (month + 1) + "月" + day + "日");
		yymmdd += year;
		// The month arrives zero-based, so index 2 becomes "03"; day 7 likewise becomes "07".
		if((month + 1) >= 10) {
			yymmdd += (month + 1);
		} else {
			yymmdd += "0" + (month + 1);
		}
		 
		if(day >= 10) {
			yymmdd += day;
		} else {
			yymmdd += "0" + day;
		}
	}
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		 
	}
	/**
	 * Shows the progress overlay and sends the phone number under "MO"; the answer arrives later
	 * through onPageFinished, processHTML, handler and setData.
	 */
	public void getAsyncList() {
    	proglayout.setVisibility(View.VISIBLE);
    	Bundle data = new Bundle();

    	
    	data.putString("MO", ctAccountID.getText());
    			
        String urls = Utils.getUrl(getString(R.string.network_api_url) +  getString(R.string.account_clear_pass_req) , data);
        // When offline, the overlay is hidden again here, because no page load will happen to hide
        // it.
        if(!Utils.isConnected(getApplicationContext())) {
        	Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
        	proglayout.setVisibility(View.GONE);
        } else {
        	wv.loadUrl(urls);
        }
    }
	
	/**
	 * Parses the extracted JSON; if the text is empty or not JSON, both results stay empty, and
	 * the failure branch shows an empty message.
	 */
	public void setData(String jSonData) {

		String result_ok 	= ""; 
		String result_msg  = "";

		proglayout.setVisibility(View.GONE);
		
		
		if(!TextUtils.isEmpty(jSonData)) {
			try {
				JSONObject customJson =new JSONObject(jSonData);
				if(!customJson.isNull("RESULT_OK"))
					result_ok = customJson.getString("RESULT_OK");
				if(!customJson.isNull("RESULT_MSG"))
					result_msg = customJson.getString("RESULT_MSG");
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		// Only an exact "Y" counts as success; finish keeps this screen out of the back stack.
		if(result_ok.equals("Y")) {
			Intent intent = new Intent(getApplicationContext(),AccountAuthPassActivity.class);
			intent.putExtra("MO", ctAccountID.getText());
			intent.putExtra("BIRDT", yymmdd);
			startActivity(intent);
			finish();
		 } else {
			Toast.makeText(getApplicationContext(), result_msg, 1000).show();
		 }
	}
}
