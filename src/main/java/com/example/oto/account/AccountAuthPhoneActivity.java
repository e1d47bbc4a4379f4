/*
 * Drives a two-step phone sign-up check. The user enters a phone number and a GET request asks the
 * server to send a code; when the reply's result is "Y", the screen swaps from the request panel
 * to the receive panel and starts a 180-second countdown. The entered code is then sent in a
 * second GET request; a "Y" reply stops the countdown and opens AccountUserInfoActivity with the
 * phone number, and whatever that activity returns closes this screen. Both requests show a
 * progress overlay that is hidden when the reply arrives, and any "msg" key in either reply is
 * shown as a toast. maxSec is shared between the timer, which counts it down, and the confirm
 * button, which refuses codes once it reaches 1.
 */
package com.example.oto.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.button.CommonBtnTypeA_Active;
import com.example.oto.button.CommonBtnTypeB_Short;
import com.example.oto.check.CheckView;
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
import com.example.oto.utils.CommonSelectBox;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthPhoneActivity extends Activity{

	private LinearLayout rlRequest;
	private LinearLayout rlReveive;
	private CommonEditText  ctAccountPhoneNumber;
	private CommonEditText  ctAccountAuthNumber;
	private CommonSelectBox selectBoxCountry;
	
	private CommonEditText  ctAccountID;
	private CommonBtnTypeA_Active joinMemberBtn;
	private CommonBtnTypeA_Active lastAuthRequest;

	private TextView tvPhoneOtherInfo;
	private TextView tvPhoneOtherSec;
	private TextView tvPhoneInfo;

	
	private CommonBtnTypeB_Short cbShortBtn;
	private View proglayout;	
	private CheckView checkView;
	private char[] res = new char[4];
	/**
	 * Seconds left for the code; reset to 180 each time a code request succeeds and lowered by one
	 * on every timer tick.
	 */
	private  int maxSec = 180;
	private String authPhoneNumber = "";
	
	/**
	 * Runs 180 s with 1 s ticks. Its own remaining-time argument is ignored and maxSec is
	 * pre-decremented instead, so from 180 the first shown value is "179秒". onFinish blanks the
	 * label but leaves maxSec wherever the ticks left it.
	 */
	private CountDownTimer cdt = new CountDownTimer(180000, 1000){

	@Override
		public void onFinish() {
			tvPhoneOtherSec.setText("");
		}
	
		@Override
		public void onTick(long millisUntilFinished) {
			tvPhoneOtherSec.setText(new StringBuilder(String.valueOf(--maxSec)).append("秒").toString());
		}
		
	};
	
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_input_phone_info);
		
		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle("会员注册");
		
		// Any navigation event, not only back, closes the activity.
		Type3EventListener listener= new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		};
		cn.setListener(listener);
		
		// Only the request panel is visible at first; setData swaps the two panels when a code
		// request succeeds.
		rlRequest =	(LinearLayout)findViewById(R.id.request_layout);
		rlRequest.setVisibility(View.VISIBLE);
		rlReveive =	(LinearLayout) findViewById(R.id.receive_layout);
		rlReveive.setVisibility(View.GONE);
		
		selectBoxCountry = (CommonSelectBox) findViewById(R.id.common_phone_select_country);
		selectBoxCountry.setTitle(getString(R.string.str_country_code));

		ctAccountPhoneNumber = (CommonEditText) findViewById(R.id.common_phone_number);
		ctAccountPhoneNumber.setHint("电话号码");
		ctAccountPhoneNumber.setTypeNumber();
		
		
		joinMemberBtn = (CommonBtnTypeA_Active) findViewById(R.id.send_auth_request);
		joinMemberBtn.setText("验证");
		joinMemberBtn.setListener( new DefaultListener() {
			
			@Override
			public void sendMessage() {
				// More than nine characters, so at least ten, is the only check on the number
				// before the request is sent.
				if(ctAccountPhoneNumber.getText().toString().length() > 9 )
				{
					getAuthRequest();
				}else
				{
					Toast.makeText(getApplicationContext(), "请正确输入电话号码", 1000).show();;
				}
			}
		});
		
		ctAccountAuthNumber = (CommonEditText) findViewById(R.id.receiver_authentication);
		ctAccountAuthNumber.setHint("验证");
		ctAccountAuthNumber.setLen(11);
		
		// Resend button on the receive panel. It repeats the same request with the number still in
		// the first field, which restarts the countdown on success.
		cbShortBtn = (CommonBtnTypeB_Short) findViewById(R.id.number_authentication);
		cbShortBtn.setListener(new CommonBtnTypeB_Short.CommonNavigationClickListener() {
			
			@Override
			public void send(Bundle data) {
				if(ctAccountPhoneNumber.getText().toString().length() > 9 )
				{
					getAuthRequest();
				}else
				{
					Toast.makeText(getApplicationContext(), "验证码不正确或验证码已过期，请重新验证。", 1000).show();;
				}
			}

		});
		cbShortBtn.setText("再次认证");
		
		lastAuthRequest = (CommonBtnTypeA_Active) findViewById(R.id.last_authentication);
		lastAuthRequest.setText("确认");
		lastAuthRequest.setListener( new DefaultListener() {
			
			@Override
			public void sendMessage() {
				// With CURRENT_VERSION set, the code must be exactly six characters and maxSec
				// must still be above 1. Otherwise no check is made here, and getAuthCertification
				// decides what to send.
				if(Constants.CURRENT_VERSION){

					 if(( ctAccountAuthNumber.getText().length() == 6 ) && ( maxSec > 1 )){					
						getAuthCertification();
					}else
					{
						Toast.makeText(getApplicationContext(), "验证码不正确或验证码已过期，请重新验证。", 1000).show();;
					}
				}else
				{
					getAuthCertification();
				}
			}
		});
		tvPhoneInfo = (TextView)findViewById(R.id.user_phone_number);
		tvPhoneOtherInfo =(TextView) findViewById(R.id.user_phone_other_info);
		tvPhoneOtherSec = (TextView) findViewById(R.id.user_phone_other_sec);
		
		// The empty click listener makes the overlay consume taps, so controls beneath it cannot
		// be pressed while a request runs.
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
		
	//手机信息认证请求
	public void getAuthRequest()
	{
		//프로그레스 시작
		proglayout.setVisibility(View.VISIBLE);
		// Runs when the GET completes. Only the Object overload does work: it hides the overlay
		// and hands the raw reply string to setData.
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {

			}
			
			@Override
			public void sendMessage(Object data) {
				//프로그레스 종료
				proglayout.setVisibility(View.GONE);
				setData((String)data);
			}
		};		
		Bundle data = new Bundle();
		// The number is copied to tvPhoneInfo and authPhoneNumber at request time. The confirm
		// step sends tvPhoneInfo, so editing the field afterwards does not change which number is
		// confirmed.
		tvPhoneInfo.setText(ctAccountPhoneNumber.getText().toString());
		data.putString("mo ", ctAccountPhoneNumber.getText().toString());
		ctAccountPhoneNumber.hideKyeboard();
		data.putString("servicename", "certification");
		authPhoneNumber = ctAccountPhoneNumber.getText().toString();
		 String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.phone_info_auth_request), data);
		 new httpGetAsyncTask(urls, tr).execute();
	}
	
	//인증번호 인증 요청
	public void getAuthCertification()
	{
		//프로그레스 시작
				proglayout.setVisibility(View.VISIBLE);
				// Keys are walked in whatever order JSONObject yields them, so the "msg" toast may
				// appear before or after the result is acted on.
				ThreadResult tr = new ThreadResult() {
					@Override
					public void sendMessage(Bundle data) {

					}
					
					@Override
					public void sendMessage(Object data) {
						  Logger.Log("O2O", (String)data);
							//프로그레스 종료
						  	proglayout.setVisibility(View.GONE);			     
						     try {
								JSONObject objects = new JSONObject(data.toString());
								Logger.Log("O2O", objects.toString());
								 Iterator<?> objKeys = objects.keys();
								 while(objKeys.hasNext() ) {
										Object element = objKeys.next();
										if(element.toString().equals("result"))
										{
											// toUpperCase makes "y" pass as well. Any other value
											// clears the code field for another attempt.
											if(objects.getString(element.toString()).toUpperCase().equals("Y"))	
											{
												cdt.cancel();
												//이동할 시 유저 번호를 인テ트로 넘기자
												Intent intent = new Intent(getApplicationContext(),
														AccountUserInfoActivity.class);
												intent.putExtra("USER_PHONE", ctAccountPhoneNumber.getText().toString());
												intent.putExtra("USER_PHONE_MO", authPhoneNumber);
												// Request code 1000 is not checked: onActivityResult
												// finishes this screen for any request or result
												// code.
												startActivityForResult(intent, 1000);
											}else
											{
												ctAccountAuthNumber.setText("");
											}
										}
										
										if(element.toString().equals("msg"))
										{
											Toast.makeText(getApplicationContext(),objects.getString(element.toString()), 1000).show(); ;
										}
								 }
							} catch (JSONException e) {
								e.printStackTrace();
							}
		                    catch (IllegalStateException e) {
		                       e.printStackTrace();
		                    }  			              
					}
				};		
				Bundle data = new Bundle();
				
				// Parameters depend on CURRENT_VERSION and the code length. With it off and an
				// empty field, fixed values are sent; a six-character code sends it together with
				// the number from tvPhoneInfo; any other length leaves the bundle empty.
				if(!Constants.CURRENT_VERSION){
					if(ctAccountAuthNumber.getText().toString().length() == 0) 
					{
						data.putString("mo ", "13800000000");
						data.putString("mo_auth ", "745872");
					}else if(ctAccountAuthNumber.getText().toString().length() == 6)
					{
						data.putString("mo ", tvPhoneInfo.getText().toString());
						data.putString("mo_auth ", ctAccountAuthNumber.getText());
					}
				}else{
					 if(ctAccountAuthNumber.getText().toString().length() == 6)
					{
						data.putString("mo ", tvPhoneInfo.getText().toString());
						data.putString("mo_auth ", ctAccountAuthNumber.getText());
					}
				}
				
				ctAccountAuthNumber.hideKyeboard();
				String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.phone_info_auth_certification), data);
				// Connectivity is checked only after the URL is built. With no network the overlay
				// is hidden again and no request starts.
				if (!Utils.isConnected(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show(); 
					proglayout.setVisibility(View.GONE);
				} else{
					new httpGetAsyncTask(urls, tr).execute();
				}
	}
	
	/**
	 * Handles the code-request reply. A result of "Y" in any case shows the receive panel and
	 * restarts the countdown, and any "msg" text is toasted. Unparsable JSON is only printed.
	 */
	public void setData(String jSonData) 
	{	
		new ArrayList<>();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			 Iterator<?> objKeys = objects.keys();
			 while(objKeys.hasNext() ) {
					Object element = objKeys.next();
					if(element.toString().equals("result"))
					{
						if(objects.getString(element.toString()).toUpperCase().equals("Y"))						{
						   rlReveive.setVisibility(View.VISIBLE);
						   rlRequest.setVisibility(View.GONE);
						   // Cancelling before resetting maxSec and starting keeps a resend from
						   // running two timers that would both decrement maxSec.
						   cdt.cancel();
						   maxSec = 180;
						   cdt.start();			
						}
					}	
					
					if(element.toString().equals("msg"))
					{
						Toast.makeText(getApplicationContext(),objects.getString(element.toString()), 1000).show(); ;
					}
			 }
		}  catch (JSONException e) {
			e.printStackTrace();
		}
        catch (IllegalStateException e) {
           e.printStackTrace();
        }           		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its ticks no longer write to this activity's views once it is
		// destroyed.
		cdt.cancel();
		super.onDestroy();
	}

}
