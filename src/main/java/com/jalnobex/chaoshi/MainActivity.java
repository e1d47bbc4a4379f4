/*
 * Shows a five-page swipe pager and can hand off to ConnectorActivity at startup. onCreate reads
 * the stored INTRO flag through getThisClear. If the flag is set, it starts ConnectorActivity for
 * a result and forwards any DATA bundle from the launching intent. The pager's start button stays
 * hidden until setBootomBtn slides it in. While the button is visible, each page scroll calls
 * setBottom on the fragment at the scrolled position. setThisClear writes the flag that
 * getThisClear reads.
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
import com.example.oto.fragment.MyFragment;
import com.example.oto.function.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	/**
	 * The adapter keeps a reference to this same list, so the adapter's fragmentList and this
	 * field are one object.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * No entries are ever added to this list in the class, so getPageTitle returns an empty title
	 * for every page.
	 */
	private List<String> mTitleList = new ArrayList<String>();

	private CommonBtnTypeC startBtn;
	private ViewPager mViewPager;
	private Animation animaUp;

	private MyPagerAdapter myPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// startActivityForResult returns at once, so the pager below is still built;
		// onActivityResult later finishes this activity.
		if (getThisClear()) {
			Bundle bundle = getIntent().getBundleExtra("DATA");
			if (bundle != null) {
				StartLoginActivity(bundle);

			} else {
				StartLoginActivity();
			}

		}
		setContentView(R.layout.activity_main);
		initComponents();
	}

	private void initComponents() {

		getWindowManager().getDefaultDisplay().getWidth();

		startBtn = (CommonBtnTypeC) findViewById(R.id.btn_ok);
		startBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		// Hiding the button at start makes getBootomBtn false, so onPageScrolled does nothing
		// until setBootomBtn is called.
		startBtn.setVisibility(View.GONE);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		MyFragment testFragment1 = new MyFragment();
		Bundle bundle = new Bundle();
		// Each fragment gets its page position, 0 to 4, under "index".
		bundle.putInt("index", 0);
		testFragment1.setArguments(bundle);
		mFragmentList.add(testFragment1);

		MyFragment testFragment2 = new MyFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("index", 1);
		testFragment2.setArguments(bundle2);
		mFragmentList.add(testFragment2);

		MyFragment testFragment3 = new MyFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("index", 2);
		testFragment3.setArguments(bundle3);
		mFragmentList.add(testFragment3);
		
		MyFragment testFragment4 = new MyFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putInt("index", 3);
		testFragment4.setArguments(bundle4);
		mFragmentList.add(testFragment4);
		
		MyFragment testFragment5 = new MyFragment();
		Bundle bundle5 = new Bundle();
		bundle5.putInt("index", 4);
		testFragment5.setArguments(bundle5);
		mFragmentList.add(testFragment5);

		
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				mFragmentList, mTitleList);
		mViewPager.setAdapter(myPagerAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg0 is the position of the leftmost visible page, so while the button shows,
				// setBottom reaches that page's fragment on every scroll callback.
				if (getBootomBtn() == true) {
					((MyFragment) myPagerAdapter.fragmentList.get(arg0))
							.setBottom();
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// setBootomBtn plays this animation, so it must only be called after initComponents has
		// run.
		animaUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_slide_in_up);

	}

	public void setBootomBtn() {
		// Only a hidden button is shown and animated, so repeated calls don't restart the
		// slide-in.
		if (startBtn.getVisibility() != View.VISIBLE) {
			startBtn.setVisibility(View.VISIBLE);
			startBtn.startAnimation(animaUp);
		}
	}

	public Boolean getBootomBtn() {
		if (startBtn.getVisibility() != View.VISIBLE) {
			return false;

		}
		return true;
	}

	public void StartLoginActivity() {
		Intent iIntent = new Intent(this, ConnectorActivity.class);
		iIntent.putExtra("START", true);
		startActivityForResult(iIntent, 0);
	}

	public void StartLoginActivity(Bundle bundle) {
		Intent iIntent = new Intent(this, ConnectorActivity.class);
		iIntent.putExtra("START", true);
		iIntent.putExtra("DATA", bundle);
		startActivityForResult(iIntent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its codes, closes this activity, so returning from the connector
		// also ends this screen.
		finish();
	}

	public Boolean getThisClear() {
		String isClearData = Utils.getObjPref(
				getApplicationContext(), "INTRO");

		// Only the exact string CLEAR gives true; null or any other stored value gives false.
		if ((isClearData != null) && (isClearData.equals("CLEAR")))
			return true;
		else {
			return false;
		}
	}

	public void setThisClear() {
		// Stores the value that getThisClear tests, so later launches of this activity go straight
		// to the connector.
		Utils.setObjPref(getApplicationContext(), "INTRO", "CLEAR");

	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,
				List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;

		}

		@Override
		public Fragment getItem(int arg0) {
			// A null or empty list yields null; otherwise arg0 indexes the list directly.
			return (fragmentList == null || fragmentList.size() == 0) ? null
					: fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}
}
