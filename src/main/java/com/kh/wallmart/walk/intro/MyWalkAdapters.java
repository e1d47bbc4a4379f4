/*
 * Feeds a pager with 700000 slots, each filled by a new WalkFragment whose arguments carry only
 * its slot under "position". On every getItem call the adapter compares the slot with the
 * previously built one, logs whether it looks like a first load, a forward move or a backward
 * move, and reports the slot to the PositionListener from setListener, which must therefore be set
 * before the pager asks for pages.
 */
package com.kh.wallmart.walk.intro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;

import com.example.oto.beans.SupportProductData;
import com.example.oto.listener.PositionListener;

import java.util.ArrayList;

public class MyWalkAdapters extends FragmentStatePagerAdapter implements View.OnClickListener{
	
	private Context mContext;
	private ArrayList<SupportProductData> List;
	private int ADAPTER_COUNT = 700000;
	/**
	 * Starts at the middle slot, 350000, so a pager opened at that slot logs its first build as a
	 * load rather than a move.
	 */
	private int prevPosition = ADAPTER_COUNT/2;
	
	private PositionListener mListener;

	public interface TouchDelegatePositionListener {
		public void sendMessage(int position);
	}

	public MyWalkAdapters(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}

	public void setData(ArrayList<SupportProductData> data) {
		this.List = data;
	}
	
	public void setListener(PositionListener listener) {
		this.mListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		WalkFragment myFragment = new WalkFragment();

		if(prevPosition == position) {
			Log.d("111111111111","Application Loading!!!!!!!!!!");
		} else if(prevPosition < position) {
			Log.d("111111111111","Next Move!!!!!!!!!!!!!");
		} 
		else {
			Log.d("111111111111","Prev Move!!!!!!!!!!!!!");
		}
		
		Bundle args = new Bundle();
		args.putInt("position", position);
		myFragment.setArguments(args);

		// The listener hears about every page built, which for a pager includes neighbours fetched
		// ahead of display, not only the page the user lands on.
		mListener.sendMessage(position);
		
		Log.d("11111111111","getItem.position : " + position + " , prevPosition : " + prevPosition);
		prevPosition = position;
		return myFragment;
	}

	@Override
	public void onClick(View v) {
		Log.d("111111111111","Click!!!!!!!!!!!!!");
	}
}
