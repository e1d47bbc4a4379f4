/*
 * Supplies pages for a rolling banner with an effectively endless run. getItem builds an
 * ADFragment whose arguments carry the page position and the two string lists set through
 * setImageURL and setData. setPrimaryItem reports each newly shown page to the
 * PositionListenerType2. The setters and setListener must run before the pager asks for pages:
 * arguments are filled from the fields when each fragment is built, and the listener is called
 * without a null check.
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

public class AdAdapters extends FragmentStatePagerAdapter {
	/**
	 * A large fixed page count, so paging from the middle can go either way for a long time.
	 */
	private int ADAPTER_COUNT = 700000;

	/**
	 * Starts at the middle, 350000, so the first requested page is compared against it in the
	 * direction logs.
	 */
	private int prevPosition = ADAPTER_COUNT / 2;
	/**
	 * -1 matches no real position, so the first setPrimaryItem call always notifies.
	 */
	private int primaryPosition = -1;

	private PositionListenerType2 mListener;
	private ArrayList<String> mData;

	private Bundle mObj;

	private ArrayList<String> List;

	public AdAdapters(FragmentManager fm) {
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
		// Same slot index as setPrimaryItem uses: position 350000 gives 350000 % 3 = 2.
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
		// Remembered so the next request logs whether it moved forward or back.
		prevPosition = position;

		return myFragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls setPrimaryItem repeatedly for the same page during layout and scrolling,
		// so comparing with primaryPosition limits it to one message per page change.
		if (position != primaryPosition) {
			mListener.sendMessage(position % 3, position);
			primaryPosition = position;
		}
	}
}
