/*
 * Supplies a ViewPager with RollingFragment pages over a very large page count, so the user can
 * swipe a long way in either direction. Callers store a URL list, a string list and a listener
 * through the setters. getItem and setMove each put the position and both lists into a fragment's
 * arguments, log the swipe direction against prevPosition, then update prevPosition and report
 * position % 3 to the listener. The lists are read when each page is built, so data set later
 * reaches only pages built afterwards.
 */
package com.example.oto.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.example.oto.fragment.MyRollingFragment;
import com.example.oto.fragment.RollingFragment;
import com.example.oto.listener.PositionListenerType2;

import java.util.ArrayList;

public class MyPageAdapters extends FragmentStatePagerAdapter {
	/**
	 * prevPosition starts at half this count, 350000, so building a page at that index logs as
	 * loading rather than as a move.
	 */
	private int ADAPTER_COUNT = 700000;
	private Bundle mObj;
	private ArrayList<String> mData;
	private ArrayList<String> List ;
	private int prevPosition = ADAPTER_COUNT/2;
	
	public MyPageAdapters(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}
	public void setImageURL(ArrayList<String> url){
		this.List = url;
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
	
	/**
	 * Runs the same steps as getItem for a given position, including the prevPosition update and
	 * the listener call, so calling it also changes what the next getItem logs as the direction.
	 */
	public void setMove(int position){
		RollingFragment myFragment = new RollingFragment();

		if( prevPosition == position )
			Log.d("111111111111", "Application Loading!!!!!!!!!!");
		else if( prevPosition < position )
			Log.d("111111111111", "Next Move!!!!!!!!!!!!!");
		else
			Log.d("111111111111", "Prev Move!!!!!!!!!!!!!");

		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("DATA",this.List);
		args.putSerializable("InSIDE",this.mData);

		myFragment.setArguments(args);

		Log.d("11111111111", "getItem.position : "+ position + " , prevPosition : "+prevPosition);
		prevPosition = position;
		
		// mListener is called without a null check, so setListener must run before any page is
		// built. For example, position 350000 sends (2, 350000), because 350000 % 3 = 2.
		mListener.sendMessage(position%3,position);

		MyRollingFragment.newInstance(position,List,mData);

		
	}

	private PositionListenerType2 mListener;
	@Override
	public Fragment getItem(int position) {
		RollingFragment myFragment = new RollingFragment();

		if( prevPosition == position )
			Log.d("111111111111", "Application Loading!!!!!!!!!!");
		else if( prevPosition < position )
			Log.d("111111111111", "Next Move!!!!!!!!!!!!!");
		else
			Log.d("111111111111", "Prev Move!!!!!!!!!!!!!");

		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("DATA",this.List);
		args.putSerializable("InSIDE",this.mData);

		myFragment.setArguments(args);

		Log.d("11111111111", "getItem.position : "+ position + " , prevPosition : "+prevPosition);
		prevPosition = position;
		
		mListener.sendMessage(position%3,position);
		return myFragment;
	}

}
