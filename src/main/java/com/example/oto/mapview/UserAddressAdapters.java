package com.example.oto.mapview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.oto.beans.DeliveryData;
import com.example.oto.listener.PositionListener;

import java.util.ArrayList;

/**
 * Endless pager of the user's delivery addresses: every page is a UserAddressFragment that wraps
 * its position into the address list.
 */
public class UserAddressAdapters extends FragmentStatePagerAdapter {
	private PositionListener mListener;

	// very large page count so the pager can scroll in both directions
	private int ADAPTER_COUNT = 700000;
	private ArrayList<DeliveryData> List;

	public UserAddressAdapters(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}

	public void setData(ArrayList<DeliveryData> mArraylist) {
		List = mArraylist;
	}

	public void setListener(PositionListener listener) {
		this.mListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		UserAddressFragment myFragment = new UserAddressFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putSerializable("DATA", List);
		myFragment.setArguments(args);
		if (mListener != null)
			mListener.sendMessage(position);
		return myFragment;
	}
}
