/*
 * Shows a list of ten placeholder delivery entries using the delivery-state adapter and the
 * header_list layout.
 */
package com.test.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.oto.beans.DeliveryStateData;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.mypage.delivery.DeliveryStateListAdapter;

import java.util.ArrayList;

public class HeaderFragment extends Fragment{

	private DeliveryStateListAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.header_list_view, container, false);
	}
	
	/**
	 * Builds ten entries whose date and message are fixed strings with the index 0–9 appended, for
	 * example "mmmmmmmmmmmmmm3".
	 */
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
		
		// getView is non-null here because onActivityCreated runs after onCreateView has returned
		// the inflated layout.
		ListView mListView = (ListView) getView().findViewById(R.id.header_list);
		mAdapter = new DeliveryStateListAdapter(getActivity(), getActivity(), R.layout.delivery_notify_view_item, samples(), null, null);
		mListView.setAdapter(mAdapter);
		
	}
}
