/*
 * Both touch entry points check one flag first, so while paging is off the pager neither
 * intercepts nor consumes touches and its children still get them.
 */
package com.example.oto.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works while it is off.
 */
public class MyViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public MyViewPager(Context context) {
		super(context);
	}
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The && stops before super is called when paging is off, so no drag is started and false
		// sends the event back to the parent.
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false here leaves the gesture with the child views instead of the pager taking
		// it over for a swipe.
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}
}
