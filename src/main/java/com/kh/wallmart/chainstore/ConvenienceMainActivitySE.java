/*
 * Runs the store's home screen: a list whose header holds a wallet summary, a looping event pager
 * with dot indicators and banners, and whose footer holds help links, plus top and bottom
 * navigation that launch other screens. getAsyncList loads a server URL into the hidden WebView
 * wv; when the page finishes, injected JavaScript hands its HTML to MyJavaScriptInterface, which
 * cuts out the JSON on a worker thread and posts it to handler, and handler calls setParseData on
 * the main thread. setParseData fills the wallet fields and edList. edList drives the pager
 * adapter, setCurrent's dots and cdtTimer, which advances the pager every two seconds between
 * onResume and onPause. A launch intent that getPushData accepts shows an intro overlay and is
 * forwarded by startAnother. setChannelID reports the push channel to the server, and
 * setChannelData keeps the returned flag in preferences.
 */
package com.kh.wallmart.chainstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.example.oto.account.AccountAuthPhoneActivity;
import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.EventData;
import com.example.oto.beans.MainItemData;
import com.example.oto.button.MembershipDownButton;
import com.example.oto.button.MembershipUpButton;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentListItemRightArrow;
import com.example.oto.list.CircularPagerAdapter;
import com.example.oto.list.MainListAdapter;
import com.example.oto.list.MyProductEventAdapters;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.navigation.NavigationButtom;
import com.example.oto.navigation.NavigationLocationSearchQR;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetConnAsyncTask;
import com.example.oto.special.items.WalletInfoItem;
import com.example.oto.task.ChainstoreHomeItemTask;
import com.example.oto.utils.MyViewPager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.jalnobex.chaoish.service.ActionService;
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.ProductListCategoryActivity;
import com.jalnobex.chaoshi.ProductListSearchActivity;
import com.jalnobex.chaoshi.ProductList_MainActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.chainstore.main.MainEventAdapters;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.mypage.MyPageCashActivity;
import com.kh.wallmart.mypage.MyPageCouponListActivity;
import com.kh.wallmart.mypage.MyPageEventListActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPagePointActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.product.ProductDetailedActivity;
import com.kh.wallmart.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate wires every view and listener and starts the first data load, onResume refreshes the
 * wallet and restarts the banner timer, and onPause stops that timer.
 */
public class ConvenienceMainActivitySE extends FragmentActivity { 
	  
	/**
	 * Holds a Messenger over the binder passed to mConnection once the bind made in doBindService
	 * connects, and is null before that and after a disconnect.
	 */
	Messenger mService = null;
    /**
     * Wraps IncomingHandler, whose handleMessage ignores every message it receives.
     */
    private Messenger mMessenger = new Messenger(new IncomingHandler());
    class IncomingHandler extends Handler { // Handler of incoming messages from clients.
        @Override
        public void handleMessage(Message msg) {
        }
    }

	/**
	 * Passed to bindService in doBindService; the two callbacks only set or clear mService.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	        mService = new Messenger(service);
	    }

	    public void onServiceDisconnected(ComponentName className) {
	        mService = null;
	    }
	};

	private Boolean bToast = false;
	// 2초동안만 Toast를 출력하고 이후에 다시 bToast를 False로 만든다.
	private CountDownTimer appFinishCounter = new CountDownTimer(2000,200) {
		// The timer ticks as it runs, so the flag turns true soon after the first back press and
		// stays true until onFinish about two seconds later.
		public void onTick(long millisUntilFinished) {
			bToast = true;
		}
		public void onFinish() {
			bToast = false;
		}
	};
	
	
	private List<Fragment> mFragmentList;

	private static final int CARD_INFO_LOGIN = 0;

	/**
	 * Created on the main thread with the activity, so setParseData and the view updates inside it
	 * run there even though processHTML posts from a worker thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setParseData(msg.getData().getString("DATA"));
		}
	};
	/**
	 * Same main-thread hop as handler, but for the text that processChannelHTML extracts, which
	 * goes to setChannelData.
	 */
	final Handler channelhandler = new Handler() {
		public void handleMessage(Message msg) {
			setChannelData(msg.getData().getString("DATA"));
		}
	};

	private String [] productSubtitleList;
	/**
	 * Set to true in doBindService once bindService returns without throwing.
	 */
	private boolean mIsBound;
	private long iSerial=0;

	private NavigationLocationSearchQR naviagtion;

	private WalletInfoItem WalletItem;

	private FooterButtom fb;
	private RelativeLayout rlHome, rlWallet, rlBarcode, rlMoving;
	
	private MyProductEventAdapters		myEventAdapter;    	//** Event Adapter
	private RelativeLayout 				rlFixed;
	/**
	 * Ten indicator dots in the list header, one per event page; setCurrent hides the dots past
	 * the event count and highlights the current one.
	 */
	private ImageView ivRolling1, ivRolling2, ivRolling3, ivRolling4, ivRolling5;
	private ImageView ivRolling6, ivRolling7, ivRolling8, ivRolling9, ivRolling10;
	private RelativeLayout rlIntro;

	
	private MembershipUpButton slide;
	private MembershipDownButton hideMemberShip;

	private ListView mListView;

	private MainEventAdapters 	myMainEventAdapter;    	//** Event Adapter

	private boolean OnCreat = false;	 
	
	private MyViewPager mViewPager;
	private RelativeLayout rlPagerView;
	 
	private CircularPagerAdapter mPagerAdapter;
	private int[] pages;
	private ViewPager mPager;

	private View header;
	private View footer;
	private Animation animaUp;
	private Animation animaDwon;

	/**
	 * True while the membership panel (rlMoving over rlFixed) is open; slide opens the panel only
	 * when this is false, and a tap on rlFixed closes it only when it is true.
	 */
	private boolean aniFlag = false;
	private Type3EventListener mCashListener;
	private WebView wv;
	private WebView wl;
	private RelativeLayout proglayout;
	/**
	 * Hides any barcode overlay, updates the membership button, resyncs aniFlag, refreshes or
	 * blanks the wallet, and restarts the banner timer.
	 */
	@Override
	protected void onResume() {  
		super.onResume();
		if(fb != null)
			fb.setCurrentFocus();
		//바코드가 있으면 지운다.
		if(rlBarcode != null)
			rlBarcode.setVisibility(View.GONE);  
	
		if(hideMemberShip != null)
			hideMemberShip.NotificationChanged();
		
		// Other code can hide the panel without touching aniFlag (hideMemberShip's listener does),
		// so the flag is taken from rlFixed's visibility: VISIBLE means open, GONE or a missing
		// view means closed.
		if(rlFixed != null && rlFixed.getVisibility() == View.GONE)
			aniFlag = false;
		else if(rlFixed != null && rlFixed.getVisibility() == View.VISIBLE)
			aniFlag = true;
		else
			aniFlag = false;  
		
		// A stored token longer than 10 characters counts as logged in; otherwise cash, point and
		// coupon all show "-".
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
 
		//token 값이 있으면 로그인 되어 있는 상황으로 인식
		if(info != null && info.length()>10){
			if(WalletItem != null && !OnCreat)
			getAsyncList();
			else
		    OnCreat = false;
		}else if(WalletItem != null){
			WalletItem.setMoney("-");
			WalletItem.setPoint("-");
			WalletItem.setCoupon("-");
		}
		
		// bPaused is cleared before the restart so that later setCurrent calls may restart the
		// timer again; cancelling first makes start begin a fresh two-second cycle.
		bPaused = false;
		cdtTimer.cancel();
		cdtTimer.start();
	}

	/**
	 * Binds ActionService with BIND_AUTO_CREATE through mConnection; any exception from the bind
	 * is swallowed and mIsBound stays unchanged.
	 */
	void doBindService() {
		try {
			 
			Intent iS = new Intent(getApplicationContext(), ActionService.class);
			bindService(iS, mConnection, getApplicationContext().BIND_AUTO_CREATE);
			mIsBound = true;
			Log.e("mIsBound+doBindService",""+mIsBound);
		} catch (Exception U) {
		}
	}	

	/**
	 * A visible barcode overlay is closed first. Otherwise the first press shows the exit toast
	 * and starts appFinishCounter, and only a second press while bToast is still true finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
	  //바코드가 있으면 지운다.
		if(rlBarcode != null && rlBarcode.getVisibility() == View.VISIBLE)
			rlBarcode.setVisibility(View.GONE);
		else{
			if(!bToast){
				Toast.makeText(getApplicationContext(),getString(R.string.str_app_close_msg),	2000).show();
				appFinishCounter.start();
			}
			else{
				// RESULT_CANCELED is set before finish so that a caller that started this screen
				// for a result sees a cancel.
				Intent intent2 = new Intent();
				setResult(RESULT_CANCELED, intent2);
				finish();
			}
		}
	}

	 /**
	  * The intro overlay is hidden first, whatever the request. Only two request codes are
	  * handled: the delivery location dialog and the barcode scanner.
	  */
	 @Override
	 protected void onActivityResult(int request, int result, Intent data) {
		 super.onActivityResult(request, result, data);
		 IntroVisibleGone();
		 if(request == Constants.ConvenienceLocationDialog){ 
			 try{
				 // A null data intent makes this call throw, and the catch below ignores it; a
				 // missing TYPE extra reads as -100, which leads nowhere unless it equals
				 // STEP_ONE_LOCATION_CHANGE.
				 int TYPE_CODE = data.getIntExtra("TYPE", -100);
				 Logger.Log("TYPE", TYPE_CODE+"");
				 Logger.Log("resultCode", result+"");
				 if(TYPE_CODE == Constants.STEP_ONE_LOCATION_CHANGE && result == RESULT_OK){
					 // The returned intent is reused, so its extras travel on to
					 // ConvenienceListActivity, and this screen closes.
					 data.setClass(getApplicationContext(), ConvenienceListActivity.class);
					 startActivity(data);
					 finish();
				 }

			 }catch(Exception e){
				 
			 }
		 }else if(request == Constants.BarcodeSacn){
			if(result == RESULT_OK){
				// 바코드 찍은 후 돌아온 상태.
				Intent search = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				search.putExtra("CATEGORY_L", "");
				search.putExtra("CATEGORY_M", "");
				search.putExtra("CATEGORY_S", "");
				search.putExtra("TITLE", "");
				search.putExtra("BARCODE", true);
				search.putExtra("BARCODE_ID", data.getExtras().getString("BARCODE_ID"));
				// When Constants.CURRENT_VERSION is false the scanned value is also shown in a
				// toast.
				if(!Constants.CURRENT_VERSION)
					Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), 1000).show();
				startActivity(search);
			}
		 }
	 }
	
	/**
	 * A new intent delivered to an already running instance gets the same push handling as
	 * onCreate: the intro overlay fades in, then startAnother forwards the intent and hides the
	 * overlay again.
	 */
	@Override
	protected void onNewIntent(Intent data) {
	    data.getAction();
	    if(getPushData(data)){
			rlIntro = (RelativeLayout) findViewById(R.id.push_intro_img);
			rlIntro.setVisibility(View.VISIBLE);
			ImageView ivIntro = (ImageView) findViewById(R.id.intro_logo);
			Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
			ivIntro.startAnimation(ani);
			startAnother(data);
	    }
   }

	/**
	 * Reuses the caller's intent, so push extras such as ACTIVITY reach MyPageActivity unchanged.
	 */
	public void startMyPage_Activity(Intent _intent){
		_intent.setClass(getApplicationContext(), MyPageActivity.class);
		startActivity(_intent);
	}
	public void start_Cart_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
		startActivity(intent);
	}
	public void start_Cate_Activity(){
		Intent intent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
		startActivity(intent);
	}
	public void startSearchActivity(){
		Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
		startActivity(intent);		
	}
	/**
	 * This helper and the next three each open MyPageActivity with a fresh intent that carries no
	 * extras.
	 */
	public void startSearch_Barcode_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);		
	}
	public void startProdList_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);		
	}	
	public void start_ProdDetail_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);		
	}
	public void start_Event_Activity(){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);		
	}
	
	
	/**
	 * ACTIVITY defaults to CONV_MAIN_ACTIVITY. When its offset from CONV_MAIN_ACTIVITY exceeds
	 * COMPARE_TAB it is read as a tab target: MYPAGE_MAIN_ACTIVITY or more goes to my page, and
	 * the cart and category codes go to those screens. Smaller values are matched against the
	 * search, barcode, product list, event and detail codes. A value that matches nothing starts
	 * no screen, but the overlay is still hidden.
	 */
	public void startAnother(Intent _intent){
		long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		if (Constants.COMPARE_TAB < _lActivity-Constants.CONV_MAIN_ACTIVITY) {
			if(_lActivity  >= Constants.MYPAGE_MAIN_ACTIVITY){
				startMyPage_Activity(_intent);
			}else if(_lActivity == Constants.CART_MAIN_ACTIVITY){
				start_Cart_Activity();
			}else if(_lActivity == Constants.CATE_MAIN_ACTIVITY){
				start_Cate_Activity();
			}
		}else{
			//구분값 없을때  검색,바코드,상품리스트,행사,상품상세의 순서로
			if(_lActivity == Constants.CONV_MAIN_SER_ACTIVITY){
				startSearchActivity();
			}else if(_lActivity == Constants.CONV_MAIN_SER_BAR_ACTIVITY){
				startSearch_Barcode_Activity();				
			}else if(_lActivity == Constants.CONV_MAIN_PROD_L_ACTIVITY){
				startProdList_Activity();
			}else if(_lActivity == Constants.CONV_MAIN_PROD_EV_ACTIVITY){
				start_Event_Activity();
			}else if(_lActivity == Constants.CONV_MAIN_PROD_D_ACTIVITY){
				start_ProdDetail_Activity();
			}
		}
		if(rlIntro != null && rlIntro.getVisibility() == View.VISIBLE)
			rlIntro.setVisibility(View.GONE);
	}
	
	/**
	 * A null intent falls back to getIntent(). The method returns true only when the PUSH extra is
	 * 0 or more and ACTIVITY is above CONV_MAIN_ACTIVITY; a missing ACTIVITY defaults to
	 * CONV_MAIN_ACTIVITY and so yields false, and an exception while reading PUSH also yields
	 * false.
	 */
	public boolean getPushData(Intent data){
		if(data == null)data = getIntent();
		try{
			int pushExtra = data.getIntExtra("PUSH",-1);
			// When Constants.CURRENT_VERSION is false, the ORDER_ID extra is shown in a toast
			// before PUSH is checked.
			if(!Constants.CURRENT_VERSION)
				Toast.makeText(getApplicationContext(), data.getStringExtra("ORDER_ID"), 1000).show();
				
			if(pushExtra<0)return false;
		}catch(Exception e){
			return false;
		}
		long _lActivity = data.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		if(_lActivity>Constants.CONV_MAIN_ACTIVITY){
				return true;
		}
		return false;
		
	}
	/**
	 * Called before each navigation, so the push intro overlay is not left covering the screen
	 * when the user comes back.
	 */
	public void IntroVisibleGone(){
		if(rlIntro != null && rlIntro.getVisibility() == View.VISIBLE)
			rlIntro.setVisibility(View.GONE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.Log("O2O", "Intent.FLAG_ACTIVITY_NEW_TASK"+Intent.FLAG_ACTIVITY_NEW_TASK+"    this : "+getIntent().getFlags());
		setContentView(R.layout.convenience_store_main);
		// holders must be filled before the main list exists, because its row click handler
		// indexes holders by row position.
		setHolder();
		String channel_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		// Push binding is requested only when no usable channel id is stored: the id is empty or
		// contains "emp".
		if(TextUtils.isEmpty(channel_id) || channel_id.contains("emp"))
		PushManager.bind(getApplicationContext(), 1);
		// Only the overlay is shown here; the forward to the target screen happens at the end of
		// onCreate, once all views are wired.
		if(getPushData(this.getIntent())){
			rlIntro = (RelativeLayout) findViewById(R.id.push_intro_img);
			rlIntro.setVisibility(View.VISIBLE);
			ImageView ivIntro = (ImageView) findViewById(R.id.intro_logo);
			Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
			ivIntro.startAnimation(ani);
		}
		// The progress layout takes clicks and does nothing with them, so taps cannot reach the
		// views beneath until ChainstoreHomeItemTask reports it is done and the layout is hidden.
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 프로세스 안누름 처리 아무것도 하지 않음.
			}
		});
		naviagtion  = (NavigationLocationSearchQR) findViewById(R.id.convenience_store_main_navigation);
		// Top bar actions: left opens the delivery location dialog for a result, center opens
		// product search, and right opens the barcode scanner for a result; both results are
		// handled in onActivityResult.
		Type3EventListener mListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if(data == EnumsData.Type3Event.left){

					Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);
					startActivityForResult(intent, Constants.ConvenienceLocationDialog);
				}else if(data == EnumsData.Type3Event.center){
					IntroVisibleGone();
					Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
					startActivity(intent);
				}else if(data == EnumsData.Type3Event.right){
					Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
					startActivityForResult(intent, Constants.BarcodeSacn);
				}
			 
			}
		};

		naviagtion .setListener(mListener);
		
		// Item 0 is the current screen and needs no action. Item 1 opens categories, item 2 opens
		// the cart when logged in and login otherwise, and item 3 opens my page.
		NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
		bottomNavi.setCurrentFocus(0);
		bottomNavi.setListener(new PositionListener(){

			@Override
			public void sendMessage(int strItem) {
				IntroVisibleGone();
				if(strItem == 1){
					Intent intent1 = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
					startActivity(intent1);
				}else if(strItem == 2){
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					//token 값이 있으면 로그인 되어 있는 상황으로 인식
						if(info != null && info.length()>10){
						Intent intent1 = new Intent(getApplicationContext(), MyPageCartActivity.class);
						startActivity(intent1);
					}
					else{
						Intent intent1 = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent1);					
					}
				}else if(strItem == 3){
					Intent intent1 = new Intent(getApplicationContext(), MyPageActivity.class);
					startActivity(intent1);
				}
			} 
		});

		animaUp = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_up);
		animaDwon = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_down);

		rlMoving = (RelativeLayout)findViewById(R.id.convenience_store_store_anim_moving); 
		rlFixed = (RelativeLayout)findViewById(R.id.convenience_store_store_anim_background);
		// Closing plays the slide-down animation and hides both views 500 ms later. aniFlag is
		// cleared at once, so taps made during the animation do nothing.
		rlFixed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(aniFlag){
					aniFlag = false;
					rlMoving.startAnimation(animaDwon);
					rlMoving.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							rlMoving.setVisibility(View.GONE);
							rlFixed.setVisibility(View.GONE);
						}
					}, 500);
				}
			}
		});
		slide = (MembershipUpButton) findViewById(R.id.convenience_store_membership_show);
		// Opening shows rlMoving and slides it up, and only after 500 ms shows rlFixed, the tap
		// target that closes the panel.
		slide.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(!aniFlag){ 
					rlMoving.setVisibility(View.VISIBLE);
					rlMoving.startAnimation(animaUp); 
					aniFlag = true;
					rlMoving.postDelayed(new Runnable() {
						
						@Override
						public void run() { 
							rlFixed.setVisibility(View.VISIBLE);
						}
					}, 500);
				}
			}
		});
		
		aniFlag = false;
		hideMemberShip = (MembershipDownButton) findViewById(R.id.convenience_store_membership_hide);
		// Hides the panel at once. strItem 0 shows the member barcode; any other strItem opens
		// login when position is 0 and phone authentication otherwise.
		hideMemberShip.setListener(new PositionListenerType2() {
			
			@Override
			public void sendMessage(int strItem, int position) {
				// 버튼 타입
				rlMoving.setVisibility(View.GONE);
				rlFixed.setVisibility(View.GONE);
				 
				IntroVisibleGone();
				if(strItem == 0)
					generateBarCode();
				else{
					if(position == 0){
						
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getApplicationContext(), AccountAuthPhoneActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		mListView = (ListView) findViewById(R.id.main_list);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated with no parent so that they can be passed to addHeaderView and addFooterView
		// below; their child views are looked up before that happens.
		header = layoutInflater.inflate(R.layout.temp_main_list_header, null, false);
		footer = layoutInflater.inflate(R.layout.temp_main_list_footer, null, false);
		fb = (FooterButtom)footer.findViewById(R.id.footer_buttoms);
		RelativeLayout rlFooterPadding = (RelativeLayout)footer.findViewById(R.id.main_margin_flag); 
		rlFooterPadding.setVisibility(View.VISIBLE);
		// Footer items: 0 opens settings when logged in and login otherwise, 1 opens notices, 2
		// opens FAQ, and 3 opens a mail chooser with the inquiry address, subject and body taken
		// from string resources.
		fb.setListener(new  PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				// 버튼 타입
				IntroVisibleGone();
				if(strItem == 0){
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					Logger.Log("USER_INFO", String.valueOf(info != null && info.length()>10));
					if(info != null && info.length()>10){
						Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}

				}
				else if(strItem == 1){
					Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
					startActivity(intent);					
				}	
				else if(strItem == 2){
					Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
					startActivity(intent);					
				}
				else if(strItem == 3){
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, 
                            Uri.parse("mailto:"+getString(R.string.mypage_inquiry_email)));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
					emailIntent.putExtra(Intent.EXTRA_TEXT   , getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
				}	
			}
		});
		ivRolling1 = (ImageView)header.findViewById(R.id.rolling_current_1);
		ivRolling2 = (ImageView)header.findViewById(R.id.rolling_current_2);
		ivRolling3 = (ImageView)header.findViewById(R.id.rolling_current_3);
		ivRolling4 = (ImageView)header.findViewById(R.id.rolling_current_4);
		ivRolling5 = (ImageView)header.findViewById(R.id.rolling_current_5);
		ivRolling6 = (ImageView)header.findViewById(R.id.rolling_current_6);
		ivRolling7 = (ImageView)header.findViewById(R.id.rolling_current_7);
		ivRolling8 = (ImageView)header.findViewById(R.id.rolling_current_8);
		ivRolling9 = (ImageView)header.findViewById(R.id.rolling_current_9);
		ivRolling10 = (ImageView)header.findViewById(R.id.rolling_current_10);
		ImageView ivBanner01 = (ImageView)header.findViewById(R.id.banner_01);
		ImageView ivBanner02 = (ImageView)header.findViewById(R.id.banner_02);
		

		ivBanner01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntroVisibleGone();
				Intent intent = new Intent(getApplicationContext(), ProductList_MainActivity.class);
				startActivity(intent);
			}
		});


		// Opens the search screen with empty category filters, the SEARCH flag set and a fixed
		// title.
		ivBanner02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntroVisibleGone();
				Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("CATEGORY_S", "");
				intent.putExtra("TITLE", "特产");
				intent.putExtra("SEARCH", true);
				startActivity(intent);
			}
		});

		// Both footer banners are hidden but keep their click listeners, so making them visible
		// again is enough to restore them.
		ImageView ivBanner04 = (ImageView)footer.findViewById(R.id.banner_04);
		ivBanner04.setVisibility(View.GONE);
		ImageView ivBanner05 = (ImageView)footer.findViewById(R.id.banner_05);
		ivBanner05.setVisibility(View.GONE);
		
		ivBanner04.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			IntroVisibleGone();
			Intent intent = new Intent(getApplicationContext(), ConvenienceIntroductionActivity.class);
			startActivity(intent);
			}
		});
		ivBanner05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntroVisibleGone();
				Intent intent = new Intent(getApplicationContext(), ProductList_MainActivity.class);
				startActivity(intent);
				 
			}
		});

		// Sets up the event pager inside the header, which stays hidden until setEvent receives at
		// least one event.
		initComponents(header);

		rlHome = (RelativeLayout) header.findViewById(R.id.chainstore_home);
		rlWallet = (RelativeLayout) header.findViewById(R.id.walletinfo);

		// Shared by the wallet item: left opens the cash list, center points, and right coupons,
		// but only when the stored token is longer than 10 characters; otherwise it opens login.
		mCashListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				IntroVisibleGone(); 
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				//token 값이 있으면 로그인 되어 있는 상황으로 인식
				if(info.length()>10){
					if(data == EnumsData.Type3Event.left){	//캐쉬 목록
						Intent intent = new Intent(getApplicationContext(), MyPageCashActivity.class);
						startActivity(intent);
					}else if(data == EnumsData.Type3Event.center){ //포인트(할인쿠폰 목록)
						Intent intent = new Intent(getApplicationContext(), MyPagePointActivity.class);
						startActivity(intent);
					}else if(data == EnumsData.Type3Event.right){	//쿠폰 목록
						Intent intent = new Intent(getApplicationContext(), MyPageCouponListActivity.class);
						startActivity(intent);
					}
				}else{ 
					Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
					startActivity(intent);
				}
			}
		};
		// After each page finishes loading, the injected script sends the page's inner HTML
		// wrapped in "<head>...</head>" to processChannelHTML through the HTMLOUTS bridge name.
		wl = (WebView)findViewById(R.id.channel_url);
		wl.getSettings().setJavaScriptEnabled(true);
		wl.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUTS");
		wl.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
					  wl.loadUrl("javascript:window.HTMLOUTS.processChannelHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		// getAsyncList loads the event URL into this view; when the page finishes, its HTML goes
		// through the HTMLOUT bridge to processHTML, which starts the parse path.
		wv = (WebView)header.findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
					  wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
 
		WalletItem = (WalletInfoItem) header.findViewById(R.id.walletinfo_item);
		WalletItem.setListener(mCashListener);
		
		// Fills the rlHome area from a background task; its finish callback hides proglayout,
		// which ends the click blocking.
		ChainstoreHomeItemTask imgTask = 
				new ChainstoreHomeItemTask(rlHome, new DefaultListener() {
					
					@Override
					public void sendMessage() {
						// 종료 신호
						proglayout.setVisibility(View.GONE);
					}
				});
		imgTask.execute(getApplicationContext());
		// Header and footer are added before setAdapter because older platform versions of
		// ListView accept a header only before an adapter is set.
		mListView.addHeaderView(header);  
		mListView.addFooterView(footer);

		final MainListAdapter		myLocationAdapter;
		List<MainItemData> myMainArray = new ArrayList<MainItemData>();
		// One row per title from getSamples. A row click passes its row index, which looks up the
		// entry with the same index in holders, so the row order and setHolder's order must match.
		myLocationAdapter 	= new MainListAdapter(getApplicationContext(), R.layout.temp_main_list_item, 
				getSamples(), new PositionListener() {		
					@Override
					public void sendMessage(int strItem) {
						IntroVisibleGone();
						Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
						category_holder item =	holders.get(strItem);
						intent.putExtra("CATEGORY_L", item.CATE_L);
						intent.putExtra("CATEGORY_M", item.CATE_M);
						intent.putExtra("CATEGORY_S", item.CATE_S);
						intent.putExtra("TITLE", item.NM);
						startActivity(intent);
					}
				});

		mListView.setAdapter(myLocationAdapter); 

		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
        // A push launch forwards straight to its target and skips the first event load; onResume
        // loads the data later when the user is logged in.
        if(getPushData(this.getIntent()))
        	startAnother(this.getIntent());
        else
        	getAsyncList();   
	}
	
	/**
	 * Binds a CircularPagerAdapter over the pages array to the activity-level viewPager and starts
	 * it at item 3.
	 */
	private void initComponents_D(View v) {  
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPagerAdapter = new CircularPagerAdapter(mPager, pages);
	    mPager.setAdapter(mPagerAdapter);
	    mPager.setCurrentItem(3); 
	}
	 
	/**
	 * The pager position last seen by the scroll listener or set by the timer; it starts from
	 * large values so the pager can loop in both directions.
	 */
	private int mCurPos = 0;
	/**
	 * onPageScrolled is used instead of onPageSelected: whenever the reported index changes,
	 * mCurPos follows it and the dot for index modulo the event count lights up. The size check
	 * avoids a division by zero before any event arrives.
	 */
	private void initComponents(View v) {
		rlPagerView = (RelativeLayout)v.findViewById(R.id.viewPagerRL);
		mViewPager = (MyViewPager)v.findViewById(R.id.viewPager);
		myMainEventAdapter = new MainEventAdapters(getSupportFragmentManager(), this);
		myMainEventAdapter.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
			}
		});
		mViewPager.setPagingEnabled(true);
		mViewPager.setAdapter(myMainEventAdapter);
		mViewPager.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
				if(mCurPos != index){
					mCurPos = index;
					if(edList.size() > 0) setCurrent(index%edList.size());
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) { 
			}
		});
		rlPagerView.setVisibility(View.GONE);
	}

	public void setCurrentEvent(int index){
		
	}
	
	/**
	 * Passes the index to the event list screen as the SELECT extra.
	 */
	public void setEventAction(int index){
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		intent.putExtra("SELECT", index);
		startActivity(intent);
	}

	/**
	 * Ticks every 1.5 s for 6 s, moving the pager one page forward each time. _pos steps from -1
	 * to 0, then 1, 2, 3, and wraps from 3 back to 0.
	 */
	private void setEventBannerMove() {
		CountDownTimer cdt = new CountDownTimer(6000, 1500) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				if(mViewPager != null){
					try{ 
						if(_pos < 0) _pos = 0;
						else if(_pos == 3) _pos = 0;
						else _pos++;

						mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					} catch(Exception e){ 
					}
				}else{
					curIndex = 0;
					try{ 
						if(mViewPager != null)
						mViewPager.setCurrentItem(0);
					} catch(Exception e){
				
					}
				}
			
			}
			
			@Override
			public void onFinish() {
				
			}
		};
		cdt.start();
	}


    /**
     * Builds one row per entry in main_product_list_title. Each row gets image names "ga0" +
     * (index+1) + "_product_0" + i: row 0 gets ga01_product_01 to ga01_product_03, while row 4
     * gets only ga05_product_01 and ga05_product_02.
     */
    public ArrayList<MainItemData> getSamples(){

        ArrayList<MainItemData> data = new ArrayList<MainItemData>();
        String [] subTitle = getResources().getStringArray(R.array.main_product_list_title);
        for(int index=0;index<subTitle.length;index++){
        	MainItemData _data = new MainItemData();
            _data.setTitle(subTitle[index]);
            if(index == 4){
            	for(int i=1;i<3;i++)
            		_data.addUrls("ga0"+(index+1)+"_product_0"+i);
            }else{
	         	for(int i=1;i<4;i++)
	         		_data.addUrls("ga0"+(index+1)+"_product_0"+i);
            }
            data.add(_data);
        }
        return data;	
    } 
    /**
     * Carries the index stored as a view tag in imgTask, which is read back in the click handler.
     */
    public class category_id{
    	int id = 0;
    }public class category_holder{
    	public String CATE_L = ""; //대
    	public String CATE_M = ""; //중
    	public String CATE_S = ""; //소
    	public String NM = "";	//제품 이름
    	public category_holder(int cATE_L, int cATE_M, int cATE_S, String nM) {
			super();
			CATE_L = cATE_L+"";
			CATE_M = cATE_M+"";
			CATE_S = cATE_S+"";
			NM = nM;
		} 
    	public category_holder(String cATE_L, String cATE_M, String cATE_S, String nM) {
			super();
			CATE_L = cATE_L;
			CATE_M = cATE_M;
			CATE_S = cATE_S;
			NM = nM;
		} 
    	
    }
    /**
     * Filled by setHolder in onCreate; the position in this list is the key used by list row
     * clicks and by imgTask's image tags.
     */
    ArrayList<category_holder> holders = new ArrayList<category_holder>();
    /**
     * Appends 14 fixed category entries in row order; every call appends them again rather than
     * replacing them.
     */
    public void setHolder(){
    	category_holder ch = new category_holder("1020", "1010", "","粮油干货");
		holders.add(ch);
		ch = new category_holder("1020", "1020", "","方便速食");
    	holders.add(ch);
		ch = new category_holder("1020", "1030", "","厨房调味");
    	holders.add(ch);
		ch = new category_holder("1030", "1060", "","饼干糕点");
    	holders.add(ch);
		ch = new category_holder("1030", "1050", "1020","瓜子/花生");
    	holders.add(ch);
		ch = new category_holder("1030", "1040", "1010","巧克力");
    	holders.add(ch);

		ch = new category_holder("1050", "1030", "1010","白酒");
    	holders.add(ch);
		ch = new category_holder("1050", "1030", "1040","啤酒");
    	holders.add(ch);
		ch = new category_holder("1010", "1040", "","风味熟食");
    	holders.add(ch);

		ch = new category_holder("1060", "1010", "1040","尿裤湿巾");
    	holders.add(ch);
		ch = new category_holder("1060", "1010", "1010","奶粉");
    	holders.add(ch);
		ch = new category_holder("1055", "", "","营养保健");
    	holders.add(ch);
    	
		ch = new category_holder("1070", "1010", "1070","男士护理 ");
    	holders.add(ch);
 		ch = new category_holder("1070", "1020", "","美容美妆 ");
    	holders.add(ch);
    }
		/**
		 * Uses the same rule as the rest of the screen: logged in means a stored token longer than
		 * 10 characters.
		 */
		private boolean getUserInfo(){
			String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
			Logger.Log("USER_INFO", String.valueOf(info != null && info.length()>10));
			if(info != null && info.length()>10)
			return true;
			else
			return false;
		}
 
	/**
	 * Sends u_num only when logged in and the stored value is longer than 5 characters; otherwise
	 * the parameter is sent empty. The response is not read here: it arrives later, after wv
	 * finishes loading, through processHTML and handler.
	 */
	public void getAsyncList() {

        final Bundle data = new Bundle();
        String _uNum = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num));
        String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		if(token != null && token.length()>10){
			if(_uNum != null && _uNum.length()>5)
				data.putString("u_num", _uNum);
			else
				data.putString("u_num", "");
		}else
			data.putString("u_num", "");

		String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.main_store_event_list), data);
		
		// 인터넷 연결 여부 확인
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network),
					Toast.LENGTH_SHORT).show();
		} else {
			wv.loadUrl(urls);
		}
	}

	/**
	 * The event count from the last non-empty setEvent call, used by cdtTimer's reset branch.
	 */
	private int evListSize = 0;
	
	
    /**
     * Expects a JSON object with optional u_point and evt members, each passed on as text. isNull
     * treats a missing member and JSON null alike, and malformed JSON is logged and leaves the
     * views unchanged.
     */
    public void setParseData(String message) {
		try {
			JSONObject customJson = new JSONObject(message);

			if(!customJson.isNull("u_point")){
				String strPointData = customJson.getString("u_point");
				setWallet(strPointData);
			}

			if(!customJson.isNull("evt")){
				String strEventData = customJson.getString("evt");
				setEvent(strEventData);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}


	/**
	 * Cash and point are shown and also saved to preferences; the coupon count is only shown.
	 */
	public void setWallet(String message){
		try {
			JSONObject customJson = new JSONObject(message);
			if(!customJson.isNull("p_cash")){
				String _cash = customJson.getString("p_cash");
				WalletItem.setMoney(_cash);
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_cash), _cash);
			}
			if(!customJson.isNull("p_kh")){
				String _point = customJson.getString("p_kh");
				WalletItem.setPoint(_point);
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_point), _point);
			}
			if(!customJson.isNull("p_cou")){
				String _coupon = customJson.getString("p_cou");
				WalletItem.setCoupon(_coupon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * edList is cleared first. If a JSONException stops parsing midway, the events parsed before
	 * it stay, and each image URL is the API base URL plus c_img.
	 */
	public void setEvent(String message){
		ArrayList<String> urlList = new ArrayList<String>();
		edList.clear();

		try {
			JSONArray cusJsonArr = new JSONArray(message);
			for(int index=0;index<cusJsonArr.length();index++){
				EventData ed = new EventData();
				JSONObject customJson = cusJsonArr.getJSONObject(index);
				if(!customJson.isNull("c_img")){
					String _url = getString(R.string.network_api_url)+customJson.getString("c_img");
					ed.setURL(_url);
					urlList.add(_url);
				}
				if(!customJson.isNull("order")){
					String _order = customJson.getString("order");
					ed.setEventOrder(_order);
				}
				if(!customJson.isNull("e_id")){
					String _event_id = customJson.getString("e_id");
					ed.setEventID(_event_id);
				}
				edList.add(ed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// With no events the pager and dots stay as they were.
		if(edList != null && edList.size()>0){
			rlPagerView.setVisibility(View.VISIBLE);
			evListSize = edList.size();
			myMainEventAdapter.setData(urlList);
			myMainEventAdapter.notifyDataSetChanged();
			 
			// Starting far into the pager lets the user swipe backwards for a long way. The
			// position maps to event 0, because the product is an exact multiple of the size: with
			// 4 events it is 12000, and 12000 % 4 = 0.
			mCurPos = edList.size()*3000;
			mViewPager.setCurrentItem(edList.size()*3000); 
			setCurrent(0);
			
		}
	}
	
	/**
	 * Walks an object of arrays whose items are objects of objects, and picks p_cash, p_kh and
	 * p_cou from the innermost level into the wallet as setWallet does. setChannelID then runs
	 * whether or not parsing succeeded.
	 */
	public void setData(String jSonData){
		ArrayList<MainItemData> myMainArray = new ArrayList<MainItemData>();
		try {
			JSONObject objects= new JSONObject(jSonData.toString());
			Iterator<String> objKeys = objects.keys();
			while(objKeys.hasNext()){
				Object element=objKeys.next();
				JSONArray jsonArray = (JSONArray)objects.get(element.toString());
				Logger.Log("O2O", "JSONArray \n"+jsonArray.toString());
				for(int index=0;index<jsonArray.length();index++){
					EventData ed = new EventData();
					JSONObject subObject = jsonArray.getJSONObject(index);
					Logger.Log("O2O", subObject.toString());

					Iterator<String> subObjectKeys = subObject.keys();
					while(subObjectKeys.hasNext()){
						Object subElement=subObjectKeys.next();
						JSONObject json = (JSONObject)subObject.get(subElement.toString());
						Iterator<String> productKeys = json.keys();
						while(productKeys.hasNext()){
							Object productElement=productKeys.next();
							productElement.toString().equals("c_img");
							productElement.toString().equals("order");
							productElement.toString().equals("e_id");
							
							if(productElement.toString().equals("p_cash")){
								WalletItem.setMoney(json.getString(productElement.toString()));
								Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_cash), json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("p_kh")){
								WalletItem.setPoint(json.getString(productElement.toString()));
								Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_point), json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("p_cou")){
								WalletItem.setCoupon(json.getString(productElement.toString()));
							}
							
						}	
					}
				}
			}	
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
		setChannelID();
	}

	/**
	 * Clears aniFlag, because the panel that led here is already hidden, then shows the barcode
	 * overlay with a close button.
	 */
	public void generateBarCode(){
		aniFlag = false;
		 rlBarcode = (RelativeLayout)findViewById(R.id.barcode_layout) ;
		rlBarcode.setVisibility(View.VISIBLE);
		ImageView ivClose = (ImageView) findViewById(R.id.barcode_close);
		ivClose.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				rlBarcode.setVisibility(View.GONE);
			}
		});
		
		String barInfo = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_barcode));
		TextView tvBarID = (TextView)findViewById(R.id.user_bar_id);
		// The stored value appears as text only when it is longer than 12 characters, but the
		// CODE_128 image at 800x160 is always drawn from the stored value; an encoding failure is
		// logged and leaves the image as it was.
		if(barInfo.length()>12){
			tvBarID.setText(barInfo);
		}else 
			tvBarID.setText("");
			
		ImageView iv = (ImageView) findViewById(R.id.barcode);
		Bitmap bitmap;
		try {
			bitmap = Utils.encodeAsBitmap(barInfo, BarcodeFormat.CODE_128, 800, 160);
			iv.setImageBitmap(bitmap );
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Shared by setEvent, which fills it, and by setCurrent, the scroll listener, cdtTimer and
	 * startEventActivity, which read its size or entries.
	 */
	private ArrayList<EventData> edList = new ArrayList<EventData>();
	/**
	 * pos is a pager position, reduced modulo the event count: with 4 events, pos 12002 opens
	 * event index 2. edList must not be empty, or the modulo divides by zero.
	 */
	public void startEventActivity(int pos){
		int index = pos%edList.size();
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		String e_id = edList.get(index).getEventID();
		intent.putExtra("EVENT_ID", e_id);
		startActivity(intent);
	}

	/**
	 * cnt cycles through 0 to 3 in setCurrent, and _pos holds the last position passed to
	 * setCurrent.
	 */
	private int cnt = 0;
	private int _pos = -1;
	private boolean mTimerTick = false;
	private boolean bPaused = false;
	/**
	 * Updates the dot indicator for event pos. Only ten dots exist, so a pos of 10 or more
	 * highlights none. Dots beyond the event count are hidden; with 3 events, dots 4 to 10 are
	 * hidden. Unless called from the timer's own tick, the timer is cancelled and restarted (not
	 * while paused), so every other page change resets the two-second interval.
	 */
	public void setCurrent(int pos){
		if(!mTimerTick) cdtTimer.cancel();
		_pos = pos;
		if(edList.size()<10) ivRolling10.setVisibility(View.GONE);
		if(edList.size()<9) ivRolling9.setVisibility(View.GONE);
		if(edList.size()<8) ivRolling8.setVisibility(View.GONE);
		if(edList.size()<7) ivRolling7.setVisibility(View.GONE);
		if(edList.size()<6) ivRolling6.setVisibility(View.GONE);
		if(edList.size()<5) ivRolling5.setVisibility(View.GONE);
		if(edList.size()<4) ivRolling4.setVisibility(View.GONE);
		if(edList.size()<3) ivRolling3.setVisibility(View.GONE);
		if(edList.size()<2) ivRolling2.setVisibility(View.GONE);
		if(edList.size()<1) ivRolling1.setVisibility(View.GONE);

		ivRolling1.setBackgroundResource(R.drawable.img_circle);
		ivRolling2.setBackgroundResource(R.drawable.img_circle);
		ivRolling3.setBackgroundResource(R.drawable.img_circle);
		ivRolling4.setBackgroundResource(R.drawable.img_circle);
		ivRolling5.setBackgroundResource(R.drawable.img_circle);
		ivRolling6.setBackgroundResource(R.drawable.img_circle);
		ivRolling7.setBackgroundResource(R.drawable.img_circle);
		ivRolling8.setBackgroundResource(R.drawable.img_circle);
		ivRolling9.setBackgroundResource(R.drawable.img_circle);
		ivRolling10.setBackgroundResource(R.drawable.img_circle);

		if(_pos < pos){
			cnt ++;
			if(cnt == 4) cnt = 0;
		}else{
			cnt --;
			if(cnt < 0) cnt = 3;
		}
		if(pos == 0)
			ivRolling1.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 1)
			ivRolling2.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 2)
			ivRolling3.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 3)
			ivRolling4.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 4)
			ivRolling5.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 5)
			ivRolling6.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 6)
			ivRolling7.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 7)
			ivRolling8.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 8)
			ivRolling9.setBackgroundResource(R.drawable.img_circle_navi);
		else if(pos == 9)
			ivRolling10.setBackgroundResource(R.drawable.img_circle_navi);
		if(!mTimerTick && !bPaused) cdtTimer.start();
	}
	private int curIndex = 0;
	private List<String> mTitleList = new ArrayList<String>();
	/**
	 * bPaused stops setCurrent from restarting the timer while the screen is in the background, so
	 * the pager does not advance unseen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		bPaused = true;
		cdtTimer.cancel();
	}

	/**
	 * Duration and interval are both two seconds, and onFinish starts the timer again, so it keeps
	 * firing every two seconds until cancelled.
	 */
	private CountDownTimer cdtTimer = new CountDownTimer(2000, 2000) {
		@Override
		public void onTick(long millisUntilFinished) {
			if(mViewPager != null){
				try{ 
					// Moves the pager and the dots one step. mTimerTick is raised around
					// setCurrent so that it does not cancel and restart the timer from inside its
					// own tick. With no events the modulo throws after the pager has already
					// moved, and the catch swallows it.
					mCurPos ++;
					mViewPager.setCurrentItem(mCurPos);
					int idx = mCurPos%edList.size();
					mTimerTick = true;
					setCurrent(idx);
					mTimerTick = false;

				} catch(Exception e){
			
				}
			}else{
				try{ 
					if(mViewPager != null){
						mCurPos  = evListSize*3000;
						mViewPager.setCurrentItem(evListSize*3000);
						setCurrent(0);
					}
				} catch(Exception e){
			
				}
			}
		}

		@Override
		public void onFinish() {
			cdtTimer.start();
		}
	};

	/**
	 * Returns early when no usable channel id is stored or the saved flag is "F". Otherwise it
	 * sends the channel id, device type "A", the phone number and device id when they can be read,
	 * and MO, which is the stored account info or "1" when that is shorter than 10 characters.
	 */
	public void setChannelID() {
		String channel_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		String channel_id_flag = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag));
		if(TextUtils.isEmpty(channel_id) || channel_id.contains("emp") || channel_id_flag.equals("F")) return; 
		
		// 파라미터 설정
		Bundle data = new Bundle();
		
		// 전화번호
		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the phone number or device id can throw, for example without the phone
        // permission; each field is then simply left out of the request.
        try{
        	String telPhoneNo = mngr.getLine1Number();
        	if(!TextUtils.isEmpty(telPhoneNo)){
        		data.putString("MO_DEVICE",telPhoneNo);
        	}
        }catch(Exception e){}

		try{
        	String imei = mngr.getDeviceId();
        	if(!TextUtils.isEmpty(imei)){
        		data.putString("DEVICE_ID",imei);
        	}
        }catch(Exception e){}
        
        data.putString("CHANNEL_ID",channel_id);
        
        data.putString("DEVICE_TYPE","A");
       
		String mo = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_info));
		if(TextUtils.isEmpty(mo) || mo.length()<10){
			mo = "1";
		}
		data.putString("MO", mo);

		String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.add_push_channel_id), data);

		Logger.Log("O2O", urls);
		
		// 인터넷 연결 여부 확인
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network),
					Toast.LENGTH_SHORT).show();  
		} else {
			// The task's object result is the response text; a null result is ignored, and any
			// other result goes to setChannelData.
			new httpGetConnAsyncTask(urls, new ThreadResult() {

				@Override
				public void sendMessage(Bundle data) {}

				@Override
				public void sendMessage(Object data) {
					if(data != null){
						setChannelData((String) data);
					}
					}
			}).execute();
		}
	}
	
	/**
	 * Stores RESULT_OK as the channel flag unless it is empty or "N". A server reply of "F" is
	 * therefore stored, and later setChannelID calls return early.
	 */
	public void setChannelData(String jSonData){
		if(!TextUtils.isEmpty(jSonData)){
			Logger.Log("O2O", jSonData.toString());
			try {
				JSONObject objects= new JSONObject(jSonData.toString());
				if(!objects.isNull("RESULT_OK")){
					String result_YN = objects.getString("RESULT_OK");
					if(!TextUtils.isEmpty(result_YN) && !result_YN.equals("N") && getApplicationContext() != null){
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag), result_YN);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} 
		}
	}
	
	
	/**
	 * Bridge object exposed to page JavaScript. Both methods act only when the HTML contains "{"
	 * and "</bod", and keep the text from the first "{" up to the next "</bod": for
	 * "<body>{"a":1}</body>" that is {"a":1}.
	 */
	class MyJavaScriptInterface { 
		@JavascriptInterface
		public void processHTML(final String html){
			if(html.contains("{") && html.contains("</bod")){
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle datas = new Bundle();
					String _res = html.substring(html.indexOf("{"), html.length());
					_res = _res.substring(0, _res.indexOf("</bod"));
					// innerHTML escapes "&" as "&amp;", so dropping "amp;" turns it back into "&".
					// Any literal "amp;" inside the data is removed as well.
					if(_res.contains("amp;"))
						_res = _res.replaceAll("amp;", "");
					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					handler.sendMessage(msg);
					Logger.Log("O2O", "processHTML"+_res.toString());
				}
			}.start();
		}
		}

		@JavascriptInterface
		public void processChannelHTML(final String html){
			// Same extraction as processHTML, but the result goes to channelhandler and from there
			// to setChannelData.
			if(html.contains("{") && html.contains("</bod")){
			new Thread() {
				public void run() {
					Message msg = channelhandler.obtainMessage();
					Bundle datas = new Bundle();
					Logger.Log("O2O", html.toString());
					String _res = html.substring(html.indexOf("{"), html.length());
					_res = _res.substring(0, _res.indexOf("</bod"));
					if(_res.contains("amp;"))
						_res = _res.replaceAll("amp;", "");
					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					channelhandler.sendMessage(msg);
					Logger.Log("O2O", "processChannelHTML"+_res.toString());
				}
			}.start();
			}
		} 
	}

	/**
	 * downloadBitmap sets each subtitle_N row from productSubtitleList with a grey "查看" label. It
	 * then wires image views m_product_link_01 to m_product_link_16, zero-padding single digits,
	 * so 7 gives m_product_link_07 and 12 gives m_product_link_12. Each view gets its matching
	 * drawable and a category_id tag whose index selects the holders entry opened on click.
	 */
	public class imgTask extends AsyncTask<Context, Void, Boolean> {
		private Boolean downloadBitmap(Context context){
			int index;
			for(index=0;index<productSubtitleList.length;index++){
				String resName = "subtitle_"+(index+1);
				int resourceId = getApplicationContext().getResources().getIdentifier(resName, "id", context.getPackageName());
				PaymentListItemRightArrow productSubTitle = (PaymentListItemRightArrow) findViewById(resourceId);
				productSubTitle.setLeft(productSubtitleList[index]);
				productSubTitle.setRight("查看");
				productSubTitle.setRightTextColor(Color.argb(255, 168, 169, 173));
			}
			for(index=1;index<17;index++){
				String resName;
				if(index<10)
					resName = "m_product_link_0"+index;
				else
					resName = "m_product_link_"+index;
				int resourceId = getApplicationContext().getResources().getIdentifier(resName, "id", context.getPackageName());
				Logger.Log("Resid", resourceId+"");
				ImageView iv = (ImageView) findViewById(resourceId);
				String resDrawableName;
				if(index<10)
					resDrawableName = "@drawable/m_product_0"+index;
				else
					resDrawableName = "@drawable/m_product_"+index;
				int resourceDrawable = getApplicationContext().getResources().getIdentifier(resDrawableName, "drawable", context.getPackageName());
				Logger.Log("resourceDrawable", resourceDrawable+"");
				iv.setBackgroundResource(resourceDrawable);
				category_id ids = new category_id();
				ids.id = index;
				iv.setTag(ids);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), ProductDetailedActivity.class);
						category_id _index = (category_id) v.getTag();
						category_holder item = holders.get(_index.id);
						intent.putExtra("CATEGORY_L", item.CATE_L);
						intent.putExtra("CATEGORY_M", item.CATE_M);
						intent.putExtra("CATEGORY_S", item.CATE_S);
						intent.putExtra("TITLE", item.NM);
						startActivity(intent);
					}
				});
			}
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
}
