/*
 * Logs a user in by checking an account number and password typed into two custom fields, then
 * posting them to a login endpoint on a background task. getAsyncList builds the request. Its
 * ThreadResult callback parses the JSON reply and, on success, writes the token, user number,
 * barcode and account to preferences and closes the screen. The proglayout overlay is shown while
 * a request runs and hidden when the reply arrives or when no network is found. Two other controls
 * open the registration and password-reset screens.
 */
package com.example.oto.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.example.oto.network.ThreadResult;
import com.example.oto.network.typerAsyncTask;
import com.example.oto.utils.CommonEditText;
import com.jalnobex.chaoshi.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginActivity extends Activity {
	private CommonEditText ctAccountID;//account id
	private CommonEditText ctAccountPASS;//account password
	private CommonBtnTypeA_Active login;
	private CommonBtnTypeB_Normal join;

	private String ID = "0123456";
	private String PASS ="123456";
	private String TOKEN = "YOUR_TOKEN_HERE";
	private View proglayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_login);
		// The navigation bar gets a back control and no option images; the listener below finishes
		// the screen on any event, whatever its type.
		CommonNavigation cn = (CommonNavigation)this.findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle("登录");
		Type3EventListener listener = new Type3EventListener(){
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		};
		cn.setListener(listener);
		ctAccountID = (CommonEditText)this.findViewById(R.id.account_id);
		ctAccountID.setIcon(R.drawable.input_icon_id);
		ctAccountID.setHint("请输入账号");
		// The account field takes digits only and at most 11 characters; the login check further
		// requires at least 10.
		ctAccountID.setLen(11);
		ctAccountID.setTypeNumber();
	
		ctAccountPASS = (CommonEditText)this.findViewById(R.id.account_pass);
		ctAccountPASS.setIcon(R.drawable.input_icon_pw);
		ctAccountPASS.setHint("请输入密码（6~10位字符)");
		// The password field is capped at 10 characters; the login check requires at least 6.
		ctAccountPASS.setLen(10);
		ctAccountPASS.setTypePass();
		login = (CommonBtnTypeA_Active)this.findViewById(R.id.btn_login);
		login.setText("登录");
		login.setListener(new DefaultListener(){
			public void sendMessage(){
				// Accepts an account of 10 or 11 characters and a password of 6 to 10. For
				// example, an 11-digit account with an 8-character password passes, while a
				// 9-digit account fails. Connectivity is checked here and again inside
				// getAsyncList.
				if(ctAccountID.getText().length() > 9 && ctAccountID.getText().length() < 12 &&
				   ctAccountPASS.getText().toString().length() > 5 && ctAccountPASS.getText().toString().length() < 11){
					if(Utils.isConnected(getApplicationContext()) == true)
						getAsyncList();
					else
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
				}else{
					// The branches are tested in order and the first match picks the message: both
					// empty, password empty with a valid account, account empty with a valid
					// password, password under six characters, and otherwise the generic resource
					// message (for example a 9-digit account with a valid password).
					if(ctAccountPASS.getText().length()==0 && ctAccountID.getText().length()==0) 
			        	Toast.makeText(getApplicationContext(), "您输入的电话号码位数，请重新输入", 1000).show();
			        else if(ctAccountPASS.getText().length()==0 && ctAccountID.getText().length()>9 && ctAccountID.getText().length()<12)
			        	Toast.makeText(getApplicationContext(), "请输入密码", 1000).show();
			        else if(ctAccountID.getText().length()==0 && ctAccountPASS.getText().length()>5 && ctAccountPASS.getText().length()<11)
			        	Toast.makeText(getApplicationContext(), "请输入账户", 1000).show();
			        else if(ctAccountPASS.getText().length()<6)
			        	Toast.makeText(getApplicationContext(), "密码长度6～10位，请输入正确的密码长度", 1000).show();
			        else
			        	Toast.makeText(getApplicationContext(), getString(R.string.noti_msg_near_no_id_pass), 1000).show();
				}
			}
		});
		join = (CommonBtnTypeB_Normal)this.findViewById(R.id.btn_join);
		join.setText("注册");
		join.setListener(new DefaultListener(){
			public void sendMessage(){
				Intent intent = new Intent(getApplicationContext(), AccountAuthPhoneActivity.class);
				startActivity(intent);
			}
		});
		LinearLayout llFindPass = (LinearLayout)findViewById(R.id.btn_find_pass);
		llFindPass.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), AccountClearPassActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		// An empty listener still makes the overlay clickable, so while it is visible it absorbs
		// taps meant for the fields and buttons beneath it.
		proglayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	public void getAsyncList(){
		// The overlay is shown before the request so it covers the form until the callback or the
		// offline branch hides it.
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult(){
			@Override
			public void sendMessage(Object data) {	
				// The overlay is hidden first so that every outcome below clears it, including a
				// parse failure.
				proglayout.setVisibility(View.GONE);
				Boolean flags  = false;
				boolean emptyValue = false;
				String r_token="";
				String r_u_num="";
				String r_u_bar="";
				// A reply that is null or at most 10 characters long is treated as a network
				// failure and is not parsed.
				if(data != null && data.toString().length() > 10){
					try {
						JSONObject objects = new JSONObject(data.toString());
						Iterator<?> objKeys = objects.keys();
						while(objKeys.hasNext()) {
							Object element = (objKeys.next());
							Logger.Log("O2O",element.toString());
							// Only RESULT_OK sets flags. An empty TOKEN, u_num or u_barcode
							// clears it after the loop, whatever order the keys come in.
							if(element.toString().equals("RESULT_OK")) {
								if(objects.getString(element.toString()).equals("Y"))
									flags = true;
							}
							if(element.toString().equals("RESULT_MSG")) {
								objects.getString(element.toString());
							}
							if(element.toString().equals("TOKEN")) {
								r_token = objects.getString(element.toString());
								if(r_token==null || r_token.length()==0) emptyValue = true;
							}
							if(element.toString().equals("u_num")) {
								r_u_num = objects.getString(element.toString());
								if(r_u_num==null || r_u_num.length()==0) emptyValue = true;
							}
							if(element.toString().equals("u_barcode")) {
								r_u_bar = objects.getString(element.toString());
								if(r_u_bar==null || r_u_bar.length()==0) emptyValue = true;
							}
						}
						if(emptyValue) flags = false;
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
						return;
					}
					// On success the three returned values and the typed account are stored, and
					// the cart count and cart number preferences are reset to "-" and "0".
					if(flags) {
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_token_info), r_token);
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num), r_u_num);
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_barcode), r_u_bar);
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_info), ctAccountID.getText());
						
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_cnt), "-");
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_num), "0");
						finish();
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.noti_msg_near_no_match_id_pass), 1000).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
				}	
			}
			// Replies delivered as a Bundle are ignored.
			public void sendMessage(Bundle data) { }
		};
		Bundle data = new Bundle();
		String channel_id  = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag));
		// Device fields are added only when a channel id is stored and does not contain "emp";
		// otherwise the request carries only MO and PW.
		if(!TextUtils.isEmpty(channel_id) && channel_id.contains("emp") ==  false) {
			TelephonyManager mngr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mngr.getDeviceId();
			data.putString("DEVICE_ID", imei);
			data.putString("CHANNEL_ID", channel_id);
			data.putString("DEVICE_TYPE", "A");
		}
		data.putString("MO",ctAccountID.getText());
		// The password is sent only as the output of Utils.EnSHA256, never as the typed text.
		data.putString("PW",Utils.EnSHA256(ctAccountPASS.getText()));
		if(Utils.isConnected(this.getApplicationContext()) == true){
			// The endpoint is the base API url joined with the login path, and the reply goes to
			// tr.
			typerAsyncTask Tr = new typerAsyncTask(getString(R.string.network_api_url)+getString(R.string.account_login_user), data, tr);
			Tr.execute();
		}else{
			// With no network, no callback will run, so the overlay must be hidden here.
			Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		}
	}
}
