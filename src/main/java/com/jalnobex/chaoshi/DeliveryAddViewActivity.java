/*
 * Lets the user fill in a new delivery address and save it to the server. Three select boxes form
 * a cascade of address levels. Each opens AddressListDialog for its level, passing the IDs already
 * chosen above it, and onActivityResult stores the returned titles and IDs. The confirm button
 * does not save straight away: it first opens AddBaiduActivity for a map position. When that
 * returns OK, setAsyncList posts the form, IDs and coordinates through typerAsyncTask. A reply
 * with RESULT_OK equal to "Y" closes the screen with RESULT_OK; any other reply shows its message
 * in a toast.
 */
package com.jalnobex.chaoshi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.dialogs.AddressListDialog;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.typerAsyncTask;
import com.example.oto.utils.CommonEditText;
import com.example.oto.utils.CommonSelectBox;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddViewActivity extends FragmentActivity {

	/**
	 * Address level boxes 1 to 3, from the broadest level to the narrowest; choosing a level
	 * resets the titles of the levels below it to their placeholder prompts.
	 */
	private CommonSelectBox comSBAddress1;
	private CommonSelectBox comSBAddress2;
	private CommonSelectBox comSBAddress3;
	
	/**
	 * Level IDs start empty and are replaced as a whole by each AddressListDialog result. The
	 * lower-level dialogs receive them as parent filters, and setAsyncList strips their commas
	 * before sending them.
	 */
	private String ADDRESS_L_ID ="";
	private String ADDRESS_M_ID ="";
	private String ADDRESS_S_ID ="";
	/**
	 * Request codes that let onActivityResult tell the address-level dialog apart from the map
	 * screen.
	 */
	private static final int ADDRESS_LIST_DIALOG = 1000;
	private static final int ADDRESS_GPSINFO = 2000;
	
	/**
	 * Coordinates taken from the map screen result; each falls back to 0 when its extra is
	 * missing.
	 */
	private double curLat;
	private double curLng;
	
	private CommonEditText comETCategoty;
	private CommonEditText comETName;
	private CommonEditText comETAddDetailed;
	private CommonEditText comETPhoneInfo;
	
	private CommonBtnTypeC btnConfirm;
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Reports RESULT_CANCELED so the caller does not treat leaving as a saved address.
		Intent intent = new Intent();
		this.setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADDRESS_LIST_DIALOG && resultCode == RESULT_OK) {
			// Sheet_Index says which level was picked; the -1 default matches no branch, so no
			// titles change but the three IDs are still overwritten below.
			int index = data.getIntExtra("Sheet_Index", -1);

			// For example, index 0 shows the chosen name in box 1 and puts boxes 2 and 3 back to
			// their prompts, because their earlier choices belonged to the old parent.
			if (index == 0) {
				comSBAddress1.setTitle(data.getStringExtra("AddressNM"));
				comSBAddress2.setTitle(getString(R.string.str_address_b));
				comSBAddress3.setTitle(getString(R.string.str_address_c));
			}

			if (index == 1) {
				comSBAddress2.setTitle(data.getStringExtra("AddressNM"));
				comSBAddress3.setTitle(getString(R.string.str_address_c));
			}

			if (index == 2) {
				comSBAddress3.setTitle(data.getStringExtra("AddressNM"));
			}
			// All three IDs are copied from every result, whatever the index.
			ADDRESS_L_ID = data.getStringExtra("AddressL");
			ADDRESS_M_ID = data.getStringExtra("AddressM");
			ADDRESS_S_ID = data.getStringExtra("AddressS");
			
		} else if (requestCode == ADDRESS_GPSINFO && resultCode == RESULT_OK) {
			curLat = data.getDoubleExtra("LATI", 0);
			curLng = data.getDoubleExtra("LNG", 0);
			
			// The save only runs when a network is present; otherwise the user has to press
			// confirm again, which reopens the map screen.
			if (!Utils.isConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(),
						getApplicationContext().getString(R.string.toast_not_find_network),
						1000).show();
	
			} else {
				setAsyncList();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_list_addview_);
		
		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.navigation_bar);

		// Navigation back closes without calling setResult, which Android reports to the caller as
		// RESULT_CANCELED.
		BooleanListener bl = new BooleanListener() {

			@Override
			public void sendMessage(Boolean data) {
				finish();
			}
		};
		navi.setListener(bl);
		navi.setOptionVisible(false);
		navi.setTitle("添加配送地址");
		navi.setTitle(getString(R.string.str_add_delivery_address));
		
		comETCategoty = (CommonEditText) findViewById(R.id.delivery_category);
		comETCategoty.setHint(getString(R.string.str_delivery_location) + " 题目");
		comETName = (CommonEditText) findViewById(R.id.delivery_name);
		comETName.setHint("请输入收件人姓名");
		comETAddDetailed = (CommonEditText) findViewById(R.id.delivery_address_detailed);
		comETAddDetailed.setHint(getString(R.string.str_detail_address_input));
		comETPhoneInfo = (CommonEditText) findViewById(R.id.delivery_phone);
		comETPhoneInfo.setHint(getString(R.string.str_device_phone_title));
		
		
		comSBAddress1 = (CommonSelectBox) findViewById(R.id.delivery_address_a);

		// Level 0 needs no parent, so only the index and title are passed.
		DefaultListener dlAdd1 = new DefaultListener() {
			@Override
			public void sendMessage() {

				Intent intent = new Intent(getApplicationContext(), AddressListDialog.class);
				intent.putExtra("Index", 0);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, ADDRESS_LIST_DIALOG);
			}
		};
		comSBAddress1.setListener(dlAdd1);
		comSBAddress1.setTitle(getString(R.string.str_address_a));

		comSBAddress2 = (CommonSelectBox) findViewById(R.id.delivery_address_b);

		// Level 1 sends the chosen level-0 ID so the dialog can list its children; that ID is
		// empty if level 0 was never picked.
		DefaultListener dlAdd2 = new DefaultListener() {
			@Override
			public void sendMessage() {

				Intent intent = new Intent(getApplicationContext(), AddressListDialog.class);
				intent.putExtra("Index", 1);
				intent.putExtra("AddressL", ADDRESS_L_ID);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, ADDRESS_LIST_DIALOG);

			}
		};
		comSBAddress2.setListener(dlAdd2);
		comSBAddress2.setTitle(getString(R.string.str_address_b));

		comSBAddress3 = (CommonSelectBox) findViewById(R.id.delivery_address_c);

		// Level 2 sends both parent IDs.
		DefaultListener dlAdd3 = new DefaultListener() {
			@Override
			public void sendMessage() {

				Intent intent = new Intent(getApplicationContext(), AddressListDialog.class);
				intent.putExtra("AddressL", ADDRESS_L_ID);
				intent.putExtra("AddressM", ADDRESS_M_ID);
				intent.putExtra("Index", 2);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, ADDRESS_LIST_DIALOG);

			}
		};
		comSBAddress3.setListener(dlAdd3);
		comSBAddress3.setTitle(getString(R.string.str_address_c));

		
		btnConfirm = (CommonBtnTypeC) findViewById(R.id.btn_confirm);
		btnConfirm.setTitle(getString(R.string.str_add_delivery_address));
		// Confirm only collects the location; the request is sent from onActivityResult once the
		// map screen returns RESULT_OK.
		btnConfirm.setListener(new DefaultListener() {
			@Override
			public void sendMessage() {
			
				Intent intent = new Intent(getApplicationContext(), AddBaiduActivity.class);
				intent.putExtra("Index", 0);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, ADDRESS_GPSINFO);
			}
		});
		
	}
	
	/**
	 * Builds the save request from the form fields, the three IDs, the coordinates and stored
	 * preferences, then sends it when a network is present. The ThreadResult below interprets the
	 * server's JSON reply.
	 */
	public void setAsyncList() {

		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {

			}

			// Walks every key of the reply. Success needs a RESULT_OK entry equal to "Y", and
			// RESULT_MSG supplies the toast text; an unparsable reply falls back to a fixed
			// failure message.
			@Override
			public void sendMessage(Object data) {
				Logger.Log("O2O", data.toString());
				Boolean flags = false;
				String resultMsg ="";
				try {
					JSONObject objects = new JSONObject(data.toString());
					Logger.Log("O2O", objects.toString());
					Iterator<?> objKeys = objects.keys();
					while (objKeys.hasNext()) {
						final Object element = objKeys.next();

						Logger.Log("O2O", element.toString());

						if (element.toString().equals("RESULT_OK")) {
							// get returns an Object, so equals matches only when the stored value
							// is the string "Y".
							if (objects.get(element.toString()).equals("Y")) {
								flags = true;
							}
						}
						if (element.toString().equals("RESULT_MSG")) {
							resultMsg = objects.getString(element.toString());
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					resultMsg = "保存失败，请稍后重试";
				}
				
				if(flags){
					Intent intent = new Intent();
					// On success the caller receives STEP_CHAINSTORE_LIST under NEXT.
					intent.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);
					setResult(RESULT_OK,intent);
					finish();
					
				}else{
					
					Toast.makeText(getApplicationContext(), resultMsg,1000).show();
						
				}
				
			}

		};

		Bundle data = new Bundle();
		// The fields themselves are rewritten, so for example "12,3" becomes "123" both in the
		// request and in later dialog calls.
		ADDRESS_L_ID = ADDRESS_L_ID.replace(",","");
		ADDRESS_M_ID = ADDRESS_M_ID.replace(",","");
		ADDRESS_S_ID = ADDRESS_S_ID.replace(",","");
		data.putString("mode", "I");
		data.putString("u_num",
				Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("c_num",
				Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
		data.putString("s_num",
				Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
		// The category field supplies d_nm, the name field d_u_nm and the phone field mo.
		data.putString("d_nm", comETCategoty.getText());
		data.putString("al_num", ADDRESS_L_ID);
		data.putString("am_num", ADDRESS_M_ID);
		data.putString("as_num", ADDRESS_S_ID);
		data.putString("addr", comETAddDetailed.getText());
		data.putString("d_u_nm", comETName.getText());
		data.putString("mo", comETPhoneInfo.getText());
		data.putDouble("lat", curLat);
		data.putDouble("lng", curLng);
		
		// A token is added only when MULTI_LOGIN is on and the stored token is longer than 10
		// characters; a null or shorter token is left out.
		if(Constants.MULTI_LOGIN){
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(token!=null&&token.length()>10){
				data.putString("token", token);
			}
		}
		
		Logger.Log("O2O", data.toString());

		Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.delivery_proc), data);

		// Connectivity is checked here as well because setAsyncList is public and can be called on
		// its own.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();

		} else {
			new typerAsyncTask(getString(R.string.network_api_url) + getString(R.string.delivery_proc), data, tr)
					.execute();
		}
	}
}
