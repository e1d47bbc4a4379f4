/*
 * Loads one saved delivery address from the server, lets the user edit it, and submits the change.
 * onCreate calls getAsyncList, whose GET response goes to setData; setData fills _data, the form
 * fields and the three address ids. The select boxes open AddressListDialog and write their picks
 * back through onActivityResult. The confirm button does not save directly: it opens
 * AddBaiduActivity, and only when that returns coordinates does setAsyncList post the edit. The
 * address ids, _data and curLat/curLng are shared state that these callbacks fill in before the
 * save reads them.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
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
import com.example.oto.network.httpGetAsyncTask;
import com.example.oto.network.typerAsyncTask;
import com.example.oto.utils.CommonEditText;
import com.example.oto.utils.CommonSelectBox;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryModiViewActivity extends FragmentActivity{

	/**
	 * Request codes that let onActivityResult tell the address picker's result from the coordinate
	 * screen's result.
	 */
	private static final int ADDRESS_LIST_DIALOG = 1000;
	private static final int ADDRESS_GPSINFO = 2000;
	/**
	 * Address ids for the three select boxes. setData seeds them from the loaded record, each
	 * dialog result replaces them, the level 1 and level 2 dialogs receive them as filters, and
	 * the save sends them as al_num, am_num and as_num.
	 */
	private String ADDRESS_L_ID = "";
	private String ADDRESS_M_ID = "";
	private String ADDRESS_S_ID = "";
	private CommonEditText comETCategoty;
	private CommonEditText comETName;
	private CommonEditText comETPhoneInfo;
	private CommonEditText comETAddDetailed;
	private CommonSelectBox comSBAddress1;
	private CommonSelectBox comSBAddress2;
	private CommonSelectBox comSBAddress3;
	private CommonBtnTypeC btnConfirm;
	private RelativeLayout proglayout;
	/**
	 * Taken from the DELIVERY_NUM extra and used only by the GET request; the save uses the id
	 * read back into _data.
	 */
	private String Delivery_Num = "";
	/**
	 * setData replaces this object. The confirm button reads its lat/lng to seed the coordinate
	 * screen, and setAsyncList reads its ID.
	 */
	private DeliveryData _data = new DeliveryData();
	/**
	 * Set only from the ADDRESS_GPSINFO result, so the save always sends the coordinates most
	 * recently returned by that screen.
	 */
	private double curLat,curLng;

	/**
	 * Reports RESULT_CANCELED with an empty intent so the caller sees no change was saved.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ADDRESS_LIST_DIALOG && resultCode == RESULT_OK) {
			// Sheet_Index says which level was picked. A higher-level pick resets the titles of
			// the lower boxes to their placeholders: picking level 0 resets boxes 2 and 3, and
			// picking level 1 resets box 3.
			int iGroup = data.getIntExtra("Sheet_Index", -1);
			if(iGroup == 0) {
				comSBAddress1.setTitle(data.getStringExtra("AddressNM"));
				comSBAddress2.setTitle(getString(R.string.str_address_b));
				comSBAddress3.setTitle(getString(R.string.str_address_c));
			}
			if(iGroup == 1) {
				comSBAddress2.setTitle(data.getStringExtra("AddressNM"));
				comSBAddress3.setTitle(getString(R.string.str_address_c));
			}
			if(iGroup == 2) {
				comSBAddress3.setTitle(data.getStringExtra("AddressNM"));
			}
			
			// All three ids are copied from the result whatever level was picked, so the dialog
			// has to return the full chain each time.
			ADDRESS_L_ID = data.getStringExtra("AddressL");
			ADDRESS_M_ID = data.getStringExtra("AddressM");
			ADDRESS_S_ID = data.getStringExtra("AddressS");
		}
		else if(requestCode == ADDRESS_GPSINFO && resultCode == RESULT_OK) {
			// Both coordinates default to 0 if the extra is absent.
			curLat = data.getDoubleExtra("LATI", 0);
			curLng = data.getDoubleExtra("LNG", 0);
			// The save is started only after coordinates come back; without a network the toast is
			// shown and the screen stays open for another try.
			if(Utils.isConnected(getApplicationContext()) == true) {
				setAsyncList();
			}
			else {
				Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), 1000).show(); 
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_list_addview_);
		NavigationBackOption navi = (NavigationBackOption)findViewById(R.id.navigation_bar);
		// The navigation back button only finishes, so the caller receives the default
		// RESULT_CANCELED.
		BooleanListener bl = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				finish();
			}
		};
		navi.setListener(bl);
		navi.setOptionVisible(false);
		navi.setTitle(getString(R.string.str_delivery_modification_title));
		
		Delivery_Num = getIntent().getStringExtra("DELIVERY_NUM");
		comETCategoty = (CommonEditText)findViewById(R.id.delivery_category);
		comETCategoty.setHint(getString(R.string.str_delivery_location)+" 题目");
		comETName = (CommonEditText)findViewById(R.id.delivery_name);
		comETName.setHint(getString(R.string.str_receiver_name));
		comETAddDetailed = (CommonEditText)findViewById(R.id.delivery_address_detailed);
		comETAddDetailed.setHint(getString(R.string.str_detail_address_input));
		comETPhoneInfo = (CommonEditText)findViewById(R.id.delivery_phone);
		comETPhoneInfo.setHint(getString(R.string.str_device_phone_title));
		
		
		comSBAddress1 = (CommonSelectBox)findViewById(R.id.delivery_address_a);
		// Level 0 opens the dialog with no parent id, level 1 passes AddressL, and level 2 passes
		// AddressL and AddressM, so each list can be narrowed by the levels above it.
		DefaultListener dlAdd1 = new DefaultListener() {
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),AddressListDialog.class);
				intent.putExtra("Index", 0);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent,ADDRESS_LIST_DIALOG);
			}
		};
		comSBAddress1.setListener(dlAdd1);
		comSBAddress1.setTitle(getString(R.string.str_address_a));
		
		comSBAddress2 = (CommonSelectBox)findViewById(R.id.delivery_address_b);
		DefaultListener dlAdd2 = new DefaultListener() {
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),AddressListDialog.class);
				intent.putExtra("Index", 1);
				intent.putExtra("AddressL",ADDRESS_L_ID);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent,ADDRESS_LIST_DIALOG);
			}
		};
		comSBAddress2.setListener(dlAdd2);
		comSBAddress2.setTitle(getString(R.string.str_address_b));
		
		comSBAddress3 = (CommonSelectBox)findViewById(R.id.delivery_address_c);
		DefaultListener dlAdd3 = new DefaultListener() {
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),AddressListDialog.class);
				intent.putExtra("AddressL",ADDRESS_L_ID);
				intent.putExtra("AddressM",ADDRESS_M_ID);
				intent.putExtra("Index", 2);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent,ADDRESS_LIST_DIALOG);
			}
		};
		comSBAddress3.setListener(dlAdd3);
		comSBAddress3.setTitle(getString(R.string.str_address_c));
		
		btnConfirm = (CommonBtnTypeC)findViewById(R.id.btn_confirm);
		btnConfirm.setTitle(getString(R.string.str_finish_ok));
		// Opens AddBaiduActivity seeded with the loaded record's coordinates; the actual save
		// happens when it returns under ADDRESS_GPSINFO.
		btnConfirm.setListener(new DefaultListener() {
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),AddBaiduActivity.class);
				intent.putExtra("Index", 0);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				intent.putExtra("LATITUDE", _data.getLat());
				intent.putExtra("LONGITUDE", _data.getLng());
				startActivityForResult(intent,ADDRESS_GPSINFO);
			}
		});
		
		// The empty click listener swallows taps, so while the overlay is visible the form
		// underneath cannot be used.
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		proglayout.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) { }
		});
		// The overlay is shown before the load and hidden either in the response callback or right
		// away when there is no network.
		proglayout.setVisibility(View.VISIBLE);
		if(Utils.isConnected(getApplicationContext()) == true) {
			getAsyncList();
		}
		else {
			proglayout.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), 1000).show(); 
		}
	}
	
	/**
	 * 함수명: setAsyncList
	 * 함수 기능: 배송지 수정 신청
	 * @param Parameter: 없음
	 * @return 없음
	 */
	public void setAsyncList() {
		// Shows the blocking overlay; the response callback hides it whether the save succeeded or
		// not.
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult(){
			@Override
			public void sendMessage(Object data) {
				Logger.Log("O2O", data.toString());
				proglayout.setVisibility(View.GONE);
				Boolean flags = false;
				String resultMsg = "";
				try { 
				    JSONObject objects = new JSONObject(data.toString()); 
				    Logger.Log("O2O", objects.toString());
				    Iterator<?> objKeys = objects.keys();

				    while( objKeys.hasNext() ){
				        Object element = objKeys.next();
				        Logger.Log("O2O", element.toString());
				        // Success requires the RESULT_OK value to be exactly the string "Y". Any
				        // other value or a missing key leads to the toast with RESULT_MSG, which may
				        // be empty; a parse error shows a fixed failure text.
				        if(element.toString().equals("RESULT_OK") == true &&  objects.get(element.toString()).equals("Y") == true)
				        	flags = true;
				        if(element.toString().equals("RESULT_MSG") == true)
				        	resultMsg = objects.getString(element.toString());
				    }
				} 
				catch (JSONException e) { 
				    e.printStackTrace(); 
				    resultMsg = "保存失败，请稍后重试";
				} 
				
				// On success the caller gets RESULT_OK with NEXT set to STEP_CHAINSTORE_LIST, and
				// the screen closes.
				if(flags == true) {
					Intent intent = new Intent();
					intent.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else {
					Toast.makeText(getApplicationContext(),resultMsg, 1000).show();
				}
			}
			@Override
			public void sendMessage(Bundle data) {
			}
		};
		
		Bundle data = new Bundle();
		// Commas are stripped from the ids before sending, for example "12,3" becomes "123". The
		// cleaned values are stored back into the fields.
		ADDRESS_L_ID = ADDRESS_L_ID.replace(",", "");
		ADDRESS_M_ID = ADDRESS_M_ID.replace(",", "");
		ADDRESS_S_ID = ADDRESS_S_ID.replace(",", "");
	    // Both requests use the same delivery_proc endpoint: mode "M" submits an edit here, while
	    // getAsyncList uses mode "G" to fetch.
	    data.putString("mode", "M");
		data.putString("u_num",Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		// d_num comes from the record parsed in setData. If that load failed, the save carries
		// whatever ID a fresh DeliveryData holds.
		data.putString("d_num", _data.getID());
		data.putString("c_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
		data.putString("s_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
		// The text fields are sent as they are at save time, so edits made after the load are
		// included.
		data.putString("d_nm",comETCategoty.getText());
		data.putString("al_num",ADDRESS_L_ID);
		data.putString("am_num",ADDRESS_M_ID);
		data.putString("as_num",ADDRESS_S_ID);
		data.putString("addr",comETAddDetailed.getText());
		data.putString("d_u_nm",comETName.getText());
		data.putString("mo",comETPhoneInfo.getText());
		data.putDouble("lat",curLat);
		data.putDouble("lng",curLng);
		// The token is added only when MULTI_LOGIN is on and the stored value is longer than 10
		// characters.
		if(Constants.MULTI_LOGIN == true) {
			String token = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
			if(token != null && token.length() > 10)
				data.putString("token", token);
		}
		// the login token is kept out of the log
		Bundle logData = new Bundle(data);
		logData.remove("token");
	    Logger.Log("O2O", logData.toString());
	    
		if(Utils.isConnected(getApplicationContext()) == false) {
			Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show(); 
		}
		else {
			// The bundle goes to typerAsyncTask as is; getAsyncList instead turns its bundle into
			// a URL for a GET.
			new typerAsyncTask(getString(R.string.network_api_url)+getString(R.string.delivery_proc), data, tr).execute();
		}
	}

	/**
	 * 함수명: getAsyncList
	 * 함수 기능: 배송지 정보 얻기
	 * @param Parameter: 없음
	 * @return 없음
	 */
	public void getAsyncList() {
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult(){
			@Override
			public void sendMessage(Object data) {
				Logger.Log("O2O", data.toString());
				// The overlay is hidden before parsing, so it disappears even if setData finds no
				// record.
				proglayout.setVisibility(View.GONE);
				Boolean flags = false;
				
				setData(data.toString());
			}
			@Override
			public void sendMessage(Bundle data) {
				
			}
		};

		Bundle data = new Bundle();
	    data.putString("mode", "G");
		data.putString("u_num",Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("d_num", Delivery_Num);
		if(Constants.MULTI_LOGIN == true) {
			String token = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
			if(token != null && token.length() > 10)
				data.putString("token", token);
		}
		// the login token is kept out of the log
		Bundle logData = new Bundle(data);
		logData.remove("token");
	    Logger.Log("O2O", logData.toString());
		// Utils.getUrl builds the request URL from the endpoint and the whole bundle, including
		// the token when one was added.
		String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.delivery_proc), data);
		
		if(Utils.isConnected(getApplicationContext()) == false) {
			Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show(); 
		}
		else {
			new httpGetAsyncTask(urls, tr).execute();
		}
	}
	
	/**
	 * Rebuilds _data from the GET response and then copies it into the form. On a parse error the
	 * copy still runs with whatever was read before the error.
	 */
	public void setData(String jSonData) {
		_data = new DeliveryData();
		
		try { 
		    JSONObject objects = new JSONObject(jSonData.toString()); 
		    Logger.Log("O2O", objects.toString());
		    Iterator<?> objKeys = objects.keys();
		    while( objKeys.hasNext() ){
		        Object element = objKeys.next();
		        Logger.Log("O2O", element.toString());
		        if(element.toString().equals("RESULT_OK") == true){
		        	// Returning here skips the form updates at the end, so an "N" result leaves
		        	// the fields unchanged. _data stays empty unless a deli_list key came earlier
		        	// in the key order.
		        	if(objects.get(element.toString()).equals("N") == true)
		        		return;
		        }
		        else if(element.toString().contains("deli_list") == true) {

		        	JSONArray jsonArray = (JSONArray)objects.get( element.toString() );
		        	Logger.Log("O2O", jsonArray.toString());
		        	// Each entry writes into the same _data, so when several records arrive the
		        	// last value read for each field is the one kept.
		        	for(int index = 0; index < jsonArray.length(); index++ ) {
		        		
		        		JSONObject subObject = jsonArray.getJSONObject(index);
		        		Iterator<?> subObjectKeys =  subObject.keys();
		        		while(subObjectKeys.hasNext()) {
		        			Object subElement = subObjectKeys.next();
		        			// Each array entry is an object whose values are themselves objects
		        			// holding the record's fields by key.
		        			JSONObject json = (JSONObject)subObject.get(subElement.toString());
		        			Logger.Log("O2Oindex = "+index, json.toString());
		        			Iterator<?> productKeys = json.keys();
		        			Logger.Log("O2OproductKeys = ", productKeys.toString());
		        			while(productKeys.hasNext()) {
		        				Object productElement = productKeys.next();
		        				
		        				if(productElement.toString().equals("rnum") == true)
		        					_data.setNumber(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("d_nm") == true)
		        					_data.setTitle(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("d_num") == true)
		        					_data.setID(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("al_num") == true)
		        					_data.setAddress1_ID(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("al_nm") == true)
		        					_data.setAddress1(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("am_num") == true)
		        					_data.setAddress2_ID(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("am_nm") == true)
		        					_data.setAddress2(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("as_num") == true)
		        					_data.setAddress3_ID(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("as_nm") == true)
		        					_data.setAddress3(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("addr") == true)
		        					_data.setDetailAddr(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("d_u_nm") == true)
		        					_data.setReceiver(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("mo") == true)
		        					_data.setReceiverPhone(json.getString(productElement.toString()));
		        				// lati and logi are stored as strings; the confirm button later
		        				// passes _data.getLat() and getLng() to the coordinate screen.
		        				if(productElement.toString().equals("lati") == true)
		        					_data.setLat(json.getString(productElement.toString()));
		        				if(productElement.toString().equals("logi") == true)
		        					_data.setLng(json.getString(productElement.toString()));
		        			}
		        		}
		        	}
		        }
		    }
		} 
		catch (JSONException e) {
		    e.printStackTrace(); 
		}catch (IllegalStateException ise){
			ise.printStackTrace(); 
		}
		// Reached after a full parse or after a caught exception, but not after the early return
		// on "N".
		comETCategoty.setText(_data.getTitle());
		comETName.setText(_data.getReceiver());
		comETAddDetailed.setText(_data.getDetailAddr());
		comETPhoneInfo.setText(_data.getReceiverPhone());
		comSBAddress1.setTitle(_data.getAddress1());
		comSBAddress2.setTitle(_data.getAddress2());
		comSBAddress3.setTitle(_data.getAddress3());
		// Seeding the ids from the record means an address the user did not re-pick is sent back
		// unchanged on save.
		ADDRESS_L_ID = _data.getAddress1_ID();
		ADDRESS_M_ID = _data.getAddress2_ID();
		ADDRESS_S_ID = _data.getAddress3_ID();
	}
	
}
