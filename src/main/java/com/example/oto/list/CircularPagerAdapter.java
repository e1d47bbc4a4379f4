package com.example.oto.list;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over a fixed set of layouts that wraps around: a copy of the last page sits before the
 * first and a copy of the first after the last, and landing on either copy jumps (without
 * animation) to the real page it stands for.
 */
public class CircularPagerAdapter extends PagerAdapter {
	private final int[] pageIDs;

	/**
	 * pages are layout resource ids, one per page.
	 */
	public CircularPagerAdapter(final ViewPager pager, int[] pages) {
		int n = pages.length;
		pageIDs = new int[n + 2];
		System.arraycopy(pages, 0, pageIDs, 1, n);
		pageIDs[0] = pages[n - 1];
		pageIDs[n + 1] = pages[0];

		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0)
					pager.setCurrentItem(pageIDs.length - 2, false);
				else if (position == pageIDs.length - 1)
					pager.setCurrentItem(1, false);
			}
		});
	}

	@Override
	public int getCount() {
		return pageIDs.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(container.getContext()).inflate(pageIDs[position], container, false);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
