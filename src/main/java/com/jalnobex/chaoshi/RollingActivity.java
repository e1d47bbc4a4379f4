/*
 * Shows a product detail screen with three horizontally paging image strips: a main product pager,
 * a promotion pager and a related-items pager. onCreate inflates the layout and sets up the
 * navigation bar, then calls one setup method per strip. Each setup method builds a list of three
 * image URLs, hands it to a new adapter built on the support fragment manager, and attaches that
 * adapter to a pager found in the inflated layout. Each pager then starts at the middle of its
 * large item count.
 */
package com.jalnobex.chaoshi;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.oto.constants.Constants;
import com.example.oto.list.MyPageAdapters;
import com.example.oto.list.MyPromoteAdapters;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.utils.MyViewPager;

import java.util.ArrayList;

public class RollingActivity extends FragmentActivity {
	public class bState {
		int step = 0;
	}

	private MyViewPager myViewPager;
	private MyViewPager promoteViewPager;
	private MyViewPager relatedViewPager;
	private MyPageAdapters myPagerAdapter;
	private MyPromoteAdapters myPromoteAdapter;
	private MyPromoteAdapters myRelatedAdapter;
	private Animation animaUp;
	private Animation animaDwon;
	private RelativeLayout rlMoving;
	private RelativeLayout rlFixed;

	private Button slide;

	// Pagers start in the middle of a large item count so they can scroll either way
	private int ADAPTER_COUNT = 700000;
	private int prevPosition = ADAPTER_COUNT / 2;
	private int ADAPTER_COUNT_PROMOTE = 700000;
	private int ADAPTER_COUNT_RELATED = 700000;
	private int prevPromotePosition = ADAPTER_COUNT_PROMOTE / 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the three setup calls below, since each one looks up its pager by id in
		// this layout and would get null without it.
		setContentView(R.layout.product_detailed_view_);
		CommonNavigation cn = (CommonNavigation) findViewById(R.id.product_detailed_view_navigation);
		cn.setOptionImages(Constants.NavigationEvent.none);

		setRollingProductImage();
		setRollingPromoteImage();
		setRollingRelatedImage();
	}

	private void setRollingProductImage() {
		ArrayList<String> imgUrl = new ArrayList<String>();
		imgUrl.add("http://cfile29.uf.tistory.com/image/113DCF4B4F877F100594EF");
		imgUrl.add("http://cfs13.tistory.com/image/5/tistory/2009/06/06/20/32/4a2a53b62fad3");
		imgUrl.add("http://magazine.hankyung.com//magazinedata/images/photo/201209/5432fc15485e31899b69f36e5193a5c4.jpg");

		new MyPromoteAdapters.TouchDelegatePositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Log.d("111111111111", "move" + strItem);
			}
		};

		// This adapter gets only the URL list and no listener, unlike the promotion and related
		// adapters.
		myPagerAdapter = new MyPageAdapters(getSupportFragmentManager());
		myPagerAdapter.setImageURL(imgUrl);

		myViewPager = (MyViewPager) findViewById(R.id.pager);
		myViewPager.setPagingEnabled(true);
		// The adapter is attached before the jump to the middle index so the pager has pages to
		// move to.
		myViewPager.setAdapter(myPagerAdapter);
		// Jumps without animation to index 350000 (700000 / 2), leaving equal room to page left
		// and right from the first shown page.
		myViewPager.setCurrentItem(ADAPTER_COUNT / 2, false);
	}

	private void setRollingPromoteImage() {
		ArrayList<String> imgUrl = new ArrayList<String>();
		imgUrl.add("http://cfile29.uf.tistory.com/image/113DCF4B4F877F100594EF");
		imgUrl.add("http://cfs13.tistory.com/image/5/tistory/2009/06/06/20/32/4a2a53b62fad3");
		imgUrl.add("http://magazine.hankyung.com//magazinedata/images/photo/201209/5432fc15485e31899b69f36e5193a5c4.jpg");

		// Only writes the received int to the debug log with the word move in front of it, so a
		// value of 5 logs move5.
		MyPromoteAdapters.TouchDelegatePositionListener listener = new MyPromoteAdapters.TouchDelegatePositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Log.d("111111111111", "move" + strItem);
			}
		};

		// Unlike the product adapter, this one is also given the activity itself as a second
		// argument.
		myPromoteAdapter = new MyPromoteAdapters(getSupportFragmentManager(), this);
		myPromoteAdapter.setImageURL(imgUrl);
		myPromoteAdapter.setListener(listener);

		promoteViewPager = (MyViewPager) findViewById(R.id.promote_items);
		promoteViewPager.setPagingEnabled(true);
		promoteViewPager.setAdapter(myPromoteAdapter);
		// Starts at index 350000 from ADAPTER_COUNT_PROMOTE / 2, the same middle start as the
		// product pager, without animation.
		promoteViewPager.setCurrentItem(ADAPTER_COUNT_PROMOTE / 2, false);
	}

	private void setRollingRelatedImage() {
		ArrayList<String> imgUrl = new ArrayList<String>();
		imgUrl.add("http://cfile29.uf.tistory.com/image/113DCF4B4F877F100594EF");
		imgUrl.add("http://cfs13.tistory.com/image/5/tistory/2009/06/06/20/32/4a2a53b62fad3");
		imgUrl.add("http://magazine.hankyung.com//magazinedata/images/photo/201209/5432fc15485e31899b69f36e5193a5c4.jpg");

		MyPromoteAdapters.TouchDelegatePositionListener listener = new MyPromoteAdapters.TouchDelegatePositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Log.d("111111111111", "move" + strItem);
			}
		};

		// Uses the promotion adapter class again, as a separate instance with its own URL list and
		// its own logging listener.
		myRelatedAdapter = new MyPromoteAdapters(getSupportFragmentManager(), this);
		myRelatedAdapter.setImageURL(imgUrl);
		myRelatedAdapter.setListener(listener);

		relatedViewPager = (MyViewPager) findViewById(R.id.related_items);
		relatedViewPager.setPagingEnabled(true);
		relatedViewPager.setAdapter(myRelatedAdapter);
		// Starts at index 350000 from ADAPTER_COUNT_RELATED / 2, so all three strips open at the
		// same middle position.
		relatedViewPager.setCurrentItem(ADAPTER_COUNT_RELATED / 2, false);
	}

	private int getScreenWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}
}
