/*
 * Builds a RollingDoubleViewFragment page for each of a very large number of positions. Each
 * page's arguments carry its position and the URL list from setImageURL. getItem logs the
 * direction against prevPosition and then stores the new position. Clicks are only logged.
 */
package com.example.oto.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;

import com.example.oto.fragment.RollingDoubleViewFragment;

import java.util.ArrayList;

public class MyPromoteAdapters extends FragmentStatePagerAdapter  implements View.OnClickListener{
	private int ADAPTER_COUNT = 700000;	// InfiniteSlide를 위한 setting 값.
	private int prevPosition = ADAPTER_COUNT/2;
	private Context mContext;
	private ArrayList<String> List ;
	public MyPromoteAdapters(FragmentManager fm, Context context) {
		super(fm);
		this.mContext  = context;
	}
	
	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}
	
	
	public void setImageURL(ArrayList<String> url){
		this.List = url;
	}
	public void setListener(TouchDelegatePositionListener listener){
		mListener = listener;
	}
	
	private TouchDelegatePositionListener mListener;

	/**
	 * Declares a single callback that takes the position.
	 */
	public interface TouchDelegatePositionListener{
		public void sendMessage(int position);
	}
	
	@Override
	public Fragment getItem(int position) {
		RollingDoubleViewFragment myFragment = new RollingDoubleViewFragment();
		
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

		Log.d("11111111111", "getItem.position : "+ position + " , prevPosition : "+prevPosition);
		prevPosition = position;

		return myFragment;
	}

	@Override
	public void onClick(View v) {
		Log.d("111111111111", "Click!!!!!!!!!!!!!");
		
	}

}
