/*
 * A test screen that pairs the tab bar with a ViewPager holding three HeaderFragment pages.
 * Tapping a tab sets the current page. While the pager scrolls, the offset is logged, and each
 * time the page settles the underline moves to that page's tab.
 */
package com.test.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.oto.constants.Logger;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.adapter.MyPagerAdapter;

import java.util.ArrayList;

public class TestIntroActivity extends FragmentActivity {

	private ViewPager mViewPager;
	private MyPagerAdapter myPagerAdapter;
	private ArrayList<Fragment> mFragmentList;
	private TabLayout TL;

	private RefreshFragment ma;
	private HeaderFragment hf;
	
	RelativeLayout rlHeader, rlOptions;
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_main_b);

		rlHeader = (RelativeLayout) findViewById(R.id.tab_header);
		rlHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		rlOptions = (RelativeLayout) findViewById(R.id.tab_options);
		getWindowManager().getDefaultDisplay().getWidth();

		TL = (TabLayout) findViewById(R.id.tab_main);

		TL.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				mViewPager.setCurrentItem(strItem);
			}
		});

		// The list order defines page indices 0–2, which match the indices the tab bar sends.
		mFragmentList = new ArrayList<Fragment>();

		HeaderFragment frag0 = new HeaderFragment();
		HeaderFragment frag1 = new HeaderFragment();
		HeaderFragment frag2 = new HeaderFragment();
		
		mFragmentList.add(frag0);
		mFragmentList.add(frag1);
		mFragmentList.add(frag2);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList) {
		};
		
		mViewPager.setAdapter(myPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {

			}

			@Override
			public void onPageScrolled(int index, float offset, int pixels) {

				// A non-zero pixel offset means the pager sits between two pages. Only the
				// fractional offset is logged.
				if(pixels != 0){
				Logger.Log("O2O", String.valueOf(offset));
				}
				// A pixel offset of 0 means the page is fully settled at index. Repeated callbacks
				// at the same index restart the animation from _rect, which already equals the
				// target x, so the line does not visibly move.
				if (pixels == 0 && pixels == 0) {
					TL.setTranslateView(index);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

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
