/*
 * Lists the entries of one address level and returns the tapped entry's ids to the caller. The
 * launching intent supplies the level as "Index" and the parent ids as "AddressL" and "AddressM".
 * AddressLoader fetches the matching rows, their names fill the list, and a PositionListener maps
 * the tapped position back to its row. The result always carries Sheet_Index and AddressNM, plus
 * as many ids as the level needs.
 */
package com.example.oto.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.oto.beans.AddressData;
import com.example.oto.function.AddressLoader;
import com.example.oto.list.arrayStringAdapter;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class AddressListDialog extends Activity {

	private ListView lvList;
	private ArrayList<AddressData> adList;
	private int Sheet_Index;
	
	private ImageView ivClose;
	private String getAddressL_ID, getAddressM_ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_list_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
    	getAddressL_ID = this.getIntent().getStringExtra("AddressL");
    	getAddressM_ID = this.getIntent().getStringExtra("AddressM");
    	// Defaults to -1 when the extra is absent. That value matches no branch in the listener
    	// below, so such a result carries no ids.
    	Sheet_Index = this.getIntent().getIntExtra("Index", -1);
    	AddressLoader al = new AddressLoader(getApplicationContext());
    	al.prepareAddressDatabase();
    	adList = new ArrayList<AddressData>();
    	adList = al.loadAddressLevel(Sheet_Index, getAddressL_ID, getAddressM_ID);
    	
    	String title = this.getIntent().getStringExtra("Title");
    	TextView tvTitle = (TextView) findViewById(R.id.navigation_title);
    	tvTitle.setText(title);    	
    	ivClose = (ImageView)findViewById(R.id.navigation_bar_convenience_close);
    	ivClose.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {
    			Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
    			finish();
    		}
    	});

    	lvList = (ListView) findViewById(R.id.dialog_list);
    	ArrayList<String> items = new ArrayList<String>();
        // items is built in adList order, so a list position doubles as an index into adList.
        for(int index = 0; index < adList.size(); index++){
        	items.add(adList.get(index).getAddressNM());
        }
    	PositionListener pl = new PositionListener() {
    		@Override
    		public void sendMessage(int strItem) {
    			Intent intent = new Intent();
    			intent.putExtra("Sheet_Index", Sheet_Index);
    			if(Sheet_Index == 0){
    				intent.putExtra("AddressL", adList.get(strItem).getAddressID_L());
    			}else if(Sheet_Index == 1){
    				intent.putExtra("AddressL", adList.get(strItem).getAddressID_L());
    				intent.putExtra("AddressM", adList.get(strItem).getAddressID_M());
    			}else if(Sheet_Index == 2){
    				intent.putExtra("AddressL", adList.get(strItem).getAddressID_L());
    				intent.putExtra("AddressM", adList.get(strItem).getAddressID_M());
    				intent.putExtra("AddressS", adList.get(strItem).getAddressID_S());
    			}
    			intent.putExtra("AddressNM", adList.get(strItem).getAddressNM());
                setResult(RESULT_OK, intent);
    			finish();
    		}
    	};
    	arrayStringAdapter mAdapter = new arrayStringAdapter(getApplicationContext(), R.layout.item_chainstore_search_history_item, items, pl);
    	lvList.setAdapter(mAdapter);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	
}
