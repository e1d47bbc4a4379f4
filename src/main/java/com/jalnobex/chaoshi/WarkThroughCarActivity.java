/*
 * Shows a five-page introduction with a car image that slides sideways by 100 pixels each time the
 * scrolled page changes. The pager's scroll callback keeps the last page index in CurIndex and
 * compares it with the new one to pick the slide direction. Unlike the other introduction screens,
 * creation always shows the layout without reading the "INTRO" flag, and the start button keeps
 * whatever state the layout gives it.
 */
package com.jalnobex.chaoshi;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.connector.ConnectorActivity;
import com.example.oto.fragment.MyFragment;
import com.example.oto.function.Utils;

import java.util.ArrayList;
import java.util.List;

public class WarkThroughCarActivity extends FragmentActivity {
	
	private ViewPager mViewPager;
	private List<Fragment> mFragmentList;
	private MyPagerAdapter myPagerAdapter;
	private List<String> mTitleList = new ArrayList<String>();
	private CommonBtnTypeC startBtn;
	private Animation animaUp;
	private ImageView ivCar;
	/**
	 * Starts at -1, so the first scroll callback, for page 0, always animates.
	 */
	private int CurIndex = -1;

	private float pointSizeX;
	private float pointSizeY;
	private Point DeviceSize;  
	private Display display;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_car);
		initComponents();
	}

	private void initComponents() {
		mFragmentList = new ArrayList<Fragment>();
		getWindowManager().getDefaultDisplay().getWidth();
		display = getWindowManager().getDefaultDisplay();  
		DeviceSize = new Point();

		display.getSize(DeviceSize); 
		ivCar = (ImageView) findViewById(R.id.activity_car);
		startBtn = (CommonBtnTypeC) findViewById(R.id.btn_ok);
		mViewPager = (ViewPager)findViewById(R.id.viewPager);

		// Five pages, each the same fragment class, given its position 0 through 4 as "index".
		MyFragment frag0 = new MyFragment();
		Bundle b = new Bundle();
		b.putInt("index", 0);
		frag0.setArguments(b);
		mFragmentList.add(frag0);
		
		MyFragment frag1 = new MyFragment();
		Bundle b1 = new Bundle();
		b1.putInt("index", 1);
		frag1.setArguments(b1);
		mFragmentList.add(frag1);
		
		MyFragment frag2 = new MyFragment();
		Bundle b2 = new Bundle();
		b2.putInt("index", 2);
		frag2.setArguments(b2);
		mFragmentList.add(frag2);
		
		MyFragment frag3 = new MyFragment();
		Bundle b3 = new Bundle();
		b3.putInt("index", 3);
		frag3.setArguments(b3);
		mFragmentList.add(frag3);
		
		MyFragment frag4 = new MyFragment();
		Bundle b4 = new Bundle();
		b4.putInt("index", 4);
		frag4.setArguments(b4);
		mFragmentList.add(frag4);
		
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int index) {
			}
		
			@Override
			public void onPageScrolled(int index, float arg1, int pixes) {
				// A new 500 ms bouncing animation is built only when the scrolled page index
				// changes. fillAfter keeps the car at the end offset.
				if(CurIndex==index){
					return;
				}
				AnimationSet animSet = new AnimationSet(false);
				
				animSet.setFillAfter(true);
				animSet.setDuration(500);
				Animation animation;
				// X offsets run between index*100+100 and (index+1)*100+100. Going back from page
				// 2 to page 1 moves the car from 200 to 300 pixels right of its layout spot, and
				// going forward from page 1 to page 2 moves it from 400 to 300. The Y offset stays
				// at the car's own height throughout.
				if(CurIndex>index){
					animation = new TranslateAnimation(index*100+100, (index+1)*100+100, ivCar.getHeight(), ivCar.getHeight());
				}
				else{
					animation = new TranslateAnimation((index+1)*100+100, index*100+100, ivCar.getHeight(), ivCar.getHeight());
				}
				
				// Stored only after the direction is chosen, because the comparison above needs
				// the previous index.
				CurIndex = index;
				animSet.addAnimation(animation);
				animSet.setInterpolator(new BounceInterpolator());
				ivCar.startAnimation(animSet);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		
		});
		animaUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_up);
	}

	/**
	 * Shows the start button with the slide-in animation only if it is not already visible.
	 */
	public void setBootomBtn() {
		if(startBtn.getVisibility()!=View.VISIBLE){
			startBtn.setVisibility(View.VISIBLE);
			startBtn.startAnimation(animaUp);
		}
	}
	
	/**
	 * Always reports false, whatever the button's visibility.
	 */
	public Boolean getBootomBtn() {
		return false;
	}

	/**
	 * Opens the connector with START set and request code 0; a DATA bundle goes along only in the
	 * overload that takes one.
	 */
	public  void StartLoginActivity(){
		Intent intent = new Intent(WarkThroughCarActivity.this, ConnectorActivity.class);
		intent.putExtra("START", true);
		startActivityForResult(intent, 0);		
	}
	public  void StartLoginActivity(Bundle data){
		Intent intent = new Intent(WarkThroughCarActivity.this, ConnectorActivity.class);
		intent.putExtra("START", true);
		intent.putExtra("DATA", data);
		startActivityForResult(intent, 0);		
	}
	/**
	 * Any result from a started screen finishes this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	private class MyPagerAdapter extends FragmentPagerAdapter{

		private List<Fragment> fragmentList;
		private List<String> titleList;
		
		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
			super(fm);

			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int arg0) {

			// Returns null for a null or empty list; any other position must lie inside the list.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}

			return fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			String title = "";

			// Positions past the end of the title list, which is empty here, give an empty title.
			if (titleList.size() > position) {
				title = titleList.get(position);
			}

			return title;
		}


		@Override
		public int getCount() {
			if (fragmentList == null) {
				return 0;
			}
			else {
				return fragmentList.size();
			}
		}
	}
	/**
	 * True only when the "INTRO" preference is exactly "CLEAR".
	 */
	public Boolean getThisClear(){
		String values = Utils.getObjPref(getApplicationContext(), "INTRO");
		
		if(values!=null && values.equals("CLEAR")){
			return true;
		}
		
		return false;
	}
	/**
	 * Stores "CLEAR" under "INTRO", the same key the other introduction screens read to skip
	 * themselves.
	 */
	public void setThisClear(){
		Utils.setObjPref(getApplicationContext(), "INTRO", "CLEAR");
	}

}
