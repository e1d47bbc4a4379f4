/*
 * Shows the point history screen. It has a back-enabled navigation bar, a select box that opens
 * defaultListDialog with the point sort options, a balance header, and a list backed by
 * PointBalanceListAdapter. When the dialog returns a choice, the adapter's items are rebuilt from
 * cdList, keeping only entries whose state equals the chosen index, or all of them when no index
 * comes back. onResume sends the user to the main screen whenever the stored token is missing or
 * shorter than 10 characters.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.oto.beans.CashData;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.function.Utils;
import com.example.oto.list.PointBalanceListAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.mypage.utils.MyPagePointBalance;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.utils.CommonSelectBoxVariable;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;

public class MyPagePointActivity extends Activity {
	
	private CommonSelectBoxVariable mSelectBox;
	private String[] mArraySelect;
	
	private final static int ZBAR_SCANNER_REQUEST = 0;
	private final static int ZBAR_QR_SCANNER_REQUEST = 1;
	/**
	 * Used when starting the dialog. onActivityResult acts on any RESULT_OK without checking the
	 * request code.
	 */
	private final static int DEFAULT_LIST_DIALOG = 1000;
	
	//Icon
	private String[] iconList;
	
	//Item View
	private LinearLayout linearItemStepA, linearItemStepB;
	
	private ArrayList<CashData> cdList;
	private ListView mListView;
	private PointBalanceListAdapter cAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_point_history_view_);
		
		NavigationBackOption navi = (NavigationBackOption)findViewById(R.id.chainstore_balance_view_navigation);
	    BooleanListener mListener = new BooleanListener() {
			
			@Override
			public void sendMessage(Boolean data) {
				if(data)
					finish();
			}
		};
	    navi.setListener(mListener);
	    navi.setTitle("快宏积分");
	    navi.setOption("");
	    navi.setOptionVisible(false);
		
		mSelectBox = (CommonSelectBoxVariable)findViewById(R.id.item_select_box);
		// The same array gives the select box titles and the dialog entries. Index 0 is the
		// initial title.
		mArraySelect = getResources().getStringArray(R.array.point_sort_method);
		mSelectBox.setTitle(mArraySelect[0]);
		DefaultListener selectBoxListener = new DefaultListener() {

			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(), defaultListDialog.class);
				// The dialog gets the array's resource id and returns the chosen index under
				// "SELECT".
				intent.putExtra("ArrayKey", R.array.point_sort_method);
				intent.putExtra("Title", getResources().getString(R.string.str_select_subject));
				startActivityForResult(intent, DEFAULT_LIST_DIALOG);
			}
		};
		mSelectBox.setListener(selectBoxListener);
		
		//Mypage Point History Balance View
		MyPagePointBalance mybalance = (MyPagePointBalance)findViewById(R.id.mypage_point_history_balance);
		mybalance.setData();
		mybalance.setSubTitle(getResources().getString(R.string.str_total_point));
		mybalance.setSubIcon(R.drawable.icon_title_expand_2);
		
		//Mypage Point History List View
		mListView = (ListView)findViewById(R.id.mypage_cash_history_list);
		cdList = new ArrayList<CashData>();
		// The adapter gets its own list, so clearing cAdapter.items leaves cdList intact for later
		// filtering.
		ArrayList<CashData> mList = new ArrayList<CashData>();
		mList.addAll(cdList);
		cAdapter = new PointBalanceListAdapter(getApplicationContext(), R.layout.mypage_cash_history_item, mList);
		mListView.setAdapter(cAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			// A missing "SELECT" gives -1, which shows every entry unfiltered.
			int mSelected = data.getIntExtra("SELECT", -1);
			// Cleared first so that each choice replaces the rows instead of adding to them.
			cAdapter.items.clear();
			
			if(mSelected >= 0){
				mSelectBox.setTitle(mArraySelect[mSelected]);
				ArrayList<CashData> mList = new ArrayList<CashData>();
				
				for(int index = 0; index < cdList.size(); index++){
					// Example: choosing index 2 keeps only entries whose getState() returns 2.
					if(cdList.get(index).getState() == mSelected)
						mList.add(cdList.get(index));
				}
				
				cAdapter.items.addAll(mList);
			}else{
				ArrayList<CashData> mList = new ArrayList<CashData>();
				mList.addAll(cdList);
				cAdapter.items.addAll(mList);
			}
			
			cAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// Same sign-in rule as the order list: a null token or one under 10 characters leaves this
		// screen for ConvenienceMainActivity.
		if (info == null || info.length() < 10) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
