/*
 * Loads events from the server and shows them in a list where at most one row is expanded at a
 * time. onCreate sets up navigation, the top button and the adapter, then calls getAsyncList,
 * which shows the progress overlay and starts a NetworkConn request. The ThreadResult callback
 * posts the string form of the response through handler, so setData runs on the main thread.
 * setData parses the JSON into EventData rows and replaces the adapter's items with them.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.oto.beans.EventData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.EventListAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageEventListActivitySE extends Activity {

	private ListView mListView;
	private EventListAdapter eventListAdapter;
	private Animation animaUp, animaDwon; 
	private Button slide, listTop;
	private RelativeLayout rlFixed;
	private RelativeLayout rlMoving;
	private RelativeLayout proglayout;
	private ArrayList<EventData> mGroupList = new ArrayList<EventData>();
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private int expandItems = -1;
	private int TotalCnt = 0;
	/**
	 * Sent as the per_page and page query parameters; page is not changed in this class, so each
	 * request asks for page 0 with 20 rows.
	 */
	private int perPage = 20;
	private int page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mypage_eventlist_view_);
		
		mListView = (ListView)findViewById(R.id.mypage_eventlist_view_listview);
		
		// Replaces the list from the field initializer; the adapter below is built from this
		// instance.
		mGroupList = new ArrayList<EventData>();
		
		CommonNavigation cn = (CommonNavigation)findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle(getString(R.string.str_event));
		
		Type3EventListener listener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();			
			}
		};
		
		cn.setListener(listener);
		
		listTop = (Button)findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mListView.setSelection(0);
			}
		});
		
		// Starts hidden, and nothing in this class makes it visible again.
		listTop.setVisibility(View.GONE);
		
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		// The empty listener makes the overlay clickable, so while a load runs it takes taps meant
		// for the views beneath it.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		// Tapping the open row closes it, and tapping a closed row opens it and closes every other
		// row. With rows 0 to 2 and row 1 open, tapping row 2 leaves only row 2 open, and tapping
		// row 2 again leaves none open.
		PositionListener pl = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				if(eventListAdapter.items.get(strItem).getbOpen()){
					eventListAdapter.items.get(strItem).setbOpen(false);
				}else{
					for(int index = 0; index < eventListAdapter.items.size(); index++){
						if(index == strItem){
							eventListAdapter.items.get(index).setbOpen(true);
						}else{
							eventListAdapter.items.get(index).setbOpen(false);
						}
					}
				}
				
				eventListAdapter.notifyDataSetChanged();
			}
		};
		
		eventListAdapter = new EventListAdapter(this, R.layout.common_item_scrollview, mGroupList, pl);
		
		mListView.setAdapter(eventListAdapter);
		
		getAsyncList();
	}

	
	public void getAsyncList(){
		proglayout.setVisibility(View.VISIBLE);
		
		// Only the Object callback acts: it sends the response's string form to handler from a new
		// thread. The Bundle callback does nothing.
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Object data) {

				new Thread(){
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					};
				}.start();
			}

			@Override
			public void sendMessage(Bundle data) {
				
			}
		};
		
		Bundle data = new Bundle();
		data.putString("per_page", "" + perPage);
		data.putString("page", "" + page);
		
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.mypage_info_event_list), data);
		NetworkConn nc = new NetworkConn();
		nc.startThread(urls, tr);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		};
	};
	
	/**
	 * Expects a top-level object whose keys other than RESULT_OK and RESULT_MSG each hold an array
	 * of objects. Each value inside those objects is itself an object that becomes one EventData,
	 * so {"list":[{"0":{"nm":"A"},"1":{"nm":"B"}}]} yields rows titled A and B.
	 */
	public void setData(String jSonData){
		ArrayList<EventData> pdList = new ArrayList<EventData>();
		
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O",objects.toString());
			
			Iterator<String> objKeys = objects.keys();
			
			while(objKeys.hasNext()){
				Object element = objKeys.next();
				Logger.Log("O2O",element.toString());
				
				if(element.toString().equals("RESULT_OK") || 
						   element.toString().equals("RESULT_MSG")){
					continue;
				}
				
				// Every key not skipped above must map to a JSONArray; any other value fails this
				// cast with a ClassCastException, which the catches below do not handle.
				JSONArray jsonArray = (JSONArray)objects.get(element.toString());
				Logger.Log("O2O",jsonArray.toString());
				
				for(int index = 0; index < jsonArray.length(); index++){
					JSONObject subObject = jsonArray.getJSONObject(index);
					Iterator<String> subObjectKeys = subObject.keys();
					
					while(subObjectKeys.hasNext()){
						// One EventData per inner object; keys not matched below are ignored, and
						// a missing key leaves that field as EventData starts it.
						EventData eventData = new EventData();
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject)subObject.get(subElement.toString());
						Logger.Log("O2Oindex = " + index,json.toString());
						
						Iterator<String> productKeys = json.keys();
						
						while(productKeys.hasNext()){
							Object productElement = productKeys.next();
							
							if(productElement.toString().equals("nm")){
								eventData.setTitle(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("summ")){
								eventData.setContents(json.getString(productElement.toString()));
							}							
							
							if(productElement.toString().equals("in_dt")){
								eventData.setCreateDate(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("use_cd")){
								eventData.setEventState(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("use_nm")){
								eventData.setEventStateName(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("s_dt")){
								eventData.setStartDate(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("e_dt")){
								eventData.setEndDate(json.getString(productElement.toString()));
							}
							
							if(productElement.toString().equals("comm")){
								eventData.setURL(json.getString(productElement.toString()));
							}
						}
						
						pdList.add(eventData);
						
					}
				}
			}
		}catch(JSONException e){
			// After a JSONException, rows parsed before the bad element are still shown, because
			// the list is replaced after the try block. Invalid JSON at the top level therefore
			// empties the list.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		// Replaces rather than appends, so each response supersedes whatever was shown before.
		eventListAdapter.items.clear();
		eventListAdapter.items.addAll(pdList);

		eventListAdapter.notifyDataSetChanged();
		
		proglayout.setVisibility(View.GONE);
		
	}
	
}
