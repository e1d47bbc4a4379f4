/*
 * Shows a four-page introduction the first time, and skips straight to ConnectorActivity once the
 * "INTRO" preference holds "CLEAR". The flag is checked before any layout is set, so a returning
 * user never sees the pager. On the first run, scrolling to the last page reveals the start
 * button. Pressing it stores the flag and opens the connector with START set, and whatever result
 * comes back finishes this activity.
 */
package com.jalnobex.chaoshi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.connector.ConnectorActivity;
import com.example.oto.fragment.MyFragment;
import com.example.oto.function.Utils;

import java.util.ArrayList;
import java.util.List;

public class WarkThroughActivity extends FragmentActivity {
	
	private ViewPager mViewPager;
	private List<Fragment> mFragmentList;
	private MyPagerAdapter myPagerAdapter;
	private List<String> mTitleList = new ArrayList<String>();
	private CommonBtnTypeC startBtn;
	private Animation animaUp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An incoming DATA bundle is forwarded to the connector only when it is present.
		if(getThisClear()){
			Bundle data = getIntent().getBundleExtra("DATA");
			if(data!=null){
				StartLoginActivity(data);
			}
			else{
				StartLoginActivity();
			}
		}
		else{
			setContentView(R.layout.activity_main);
			initComponents();
		}
	}

	private void initComponents() {
		mFragmentList = new ArrayList<Fragment>();
		getWindowManager().getDefaultDisplay().getWidth();
		startBtn = (CommonBtnTypeC) findViewById(R.id.btn_ok);
		startBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				setThisClear();
				StartLoginActivity();
			}
			
		});
		// The start button stays hidden until the pager reaches the last page.
		startBtn.setVisibility(View.GONE);

		mViewPager = (ViewPager)findViewById(R.id.viewPager);

		// Every page is the same fragment class, told which page it is by its "index" argument, 0
		// through 3.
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
		
		// The title list is never filled here, so every page title comes back empty.
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int index) {
			}
			@Override
			public void onPageScrolled(int index, float arg1, int pixes) {
				// The index given is the leftmost visible page. Once it is 3, the last fragment is
				// marked and the button is shown; after that, every scroll also marks whichever
				// page is current.
				if(index==3){
					((MyFragment)myPagerAdapter.fragmentList.get(index)).setBottom();	
					setBootomBtn();
				}
				if(getBootomBtn()){
					((MyFragment)myPagerAdapter.fragmentList.get(index)).setBottom();
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		
		});
		animaUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_up);
	}

	/**
	 * Checking visibility first makes the slide-in animation play only on the first reveal.
	 */
	public void setBootomBtn() {
		if(startBtn.getVisibility()!=View.VISIBLE){
			startBtn.setVisibility(View.VISIBLE);
			startBtn.startAnimation(animaUp);
		}
	}
	
	public Boolean getBootomBtn() {
		if(startBtn.getVisibility()!=View.VISIBLE){
			return false;
		}
		
		return true;
	}

	public  void StartLoginActivity(){
		Intent intent = new Intent(WarkThroughActivity.this, ConnectorActivity.class);
		intent.putExtra("START", true);
		startActivityForResult(intent, 0);		
	}
	public  void StartLoginActivity(Bundle data){
		Intent intent = new Intent(WarkThroughActivity.this, ConnectorActivity.class);
		intent.putExtra("START", true);
		intent.putExtra("DATA", data);
		startActivityForResult(intent, 0);		
	}
	/**
	 * Any result, a cancel included, ends the introduction, so the user does not come back to this
	 * screen.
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

			// With no fragments this returns null; otherwise the position must lie within the
			// list.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}

			return fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			String title = "";

			// Positions past the end of the title list fall back to an empty title.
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
	 * True only when the stored value is exactly "CLEAR"; null or any other string counts as not
	 * yet seen.
	 */
	public Boolean getThisClear(){
		String values = Utils.getObjPref(getApplicationContext(), "INTRO");
		
		if(values!=null && values.equals("CLEAR")){
			return true;
		}
		
		return false;
	}
	public void setThisClear(){
		Utils.setObjPref(getApplicationContext(), "INTRO", "CLEAR");
	}

}
