/*
 * An activity that only inflates the activity_ptr_viewpager layout on creation and adds no
 * behavior of its own.
 */
package com.handmark.pulltorefresh.samples;

import android.app.Activity;
import android.os.Bundle;

import com.jalnobex.chaoshi.R;

public class PullToRefreshViewPagerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptr_viewpager);
	}

}
