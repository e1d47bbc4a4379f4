/*
 * Hosts an intro screen built on a fragment ViewPager: onCreate inflates the layout and hands
 * setup to setImage, which binds a MyWalkAdapters adapter to the pager and jumps to a middle
 * position. A second setup path, initComponents, builds five indexed MyFragment pages behind the
 * inner MyPagerAdapter and slides the car image sideways as the pager scrolls, using the CurIndex
 * field to pick the direction. setBootomBtn relies on the button and animation that initComponents
 * looks up. getThisClear and setThisClear share the INTRO preference that records whether the
 * intro was seen, and any returned activity result closes the screen.
 */
package com.kh.wallmart.walk.intro;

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
import android.widget.Toast;

import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.fragment.MyFragment;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.example.oto.utils.MyViewPager;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.List;

public class WarkThroughCarActivity extends FragmentActivity {
	private List<Fragment> mFragmentList;
	/**
	 * Only MyPagerAdapter reads this list, and nothing in this class adds to it, so every page
	 * title comes back as an empty string.
	 */
	private List<String> mTitleList = new ArrayList<String>();// 页卡标题集合

	private Display display;
	private Point DeviceSize;
	private ImageView ivCar;

	private float pointSizeX;
	private float pointSizeY;

	private Animation animaUp;

	private MyPagerAdapter myPagerAdapter;
	private ViewPager mViewPager;

	private CommonBtnTypeC startBtn;

	private MyViewPager _mViewPager;

	private MyWalkAdapters mySupportPagerAdapter;

	/**
	 * Half of this value, 350000, is the page the pager starts on in setImage.
	 */
	private int ADAPTER_COUNT_PROMOTE = 700000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_car);
		setImage();
	}

	/**
	 * Holds the last index seen by onPageScrolled; starting at -1 means the first scroll always
	 * takes the else branch there.
	 */
	private int CurIndex = -1;

	private void setImage() {
		mySupportPagerAdapter = new MyWalkAdapters(getSupportFragmentManager(), this);
		// The callback ignores the position it receives, so the adapter's messages have no effect
		// here.
		mySupportPagerAdapter.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
			}
		});
		_mViewPager = (MyViewPager) findViewById(R.id.viewPager);
		_mViewPager.setPagingEnabled(true);
		_mViewPager.setAdapter(mySupportPagerAdapter);

		// Passing false jumps straight to page 350000 without a scroll animation.
		_mViewPager.setCurrentItem(ADAPTER_COUNT_PROMOTE / 2, false);
	}

	private void initComponents() {
		mFragmentList = new ArrayList<Fragment>();

		this.getWindowManager().getDefaultDisplay().getWidth();// 螢幕宽度
		display = this.getWindowManager().getDefaultDisplay();// 手機的分辯率
		DeviceSize = new Point();
		// getSize fills DeviceSize with the display's width and height in pixels.
		display.getSize(DeviceSize);

		ivCar = (ImageView) findViewById(R.id.activity_car);
		startBtn = (CommonBtnTypeC) findViewById(R.id.btn_ok);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		// 添加ViewPager页卡

		// 将页卡界面添加到页卡集合当中
		MyFragment frag0 = new MyFragment();
		// Each page gets an "index" argument from 0 to 4, and list order matches that index, so
		// getItem(n) returns the fragment whose argument is n.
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

		// 创建ViewPager适配器
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		// 给ViewPager设置适配器
		mViewPager.setAdapter(myPagerAdapter);

		// 页面切换事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int index) {

			}

			public void onPageScrolled(int index, float arg1, int pixes) {
				AnimationSet animSet = new AnimationSet(false);
				// Fill-after keeps the car at the end position once the 500 ms animation ends
				// instead of snapping back.
				animSet.setFillAfter(true);

				animSet.setDuration(500);
				Animation animation;

				// Direction comes from the previous index: with CurIndex 2 and index 1, x goes
				// from 200 to 300; otherwise, e.g. index 1 after CurIndex 0, x goes from 300 to
				// 200, and y stays at the image height in both cases.
				if (CurIndex > index) {
					animation = new TranslateAnimation(100 + index * 100, 100 + (index + 1) * 100, ivCar.getHeight(),
							ivCar.getHeight());
				} else {
					animation = new TranslateAnimation(100 + (index + 1) * 100, 100 + index * 100, ivCar.getHeight(),
							ivCar.getHeight());
				}

				// Updated after the branch so the next scroll callback compares against this one.
				CurIndex = index;

				animSet.addAnimation(animation);
				animSet.setInterpolator(new BounceInterpolator());

				ivCar.startAnimation(animSet);
				// Shows the page index and scroll offset on every scroll callback.
				Toast.makeText(getApplicationContext(), "index : " + index + "\n arg1:" + arg1, 1000).show();
			}

			public void onPageScrollStateChanged(int index) {
			}
		});

		animaUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_up);
	}

	/***
	 * 按鈕動畫
	 */
	public void setBootomBtn() {
		// The visibility check means repeated calls start the slide-up animation only once;
		// startBtn and animaUp must already be set by initComponents.
		if (startBtn.getVisibility() != View.VISIBLE) {
			startBtn.setVisibility(View.VISIBLE);
			startBtn.startAnimation(animaUp);
		}
	}

	/**
	 * Always reports false whatever the button's state.
	 */
	public Boolean getBootomBtn() {
		return false;
	}

	public void StartLoginActivity() {
	}

	public void StartLoginActivity(Bundle data) {
	}

	/**
	 * ViewPager適配器
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// A null or empty list yields a null page, matching getCount returning 0 in those
			// cases.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}
			return fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions past the end of the title list return an empty string instead of throwing.
			if (titleList.size() > position) {
				return titleList.get(position);
			} else {
				return "";
			}
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the intro on any result, whatever the request or result code.
		super.onActivityResult(requestCode, resultCode, data);
		// 關閉導覽頁面
		finish();
	}

	/**
	 * 是否看過intro
	 */
	public Boolean getThisClear() {
		// True only when the stored value is exactly "CLEAR"; a missing value counts as not seen.
		String values = Utils.getObjPref(getApplicationContext(), "INTRO");
		if (values != null && values.equals("CLEAR")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 第一次看完 記錄下
	 */
	public void setThisClear() {
		// Writes the exact value getThisClear tests for.
		Utils.setObjPref(getApplicationContext(), "INTRO", "CLEAR");
	}
}
