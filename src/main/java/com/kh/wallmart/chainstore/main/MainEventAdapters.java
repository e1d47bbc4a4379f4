/*
 * Backs a ViewPager with a near-endless run of 700000 pages that all draw from one list of image
 * URLs, so the user can keep swiping either way. setData must come before pages are built, because
 * getItem hands each new MainEventFragment its raw page position along with the whole list, and
 * the fragment reduces that position to a list index itself. setPrimaryItem reports each newly
 * shown page to the PositionListener.
 */
package com.kh.wallmart.chainstore.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.example.oto.listener.PositionListener;

import java.util.ArrayList;

public class MainEventAdapters extends FragmentStatePagerAdapter{
	private Context mContext;
	private PositionListener mListener;
	public interface TouchDelegatePositionListener {
		public void sendMessage(int pos);
	}
	
	// very large page count so the pager can scroll in both directions
	private int ADAPTER_COUNT = 700000;
	private int COUNT = ADAPTER_COUNT;
	private int prevPosition = ADAPTER_COUNT/2;
	private int primaryPosition = -1;
	private ArrayList<String> List;
	public MainEventAdapters(FragmentManager fm, Context context){
	    super(fm); 
		mContext = context;
	}
	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}
	public int getCurPos(){
	    return COUNT; 
	} 
	/**
	 * COUNT becomes the list size times 3000, e.g. 5 URLs give 15000, which getCurPos returns; a
	 * null list throws here.
	 */
	public void setData(ArrayList<String> mArraylist){
	    List = mArraylist;
	    COUNT = List.size() * 3000;
	}
	public void setListener(PositionListener eventMsgListener) {
		this.mListener = eventMsgListener;
	}
	
	@Override
	public Fragment getItem(int position) {
	    
	    MainEventFragment myFragment = new MainEventFragment();
	    Bundle args = new Bundle();
	    args.putInt("position", position);
	    args.putSerializable("DATA", List);
	    myFragment.setArguments(args);
	    prevPosition = position;
	    return myFragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	    super.setPrimaryItem(container, position, object);
	    // setPrimaryItem can run many times for the same page, so comparing with the last reported
	    // page keeps the listener from hearing one position twice.
	    if (position != primaryPosition) {
	        // setListener must be called before the pager shows a page, or this throws
	        // NullPointerException.
	        mListener.sendMessage(position);
	        primaryPosition = position;
	    }
	}
}
