/*
 * An activity that only runs the base creation step and sets no content view.
 */
package com.handmark.pulltorefresh.samples;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public final class PullToRefreshListFragmentActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


}
