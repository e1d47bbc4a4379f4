/*
 * Shows the placeholder delivery list inside a pull-to-refresh list with a hidden header row.
 * Pulling to refresh only reveals the header and does not end the refresh. The refresh ends when
 * the scroll listener sees position 1 as the first visible row, or when any message reaches the
 * handler. The pull sound listener and the header must be attached before the adapter is set.
 */
package com.test.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.DeliveryStateData;
import com.jalnobex.chaoshi.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.kh.wallmart.mypage.delivery.DeliveryStateListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class RefreshFragment extends Fragment {

	private DeliveryStateListAdapter mAdapter;
	private RelativeLayout testView;
	private TextView tvTest;

	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout rlProg;
	private View header;
	private LinkedList<String> mListItems;
	private ListView actualListView;

	private WebView wv;
	private String USER_V_CODE;
	private ProgressBar pb;

	/**
	 * Any message posted to this handler, whatever its content, ends a refresh in progress. When
	 * nothing is refreshing it does nothing.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
				mPullRefreshListView.onRefreshComplete();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.refresh_list_view, container, false);
	}
	
	public ArrayList<DeliveryStateData> samples() {
		ArrayList<DeliveryStateData> dl = new ArrayList<DeliveryStateData>();
		for (int i = 0; i < 10; i++) {
			DeliveryStateData dd = new DeliveryStateData();

			dd.setDate("ssssssssssssssss" + i);
			dd.setMessage("mmmmmmmmmmmmmm" + i);

			dl.add(dd);
		}

		return dl;
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Always empty, so mListItems starts with no entries.
		ArrayList<String> items = new ArrayList<String>();

		mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// This only reveals the header. Once shown, the header stays visible, and ending
				// the refresh is left to the scroll listener or the handler.
				header.setVisibility(View.VISIBLE);
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		actualListView = mPullRefreshListView.getRefreshableView();
		mListItems = new LinkedList<String>();
		mListItems.addAll(items);

		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(getActivity());
		mPullRefreshListView.setOnPullEventListener(soundListener);

		// The header is inflated with no parent and starts GONE, so it takes no space until the
		// first refresh. It is added before setAdapter, which older ListView versions require.
		header = LayoutInflater.from(getActivity()).inflate(R.layout.temp_main_list_header, null, false);
		header.setVisibility(View.GONE);
		actualListView.addHeaderView(header);
		mAdapter = new DeliveryStateListAdapter(getActivity(), getActivity(), R.layout.delivery_notify_view_item, samples(), null, null);
		actualListView.setAdapter(mAdapter);
		
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Positions count header views. A first visible item of 1 therefore means the list
				// has scrolled past its first row, and an ongoing refresh is finished at that
				// point.
				if (firstVisibleItem == 1) {
					if (mPullRefreshListView != null && mPullRefreshListView.isRefreshing()) {
						mPullRefreshListView.onRefreshComplete();
					}
				}
			}
		});
		
	}
}
