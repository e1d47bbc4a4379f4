/*
 * Feeds a pager with an effectively unlimited run of ADFragment pages. getItem packs the position
 * and the image and data lists into each fragment's arguments. setMove logs a jump to a given
 * position and reports it, and setPrimaryItem tells the PositionListenerType2 about each page that
 * becomes current. The lists and the listener have to be set before paging starts, because
 * fragments read the fields when they are built and mListener is used unchecked.
 */
package com.example.oto.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.example.oto.fragment.ADFragment;
import com.example.oto.fragment.MyRollingFragment;
import com.example.oto.fragment.RollingFragment;
import com.example.oto.listener.PositionListenerType2;

import java.util.ArrayList;

public class AdImageAdapters extends FragmentStatePagerAdapter {
	/**
	 * 700000 is the reported page count, so swiping rarely reaches either end.
	 */
	private int ADAPTER_COUNT = 700000;

	/**
	 * The middle of the range, 350000, is the reference for the first direction log.
	 */
	private int prevPosition = ADAPTER_COUNT / 2;
	private int primaryPosition = -1;

	private PositionListenerType2 mListener;
	private ArrayList<String> mData;

	private Bundle mObj;

	private ArrayList<String> List;

	public AdImageAdapters(FragmentManager fm) {
		super(fm);

	}

	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}

	public void setImageURL(ArrayList<String> url) {
		List = url;
	}

	public void setData(Bundle obj) {
		mObj = obj;
	}

	public void setData(ArrayList<String> obj) {
		mData = obj;
	}

	public void setListener(PositionListenerType2 listener) {
		mListener = listener;
	}

	public void setMove(int position) {
		RollingFragment myFragment = new RollingFragment();
		if (prevPosition == position)
			Log.d("111111111111", "Application Loading!!!!!!!!!!");
		else if (prevPosition < position)
			Log.d("111111111111", "Next Move!!!!!!!!!!!!!");
		else
			Log.d("111111111111", "Prev Move!!!!!!!!!!!!!");

		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("DATA", List);
		args.putSerializable("InSIDE", mData);
		myFragment.setArguments(args);

		Log.d("11111111111", "getItem.position : " + position + " , prevPosition : " + prevPosition);
		prevPosition = position;
		// Sends the slot position % 3 together with the raw position; position 7 gives slot 1.
		mListener.sendMessage(position % 3, position);

		MyRollingFragment.newInstance(position, List, mData);
	}

	@Override
	public Fragment getItem(int position) {
		ADFragment myFragment = new ADFragment();
		if (prevPosition == position)
			Log.d("111111111111", "Application Loading!!!!!!!!!!");
		else if (prevPosition < position)
			Log.d("111111111111", "Next Move!!!!!!!!!!!!!");
		else
			Log.d("111111111111", "Prev Move!!!!!!!!!!!!!");

		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("DATA", List);
		args.putSerializable("InSIDE", mData);
		myFragment.setArguments(args);

		Log.d("11111111111", "getItem.position : " + position + " , prevPosition : " + prevPosition);
		// Kept so the next request can be logged as a forward or backward move.
		prevPosition = position;

		return myFragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls setPrimaryItem many times for the same page while laying out and
		// scrolling, so the listener hears only about real changes of the current page.
		if (position != primaryPosition) {
			mListener.sendMessage(position % 3, position);
			primaryPosition = position;
		}
	}
}
