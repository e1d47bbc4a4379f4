/*
 * Lists promotional events in an expandable list where a tap leaves at most one entry open.
 * onCreate builds the adapter from the fixed entries that Sample returns, opens and scrolls to the
 * entry given by the SELECT extra, and wires the top button to scroll back to the first row. Row
 * taps go through the PositionListener, which toggles the tapped entry and closes the rest.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.oto.beans.EventData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.list.EventListAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;

import java.util.ArrayList;
import java.util.Calendar;

public class EventListActivity extends Activity {
	private ListView mListView;
	private EventListAdapter listAdapter;
	private ArrayList<String> mGroupList = new ArrayList<String>();
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private int expandItems = -1;
	/**
	 * Index from the SELECT extra, or -1 when the extra is absent, which skips the initial
	 * expansion.
	 */
	private int selected = -1;

	private Button slide;
	private RelativeLayout rlMoving;
	private RelativeLayout rlFixed;
	private Animation animaUp;
	private Animation animaDwon;
	private Button listTop;

	private long _Push_POS = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_view_);
		
		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle(getString(R.string.str_event));
		Type3EventListener listener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				// Every navigation event closes the list, not only back.
				finish();
			}
		}; 
		cn.setListener(listener);
		
		selected = getIntent().getIntExtra("SELECT", -1);
		
		mListView = (ListView) findViewById(R.id.notice_view_list);
				
		listAdapter = new EventListAdapter(getApplicationContext(), R.layout.common_item_scrollview, Sample(), 
				new PositionListener() {			
					@Override
					public void sendMessage(int strItem) {
						//선택한 아이템만 펼치고 나머지는 닫는다. 이미 열린 아이템이면 닫는다.
						if(listAdapter.items.get(strItem).getbOpen()){
							listAdapter.items.get(strItem).setbOpen(false);
						}else{
							// Opening walks the whole list so that only the tapped item ends open;
							// for example, tapping row 2 while row 0 is open closes 0 and opens 2.
							for(int i = 0; i < listAdapter.items.size(); i++){
								if(i == strItem){
									listAdapter.items.get(i).setbOpen(true);
								}else{
									listAdapter.items.get(i).setbOpen(false);
								}
							}							
						}
						// After the change the list scrolls to the tapped row, and
						// notifyDataSetChanged redraws each row's open state.
						mListView.setSelection(strItem);
						listAdapter.notifyDataSetChanged();
					}
		}); 
		mListView.setAdapter(listAdapter);
		
		// The size check matters because Sample returns an empty list once its cutoff has passed.
		if((selected >= 0) && (listAdapter.items.size() > 0)){
			listAdapter.items.get(selected).setbOpen(true);
			mListView.setSelection(selected);
			listAdapter.notifyDataSetChanged();
		}
		
		listTop = (Button)findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
		
		
		_Push_POS = getIntent().getLongExtra("ACTIVITY_POS", -1);

	}
	
	/**
	 * Builds four fixed entries, or none at all after the cutoff.
	 */
	private ArrayList<EventData> Sample(){
		ArrayList<EventData> data =  new ArrayList<EventData>();
		
		Calendar tempC = Calendar.getInstance();
    	Logger.Log("O2O", tempC.get(Calendar.MONTH) + " "+tempC.get(Calendar.DATE));
    	
    	// Calendar.MONTH counts from 0, so 4 is the fifth month: entries are returned through its
    	// 28th day, and an empty list is returned from the 29th and in any later month of the
    	// year.
    	if(tempC.get(Calendar.MONTH) <= 4 ){
    		if(tempC.get(Calendar.MONTH) == 4){
    			if(tempC.get(Calendar.DATE) > 28) return data;
    		}
    	}else{
    		return data;
    	}
		
		//기간 남는지 체크하고 넣기  
		
		EventData da1 = new EventData();
		da1.setTitle("上线有礼，立减5元");
		da1.setContents("前1000名新用户送5元优惠券，每笔订单只能使用一张");
		da1.setStartDate("2016.04.14");
		da1.setEndDate("2016.05.13");
		// Only the first and third entries set bOpen explicitly; the others keep EventData's
		// default.
		da1.setbOpen(false);
		data.add(da1);
		
		EventData da2 = new EventData();
		da2.setStartDate("2016.04.14");
		da2.setEndDate("2016.04.17");
		da2.setTitle("会员专享，首单满赠");
		da2.setContents("新会员首单参加满赠送大礼活动");
		data.add(da2);

		EventData da3 = new EventData();
		da3.setTitle("扫码购物，春日必享");
		da3.setContents("活动现场扫码购物，特价共享");
		da3.setStartDate("2016.04.14");
		da3.setEndDate("2016.04.17");
		da3.setbOpen(false);
		data.add(da3);
		 
		EventData da4 = new EventData();
		da4.setStartDate("2016.04.14");
		da4.setEndDate("2016.04.17");
		da4.setTitle("你注册，我就送");
		da4.setContents("现场注册会员就送春季好礼，送完为止");
		data.add(da4);
		
		return data;
	}
}
