/*
 * Builds an EventFragmentSe page for each of a very large number of positions, and also serves as
 * a click listener and a page change listener. getItem puts only the position into the fragment's
 * arguments, forwards the raw position to the PositionListener, and logs the direction against
 * prevPosition before storing the new position. Of the page change callbacks, only
 * onPageScrollStateChanged acts: it shows a toast with the new state. The click handler only logs.
 */
package com.example.oto.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.oto.beans.SupportProductData;
import com.example.oto.constants.Logger;
import com.example.oto.fragment.EventFragmentSe;
import com.example.oto.listener.PositionListener;

import java.util.ArrayList;

public class MyProductEventAdapters extends FragmentStatePagerAdapter  implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private int ADAPTER_COUNT = 700000;	// InfiniteSlide를 위한 setting 값.
	private int prevPosition = ADAPTER_COUNT/2;
	private ArrayList<SupportProductData> List ;
	private Context mContext;
	public MyProductEventAdapters(FragmentManager fm, Context context) {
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

	/**
	 * Declares a callback that takes only a position, with no wrapped index.
	 */
	public interface TouchDelegatePositionListener{
		public void sendMessage(int position);
	}
	
	@Override
	public Fragment getItem(int position) {
		EventFragmentSe myFragment = new EventFragmentSe();
		if( prevPosition == position )
			Log.d("111111111111", "Application Loading!!!!!!!!!!");
		else if( prevPosition < position )
			Logger.Log("Resid", "Next Move!!!!!!!!!!!!!");
		else
			Logger.Log("Resid", "Prev Move!!!!!!!!!!!!!");
				
		Bundle args = new Bundle();
		args.putInt("position", position);

		myFragment.setArguments(args);

		// The listener is called without a null check, so setListener must be called before the
		// first page is built. It gets the full position, not a value reduced by a modulo.
		mListener.sendMessage(position);

		// Logged before the assignment below, so the line shows both the new and the previous
		// position.
		Logger.Log("Resid", "getItem.position : "+ position + " , prevPosition : "+prevPosition);
		prevPosition = position;

		return myFragment;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		// Fires only if this adapter is registered as the pager's page change listener. The toast
		// shows the ViewPager scroll state number, for example 1 while the user drags.
		Toast.makeText(mContext, state+" : @#@", 1000).show();
		
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}
	@Override
	public void onPageSelected(int state) {
		
		
	}
	@Override
	public void onClick(View v) {
		Log.d("111111111111", "Click!!!!!!!!!!!!!");
		
	}

}
