/*
 * Hosts a three-page product list: a ViewPager of DataListFragment pages with arguments "index" 0
 * to 2, kept in step with a three-way tab bar in both directions, under a navigation bar whose
 * left button closes the screen and whose right button opens the cart or the login screen. Pages
 * call back into the public methods, mainly setItemEvent, which either opens a product detail
 * screen or plays a fly-to-cart animation and adds the product to the cart. The flying layout's
 * touch listener stores the last touch position, and setItemEvent reads it. A full-screen progress
 * overlay blocks taps while shown and is hidden whenever a launched screen returns.
 */
package com.kh.wallmart.mypage.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.ProductData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.fragment.DataListFragment;
import com.example.oto.function.ImageLoader;
import com.example.oto.function.Utils;
import com.example.oto.items.ItemTabSelect3;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageEventListActivity;
import com.kh.wallmart.product.ProductDetailedActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductList_MainActivity extends FragmentActivity {
	
	private MyPagerAdapter myPagerAdapter;
	private ViewPager mViewPager;
	private List<String> mTitleList = new ArrayList<String>();
	private List<Fragment> mFragmentList;
	private ItemTabSelect3 tab;
	/**
	 * Image view that receives the tapped product's picture and is animated toward the cart
	 * corner.
	 */
	private ImageView MoveScale;
	private Button btnIntentSearch;
	/**
	 * Last touch coordinates on the flying layout; pointSizeY sets the animation's start height,
	 * while pointSizeX is only logged.
	 */
	private float pointSizeX;
	private float pointSizeY;
	private Display display;
	/**
	 * Screen size in pixels, filled in onCreate; its x is the end point and pivot base of the fly
	 * animation.
	 */
	private Point DeviceSize;
	private CommonNavigation naviagtion;
	private CommonBtnTypeC startBtn;
	private Animation animaUp;
	private RelativeLayout proglayout;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Hidden before the result is checked, so the overlay clears even when the child screen
		// was cancelled.
		proglayout.setVisibility(View.GONE);
		if(resultCode == Activity.RESULT_OK){
			if(data !=null){
				int result = data.getIntExtra("NEXT", -1);
				// A child reporting STEP_MAIN makes this screen pass the same result to its own
				// caller and close, so the request unwinds through every screen in the chain.
				if(result == Constants.STEP_MAIN){
					Intent it = new Intent();
					it.putExtra("NEXT", Constants.STEP_MAIN);
					setResult(Activity.RESULT_OK, it);
					finish();
				}
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The cart count is reloaded 100 ms later, and only when the navigation bar already holds
		// a non-empty count.
		if(naviagtion != null && naviagtion.getCartNum() != null && naviagtion.getCartNum().length() > 0){
			timeoutHandler.postDelayed(finalizer, 100);
		}
		
	}
	
	public Handler timeoutHandler = new Handler();
	private Runnable finalizer = new Runnable() {
		@Override
		public void run() {
			
			// 카트에 담긴 아이템 갯수를 다시 불러온다.
			naviagtion.getCartCurrentCnt();
			
			
			
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.product_list_view_a);
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		// An empty click listener makes the overlay consume taps, so nothing beneath it can be
		// pressed while it is visible.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnIntentSearch = (Button)findViewById(R.id.btn_navi_search);
		btnIntentSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
				startActivity(intent);
			}
		});
		/*
		 * 장바구니 애니메이션 
		 */
		this.display = getWindowManager().getDefaultDisplay();
		MoveScale = (ImageView)findViewById(R.id.myImage);
		RelativeLayout flying = (RelativeLayout)findViewById(R.id.flying_product_layout);
		// Returning false lets the touch continue to the list inside, so the coordinates of the
		// touch that triggers an item tap are already stored when setItemEvent runs.
		flying.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				Logger.Log("v.getX()", event.getX()+"");
				Logger.Log("v.getY()", event.getY()+"");
				pointSizeX = event.getX();
				pointSizeY = event.getY();
				return false;
			}
		});
		
		this.DeviceSize = new Point();
		this.display.getSize(DeviceSize);
		naviagtion = (CommonNavigation)findViewById(R.id.main_navigation);
		BooleanListener mCartNavigation = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				// Shows the failure toast whatever Boolean the navigation bar sends.
				Toast.makeText(getApplicationContext(), getString(R.string.str_cart_add_fail), 1000).show();
			}
		};
		naviagtion.setResultListener(mCartNavigation);
		Type3EventListener mListenerNav = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {

				if (data == EnumsData.Type3Event.left) {
					// 좌측 버튼 타암..
					finish();
				} else if (data == EnumsData.Type3Event.center) {

				} else if (data == EnumsData.Type3Event.right) {

					// A stored token longer than 10 characters counts as logged in; the cart is
					// opened for a result so that a STEP_MAIN answer reaches onActivityResult.
					String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if (token.length() > 10) {
						Intent it = new Intent(getApplicationContext(), MyPageCartActivity.class);
						it.putExtra("CART_NUM", naviagtion.getCartNum());
						startActivityForResult(it, Constants.STEP_CART_HISTORY);
					} else {
						Intent it = new Intent(getApplicationContext(),AccountLoginActivity.class);
						startActivity(it);
					}
				}
			}
		};
		naviagtion.setTitle("金宇超市");
		naviagtion.setListener(mListenerNav);
		naviagtion.setOptionImages(Constants.NavigationEvent.cart);
		
		tab = (ItemTabSelect3) findViewById(R.id.view_tab);
		tab.setText(getResources().getString(R.string.str_suggest), getResources().getString(R.string.str_best), getResources().getString(R.string.str_discount));

		// Maps tab buttons to pages: left to 0, center to 1, and any other event to 2.
		Type3EventListener tabListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if (mViewPager != null) {
					if (data == EnumsData.Type3Event.left) {
						mViewPager.setCurrentItem(0, true);
					} else if (data == EnumsData.Type3Event.center) {
						mViewPager.setCurrentItem(1, true);
					} else {
						mViewPager.setCurrentItem(2, true);
					}
				}
			}
		};
		tab.setListener(tabListener);

		initComponents();

	}

	/**
	 * Builds the three pages and the adapter; it runs at the end of onCreate because the page
	 * listener uses the tab, which must already exist.
	 */
	private void initComponents() {
		mFragmentList = new ArrayList<Fragment>();
		getWindowManager().getDefaultDisplay().getWidth();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		
		DataListFragment frag0 = new DataListFragment();
		Bundle b = new Bundle();
		b.putInt("index", 0);
		frag0.setArguments(b);
		mFragmentList.add(frag0);
		
		DataListFragment frag1 = new DataListFragment();
		Bundle b1 = new Bundle();
		b1.putInt("index", 1);
		frag1.setArguments(b1);
		mFragmentList.add(frag1);
		
		DataListFragment frag2 = new DataListFragment();
		Bundle b2 = new Bundle();
		b2.putInt("index", 2);
		frag2.setArguments(b2);
		mFragmentList.add(frag2);
		
		// mTitleList is never filled, so getPageTitle returns "" for every page.
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		mViewPager.setAdapter(myPagerAdapter);

		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int pixes) {
				// The tab changes only when the pixel offset is 0, meaning the pager rests exactly
				// on a page; while dragging from page 0 to 1 the offset is non-zero, and when the
				// drag settles on page 1 it is 0, so tab 1 is selected.
				if (pixes == 0)
					tab.setSelect(position);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		};
		mViewPager.setOnPageChangeListener(pageChangeListener);
		
		animaUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_up);
		
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position) {
			// With an empty list getCount is 0, so the pager does not ask for an item and this
			// null is not used.
			if (fragmentList == null || fragmentList.size() == 0)
				return null;
			return fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (titleList.size() > position)
				return titleList.get(position);
			return "";
		}

		@Override
		public int getCount() {
			if (fragmentList == null)
				return 0;
			return fragmentList.size();
		}

	}
	/**
	 * Posts to the UI thread so that page code can call it from background threads.
	 */
	public void setProgVisible(final boolean flag){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(flag){
					proglayout.setVisibility(View.VISIBLE);
				}else{
					proglayout.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setEventSearch(){}

	/**
	 * Opens the event list with a string event id; the int overload below passes a selection index
	 * under "SELECT" instead.
	 */
	public void setEventConn(String id){
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		intent.putExtra("EVENT_ID", id);
		startActivity(intent);
	}
	
	public void setFooterEvent(int strItem) {
		
	}

	public void setEventConn(int index){
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		intent.putExtra("SELECT", index);
		startActivity(intent);
	}
	
	/**
	 * strItem 0 opens the product detail screen, and its return reaches onActivityResult, which
	 * hides the overlay; any other value runs the fly-to-cart animation and the cart add.
	 */
	public void setItemEvent(int strItem, int position, ProductData data) {
		if(strItem == 0){
			Intent intent = new Intent(getApplicationContext(), ProductDetailedActivity.class);
			intent.putExtra("PRODUCT_ID", data.getProductSpecialID());
			if(!TextUtils.isEmpty(data.getURL())){
				intent.putExtra("PRODUCT_IMG", data.getURL());
			}
			startActivityForResult(intent,1000);			
		}else{
			Logger.Log("pointSizeX", pointSizeX+"");
			Logger.Log("pointSizeY", pointSizeY+"");
			new ImageLoader(getApplicationContext()).DisplayImage(data.getURL(),R.drawable.thum_sq_default_320, MoveScale);
			// Each child keeps its own interpolator; the 500 ms duration is applied to every
			// child; with fill-after off the image jumps back once the set ends.
			AnimationSet animSet = new AnimationSet(false);
			animSet.setFillAfter(false);
			animSet.setDuration(500);
			// X moves from the image width to the screen width; Y starts at the touch height minus
			// half the image height, which centres the image on the touch, and ends at the image
			// height, e.g. touch Y 800 and height 200 give Y 700 to 200.
			Animation animation = new TranslateAnimation(MoveScale.getWidth(),this.DeviceSize.x, pointSizeY-(MoveScale.getHeight()/2), MoveScale.getHeight());
			animSet.addAnimation(animation);
			// Shrinks from 0.9 to 0.1 about a fixed pivot right of the screen edge at width/1.3
			// past it, with height/4.2 as pivot Y, e.g. a 260 px wide image puts the pivot 200 px
			// past the screen width.
			ScaleAnimation scale = new ScaleAnimation(0.9f, 0.1f, 0.9f, 0.1f, 
					Animation.ABSOLUTE, this.DeviceSize.x+(float)(MoveScale.getWidth()/1.3), Animation.ABSOLUTE, (float)(MoveScale.getHeight()/4.2));
			Logger.Log("MoveScale", MoveScale.getHeight()+"");
			Animation animationFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
			animSet.addAnimation(animationFade);
			animSet.addAnimation(scale);
			MoveScale.startAnimation(animSet);
			
			String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			// The product is added only for a logged-in user who is online and whose cart holds
			// fewer than 99 items; without a token only the animation plays, with no message.
			if (info != null && info.length() > 10) {
				if (Utils.isConnected(getApplicationContext())) {
					if(naviagtion.getCurCartCnt() < 99){
						naviagtion.addCartProduct(data.getProductSpecialID());
						
					}else{
						Toast.makeText(getApplicationContext(),getString(R.string.str_cart_full_add_fail), 1000).show();
					}
				}else{
					Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
				}
			}

			// Clears the navigation bar's text cloud 300 ms after the tap.
			MoveScale.postDelayed(new Runnable() {
				@Override
				public void run() {
					naviagtion.setTextCloud("");
				}
			}, 300);
		}
	}
	
}
