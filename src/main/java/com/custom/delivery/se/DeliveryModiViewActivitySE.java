/*
 * Lets the user edit one saved delivery address and send the changes to the server. On creation
 * the screen reads a delivery number from the launching intent and fetches that record with a mode
 * "G" GET request. setData copies the parsed fields into the edit texts, the select boxes and the
 * shared ID and coordinate fields. The three select boxes open AddressListDialog for each region
 * level, and onActivityResult writes the chosen names and IDs back into those same fields.
 * setAsyncList then posts everything in mode "M"; a "Y" result closes the screen with RESULT_OK,
 * otherwise a toast shows the server's message.
 */
package com.custom.delivery.se;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.beans.DeliveryData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.dialogs.AddressListDialog;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetConnAsyncTask;
import com.example.oto.network.typerAsyncTask;
import com.example.oto.utils.CommonEditText;
import com.example.oto.utils.CommonSelectBox;
import com.jalnobex.chaoshi.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state shared by the load, the region pickers and the submit. All three paths read
 * or overwrite the address ID strings, curLat/curLng and _data, so the order in which they run
 * decides what gets posted.
 */
public class DeliveryModiViewActivitySE extends FragmentActivity {

	/**
	 * Request code for the region picker; onActivityResult tells its results apart from the
	 * location result by this value, so the two codes must stay distinct.
	 */
	private static final int ADDRESS_LIST_DIALOG = 1000;
	/**
	 * Request code whose result supplies new coordinates and immediately triggers a save.
	 */
	private static final int ADDRESS_GPSINFO = 2000;

	/**
	 * Free-text inputs filled from the loaded record and read back as they stand by setAsyncList.
	 */
	private CommonEditText comETCategoty , comETName,  comETAddDetailed , comETPhoneInfo ;
	/**
	 * Select boxes for the three region levels; only their titles are set here, while the chosen
	 * IDs are kept in the ADDRESS_*_ID strings.
	 */
	private CommonSelectBox comSBAddress1 , comSBAddress2 , comSBAddress3 ; 
	private CommonBtnTypeC btnConfirm;
	/**
	 * Overlay shown while a request runs and hidden again in each request callback.
	 */
	private RelativeLayout proglayout;
	
	/**
	 * Start at the Java default of 0.0 until setData or a location result assigns them.
	 */
	private double curLat , curLng;
	
	/**
	 * Delivery_Num is the key used to fetch the record; the three IDs are the current large,
	 * middle and small region choices, each starting empty and overwritten by setData or by a
	 * picker result.
	 */
	private String 		
		Delivery_Num  = "",
		ADDRESS_L_ID = "",
		ADDRESS_M_ID = "",
		ADDRESS_S_ID = "";
		
	/**
	 * Record parsed by setData; setAsyncList takes d_num from its ID rather than from
	 * Delivery_Num, so the save targets whatever record the last load returned.
	 */
	private DeliveryData _data = new DeliveryData();
		
  	/**
  	 * Runs the default back handling, then sets RESULT_CANCELED with an empty intent and finishes.
  	 */
  	@Override
    public void onBackPressed() {
		super.onBackPressed();
		Intent i =  new Intent();
		setResult(RESULT_CANCELED,i);
		finish();
  	}
	
	/**
	 * Handles two results. For the region picker, the Sheet_Index extra names the level that was
	 * picked, and picking a level resets the titles of every lower level to their placeholders: a
	 * new large region (index 0) clears the middle and small titles, while index 2 touches only
	 * the small title. For the location result, it stores the coordinates and saves at once when
	 * online.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode == ADDRESS_LIST_DIALOG && resultCode == RESULT_OK){
				int index = data.getIntExtra("Sheet_Index", -1);
				if (index == 0){
					comSBAddress1.setTitle(data.getStringExtra("AddressNM"));
					comSBAddress2.setTitle(getString(R.string.str_address_b));
					comSBAddress3.setTitle(getString(R.string.str_address_c));
				}
				if (index == 1){
					comSBAddress2.setTitle(data.getStringExtra("AddressNM"));
					comSBAddress3.setTitle(getString(R.string.str_address_c));
				}
				
				if (index == 2){
					comSBAddress3.setTitle(data.getStringExtra("AddressNM"));
				}
				
				// All three IDs are replaced after any pick, whatever the index, so the picker has
				// to return the full chain of IDs each time.
				ADDRESS_L_ID = data.getStringExtra("AddressL");
				ADDRESS_M_ID = data.getStringExtra("AddressM");
				ADDRESS_S_ID = data.getStringExtra("AddressS");
				
			}else if(requestCode == ADDRESS_GPSINFO && resultCode == RESULT_OK){
				// A missing extra falls back to 0 for that coordinate.
				curLat = data.getDoubleExtra("LATI", 0);
				curLng = data.getDoubleExtra("LNG", 0);
				
				// The location result leads straight into the save request; without a network the
				// new coordinates stay in the fields until the next confirm.
				if (Utils.isConnected(getApplicationContext())){
					setAsyncList();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_not_find_network), 1000).show();
				}
			}
	}
	
	/*** * 생명주기 *** **/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		
		setContentView(R.layout.delivery_list_addview_);
		
		NavigationBackOption navi =(NavigationBackOption) findViewById(R.id.navigation_bar);

		// The navigation back button only finishes the screen, without setting a result.
		BooleanListener bl = new BooleanListener() {
			
			@Override
			public void sendMessage(Boolean data) {
				finish();
			}
		};
		
		navi.setListener(bl);
		navi.setOptionVisible(false);
		
		//네비게이터 타이블 정의
		navi.setTitle(getString(R.string.str_delivery_modification_title));
		
		// Key of the record to load; getAsyncList sends it as d_num.
		Delivery_Num = getIntent().getStringExtra("DELIVERY_NUM");
		
		// 배달지 명칭
		comETCategoty = (CommonEditText)findViewById(R.id.delivery_category);
		comETCategoty.setHint(getString(R.string.str_delivery_location));
		
		comETName = (CommonEditText)findViewById(R.id.delivery_name);
		comETName.setHint(getString(R.string.str_receiver_name));
		
		comETAddDetailed = (CommonEditText)findViewById(R.id.delivery_address_detailed);
		comETAddDetailed.setHint(getString(R.string.str_detail_address_input));
		
		comETPhoneInfo = (CommonEditText)findViewById(R.id.delivery_phone);
		comETPhoneInfo.setHint(getString(R.string.str_device_phone_title));
		
		comSBAddress1 = (CommonSelectBox)findViewById(R.id.delivery_address_a);
		// The level 0 picker needs no parent, so only Index and Title are passed.
		DefaultListener dlAdd1 = new DefaultListener() {
			
			@Override
			public void sendMessage() {

				Intent intent = new Intent(getApplicationContext(),AddressListDialog.class);
				
				intent.putExtra("Index", 0);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, ADDRESS_LIST_DIALOG);	
			}
		};
		comSBAddress1.setListener(dlAdd1);
		comSBAddress1.setTitle(getString(R.string.str_address_a));
		
		comSBAddress2 = (CommonSelectBox)findViewById(R.id.delivery_address_b);
		// The level 1 picker is scoped by the currently held large region ID.
		DefaultListener dlAdd2 = new DefaultListener() {
			
			@Override
			public void sendMessage() {
				
				Intent intent = new Intent(getApplicationContext(),AddressListDialog.class);
								
				intent.putExtra("Index", 1);
				intent.putExtra("AddressL", ADDRESS_L_ID);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, ADDRESS_LIST_DIALOG);	
			}
		};
		comSBAddress2.setListener(dlAdd2);
		comSBAddress2.setTitle(getString(R.string.str_address_b));
		
		comSBAddress3 = (CommonSelectBox)findViewById(R.id.delivery_address_c);
		// The level 2 picker gets both parent IDs so it can list the small regions under the
		// chosen middle region.
		DefaultListener dlAdd3 = new DefaultListener() {
			
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),AddressListDialog.class);
				
				intent.putExtra("AddressL", ADDRESS_L_ID);
				intent.putExtra("AddressM", ADDRESS_M_ID);
				intent.putExtra("Index", 2);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, ADDRESS_LIST_DIALOG);	
			}
		};
		comSBAddress3.setListener(dlAdd3);
		comSBAddress3.setTitle(getString(R.string.str_address_c));

		
		btnConfirm = (CommonBtnTypeC)findViewById(R.id.btn_confirm);
		btnConfirm.setTitle(getString(R.string.str_finish_ok));
		
		// Confirm saves the current form; when offline it only shows a toast and nothing is sent.
		btnConfirm.setListener(new DefaultListener() {
						
			@Override
			public void sendMessage() {

				if (Utils.isConnected(getApplicationContext())){
					setAsyncList();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.toast_not_find_network), 1000).show();
				}
			}
		});
		
		//프로그래스 바 
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// consumes touches so the views underneath stay blocked while loading
			}
		});
		// Shown before the load starts so the form cannot be edited or confirmed until the reply
		// arrives; getAsyncList's callback hides it again.
		proglayout.setVisibility(RelativeLayout.VISIBLE);


		// An offline start leaves the form with its hints and placeholder titles, and _data stays
		// the empty record created when the field was initialised.
		if (Utils.isConnected(getApplicationContext())) {
			getAsyncList();
		} else {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
			proglayout.setVisibility(RelativeLayout.GONE);
		}
		

	}
	
	/*** * 생명주기 끝 *** **/
	
	public void setAsyncList()
	{
		// Posts the edited record in mode M. Field values are read from the views at call time,
		// while the region IDs and coordinates come from the shared fields.
		proglayout.setVisibility(RelativeLayout.VISIBLE);
		
		// The callback walks every top-level key; flags becomes true only when RESULT_OK equals
		// the string "Y", so any other value or a missing key counts as failure.
		ThreadResult tr = new  ThreadResult() {
			
			@Override
			public void sendMessage(Bundle data) {
				
			}
			
			@Override
			public void sendMessage(Object data) {

				Logger.Log("O2O", data.toString());
				proglayout.setVisibility(RelativeLayout.GONE);
				
				Boolean flags = false;
				String resultMsg = "";
				try {
					JSONObject objects = new JSONObject(data.toString());
					Logger.Log("O2O", objects.toString());

					for (Iterator<String> i = objects.keys(); i.hasNext();) {
						Object element = i.next();
						Logger.Log("O2O", element.toString());
						if (element.toString().equals("RESULT_OK")){
							if (objects.get(element.toString()).equals("Y")) {
								flags = true;
							}
						}

						if (element.toString().equals("RESULT_MSG")){
							resultMsg = objects.getString(element.toString());
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure replaces any message already read with a fixed failure text,
					// so the toast has something to show in that case.
					resultMsg = "保存失败，请稍后重试";
				}

				// On success the caller receives RESULT_OK plus NEXT = STEP_CHAINSTORE_LIST, and
				// this screen closes.
				if (flags){

					Intent i =  new Intent();
					i.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);

					setResult(RESULT_OK,i);
					finish();
				}else {
					// The toast shows RESULT_MSG, or an empty text if the reply had none.
					Toast.makeText(getApplicationContext(), resultMsg, 1000).show();
				}
			}
		};
		
		Bundle data = new Bundle();
		// Commas are removed from the IDs before sending, so "1,024" becomes "1024"; the stripped
		// values stay in the fields for later saves.
		ADDRESS_L_ID = ADDRESS_L_ID.replace(",", "");
		ADDRESS_M_ID = ADDRESS_M_ID.replace(",", "");
		ADDRESS_S_ID = ADDRESS_S_ID.replace(",", "");
		
		data.putString("mode", "M");
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		// d_num comes from the loaded record, not from the intent's Delivery_Num.
		data.putString("d_num", _data.getID());
		data.putString("c_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
		data.putString("s_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
		data.putString("d_nm", comETCategoty.getText());
		data.putString("al_num", ADDRESS_L_ID);
		data.putString("am_num", ADDRESS_M_ID);
		data.putString("as_num", ADDRESS_S_ID);
		data.putString("addr", comETAddDetailed.getText());
		data.putString("d_u_nm",  comETName.getText());
		data.putString("mo", comETPhoneInfo.getText());
		
		// What is sent here is curLat/curLng, which start from the loaded lati/logi values and
		// are replaced when a GPS result arrives.
		data.putDouble("lat", curLat);
		data.putDouble("lng", curLng);

		// With multi-login on, the stored token is attached only when it is longer than ten
		// characters; otherwise the request is sent without it.
		if (Constants.MULTI_LOGIN) {
					String token = Utils.getObjPref(
							getApplicationContext(),
							getResources().getString(
									R.string.preference_user_token_info));

					if (token != null && token.length() > 10) {
						data.putString("token", token);
					}

		}
		
		Logger.Log("O2O",data.toString());
		
		// Sent through typerAsyncTask to the same endpoint that getAsyncList queries; only the
		// mode and the parameters differ.
		typerAsyncTask m = new typerAsyncTask(getString(R.string.network_api_url)+getString(R.string.delivery_proc), data, tr);
		m.execute();				
	}
	
	public void getAsyncList() {
		// Fetches the record in mode G as a GET URL built by Utils.getUrl from the bundle; the
		// callback hides the overlay and passes the raw reply to setData without checking it
		// first.
		proglayout.setVisibility(RelativeLayout.VISIBLE);
		
		ThreadResult tr = new ThreadResult() {
			
			@Override
			public void sendMessage(Bundle data) {
				
			}
			
			@Override
			public void sendMessage(Object data) {
				Logger. Log ("O2O" ,data .toString());
				proglayout.setVisibility(RelativeLayout.GONE);
				Boolean flags = false;
				
				setData(data .toString());
				
			}
		};
		Bundle data = new Bundle();  
				
		data.putString("mode", "G");
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R. string.preference_user_account_u_num)));
		data.putString("d_num", Delivery_Num);
		
		// Uses the same token rule as the save: the token is added only when it is longer than ten
		// characters.
		if (Constants. MULTI_LOGIN ) {
				String	token = Utils.getObjPref(getApplicationContext(),getResources().getString(R. string.preference_user_token_info));

				if (token != null && token.length() > 10 ) {
					data.putString("token" , token);
					}
					
		}

		Logger. Log ("O2O" ,data .toString());
	
		String urls = Utils.getUrl(getString(R. string.network_api_url )+getString(R. string.delivery_proc), data);
		httpGetConnAsyncTask h = new httpGetConnAsyncTask(urls, tr);
		h.execute();
	}
	
	public void setData(String jSonData) {

		// Starts from a fresh record on each call, so fields missing from the reply are not
		// carried over from an earlier load.
		_data = new DeliveryData();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger. Log("O2O" , objects.toString());

			for (Iterator<String> i = objects.keys(); i.hasNext();) {

				Object element = i.next();
				Logger.Log("O2O" , element.toString());
				// A RESULT_OK of "N" returns at once and skips the view update at the end. The
				// form keeps what it showed and the shared IDs and coordinates are left as they
				// were, although _data has already been replaced.
				if (element.toString().equals("RESULT_OK")){
					if (objects.get(element.toString()).equals("N")){
						return;
					}
				}

				else if (element.toString().contains("deli_list")) {

					// Any top-level key containing deli_list is read as an array whose elements
					// are objects whose values are themselves objects holding the fields, as in
					// {"deli_list":[{"x":{"d_nm":"Home","rnum":"1"}}]}.
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger. Log("O2O" , jsonArray.toString());

					// When several records arrive, each setter is called again, so the last value
					// seen for a key wins.
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject obj = jsonArray.getJSONObject(k); // JSON
																		// Array
																		// 의
																		// k번째
																		// 인덱스에
																		// 담겨징
																		// 내용물

						Iterator<String> keys = obj.keys(); // 내용물을 열어서
																				// Iterator로
																				// 넣는다
																				// 그
																				// 내용물의
																				// key를
																				// 정리한다.

						while (keys.hasNext()) {
							Object key = keys.next(); // 열어서 넣은 내용물의 다음
														// key
							JSONObject onejsonObject = (JSONObject) obj
									.get(key.toString());

							Logger.Log("O2O" + "index = "+ k , onejsonObject.toString());

							Iterator<String> productKeys = onejsonObject .keys();

							Logger.Log("O2O" + "productKeys = ", productKeys.toString());
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();

								// Unknown keys are ignored, and each known key maps to exactly one
								// setter; lati and logi are passed on as strings.
								if (productElement.toString().equals("rnum")) {
									_data.setNumber(onejsonObject
											.getString(productElement
													.toString()));
								}
								if (productElement.toString().equals("d_nm")) {
									_data.setTitle(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("d_num")) {
									_data.setID(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("al_num")) {
									_data.setAddress1_ID(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("al_nm")) {
									_data.setAddress1(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("am_num")) {
									_data.setAddress2_ID(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("am_nm")) {
									_data.setAddress2(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("as_num")) {
									_data.setAddress3_ID(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("as_nm")) {
									_data.setAddress3(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("addr")) {
									_data.setDetailAddr(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("d_u_nm")) {
									_data.setReceiver(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("mo")) {
									_data.setReceiverPhone(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("lati")) {
									_data.setLat(onejsonObject
											.getString(productElement
													.toString()));
								}
								
								if (productElement.toString().equals("logi")) {
									_data.setLng(onejsonObject
											.getString(productElement
													.toString()));
								}
								
							}

						}
					}
					
				}
			}
		} catch (JSONException e) {
			// Parse errors are only printed; whatever was filled in before the error still reaches
			// the views below.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		// Reached unless RESULT_OK was "N", so the views show _data even when the parse left it
		// empty.
		comETCategoty.setText(_data.getTitle());
		comETName.setText(_data.getReceiver());
		comETAddDetailed.setText(_data.getDetailAddr());
		comETPhoneInfo.setText(_data.getReceiverPhone());
		
		comSBAddress1.setTitle(_data.getAddress1());
		comSBAddress2.setTitle(_data.getAddress2());
		comSBAddress3.setTitle(_data.getAddress3());
		
		// These IDs and coordinates become the values for the next save and the parents that scope
		// the pickers, until a picker or location result replaces them.
		ADDRESS_L_ID = _data.getAddress1_ID();
		ADDRESS_M_ID = _data.getAddress2_ID();
		ADDRESS_S_ID = _data.getAddress3_ID();
		curLat = _data.getLat();
		curLng = _data.getLng();

	}	
}
