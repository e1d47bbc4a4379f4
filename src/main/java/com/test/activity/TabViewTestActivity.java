/*
 * A test screen that pairs the tab bar with a ViewFlipper and places a HeaderFragment in the te_01
 * container. Tapping a tab shows the flipper child with the same index. A horizontal fling
 * anywhere the activity receives touches steps the flipper forward or back and moves the tab
 * underline to match.
 */
package com.test.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class TabViewTestActivity extends FragmentActivity {

	private ViewFlipper mViewFlipper;

	private TabLayout TL;
	
	private GestureDetector mGestureDetector;

	private RefreshFragment ma;
	private HeaderFragment hf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main_a);

		TL = (TabLayout) findViewById(R.id.tab_main);

		// This listener refers to mViewFlipper, which is assigned a few lines below. That works
		// because taps can only arrive after onCreate has finished.
		TL.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				mViewFlipper.setDisplayedChild(strItem);
			}
		});

		mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mViewFlipper.setOutAnimation(this, R.anim.fastfadeout);
		mViewFlipper.setInAnimation(this, R.anim.fastfadein);

		CustomGestureDetector customGestureDetector = new CustomGestureDetector();
		mGestureDetector = new GestureDetector(this, customGestureDetector);

		ma = new RefreshFragment();
		hf = new HeaderFragment();
		
		selectFrag(hf);
	}

	/**
	 * The activity only sees touches that no child view consumed, so flings work only over areas
	 * that pass touches through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
			// A fling toward the left (start x greater than end x) shows the next child, a fling
			// toward the right shows the previous one, and equal x does nothing. ViewFlipper wraps
			// at both ends, and a child index above 2 moves the underline to tab C.
			if (e1.getX() > e2.getX()) {
				mViewFlipper.showNext();
				TL.setTranslateView(mViewFlipper.getDisplayedChild());
			}
			if (e1.getX() < e2.getX()) {
				mViewFlipper.showPrevious();
				TL.setTranslateView(mViewFlipper.getDisplayedChild());
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
	}

	/**
	 * Replaces whatever occupies te_01 with the given fragment. commit schedules the change rather
	 * than running it immediately.
	 */
	public void selectFrag(Fragment fr) {

		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.te_01, fr);

		fragmentTransaction.commit();

	}

}
