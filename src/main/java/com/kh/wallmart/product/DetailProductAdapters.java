/*
 * Supplies a pager with an effectively endless run of product detail pages: getCount reports
 * 700000 slots, and getItem builds a new DetailProductFragment for any slot, passing the slot
 * under "position" and the current string list under "DATA". setImageURL and setData assign the
 * same field, so whichever runs last decides what later pages receive. Changes of the primary page
 * are reported to the PositionListener, so setListener must run before the pager first shows a
 * page.
 */
package com.kh.wallmart.product;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.oto.listener.PositionListener;

import java.util.ArrayList;

public class DetailProductAdapters extends FragmentStatePagerAdapter implements View.OnClickListener{
	
	private Context mContext;
	private ArrayList<String> mData;
	private Bundle mObj;
	private int ADAPTER_COUNT = 700000;
	private int prevPosition = ADAPTER_COUNT/2;
	
	private PositionListener mListener;
	private Object mPrimaryItem;
	
	private ArrayList<String> List;
	int curIndexPos=0;

	public interface TouchDelegatePositionListener {
		public void sendMessage(int position);
	}

	public DetailProductAdapters(FragmentManager fm, Context context) {
		super(fm);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return ADAPTER_COUNT;
	}
	
	public void setImageURL(ArrayList<String> url) {
		List = url;
	}

	public void setData(ArrayList<String> data) {
		List = data;
	}
	
	public void setListener(PositionListener listener) {
		this.mListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		DetailProductFragment myFragment = new DetailProductFragment();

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
		// Comparing with the last primary object makes the listener fire once per page change, not
		// on every repeated call the pager makes for the same page.
		if (object != mPrimaryItem) {
			mPrimaryItem = object;
			mListener.sendMessage(position);
		}
	}

	@Override
	public void onClick(View v) {
	}
}
