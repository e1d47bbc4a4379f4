/*
 * Pages an integer resource list through URIImageFragment instances over a very large page count,
 * so the pager can scroll far either way. setResource and setData store lists that getItem puts,
 * with the position, into each new fragment's arguments. getItem then records the position and, if
 * a listener is set, reports position % 5.
 */
package com.example.oto.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.oto.fragment.URIImageFragment;
import com.example.oto.listener.PositionListenerType2;

import java.util.ArrayList;

public class MyPageResourceAdapters extends FragmentStatePagerAdapter {
	private int ADAPTER_COUNT = 700000;
	private Bundle mObj;
	private ArrayList<String> mData;
	private ArrayList<Integer> List;
	/**
	 * Starts at 350000, half the count, and is overwritten by each page built.
	 */
	private int prevPosition = ADAPTER_COUNT/2;

	public MyPageResourceAdapters(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}
	public void setResource(ArrayList<Integer> items){
		this.List = items;
	}

	public void setData(Bundle obj){
		this.mObj = obj;
	}
	public void setData(ArrayList<String> obj){
		this.mData = obj;
	}
	public void setListener(PositionListenerType2 listener){
		mListener = listener;
	}

	private PositionListenerType2 mListener;
	@Override
	public Fragment getItem(int position) {
		URIImageFragment myFragment = new URIImageFragment();
		
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("DATA",this.List);
		args.putSerializable("InSIDE",this.mData);

		myFragment.setArguments(args);
		prevPosition = position;
		// The listener is optional here; position % 5 wraps to the five resources.
		if( mListener!=null ) mListener.sendMessage(position%5,position);
		return myFragment;
		
	}

}
