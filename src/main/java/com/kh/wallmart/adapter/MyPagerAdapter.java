/*
 * Serves pages from a caller-owned fragment list that it stores as given, so the page count
 * follows the list's current size.
 */
package com.kh.wallmart.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments, one page per fragment.
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragmentList;

	public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, and getItem expects a position below this count.
		return fragmentList == null ? 0 : fragmentList.size();
	}
}
