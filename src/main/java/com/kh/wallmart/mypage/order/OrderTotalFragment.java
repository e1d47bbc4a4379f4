/*
 * Shows one tab's list of orders, taken from the fragment arguments, and passes taps on rows and
 * on the empty-state text to the hosting MyPageOrderTotalFragActivity. onCreate reads the tab
 * index and the order list, and onCreateView finds the views and wires the two click handlers.
 * onActivityCreated then builds the adapter with that index as its tab order, attaches it and a
 * scroll listener, and shows the empty layout when there are no orders. A back-to-top button
 * appears after scrolling stops on lists of more than five orders, then hides itself 2.5 seconds
 * later.
 */
package com.kh.wallmart.mypage.order;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

public class OrderTotalFragment extends Fragment{
	private	Activity activity;
	private FooterButtom fb;
	/**
	 * Filled in onCreate with the size of the default display.
	 */
	private Point DeviceSize;
	private WebView wv;
	private ProgressBar progressBar;
	
	private Button listTop;
	private ImageView iv;
	private CountDownTimer listTopTimer;

	/**
	 * Tab index from the "index" argument, defaulting to 0. It is handed to the adapter as its tab
	 * order, and only 0 makes rows show state labels.
	 */
	private int index = 0;
	
	private ArrayList<OrderData> pdList	= new ArrayList<>();
	private OrderTotalListAdapter mAdapter;
	
	private ListView mListView;
	
	private Display display;
	
	private RelativeLayout rlEmpty;
	
	private	Handler	timeoutHandler = new Handler();
	/**
	 * Posted on timeoutHandler to hide the back-to-top button 2.5 seconds after scrolling stops.
	 * It is removed before each repost, so only one hide is pending at a time.
	 */
	private	Runnable finalizer = new Runnable() {
		
		@Override
		public void run() {
			listTop.setVisibility(View.GONE);
		}
	};
	
	private	ArrayList<Boolean> mFlags	= new ArrayList<Boolean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must not be null, so the fragment has to be created with an argument
		// bundle. If "data" is absent, pdList ends up null.
		index = getArguments().getInt("index", 0);
		pdList = (ArrayList<OrderData>) getArguments().getSerializable("data");
		Logger.Log("DATALISTFRAGMENT", index+"");
		display = getActivity().getWindowManager().getDefaultDisplay();
		DeviceSize = new Point();
		display.getSize(DeviceSize);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_total_list_fragment, container, false);
		mListView = (ListView) v.findViewById(R.id.mypage_listview);
		
		rlEmpty = (RelativeLayout) v.findViewById(R.id.mypage_order_list_empty);
		
		ArrayList<String> temp = new ArrayList<>();
		
		LayoutInflater inflate = LayoutInflater.from(getActivity());
		
		
		Calendar tempC = Calendar.getInstance();
		Logger.Log("O2O",tempC.get(Calendar.MONTH)+" "+tempC.get(Calendar.DATE));
		
		String id = Utils.getObjPref(getActivity(), getString(R.string.preference_chainstore_id));
		
		listTop	= (Button) v.findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Jumps straight to the first row instead of scrolling smoothly.
				mListView.setSelection(0);
			}
		});
		TextView tvEmpty		= (TextView) v.findViewById(R.id.mypage_selected_empty_event);
		
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				// The cast is guarded, so a host of any other activity type ignores the tap.
				if(activity instanceof MyPageOrderTotalFragActivity) {
					((MyPageOrderTotalFragActivity)activity).setIntentMainList();
				}
			}
		});
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		progressBar = (ProgressBar)getView().findViewById(R.id.wv_to_prog);
		
		// The seven-argument constructor is used so that index becomes the adapter's tab order.
		// The callback gets the section code sent by the row (0 store header, 1 body, 2 delivery
		// button) and the position, then hands the code and the OrderData at that position to the
		// host activity.
		mAdapter	= new OrderTotalListAdapter(getActivity(), getActivity(), R.layout.mypage_order_total_items, pdList, mFlags, new PositionListenerType2() {
			
			@Override
			public void sendMessage(int strItem, int position) {
				Activity activity = getActivity();
				if(activity instanceof MyPageOrderTotalFragActivity) {
					((MyPageOrderTotalFragActivity)activity).setItemEvent(strItem, mAdapter.getItem(position));
				}
			}
		}, index);
		
		mListView.setAdapter(mAdapter);
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				//滑动稍微停止后就隐藏按钮
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					listTop.setVisibility(View.GONE);
		        }
		        
		        if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
		        	listTop.setVisibility(View.GONE);
		        }
	            
		        // SCROLL_STATE_IDLE is 0, so this also runs right after the first check. The
		        // button is hidden, then shown again only when there are more than five orders:
		        // six orders show it, five keep it hidden.
		        if(scrollState==0) {
		            timeoutHandler.removeCallbacks(finalizer);
					if( (mAdapter!=null && mAdapter.items.size() > 5)  ) {
						listTop.setVisibility(View.VISIBLE);
					}
		            timeoutHandler.postDelayed(finalizer, 2500);
		            
		            
		        }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				
				
			}
		});
		
		// Covers both a null list and an empty one. The empty layout is never hidden again here,
		// because the list is fixed once the fragment is created.
		if(pdList == null || pdList.size() == 0) {
			rlEmpty.setVisibility(View.VISIBLE);
		}
		
		// The button starts hidden and only appears once scrolling goes idle.
		listTop.setVisibility(View.GONE);
		
	}
	
}
