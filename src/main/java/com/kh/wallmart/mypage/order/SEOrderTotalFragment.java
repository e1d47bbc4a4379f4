/*
 * Shows one list of orders taken from the fragment arguments ("data" for the orders and "index"
 * for the list kind), with an empty-state panel and a scroll-to-top button. Item taps and taps on
 * the empty panel are passed to the host screen, but only when it is a
 * MyPageOrderTotalFragActivity. When scrolling stops, the top button appears if the list has more
 * than five items, and the finalizer on timeoutHandler hides it again 2.5 seconds later.
 */
package com.kh.wallmart.mypage.order;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.OrderData;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.navigation.FooterButtom;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SEOrderTotalFragment extends Fragment{
	private int index = 0;
	private ListView mListView;
	private Point DeviceSize;
	private Display display;
	private ProgressBar _pb;
	private WebView wv;
	private ArrayList<OrderData> pdList = new ArrayList<OrderData>();
	private Button listTop;
	private RelativeLayout rlEmpty;
	private OrderTotalListAdapter mAdapter;
	/**
	 * Empty list of flags handed to the adapter together with the orders.
	 */
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private Activity activity;
	private CountDownTimer listTopTimer;
	private FooterButtom fb;
	private ImageView iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set by the creator; if "data" is absent pdList becomes null, and the
		// empty check in onActivityCreated covers that.
		index = getArguments().getInt("index", 0);
		pdList = (ArrayList<OrderData>) getArguments().getSerializable("data");
		Logger.Log("DATALISTFRAGMENT", index+"");
	
		display = getActivity().getWindowManager().getDefaultDisplay();
		DeviceSize = new Point();
		display.getSize(DeviceSize);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_total_list_fragment, container, false);
		mListView = (ListView) view.findViewById(R.id.mypage_listview);
		rlEmpty = (RelativeLayout) view.findViewById(R.id.mypage_order_list_empty);
		Calendar tempC = Calendar.getInstance();
		Logger.Log("O2O",(tempC.get(Calendar.MONTH)) + " " + tempC.get(Calendar.DATE));
		
		Utils.getObjPref(getActivity(), getString(R.string.preference_chainstore_id));


		listTop = (Button)view.findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Jumps straight to the first row rather than scrolling.
				mListView.setSelection(0);
			}
		});
		
		TextView tvEmpty = (TextView)view.findViewById(R.id.mypage_selected_empty_event);
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if(activity instanceof MyPageOrderTotalFragActivity){
					((MyPageOrderTotalFragActivity)activity).setIntentMainList();
				}
			}

			
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_pb = (ProgressBar)getView().findViewById(R.id.wv_to_prog);
		// Built here rather than in onCreateView because it needs getView() for the progress bar;
		// the tapped row's order is looked up through mAdapter.getItem(position).
		mAdapter = new OrderTotalListAdapter(getActivity(), getActivity(), R.layout.mypage_order_total_items, pdList, mFlags, new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
				Activity activity = getActivity();
				
				if(activity instanceof MyPageOrderTotalFragActivity){
					((MyPageOrderTotalFragActivity)activity).setItemEvent(strItem, mAdapter.getItem(position));
				}
			}
		}, index);

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				// Both idle and touch scrolling hide the button first; the second idle check then
				// shows it again when needed and restarts the hide timer.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					listTop.setVisibility(View.GONE);
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					listTop.setVisibility(View.GONE);
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Removing any pending hide first keeps only one pending at a time, so each
					// stop restarts the full 2500 ms delay.
					timeoutHandler.removeCallbacks(finalizer);

					// 항목이 5개보다 많을 때만 리스트 상단 이동 버튼을 보인다.
					if(mAdapter != null && mAdapter.items.size() > 5){
						listTop.setVisibility(View.VISIBLE);
					}
					timeoutHandler.postDelayed(finalizer, 2500);
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
		
		// Shows the empty panel when there is no data; this code never hides it again.
		if(pdList == null || pdList.size() == 0){
			rlEmpty.setVisibility(View.VISIBLE);
		}

		listTop.setVisibility(View.GONE);
	
	}
	private Handler timeoutHandler = new Handler();

	private Runnable finalizer = new Runnable() {
		public void run() {
			listTop.setVisibility(View.GONE);
		}
	};


}
