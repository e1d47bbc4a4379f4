/*
 * Runs the convenience store home screen: a list whose header holds an auto-advancing event banner
 * pager and home and wallet panels, and whose footer holds help buttons, framed by top and bottom
 * navigation bars and a slide-up membership panel. Section changes such as main, categories, cart
 * and my page are not opened here; the activity finishes with RESULT_OK and a "NEXT" extra so the
 * launching activity can route. Other taps start activities directly, and several first require a
 * login token from preferences longer than 10 characters. onCreate fills the category holders
 * before any list row or image tap reads them, and the wallet panel reloads on resume and after
 * each returned activity.
 */
package com.kh.wallmart.chainstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.account.AccountAuthPhoneActivity;
import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.MainItemData;
import com.example.oto.button.MembershipDownButton;
import com.example.oto.button.MembershipUpButton;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.enums.EnumsData.Type3Event;
import com.example.oto.fragment.EventFragment;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentListItemRightArrow;
import com.example.oto.list.MainListAdapter;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.navigation.NavigationButtom;
import com.example.oto.navigation.NavigationLocationSearchQR;
import com.example.oto.task.ChainstoreHomeItemTask;
import com.example.oto.task.WalletInfoItemTask;
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.ProductListSearchActivity;
import com.jalnobex.chaoshi.ProductList_MainActivity;
import com.jalnobex.chaoshi.R;
import com.jalnobex.chaoshi.temp.ZBarScannerActivity;
import com.kh.wallmart.mypage.MyPageCashActivity;
import com.kh.wallmart.mypage.MyPageCouponListActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPagePointActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.product.ProductDetailedActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports navigation back to its caller only through setResult followed by finish, so the caller
 * must read the "NEXT" extra on RESULT_OK.
 */
public class CopyOfConvenienceMainActivity extends FragmentActivity {
	
	private MyPagerAdapter myPagerAdapter;
	private ViewPager mViewPager; 
	/**
	 * Filled by initComponents with ten EventFragments and shared by reference with the pager
	 * adapter.
	 */
	private List<Fragment> mFragmentList;
	/**
	 * Passed to the pager adapter, whose getPageTitle returns an empty string for any position
	 * past this list's size.
	 */
	private List<String> mTitleList = new ArrayList<String>();
	/**
	 * Index of the banner page, shared by the pager's scroll listener and the banner timer, both
	 * of which read and write it.
	 */
	private int curIndex = 0;
	private RelativeLayout rlFixed, rlMoving, proglayout ;
	private MembershipUpButton  slide; 
	private MembershipDownButton hideMemberShip;
	private Animation animaUp, animaDwon;
	private RelativeLayout rlHome, rlWallet ;
	private View footer;
	private View header;
	private FooterButtom fb;
	/**
	 * True while the membership panel is up; the show handler acts only when it is false and the
	 * hide handler only when it is true, so each transition runs once per state.
	 */
	private boolean aniFlag ;
	/**
	 * Created in onCreate; onResume and onActivityResult test it for null before starting a wallet
	 * reload.
	 */
	private Type3EventListener mCashListener;
	private String[] productSubtitleList ; 
	private final static int CARD_INFO_LOGIN = 0; 
    private final static int CARD_INFO_JOIN = 1; 
	
	private ListView mListView;
	/**
	 * Holds the latest banner timer so onDestroy can cancel it; every restart in
	 * setEventBannerMove replaces it.
	 */
	private CountDownTimer mBannerTimer;
	
	@Override
	protected void onResume() {
		super.onResume();
		if( fb != null) {
			fb.setCurrentFocus();
		}
		if( hideMemberShip != null) {
			hideMemberShip.NotificationChanged();
		}
		if(rlWallet != null && mCashListener!= null){
			new WalletInfoItemTask(rlWallet, mCashListener).execute(getApplicationContext());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelled before super.onDestroy so no further ticks move the pager once the activity is
		// gone.
		if( mBannerTimer != null ){
			mBannerTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Returns RESULT_CANCELED with an intent that carries no "NEXT" extra, telling the caller
		// to route nowhere.
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Location dialog result: "TYPE" defaults to -100 when absent, and only a location change
		// with RESULT_OK finishes with NEXT set to the chainstore list; the catch also absorbs the
		// NullPointerException raised when data is null.
		if( requestCode == Constants.ConvenienceLocationDialog){
			try{
				int result = data.getIntExtra("TYPE", -100);
				Logger.Log("TYPE", String.valueOf(result));
				Logger.Log("resultCode", String.valueOf(resultCode));
				if( result == Constants.STEP_ONE_LOCATION_CHANGE && resultCode == RESULT_OK){
					Intent intent = new Intent();
					intent.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);
					setResult(RESULT_OK, intent);
					finish();
				}
			}catch(Exception e){}
		}
		else if( requestCode == Constants.BarcodeSacn  && resultCode == RESULT_OK){
			Intent intent = new Intent(this.getApplicationContext(), ProductListSearchActivity.class);
			intent.putExtra("CATEGORY_L", "");
			intent.putExtra("CATEGORY_M", "");
			intent.putExtra("CATEGORY_S", "");
			intent.putExtra("TITLE", "");
			intent.putExtra("BARCODE", true);
			intent.putExtra("BARCODE_ID", data.getExtras().getString("BARCODE_ID"));
			// The scanned id is shown as a toast only while Constants.CURRENT_VERSION is false.
			if( !Constants.CURRENT_VERSION ) {
				Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), 1000).show();
			}
			startActivity(intent);
		}
		
		// Runs after every returned activity, whatever the request code, so balances changed in
		// launched screens show up here.
		if(rlWallet != null && mCashListener!= null){
			new WalletInfoItemTask(rlWallet, mCashListener).execute(getApplicationContext());
		}
		
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.currentTimeMillis();
		
		setContentView(R.layout.convenience_store_main);
		
		// Must run before the list adapter and the image tags are used, because their click
		// handlers index straight into holders.
		setHolder();
		
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// An empty click listener makes the overlay clickable, so it takes the taps meant for
		// views beneath it while loading; the home task's callback hides it.
		proglayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		proglayout.setVisibility(View.VISIBLE);
		
		NavigationLocationSearchQR naviagtion = (NavigationLocationSearchQR) findViewById(R.id.convenience_store_main_navigation);
		
		
		// Top bar actions: left opens the delivery location dialog and center opens product
		// search; right opens the barcode scanner. The dialog and the scanner are started for a
		// result, which onActivityResult handles.
		Type3EventListener mListener = new Type3EventListener() {
			
			@Override
			public void sendMessage(Type3Event data) {
				
				if( data== Type3Event.left){
					Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);
					startActivityForResult(intent,Constants.ConvenienceLocationDialog);
				}
				else if( data== Type3Event.center){
					Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
					startActivity(intent);
				}
				else if( data== Type3Event.right){
					Intent intent = new Intent(getApplicationContext(), ZBarScannerActivity.class);
					startActivityForResult(intent,Constants.BarcodeSacn);
				}
				
			}
		};
		naviagtion.setListener(mListener);
		
		NavigationButtom bottomNavi= (NavigationButtom) findViewById(R.id.bottom_navi);
		// Tab 0 is marked as current. Tabs 0, 1 and 3 finish at once with the matching NEXT value.
		// Tab 2, the cart, finishes only when a token longer than 10 characters is stored;
		// otherwise it opens login and this screen stays.
		bottomNavi.setCurrentFocus(0);
		bottomNavi.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				Intent intent  = new Intent();
				if( strItem == 0 ){
					intent.putExtra("NEXT", Constants.STEP_MAIN);
					setResult( RESULT_OK, intent );
					finish();
				}
				else if( strItem == 1 ){
					intent.putExtra("NEXT", Constants.STEP_CATEGORY_LIST);
					setResult( RESULT_OK, intent );
					finish();
				}
				else if( strItem == 2 ){
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if( info != null && info.length() > 10){
						intent.putExtra("NEXT", Constants.STEP_CART_HISTORY);
						setResult( RESULT_OK, intent );
						finish();
					}
					else{
						Intent intent2 = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent2);
					}
				}
				else if( strItem == 3 ){
					intent.putExtra("NEXT", Constants.STEP_MYPAGE);
					setResult( RESULT_OK, intent );
					finish();
				}
			}
		});
		
		animaUp = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_up);
		animaDwon = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_down);
		
		rlMoving = (RelativeLayout) findViewById(R.id.convenience_store_store_anim_moving);
		rlFixed =(RelativeLayout) findViewById(R.id.convenience_store_store_anim_background);
		// Tapping the dimmed background hides the panel: the flag is cleared first so extra taps
		// during the slide-down do nothing, then both layouts are hidden 500 ms later, once the
		// animation has played.
		rlFixed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(aniFlag){
					aniFlag = false;
					rlMoving.startAnimation(animaDwon);
					rlMoving.postDelayed(new Runnable() {
						public void run() {
							rlMoving.setVisibility(View.GONE);
							rlFixed.setVisibility(View.GONE);
						}
					}, 500);
				}
			}
		});
		
		slide = (MembershipUpButton) findViewById(R.id.convenience_store_membership_show);
		// Shows the sliding layout and starts the slide-up at once, but reveals the background
		// only 500 ms later, once the panel has risen.
		slide.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(!aniFlag){
					rlMoving.setVisibility(View.VISIBLE);
					rlMoving.startAnimation(animaUp);
					aniFlag = true;
					rlMoving.postDelayed(new Runnable() {
						public void run() {
							rlFixed.setVisibility(View.VISIBLE);
						}
					}, 500);
				}
			}
		} );
		
		// The membership panel starts hidden.
		aniFlag = false;
	    
		
		hideMemberShip= (MembershipDownButton) findViewById(R.id.convenience_store_membership_hide);
		// Hides the panel at once without animation. strItem 0 only closes it; for any other
		// strItem, position 0 opens login and every other position opens phone verification.
		hideMemberShip.setListener(new PositionListenerType2() {
			
			@Override
			public void sendMessage(int strItem, int position) {
				rlMoving.setVisibility(View.GONE);
				rlFixed.setVisibility(View.GONE);
				aniFlag = false;
				
				if( strItem == 0){
				}
				else{
					if( position == 0){
						Intent intent= new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}
					else{
						Intent intent= new Intent(getApplicationContext(), AccountAuthPhoneActivity.class);
						startActivity(intent);
					}
				}
			}
		}); 
		
		mListView = (ListView) findViewById(R.id.main_list);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent so they can be attached later as list header and footer; fb,
		// taken from the footer, is refocused in onResume.
		header = layoutInflater.inflate(R.layout.temp_main_list_header, null, false);
		footer = layoutInflater.inflate(R.layout.temp_main_list_footer, null, false);
		fb = (FooterButtom) footer.findViewById(R.id.footer_buttoms);
		// Footer buttons: 0 opens settings when logged in, else login; 1 notices; 2 FAQ; 3 opens a
		// chooser for an email whose address, subject and body come from string resources.
		fb.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				if( strItem== 0 ){
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if( info != null && info.length() > 10 ){
						Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
						startActivity(intent);
					}else{
						Intent intent2 = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent2);
					}
				}
				else if( strItem== 1 ){
					Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
					startActivity(intent);
				}
				else if( strItem== 2 ){
					Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
					startActivity(intent);
				}
				else if( strItem == 3){
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.mypage_inquiry_email)));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
					emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent,"Chooser Title"));
				}
			}
		});
		
		ImageView iv_01 = (ImageView) header.findViewById(R.id.banner_01);
		ImageView iv_02 = (ImageView) header.findViewById(R.id.banner_02);
		
		// Top banner opens the product list screen.
		iv_01.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ProductList_MainActivity.class);
				startActivity(intent);
			}
		});
		// Second banner opens the product search in keyword-search mode with empty category codes
		// and a fixed title.
		iv_02.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("CATEGORY_S", "");
				intent.putExtra("TITLE", "特产");
				intent.putExtra("SEARCH", true);
				startActivity(intent);
			}
		});
		
		// Both footer banners are hidden; a view set to GONE takes no taps, so the listeners below
		// fire only if the banners are shown again.
		ImageView iv_04 = (ImageView) footer.findViewById(R.id.banner_04);
		iv_04.setVisibility(View.GONE);
		ImageView iv_05 = (ImageView) footer.findViewById(R.id.banner_05);
		iv_05.setVisibility(View.GONE);
		
		iv_04.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ConvenienceIntroductionActivity.class);
				startActivity(intent);
			}
		});
		iv_05.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ProductList_MainActivity.class);
				startActivity(intent);
			}
		});
		
		// Receives the header because the pager lives in the header layout, which is not yet in
		// the view tree, so the activity's own findViewById could not reach it.
		initComponents(header);
		
		rlHome = (RelativeLayout) header.findViewById(R.id.chainstore_home);
		rlWallet= (RelativeLayout) header.findViewById(R.id.walletinfo);
		// Wallet panel taps: left opens cash, center points and right coupons when the stored
		// token is longer than 10 characters; otherwise login opens.
		mCashListener = new Type3EventListener() {
			
			@Override
			public void sendMessage(Type3Event data) {
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				if( info.length() > 10 ){
					if( data == Type3Event.left ){
						Intent intent = new Intent(getApplicationContext(), MyPageCashActivity.class);
						startActivity(intent);
					}
					else if( data == Type3Event.center ){
						Intent intent = new Intent(getApplicationContext(), MyPagePointActivity.class);
						startActivity(intent);
					}
					else if( data == Type3Event.right ){
						Intent intent = new Intent(getApplicationContext(), MyPageCouponListActivity.class);
						startActivity(intent);
					}
				} else{
					Intent intent2 = new Intent(getApplicationContext(), AccountLoginActivity.class);
					startActivity(intent2);
				}
			}
		};
		// Both loads start together, but only the home task's callback hides the progress overlay,
		// so the overlay stays until the home panel has loaded.
		new WalletInfoItemTask(rlWallet, mCashListener).execute(getApplicationContext());
		new ChainstoreHomeItemTask(rlHome, new DefaultListener() {
			@Override
			public void sendMessage() {
				proglayout.setVisibility(View.GONE);
			}
		}).execute(getApplicationContext());
		
		
		// Header and footer are added before setAdapter, which older platform versions require for
		// addHeaderView.
		mListView.addHeaderView(header);
		mListView.addFooterView(footer);
		
		List<MainItemData> list = new ArrayList<MainItemData>();
		
		// Rows come from getSamples; the row index a callback passes is used directly as a
		// position in holders, so any index of 14 or more throws IndexOutOfBoundsException.
		MainListAdapter mAdapter = new MainListAdapter(this.getApplicationContext(), R.layout.temp_main_list_item, getSamples(), new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				category_holder item = holders.get(strItem);
				intent.putExtra("CATEGORY_L",  item.CATE_L);
				intent.putExtra("CATEGORY_M",  item.CATE_M);
				intent.putExtra("CATEGORY_S",  item.CATE_S);
				intent.putExtra("TITLE", item.NM);
				startActivity(intent);
			}
		});
		mListView.setAdapter(mAdapter);
		
		
	}
	
	/**
	 * Builds ten EventFragments whose "index" arguments run 0 through 9, attaches them to the
	 * pager, tracks the resting page in curIndex, then starts the banner timer.
	 */
	private void initComponents(View v) {
		mFragmentList = new ArrayList<Fragment>();
		mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
		
		for (int index = 0; index < 10; index++) {
			EventFragment frag0 = new EventFragment();
			Bundle b = new Bundle();
			b.putInt("index", index);
			frag0.setArguments(b);
			mFragmentList.add(frag0);
		}

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg2 is the offset in pixels; zero means the page rests exactly at arg0, so
				// manual swipes resync curIndex with what is shown.
				if(arg2 == 0){
					curIndex = arg0;
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		setEventBannerMove();
	}
	
	/**
	 * Opens a keyword search titled with entry index of the event_search_keyword array; index must
	 * be below that array's length or the lookup throws.
	 */
	public void setEventAction(int index){
		String [] arr = getResources().getStringArray(R.array.event_search_keyword);
		Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
		intent.putExtra("CATEGORY_L", "");
		intent.putExtra("CATEGORY_M", "");
		intent.putExtra("CATEGORY_S", "");
		intent.putExtra("TITLE", arr[index]);
		intent.putExtra("SEARCH", true);
		startActivity(intent);
	}
	
	// Advances the event banner pager every 3 seconds and restarts itself when the timer ends.
	private void setEventBannerMove(){ 
		// A 10,000,000 ms timer with 3,000 ms ticks gives about 3,333 moves before onFinish. Each
		// tick shows curIndex and then increments it: at 8 it shows page 8 and leaves 9, and the
		// next tick resets it to 0 and shows page 0.
		CountDownTimer cdt = new CountDownTimer(10000000, 3000) {
			
			@Override
			public void onTick(long arg0) {
				if( (curIndex) < 9){
					if( mViewPager != null){
						try{
							mViewPager.setCurrentItem(curIndex++);	
						}catch(Exception e ){}
					}
				}else{
					curIndex = 0;
					try {
						if( mViewPager != null ){
							mViewPager.setCurrentItem(curIndex);
						}
					} catch (Exception e) {
					}
				}
			}
			
			@Override
			public void onFinish() {
				// Starts a fresh timer, which also becomes mBannerTimer, so onDestroy always
				// cancels the one running.
				setEventBannerMove();
			}
		};
		mBannerTimer = cdt;
		cdt.start();
	}
	
	/**
	 * Pager adapter over the shared fragment list: getItem returns null for an empty or null list,
	 * and getCount returns 0 for a null one.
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
			return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(arg0);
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
	
	 /**
	  * Builds one row per entry of main_product_list_title with image names made from the row
	  * number. Row index 0 gets ga01_product_01 to ga01_product_03; row index 4 gets only
	  * ga05_product_01 and ga05_product_02.
	  */
	 public ArrayList<MainItemData> getSamples() {
		 ArrayList<MainItemData> data = new ArrayList<MainItemData>();
	        
		 String [] subTitle = getResources().getStringArray(R.array.main_product_list_title);
		 for( int index =0; index< subTitle.length; index ++ ){
			 MainItemData _data = new MainItemData();
			 _data.setTitle(subTitle[index]);
			 
			 if( index == 4 ){
				 for(int i=  1; i<3; i++){
					 _data.addUrls("ga0"+(index+1)+"_product_0"+i);
				 }
			 }
			 else{
				for(int i=  1; i<4; i++){
					_data.addUrls("ga0"+(index+1)+"_product_0"+i);
				}
			 }
			 data.add(_data);
		 }
	     return data;
	 }
	 
	 /**
	  * Wrapper set as a view tag so a shared click handler can recover which image was tapped.
	  */
	 public class category_id{
		 int id = 0;
	 }
	 
	 /**
	  * Holds the category codes and title sent as search extras; an empty code leaves that
	  * category level unspecified, and the int constructor turns codes into text with
	  * String.valueOf.
	  */
	 public class category_holder {
		 public String CATE_L = "";
		 public String CATE_M = "";
		 public String CATE_S= "";
		 public String NM= "";
		 
		 public category_holder( int cate_l, int cate_m, int cate_s, String name){
			 CATE_L =  String.valueOf(cate_l);
			 CATE_M =  String.valueOf(cate_m);
			 CATE_S =  String.valueOf(cate_s);
			 NM=  name;
		 }
		 
		 public category_holder( String cate_l, String cate_m, String cate_s, String name){
			 CATE_L =  cate_l;
			 CATE_M =  cate_m;
			 CATE_S =  cate_s;
			 NM=  name;
		 }
	 }
	 
	 /**
	  * A holder's position in this list is the index that list rows and tagged images use to look
	  * it up.
	  */
	 ArrayList<category_holder> holders =  new ArrayList<category_holder>();
	 /**
	  * Appends 14 holders in a fixed order; calling it again would append duplicates after them,
	  * and positions 0 to 13 would keep pointing at the first set.
	  */
	 public void setHolder(){
		 category_holder ch = new category_holder("1020", "1010", "", "粮油干货");
		 holders.add(ch);
		 category_holder ch1= new category_holder("1020", "1020", "" , "方便速食");
		 holders.add(ch1);
		 category_holder ch2= new category_holder("1020", "1030", "" , "厨房调味");
		 holders.add(ch2);
		 category_holder ch3 = new category_holder("1030", "1060", "","饼干糕点");
		 holders.add(ch3);
		 category_holder ch4 = new category_holder("1030", "1050", "1020","瓜子/花生");
		 holders.add(ch4);
		 category_holder ch5 = new category_holder("1030", "1040", "1010","巧克力");
		 holders.add(ch5);
		 category_holder ch6 = new category_holder("1050", "1030", "1010","白酒");
		 holders.add(ch6);
		 category_holder ch7 = new category_holder("1050", "1030", "1040","啤酒");
		 holders.add(ch7);
		 category_holder ch8 = new category_holder("1010", "1040", "","风味熟食");
		 holders.add(ch8);
		 category_holder ch9 = new category_holder("1060", "1010", "1040","尿裤湿巾");
		 holders.add(ch9);
		 category_holder ch10 = new category_holder("1060", "1010","1010","奶粉");
		 holders.add(ch10);
		 category_holder ch11 = new category_holder("1055", "","","营养保健");
		 holders.add(ch11);
		 category_holder ch12 = new category_holder("1070", "1010","1070","男士护理 ");
		 holders.add(ch12);
		 category_holder ch13 = new category_holder("1070", "1020", "","美容美妆 ");
		 holders.add(ch13);
	 }
	 
	 /**
	  * Sets the text of views named subtitle_1 onward from productSubtitleList and binds image
	  * views m_product_link_01 to _16 to drawables m_product_01 to _16 with click tags.
	  * getIdentifier resolves each name and returns 0 when no resource matches.
	  */
	 public class imgTask extends AsyncTask<Context, Void, Boolean> {      
		 private Boolean downloadBitmap(Context context){
			 for( int index =0; index< productSubtitleList.length; index ++ ){
				 String resName = "subtitle_" + (index+1);
				
				 int resourceId = getApplicationContext().getResources().getIdentifier( resName , "id", context.getPackageName());
				 PaymentListItemRightArrow productSubTitle = (PaymentListItemRightArrow) CopyOfConvenienceMainActivity.this.findViewById(resourceId);
				 productSubTitle.setLeft(productSubtitleList[index]);
				 productSubTitle.setRight("查看");
				 productSubTitle.setRightTextColor(Color.argb(255, 168, 169, 173));
			 }
			 
			 // Names are zero-padded below 10: index 7 gives m_product_link_07 and m_product_07,
			 // and index 12 gives m_product_link_12.
			 for( int index =1; index< 17; index ++ ){
				 String resName ;
				 if( index < 10){
					 resName = "m_product_link_0"+index;
				 }else{
					 resName = "m_product_link_"+index;
				 }
				
				
				 int resourceId = getApplicationContext().getResources().getIdentifier( resName , "id", context.getPackageName());
				 Logger.Log("Resid", String.valueOf(resourceId));
				 ImageView iv = (ImageView) CopyOfConvenienceMainActivity.this.findViewById(resourceId);
				 
				 String resDrawableName;
				 if( index < 10){
					 resDrawableName = "@drawable/m_product_0" + index;
				 }else{
					 resDrawableName = "@drawable/m_product_" + index;
				 }
				
				 int resourceDrawable = getApplicationContext().getResources().getIdentifier(resDrawableName, "drawable", context.getPackageName());
				 Logger.Log("resourceDrawable", String.valueOf(resourceDrawable));
				 iv.setBackgroundResource(resourceDrawable);
				 
				 category_id ids = new category_id();
				 // The tag keeps the loop index, and the click handler uses it unchanged as a
				 // position in holders.
				 ids.id = index;
				 iv.setTag(ids);
				 iv.setOnClickListener(new OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 Intent intent  = new Intent( getApplicationContext(), ProductDetailedActivity.class);
						 category_id _index = (category_id) v.getTag();
						 category_holder item = holders.get( _index.id);
						 intent.putExtra("CATEGORY_L",  item.CATE_L);
						 intent.putExtra("CATEGORY_M",  item.CATE_M);
						 intent.putExtra("CATEGORY_S",  item.CATE_S);
						 intent.putExtra("TITLE", item.NM);
						 startActivity(intent);
					 }
				 });
			 }
			 
			 // Returns a null Boolean, which onPostExecute ignores.
			 return null;
		 }
		            
		 @Override
		 protected void onPostExecute(Boolean flag) {
		           
		 }

		@Override
		protected Boolean doInBackground(Context... params) {
			return downloadBitmap(params[0]);
		}
	}
	 
	 
	 /**
	  * Applies the same login test as the inline checks: true only when the stored token info is
	  * non-null and longer than 10 characters.
	  */
	 private boolean getUserInfo(){
		 String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		 if( info != null && info.length() > 10 ){
			 return true;
		 } else {
			 return false;
		 }
	 }

	
}
