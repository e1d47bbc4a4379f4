/*
 * Shows three linked wheel pickers for a three-level address and returns the chosen names to the
 * caller. The first wheel is filled from AddrDBhelper.getLADDR. Picking an entry there queries
 * getMADDR with its L id to refill the second wheel. Picking in the second wheel queries getSADDR
 * with the L and M ids to refill the third. The helper stays open for the whole life of the
 * activity because every wheel listener queries it, and onDestroy closes it. Confirm returns
 * RESULT_OK with a Bundle under "DATA" holding ADDR_L, ADDR_M and ADDR_S; cancel and back return
 * RESULT_CANCELED.
 */
package com.example.oto.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.custom.sqlite.db.AddrDBhelper;
import com.example.oto.beans.AddressData;
import com.example.oto.items.WheelView;
import com.example.oto.items.WheelView.OnWheelViewListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class AddrDialog extends Activity {

	private int cnt = 1;
	private final int total = 5;
	private ListView lvList;
	private ImageView ivClose;
	private RelativeLayout rlNext;
	private View main, login, findpass, auth, phoneinfo, input_userinfo;
	private WheelView wv1;
	private WheelView wv2;
	private WheelView wv3;
	private AddrDBhelper A_DB;
	private ArrayList<AddressData> AD_L;
	private ArrayList<AddressData> _Temp;
	/**
	 * Collects the ADDR_* names as the wheels change. On confirm all three keys are overwritten
	 * from the wheels' current items, so those are what the caller receives.
	 */
	private Bundle ReturnData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addr_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		ReturnData = new Bundle();
		_Temp = new ArrayList<AddressData>();
		AddressData _t = new AddressData();
		_t.setAddressID_L("-");
		_t.setAddressID_M("-");
		_t.setAddressID_S("-");
		_t.setAddressNM_Cur("-");
		_Temp.add(_t);
		
		wv1 = (WheelView) findViewById(R.id.addr_a);
		wv2 = (WheelView) findViewById(R.id.addr_b);
		wv3 = (WheelView) findViewById(R.id.addr_c);
		wv1.setOffset(1);

		getResources().getStringArray(R.array.category_list_expanded_1010);
		A_DB = new AddrDBhelper(getApplicationContext());
		// Must be opened before the first query below and before any wheel listener can fire.
		A_DB.openDataBase();
		
		AD_L = A_DB.getLADDR();
		wv1.setItems(AD_L);
		wv1.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				if(selectedIndex <= AD_L.size()){
    				try{
    					// If the query or the get throws, the catch empties both lower wheels
    					// rather than leaving entries from the previously chosen region.
    					ArrayList<AddressData> AD_M = A_DB.getMADDR(AD_L.get(selectedIndex).getAddressID_L());
    					wv2.setItems(AD_M);
    					wv2.setSeletion(0);
    					wv3.setSeletion(0);
    					ReturnData.putString("ADDR_L", AD_L.get(selectedIndex).getAddressNM_Cur());
    				}catch(Exception e){
    					wv2.setItems(new ArrayList<AddressData>());
    					wv2.setSeletion(0);
    					wv3.setItems(new ArrayList<AddressData>());
    					wv3.setSeletion(0);
    				}
    			}
			}
		});
		// Seeds the second and third wheels from the first entry of each list, so the first screen
		// shows a full chain. This requires getLADDR and getMADDR to return at least one row each,
		// since get(0) on an empty list throws IndexOutOfBoundsException.
		ArrayList<AddressData> AD_M = A_DB.getMADDR(AD_L.get(0).getAddressID_L());
		wv2.setItems(AD_M);
		wv2.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item_M) {
				try{
					// Reads the list back from the wheel instead of a local, because that list is
					// replaced each time the first wheel's selection changes.
					ArrayList<AddressData> ad = wv2.getADdata();
					ArrayList<AddressData> AD_S = A_DB.getSADDR(ad.get(selectedIndex).getAddressID_L(), ad.get(selectedIndex).getAddressID_M());
					wv3.setItems(AD_S);
					wv3.setSeletion(0);
					ReturnData.putString("ADDR_M", ad.get(selectedIndex).getAddressNM_Cur());
				}catch(Exception e){
					wv3.setItems(new ArrayList<AddressData>());
					wv3.setSeletion(0);
					// On failure the middle and small names are blanked, so the bundle does not
					// keep names from an earlier selection.
					ReturnData.putString("ADDR_M", "");
					ReturnData.putString("ADDR_S", "");
				}
			}
		});
		ArrayList<AddressData> AD_S = A_DB.getSADDR(AD_M.get(0).getAddressID_L(), AD_M.get(0).getAddressID_M());
		wv3.setItems(AD_S);
		wv3.setOnWheelViewListener(new OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item_S) {
				try{
					ArrayList<AddressData> ad = wv3.getADdata();
					ReturnData.putString("ADDR_S", ad.get(selectedIndex).getAddressNM_Cur());
				}catch(Exception e){
					ReturnData.putString("ADDR_S", "");
				}
			}
		});
    	
		Button Cancel = (Button) findViewById(R.id.btn_cancel);
		Cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
		Button Confirm = (Button) findViewById(R.id.btn_ok);
		Confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				
				ReturnData.putString("ADDR_L", wv1.getSeletedItem());
				ReturnData.putString("ADDR_M", wv2.getSeletedItem());
				ReturnData.putString("ADDR_S", wv3.getSeletedItem());

				intent.putExtra("DATA", ReturnData);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
	}
	
	@Override
	protected void onDestroy() {
		if (A_DB != null) {
			// Closes the helper opened in onCreate, which the wheel listeners use until then.
			A_DB.close();
		}
		super.onDestroy();
	}
	
}
