/*
 * Shows a list of strings from a string-array resource and returns the tapped position. The caller
 * passes the resource id as "ArrayKey" and a heading as "Title". A missing or negative id shows a
 * toast and closes the dialog without setting a result. Tapping a row returns RESULT_OK with the
 * position under "SELECT"; the close icon and back return RESULT_CANCELED.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.list.arrayStringAdapter;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class defaultListDialog extends Activity {

	private int cnt = 1;
	private final int total = 5;
	private ListView lvList;
	private ImageView ivClose;
	private RelativeLayout rlNext;
	private View main, login, findpass, auth, phoneinfo, input_userinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.default_list_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
    	int getId = this.getIntent().getIntExtra("ArrayKey", -1);
    	
    	if(getId >= 0){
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
        	// getId must name a string-array resource; a non-negative id that names none makes
        	// getStringArray throw Resources.NotFoundException.
        	String[] arrayItems = getResources().getStringArray(getId);
            for(int index = 0; index < arrayItems.length; index++){
            	items.add(arrayItems[index]);
            }
        	
        	PositionListener pl = new PositionListener() {
        		@Override
        		public void sendMessage(int strItem) {
        			Intent intent = new Intent();
        			// strItem is the tapped position in items, which keeps the resource order, so
        			// the caller can index the same array with it.
        			intent.putExtra("SELECT", strItem);
                    setResult(RESULT_OK, intent);
        			finish();
        		}
        	};
        	arrayStringAdapter mAdapter = new arrayStringAdapter(getApplicationContext(), R.layout.item_chainstore_search_history_item, items, pl);
        	lvList.setAdapter(mAdapter);
    	}else{
    		Toast.makeText(getApplicationContext(), "데이터를 확인해 주세요.", 500).show();
    		// setResult is never called on this path, so the caller receives the default
    		// RESULT_CANCELED.
    		this.finish();
    	}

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
