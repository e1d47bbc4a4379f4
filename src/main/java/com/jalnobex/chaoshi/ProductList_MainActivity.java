/*
 * Shows a three-page product list inside a ViewPager that stays in step with a three-way tab strip
 * in both directions. Each page is a DataListFragment told its page through the "index" argument
 * (0, 1 or 2). The top navigation bar can close the screen, show the cart count, and open the cart
 * for a user whose stored token string is longer than 10 characters, or the login screen
 * otherwise. The public set* methods open product details, events, search, settings, notices, FAQ
 * or an email chooser, or add a product to the cart with a thumbnail animation that starts from
 * the last recorded touch point. When a child screen returns NEXT equal to STEP_MAIN, that result
 * is passed to this screen's caller and this screen finishes.
 */
package com.jalnobex.chaoshi;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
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
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageEventListActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.product.ProductDetailedActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ProductList_MainActivity extends FragmentActivity {


	/**
	 * Full-screen progress overlay; its empty click listener makes it swallow taps while shown,
	 * and every returning child screen hides it again.
	 */
	private RelativeLayout proglayout;
	private List<Fragment> mFragmentList;
	/**
	 * Handed to the pager adapter, but nothing here adds titles, so getPageTitle answers "" for
	 * every page.
	 */
	private List<String> mTitleList = new ArrayList<String>();//页卡标题集合
	private CommonNavigation naviagtion;
	private ItemTabSelect3 tab;
	private ViewPager mViewPager;
	private MyPagerAdapter myPagerAdapter;
	private ImageView MoveScale;
	private Point DeviceSize;
	/**
	 * Last touch coordinates on the flying-product layout, relative to that layout; setItemEvent
	 * uses the Y value as the starting height of the add-to-cart animation.
	 */
	private float pointSizeX,pointSizeY;
	private Animation animaUp;
	private Display display;
	private Button btnIntentSearch;
	private CommonBtnTypeC startBtn;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		proglayout.setVisibility(View.GONE);
		if(resultCode == RESULT_OK) {
			if(data !=null){
				int position = data.getIntExtra("NEXT", -1);
				if(position == Constants.STEP_MAIN){
					Intent intent = new Intent();
					intent.putExtra("NEXT", Constants.STEP_MAIN);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}
	public Handler timeoutHandler = new Handler(); 

	/**
	 * Refreshes the cart count; onResume posts it 100 ms after resuming, and only when the
	 * navigation bar already shows a non-empty cart number.
	 */
	private Runnable finalizer = new Runnable() { 
		public void run() { 
			naviagtion.getCartCurrentCnt();
		}
	}; 

	@Override
	protected void onResume() {
		super.onResume();
		if(naviagtion != null && naviagtion.getCartNum() != null && naviagtion.getCartNum().length() > 0){
			timeoutHandler.postDelayed(finalizer, 100);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_view_a);

		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		// Consuming clicks on the overlay keeps views beneath it from being pressed while loading.
		proglayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		btnIntentSearch = (Button)findViewById(R.id.btn_navi_search);
		btnIntentSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),ConvenienceSearchProductActivity.class);
				startActivity(intent);
			}
		});
		display = this.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高  
		MoveScale = (ImageView)findViewById(R.id.myImage);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.flying_product_layout);
		// Returns false so touches still reach child views; it only stores each down or move
		// position for the later animation start.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Logger.Log("v.getX()", ""+event.getX());
				Logger.Log("v.getY()", ""+event.getY());
				pointSizeX = event.getX();
				pointSizeY = event.getY();
				return false;
			}
		});
		DeviceSize = new Point();
		// Screen size in pixels; its width is the horizontal end point and scale pivot of the
		// flying animation.
		display.getSize(DeviceSize);
		naviagtion = (CommonNavigation) findViewById(R.id.main_navigation);
		naviagtion.setResultListener(new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				// Whatever Boolean the navigation bar sends, the cart-add failure message is
				// shown.
				Toast.makeText(getApplicationContext(), getString(R.string.str_cart_add_fail), 1000).show();
			}
		});
		Type3EventListener mListenerNav = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if(EnumsData.Type3Event.left == data){
					finish();
				}else if(EnumsData.Type3Event.center == data){

				}else if(EnumsData.Type3Event.right == data){
					// A stored token string longer than 10 characters counts as logged in; the
					// cart screen's result comes back through onActivityResult under
					// STEP_CART_HISTORY.
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if(info.length() > 10){
						Intent mIntent = new Intent(getApplicationContext(), MyPageCartActivity.class);
						mIntent.putExtra("CART_NUM", naviagtion.getCartNum());
						startActivityForResult(mIntent, Constants.STEP_CART_HISTORY);
					}else{
						Intent accountlogin = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(accountlogin);
					}
				}
			}
		};
		naviagtion.setTitle(String.valueOf("星河商场"));
		naviagtion.setListener(mListenerNav);
		naviagtion.setOptionImages(Constants.NavigationEvent.cart);

		tab = (ItemTabSelect3) findViewById(R.id.view_tab);
		// Left, center and right tab labels map to pages 0, 1 and 2 in tabListener.
		tab.setText(getResources().getString(R.string.str_suggest), getResources().getString(R.string.str_best), getResources().getString(R.string.str_discount));
		Type3EventListener tabListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if(mViewPager != null){
					if(EnumsData.Type3Event.left == data){
						mViewPager.setCurrentItem(0, true);
					}else if(EnumsData.Type3Event.center == data){
						mViewPager.setCurrentItem(1, true);
					}else{
						mViewPager.setCurrentItem(2, true);
					}
				}
			}
		};
		tab.setListener(tabListener);
		initComponents();
	}



	private void initComponents() {
		mFragmentList = new ArrayList<Fragment>();
		getWindowManager().getDefaultDisplay().getWidth();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		Field mField;
		try {
			// Reflection lowers ViewPager's private minimum fling distance to 30 pixels so shorter
			// swipes turn the page; if the field is absent or inaccessible, the trace is printed
			// and the default stays.
			mField = ViewPager.class.getDeclaredField("mFlingDistance");          //获取字段
			mField.setAccessible(true);
			mField.set(mViewPager, 30);           

		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// List order is page order, and the three fragments differ only in their index argument.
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


		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		mViewPager.setAdapter(myPagerAdapter); 

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// positionOffsetPixels is 0 only once a page sits fully in place, so the tab
				// highlight moves after a swipe settles, not during the drag.
				if(positionOffsetPixels == 0){
					tab.setSelect(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) { }
		});



		animaUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_up);

	}

	/**
	 * Posts to the UI thread so callers on other threads can toggle the overlay; true shows it,
	 * false hides it.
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
			// Null only for an empty list; otherwise position must be below getCount.
			return (fragmentList == null) || (fragmentList.size() == 0) ? null : fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position >= titleList.size()) {
				return "";
			}
			return titleList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}

	/**
	 * Opens product search across all categories: empty L, M and S category codes with SEARCH set.
	 */
	public void setEventSearch() {
		Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
		intent.putExtra("CATEGORY_L", "");
		intent.putExtra("CATEGORY_M", "");
		intent.putExtra("CATEGORY_S", "");
		intent.putExtra("SEARCH", true);
		intent.putExtra("TITLE", "年货大街");
		startActivity(intent);
	}

	/**
	 * Opens the event list at one event by its ID; the int overload passes a list position as
	 * SELECT instead.
	 */
	public void setEventConn(String id) {
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		intent.putExtra("EVENT_ID", id);
		startActivity(intent);
	}

	public void setEventConn(int position) {
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		intent.putExtra("SELECT", position);
		startActivity(intent);
	}


	/**
	 * strItem 0 opens the product detail screen under request code 1000 with the product ID and,
	 * when non-empty, its image URL; any other value runs the add-to-cart path.
	 */
	public void setItemEvent(int strItem, final int position, final ProductData data) {
		if(strItem == 0){
			Intent intent = new Intent(getApplicationContext(), ProductDetailedActivity.class);
			intent.putExtra("PRODUCT_ID", data.getProductSpecialID());
			if(!TextUtils.isEmpty(data.getURL())) intent.putExtra("PRODUCT_IMG", data.getURL());
			startActivityForResult(intent, 1000);
		}else{
			Logger.Log("pointSizeX", ""+pointSizeX);
			Logger.Log("pointSizeY", ""+pointSizeY);
			ImageLoader mLoader = new ImageLoader(getApplicationContext());
			// The product image is loaded into the animated thumbnail, with a default square image
			// shown until it arrives.
			mLoader.DisplayImage(data.getURL(), R.drawable.thum_sq_default_320, MoveScale);
			
			// Duration 500 ms applies to all three child animations, and fill-after off returns
			// the thumbnail to its place when the set ends.
			AnimationSet animSet = new AnimationSet(false);
			animSet.setFillAfter(false);
			animSet.setDuration(500);
			// 创建并添加移动动画
			Animation animation=new TranslateAnimation(
					MoveScale.getWidth(),
					DeviceSize.x,
					pointSizeY - MoveScale.getHeight()/2,
					MoveScale.getHeight());
			// The thumbnail moves from x = its width to x = screen width, and from y = touch Y
			// minus half its height to y = its height; for a 200-pixel-tall image touched at Y 600
			// it starts at 500 and ends at 200.
			animSet.addAnimation(animation);

			// Shrinks from 0.9 to 0.1 around an absolute pivot just right of the screen: a
			// 1080-pixel screen and 260-pixel-wide image give pivot x 1080 + 200 = 1280, and a
			// 210-pixel height gives pivot y 50.
			ScaleAnimation scale = new ScaleAnimation(0.9f,0.1f,0.9f,0.1f,Animation.ABSOLUTE,
					DeviceSize.x + (float)(MoveScale.getWidth()/1.3), Animation.ABSOLUTE, (float)(MoveScale.getHeight()/4.2));
			Logger.Log("MoveScale", ""+MoveScale.getHeight());
			Animation animationFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
			animSet.addAnimation(animationFade);
			animSet.addAnimation(scale);
			MoveScale.startAnimation(animSet);

			// The cart add runs only with a token longer than 10 characters and a network
			// connection, and is refused once the cart holds 99 or more; without a token only the
			// animation plays.
			String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			if(info != null && info.length() > 10){
				if(Utils.isConnected(getApplicationContext())){
					if(naviagtion.getCurCartCnt() < 99){
						naviagtion.addCartProduct(data.getProductSpecialID());	
					}else{
						Toast.makeText(getApplicationContext(), getString(R.string.str_cart_full_add_fail), 1000).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
				}
			}
			// 300 ms later the navigation bar's cloud text is cleared.
			MoveScale.postDelayed(new Runnable() {
				@Override
				public void run() {
					naviagtion.setTextCloud("");
				}
			}, 300);
		}
	}

	/**
	 * 0 opens settings for a token longer than 10 characters or login otherwise, 1 notices, 2 FAQ,
	 * and 3 an email chooser filled from string resources; any other value does nothing.
	 */
	public void setFooterEvent(int strItem) {
		if(strItem == 0){
			String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			Logger.Log("USER_INFO",info);
			if(info != null && info.length() > 10){
				Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
				startActivity(intent);
			}
		}else if(strItem == 1){
			Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
			startActivity(intent);
		}else if(strItem == 2){
			Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
			startActivity(intent);
		}else if(strItem == 3){
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
            startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
		}
	}


}
