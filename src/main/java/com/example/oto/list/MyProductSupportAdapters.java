/*
 * Builds a SupportRollingDoubleViewFragment page for each of a very large number of positions.
 * Each page's arguments carry its position and the product list from setData. getItem forwards the
 * raw position to the PositionListener, logs the swipe direction against prevPosition, then
 * records the new position. Clicks are only logged.
 */
package com.example.oto.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;

import com.example.oto.beans.SupportProductData;
import com.example.oto.fragment.SupportRollingDoubleViewFragment;
import com.example.oto.listener.PositionListener;

import java.util.ArrayList;

public class MyProductSupportAdapters extends FragmentStatePagerAdapter  implements View.OnClickListener{
	private int ADAPTER_COUNT = 700000;	// InfiniteSlide를 위한 setting 값.
	private int prevPosition = ADAPTER_COUNT/2;
	private ArrayList<SupportProductData> List ;
	private Context mContext;
	public MyProductSupportAdapters(FragmentManager fm, Context context) {
		super(fm);
		this.mContext  = context;
	}
	
	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}
	
	public void setData(ArrayList<SupportProductData> data){
		this.List = data;
	}
	public void setListener(PositionListener listener){
		mListener = listener;
	}
	
	private PositionListener mListener;

	public interface TouchDelegatePositionListener{
		public void sendMessage(int position);
	}
	
	@Override
	public Fragment getItem(int position) {
		SupportRollingDoubleViewFragment myFragment = new SupportRollingDoubleViewFragment();

		if( prevPosition == position )
			Log.d("111111111111", "Application Loading!!!!!!!!!!");
		else if( prevPosition < position )
			Log.d("111111111111", "Next Move!!!!!!!!!!!!!");
		else
			Log.d("111111111111", "Prev Move!!!!!!!!!!!!!");
				
				Bundle args = new Bundle();
				args.putInt("position", position);
				args.putSerializable("DATA",this.List);
				
				myFragment.setArguments(args);
		
				// Called without a null check, so setListener must run before any page is built.
				mListener.sendMessage(position);

		Log.d("11111111111", "getItem.position : "+ position + " , prevPosition : "+prevPosition);
		// Updated after the log line, so the log shows the previous value, and the next getItem
		// compares against this page.
		prevPosition = position;

		return myFragment;
	}

	@Override
	public void onClick(View v) {
		Log.d("111111111111", "Click!!!!!!!!!!!!!");
		
	}

}
