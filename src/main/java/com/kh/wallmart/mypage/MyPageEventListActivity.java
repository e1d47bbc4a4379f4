/*
 * Lists events from a server API as rows that open and close when tapped. onCreate reads which
 * event to open from the intent extras, sets up navigation and the adapter, then calls
 * getAsyncList, which hands the request to NetworkConn. The response comes back through
 * ThreadResult, moves to a new thread and is posted to handler. On the main thread, setData parses
 * it, replaces the adapter items, and opens and scrolls to the requested row.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 공지사항 이벤트별 보기
 */
public class MyPageEventListActivity extends Activity {
	private EventListAdapter eventListAdapter;
	private RelativeLayout proglayout;
	private Button listTop;
	private ListView mListView;
	private RelativeLayout rlFixed;
	private RelativeLayout rlMoving;
	private Button slide;

	private Display display;
	private Point DeviceSize;
	private Animation animaUp;
	private Animation animaDwon;

	/**
	 * Replaced with a new list in onCreate before the adapter is built; the adapter is given that
	 * list.
	 */
	private ArrayList<EventData> mGroupList = new ArrayList<EventData>();
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private int expandItems = -1;

	private int TotalCnt = 0;
	private int perPage = 20;
	private int page = 0;

	private int selected;
	private String selected_id;
	private long _Push_POS;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mypage_eventlist_view_);

		mListView = (ListView)findViewById(R.id.mypage_eventlist_view_listview);

		mGroupList = new ArrayList<EventData>();
		
		// SELECT is a list position to open and scroll to, and EVENT_ID opens the event whose e_id
		// equals it; -1 means neither.
		selected = getIntent().getIntExtra("SELECT", -1);
		selected_id = getIntent().getStringExtra("EVENT_ID");
		// ACTIVITY_POS overrides SELECT or EVENT_ID when present. For example 250 sets selected_id
		// to "250", 3 sets selected to 3, and the default -1 changes neither.
		_Push_POS = getIntent().getLongExtra("ACTIVITY_POS", -1);
		// Values above 100 are event ids, smaller non-negative values are list positions
		if (_Push_POS > 100) {
			String _id = String.valueOf(_Push_POS);
			selected_id = _id;
		}
		else if (_Push_POS >= 0) {
			selected = (int) _Push_POS;
		}
		
		// The screen width in pixels is passed to the adapter through setWid.
		display = getWindowManager().getDefaultDisplay();
		DeviceSize = new Point();
		display.getSize(DeviceSize);
		
		CommonNavigation cn = (CommonNavigation)findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle(getString(R.string.str_event));
		Type3EventListener listener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				// Any navigation event closes the screen, since the event type is not checked.
				finish();
			}	
		};
		cn.setListener(listener);
		
		listTop = (Button)findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls to the first row; the button is hidden right after setup and nothing
				// here shows it again.
				mListView.setSelection(0);
			}
		});
		listTop.setVisibility(View.GONE);

		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		// Consumes taps on the overlay so rows can't be toggled while loading.
		proglayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {}
		});
		
		PositionListener pl = new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {

				// Tapping an open row closes it; tapping a closed row opens it and closes all
				// others. With row 1 open, tapping 1 leaves none open, and tapping 2 opens only
				// row 2.
				if (eventListAdapter.items.get(strItem).getbOpen()) 
					eventListAdapter.items.get(strItem).setbOpen(false);
				else {
					for (int index = 0; index < eventListAdapter.items.size(); index++) {
						if (index == strItem)
							eventListAdapter.items.get(index).setbOpen(true);
						else
							eventListAdapter.items.get(index).setbOpen(false);
					}
				}
				eventListAdapter.notifyDataSetChanged();
			}
		};
		
		eventListAdapter = new EventListAdapter(this, R.layout.common_item_scrollview, mGroupList, pl);
		eventListAdapter.setWid(DeviceSize.x);
		mListView.setAdapter(eventListAdapter);
		
		getAsyncList();
    }

	public void getAsyncList() {
		// The overlay is shown here, so every caller gets it, and handler hides it again.
		proglayout.setVisibility(View.VISIBLE);

		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {}

			@Override
			public void sendMessage(final Object data) {
				// The result is posted to handler from a new thread; handleMessage then runs on
				// the main thread, where the views can be changed.
				new Thread() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			}
		};
		
		Bundle data = new Bundle();
		
		// Same parameters as the coupon request: u_num, c_num and s_num from preferences with mode
		// "L".
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("c_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
		data.putString("s_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
		data.putString("mode", "L");
		
		if (Constants.MULTI_LOGIN) {
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			// The token is added only in multi-login builds and only when longer than 10
			// characters.
			if (token != null && token.length() > 10) {
				data.putString("token", token);
			}
		}	
		
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.mypage_info_event_list_se), data);
		// NetworkConn receives the full URL and reports the body to tr as an Object.
		new NetworkConn().startThread(urls, tr);
	}

	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};

	/**
	 * Every top-level key except RESULT_OK and RESULT_MSG is read as an array of objects; each
	 * value inside those objects becomes one EventData. An event is opened when its e_id equals
	 * selected_id.
	 */
	public void setData(String jSonData) {
		ArrayList<EventData> pdList = new ArrayList<EventData>();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<String> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if (element.toString().equals("RESULT_OK") || element.toString().equals("RESULT_MSG"))
					;
				else {
					JSONArray jsonArray = (JSONArray) objects.get(element.toString());
					Logger.Log("O2O", jsonArray.toString());
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<String> subObjectKeys =subObject.keys();
						while (subObjectKeys.hasNext()) {
							EventData eventData = new EventData();
							Object subElement = subObjectKeys.next();
							JSONObject json = (JSONObject) subObject.get(subElement.toString());
							Logger.Log("O2Oindex = " + index, json.toString());
							Iterator<String> productKeys =json.keys();
							while (productKeys.hasNext()) {
								Object productElement = productKeys.next();
								if (productElement.toString().equals("nm")) {
									eventData.setTitle(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("summ")) {
									eventData.setContents(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("in_dt")) {
									eventData.setCreateDate(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("use_cd")) {
									eventData.setEventState(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("use_nm")) {
									eventData.setEventStateName(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("s_dt")) {
									eventData.setStartDate(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("e_dt")) {
									eventData.setEndDate(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("comm")) {
									eventData.setURL(json.getString(productElement.toString()));
								}
								if (productElement.toString().equals("e_id")) {
									// Matching is exact, so selected_id "25" opens only the
									// event with e_id "25".
									if(!TextUtils.isEmpty(selected_id)) {
										if(json.getString(productElement.toString()).equals(selected_id)) {
											eventData.setbOpen(true);
										}
									}
								}
								// The d_flag value is stored as Use_YN.
								if (productElement.toString().equals("d_flag")) {
									eventData.setUse_YN(json.getString(productElement.toString()));
								}
							}
							pdList.add(eventData);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Runs after a parse error too, so a partial or empty pdList replaces the items.
		eventListAdapter.items.clear();
		eventListAdapter.items.addAll(pdList);
		eventListAdapter.notifyDataSetChanged();
		proglayout.setVisibility(View.GONE);
        
		// The position must be within the new items; with 3 items, selected 5 is skipped. This row
		// is opened in addition to any row already opened by an e_id match.
		if (selected >= 0 && eventListAdapter.items.size() > 0 && selected < eventListAdapter.items.size())
		{
			eventListAdapter.items.get(selected).setbOpen(true);
			mListView.setSelection(selected);
			eventListAdapter.notifyDataSetChanged();
		}
		
		// Shows the empty text when no events were parsed; nothing in this class hides it again.
		if (eventListAdapter.items == null || eventListAdapter.items.size() == 0) {
			TextView textView = (TextView)findViewById(R.id.mypage_eventlist_view_empty);
			textView.setVisibility(View.VISIBLE);
		}
	}

}
