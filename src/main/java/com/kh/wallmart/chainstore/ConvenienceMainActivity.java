/*
 * Runs the chain-store home screen: a list whose header holds an event banner pager, a wallet
 * summary and store banners, whose footer holds help links, and whose rows are category groups
 * picked by the stored chain-store id. Data comes through a hidden WebView. getAsyncList loads an
 * API URL into it, the page-finished hook injects JavaScript that passes the page HTML to
 * MyJavaScriptInterface, and a worker thread cuts out the JSON and posts it through handler to
 * setParseData, which fills the wallet and calls setEvent to rebuild the banners and rows. A
 * two-second CountDownTimer and setCurrent advance the banner pager and its dot indicators;
 * onPause stops them and onResume restarts them. A push intent with an ACTIVITY extra is routed to
 * another screen by startAnother, and an intro overlay shows until the route finishes.
 */
package com.kh.wallmart.chainstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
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
import com.example.oto.beans.category_holder;
import com.example.oto.button.MembershipDownButton;
import com.example.oto.button.MembershipUpButton;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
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
import com.kh.wallmart.zxing.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvenienceMainActivity extends FragmentActivity {
	private MyProductEventAdapters myEventAdapter;
	private NavigationLocationSearchQR naviagtion;
	
	/**
	 * rlMoving is the sliding membership panel and rlFixed is the backdrop behind it. rlBarcode is
	 * the barcode overlay, looked up only when generateBarCode first runs, which is why the code
	 * checks it for null.
	 */
	private RelativeLayout rlMoving,rlFixed,rlBarcode;
	private MembershipDownButton hideMemberShip;
	private MembershipUpButton slide;
	private Animation animaUp;
	private Animation animaDwon;
	/**
	 * True while the membership panel is up. Both the show and the backdrop click handlers check
	 * it, so a slide only starts from the opposite state, and onResume resyncs it from rlFixed's
	 * visibility.
	 */
	private boolean aniFlag;
	
	private MainListAdapter mAdapter;
	private FooterButtom fb;
	private View footer, header;
	private WebView wv;
	private WebView wl;
	private ListView mListView;
	private RelativeLayout proglayout;
	
	/**
	 * Header widget that shows cash, points and coupons. setHeaderAdapter replaces it each time it
	 * inflates a new header, so setWallet and setData always write to the current header.
	 */
	private WalletInfoItem WalletItem;
	private final static  int CARD_INFO_LOGIN = 0;

	private RelativeLayout rlHome, rlIntro, rlWallet;
	
	/**
	 * True while appFinishCounter is running, that is, during the two seconds after a first back
	 * press. onBackPressed finishes the activity only while it is true.
	 */
	private Boolean bToast = false;
	
	private MainEventAdapters myMainEventAdapter;
	private MyViewPager mViewPager ;
	
	/**
	 * Chain-store id read from preferences in onCreate and again in onNewIntent. It selects the
	 * banners, the sample rows and the category holders. setHeaderAdapter calls contains on it, so
	 * it must be read before any header is built.
	 */
	private String c_id;
	
	private boolean mIsBound;
	
	private int[] pages;
	
	private ViewPager mPager;
	
	private Type3EventListener mCashListener;
	
	private List<Fragment> mFragmentList;
	
    private CircularPagerAdapter mPagerAdapter;
	
    private String[] productSubtitleList;
	
    /**
     * Ticks every 200 ms for 2000 ms. Each tick keeps bToast true and onFinish clears it, so a
     * second back press exits only inside that two-second window.
     */
    private CountDownTimer appFinishCounter = new CountDownTimer(2000, 200) {
    	public void onTick(long millisUntilFinished) {
    		bToast = true;
    	}
    	public void onFinish() {
    		bToast = false;
    	}
    };

    /**
     * Created on the main thread, so setParseData runs where views may be touched. It receives the
     * JSON text that processHTML extracts on a worker thread, under the bundle key DATA.
     */
    final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setParseData(msg.getData().getString("DATA"));
		}
	};
	
	/**
	 * Does the same as handler for the channel WebView: processChannelHTML posts the extracted
	 * JSON here and it goes to setChannelData on the main thread.
	 */
	final Handler channelhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setChannelData(msg.getData().getString("DATA"));
		}
	};
	
	private long iSerial = 0;
	/**
	 * onResume reads this flag: while false and a wallet widget exists, a logged-in resume reloads
	 * data; while true, onResume only clears it and skips the reload.
	 */
	private boolean bOnCreated = false;
	/**
	 * Set in onPause and cleared in onResume. setCurrent restarts the banner timer only while it
	 * is false, so the pager does not advance while the screen is in the background.
	 */
	private boolean bPaused = false;
	
	private List<String> mTitleList = new ArrayList<String>();
	private int curIndex = 0;
	
	/**
	 * Restores the footer focus, hides the barcode overlay and refreshes the membership button,
	 * then syncs aniFlag with the backdrop. It then refreshes the wallet: a stored token longer
	 * than 10 characters counts as logged in and triggers getAsyncList; otherwise the three wallet
	 * fields show "-". Last, it restarts the banner loop.
	 */
	protected void onResume() {
		super.onResume();
		if (fb != null) fb.setCurrentFocus();
		
		if (rlBarcode != null) rlBarcode.setVisibility(View.GONE);
		if (hideMemberShip!=null) hideMemberShip.NotificationChanged();
		
		// aniFlag follows rlFixed: VISIBLE means the panel is up, and GONE, INVISIBLE or a missing
		// view all mean it is down.
		if (rlFixed != null && rlFixed.getVisibility() == View.GONE) {
			aniFlag = false;
		} else if (rlFixed != null && rlFixed.getVisibility() == View.VISIBLE) {
			aniFlag = true;
		} else {
			aniFlag = false;
		}
		
		String info = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// A token longer than 10 characters is the login test this class uses everywhere; an empty
		// or null preference counts as logged out.
		if (info != null && info.length() > 10) {
			if (WalletItem != null && !bOnCreated) {
				getAsyncList();
			} else {
				bOnCreated = false;
			}	
		} else {
			if (WalletItem != null) {
				WalletItem.setMoney("-");
				WalletItem.setPoint("-");
				WalletItem.setCoupon("-");
			}			
		}
		
		bPaused = false;
		// Cancelling before starting means only one countdown runs, even if the timer was already
		// running when the screen came back.
		cdtTimer.cancel();
		cdtTimer.start();
	}
	
	/**
	 * A press while the barcode overlay is showing only hides the overlay. Otherwise the first
	 * press shows the close message and starts appFinishCounter, and a second press while bToast
	 * is still true sets RESULT_CANCELED and finishes.
	 */
	public void onBackPressed() {
		if (rlBarcode != null && rlBarcode.getVisibility() == View.VISIBLE) {
			rlBarcode.setVisibility(View.GONE);
		} else {
			if (bToast == false) {
				Toast.makeText(getApplicationContext(), getString(R.string.str_app_close_msg), 2000).show();
				appFinishCounter.start();
			} else {
	        	Intent intent = new Intent();
	        	setResult(RESULT_CANCELED, intent);
	        	finish();
			}	
		}
	}

	/**
	 * Hides the push intro overlay first, then handles two request codes. For the location dialog,
	 * a TYPE extra equal to STEP_ONE_LOCATION_CHANGE together with RESULT_OK forwards the same
	 * intent to ConvenienceListActivity and closes this screen. For the barcode scanner, RESULT_OK
	 * passes BARCODE_ID to the product search screen with empty category filters.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE) {
			rlIntro.setVisibility(View.GONE);
		}
        if (requestCode == Constants.ConvenienceLocationDialog) {
        	// A null data intent, for example after the dialog is cancelled, throws here and the
        	// empty catch absorbs it, so this screen stays as it is.
        	try {
            	// The default of -100 means a missing TYPE extra can never equal
            	// STEP_ONE_LOCATION_CHANGE.
            	int result = data.getIntExtra("TYPE", -100);
            	Logger.Log("TYPE", result+"");
            	Logger.Log("resultCode", resultCode+"");
            	
            	if (result == Constants.STEP_ONE_LOCATION_CHANGE && resultCode == RESULT_OK) {
            		data.setClass(getApplicationContext(), ConvenienceListActivity.class);
            		startActivity(data);
            		finish();
            	} 
			} catch (Exception ex) {
				
			}
        } else if (requestCode == Constants.BarcodeSacn) {
        	if (resultCode == RESULT_OK) {
        		Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
        		intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("CATEGORY_S", "");
				intent.putExtra("TITLE", "");
        		intent.putExtra("BARCODE", true);
        		intent.putExtra("BARCODE_ID", data.getExtras().getString("BARCODE_ID"));
				// When Constants.CURRENT_VERSION is false, the scanned id is also shown in a short
				// toast.
				if (!Constants.CURRENT_VERSION) Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), 1000).show();
				startActivity(intent);
        	}
        }
    }
	
	/**
	 * An intent that getPushData accepts shows the intro overlay with its fade animation and
	 * routes through startAnother. Any other intent rereads the chain-store id and rebuilds the
	 * header and category holders, then reloads data, so a newly chosen store takes effect without
	 * recreating the activity.
	 */
	protected void onNewIntent(Intent intent) {
		intent.getAction();
		if (getPushData(intent)) {
			rlIntro = (RelativeLayout) findViewById(R.id.push_intro_img);
			rlIntro.setVisibility(View.VISIBLE);
			ImageView ivIntro = (ImageView) findViewById(R.id.intro_logo);
			Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
			ivIntro.startAnimation(ani);
			startAnother(intent);
		} else {
			c_id = com.example.oto.function.Utils.getObjPref(this, getString(R.string.preference_chainstore_id));
			// The old header must be removed before setHeaderAdapter adds a new one; without this
			// step the list would show two headers.
			mListView.removeHeaderView(header);
			if (!TextUtils.isEmpty(c_id)) {
				setHolder(c_id); 
			}
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			setHeaderAdapter(layoutInflater);
			getAsyncList();
		}
	}
	
	/**
	 * Reuses the incoming intent with all its push extras and only retargets it at MyPageActivity,
	 * so the my-page screen can read those extras.
	 */
	public void startMyPage_Activity(Intent _intent) {
		_intent.setClass(getApplicationContext(), MyPageActivity.class);
		startActivity(_intent);
	}
	
	public void start_Cart_Activity() {
		Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
		startActivity(intent);
	}
	
	public void start_Cate_Activity() {
		Intent intent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
		startActivity(intent);
	}
	
	public void startSearchActivity() {
		Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
		startActivity(intent);
	}
	
	/**
	 * This entry and the next three (product list, product detail and event) each start
	 * MyPageActivity with a fresh intent, so the push extras are not passed on.
	 */
	public void startSearch_Barcode_Activity() {
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);
	}
	
	public void startProdList_Activity() {
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);
	}
	
	public void start_ProdDetail_Activity() {
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);
	}
	
	public void start_Event_Activity() {
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Routes a push intent by its ACTIVITY extra. A missing extra defaults to CONV_MAIN_ACTIVITY,
	 * which opens nothing. If the offset above CONV_MAIN_ACTIVITY exceeds COMPARE_TAB, the value
	 * picks a tab screen: my page at or above MYPAGE_MAIN_ACTIVITY, otherwise cart or category by
	 * exact match. Otherwise it picks a screen inside this store area by exact match. Values that
	 * match nothing open no screen, and the intro overlay is hidden in every case.
	 */
	public void startAnother(Intent _intent) {
		long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		if (_lActivity != Constants.CONV_MAIN_ACTIVITY) {
			if (Constants.COMPARE_TAB < _lActivity - Constants.CONV_MAIN_ACTIVITY) {
				if (_lActivity >= Constants.MYPAGE_MAIN_ACTIVITY) {// 마이페이지
					startMyPage_Activity(_intent);
				} else if (_lActivity == Constants.CART_MAIN_ACTIVITY) {// 카트
					start_Cart_Activity();
				} else if (_lActivity == Constants.CATE_MAIN_ACTIVITY) {// 카테고리
					start_Cate_Activity();
				}
			} else {
				if (_lActivity == Constants.CONV_MAIN_SER_ACTIVITY) {// 상품 검색 화면
					startSearchActivity();
				} else if (_lActivity == Constants.CONV_MAIN_SER_BAR_ACTIVITY) {// 바코드 검색 화면
					startSearch_Barcode_Activity();
				} else if (_lActivity == Constants.CONV_MAIN_PROD_L_ACTIVITY) {// 상품 리스트 화면
					startProdList_Activity();
				} else if (_lActivity == Constants.CONV_MAIN_PROD_EV_ACTIVITY) {// 이벤트 화면
					start_Event_Activity();
				} else if (_lActivity == Constants.CONV_MAIN_PROD_D_ACTIVITY) {// 상품 상세 화면
					start_ProdDetail_Activity();
				}
			}
		}

		if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE) {
			rlIntro.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true only when the intent has a PUSH extra of zero or more and an ACTIVITY extra
	 * greater than CONV_MAIN_ACTIVITY. A missing PUSH defaults to -1 and gives false. A null
	 * argument falls back to the launching intent, and any exception also gives false, so callers
	 * can treat false as "load this screen normally".
	 */
	public boolean getPushData(Intent _intent) {
		if (_intent == null) {
			_intent = getIntent();
		}
		
		try {
			int pushExtra = _intent.getIntExtra("PUSH", -1);
			
			// When CURRENT_VERSION is false, the push's ORDER_ID is shown in a toast before the
			// check.
			if (!Constants.CURRENT_VERSION) Toast.makeText(getApplicationContext(), _intent.getStringExtra("ORDER_ID"), 1000).show();
			
			if (pushExtra >= 0) {
				long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
				
				if (_lActivity > Constants.CONV_MAIN_ACTIVITY) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}
	
	/**
	 * Hides the push intro overlay if it is showing. Most navigation handlers on this screen call
	 * it first, so the overlay is gone when the user comes back.
	 */
	public void IntroVisibleGone() {
		if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE) {
			rlIntro.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the screen in a fixed order. It binds push if no usable channel id is stored, reads
	 * c_id, shows the intro overlay for a routable push, and wires the top bar, bottom bar and
	 * membership panel. It then builds the list header, which needs both c_id and mListView, and
	 * the footer, the channel WebView, the category holders and the list adapter. Last, it either
	 * routes the push or loads data.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.Log("O2O","Intent.FLAG_ACTIVITY_NEW_TASK" + Intent.FLAG_ACTIVITY_NEW_TASK
				+ "    this : " + getIntent().getFlags());
		setContentView(R.layout.convenience_store_main);
		String channel_id = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		// A stored channel id that is empty or contains "emp" counts as unset, so push binding is
		// requested again.
		if (TextUtils.isEmpty(channel_id) || channel_id.contains("emp")) {
			PushManager.bind(getApplicationContext(), 1);
		}
	
		c_id = com.example.oto.function.Utils.getObjPref(this, getString(R.string.preference_chainstore_id));
		if (getPushData(getIntent())) {
			rlIntro = (RelativeLayout) findViewById(R.id.push_intro_img);
			rlIntro.setVisibility(View.VISIBLE);
			ImageView ivIntro = (ImageView) findViewById(R.id.intro_logo);
			Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
			ivIntro.startAnimation(ani);
		}
		
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// swallows taps while the progress overlay is shown
		proglayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Top bar: left opens the delivery dialog and center opens product search. Right opens the
		// barcode scanner. Both the left and right results come back through onActivityResult
		// under their request codes.
		naviagtion = (NavigationLocationSearchQR) findViewById(R.id.convenience_store_main_navigation);
		
		Type3EventListener mListener = new Type3EventListener() {
			
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if (data == EnumsData.Type3Event.left) {
					Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);
					startActivityForResult(intent, Constants.ConvenienceLocationDialog);
				} else if (data == EnumsData.Type3Event.center) {
					IntroVisibleGone();
					Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
					startActivity(intent);
				} else if (data == EnumsData.Type3Event.right) {
					Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
					startActivityForResult(intent, Constants.BarcodeSacn);
				}
			}
		};
		naviagtion.setListener(mListener);
		
		// Focus 0 marks this screen as the selected tab. Items 1 and 3 open category and my page,
		// and item 2 opens the cart only for a logged-in user and the login screen otherwise. Item
		// 0 does nothing because it is this screen.
		NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
		bottomNavi.setCurrentFocus(0);
		bottomNavi.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				IntroVisibleGone();
				if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
					startActivity(intent);
				} else if (strItem == 2) {
					String info = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if (info != null && info.length() > 10) {
						Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}
				} else if (strItem == 3) {
					Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
					startActivity(intent);
				}
			}
		});
		
		animaUp = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_up);	
		animaDwon = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_down);
		
		rlMoving = (RelativeLayout) findViewById(R.id.convenience_store_store_anim_moving);
		rlFixed = (RelativeLayout) findViewById(R.id.convenience_store_store_anim_background);
		// A tap on the backdrop slides the panel down only while it is up. Both views are hidden
		// 500 ms later, so the slide-down plays before they disappear.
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
		// Shows the panel only while it is down: the panel becomes visible and slides up at once,
		// and aniFlag is set right away so a second tap cannot start another slide.
		slide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(false == aniFlag){
				rlMoving.setVisibility(View.VISIBLE);
				rlMoving.startAnimation(animaUp);
				
				aniFlag = true;
				
				rlMoving.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					    // The backdrop, which closes the panel when tapped, appears only 500 ms
					    // after the slide-up starts.
					    rlFixed.setVisibility(View.VISIBLE);
					}
				}, 500);
			}
			
			}
		});
		
		// The panel starts hidden, so the first tap on the show button slides it up.
		aniFlag = false;

		hideMemberShip = (MembershipDownButton) findViewById(R.id.convenience_store_membership_hide);
		// Hides the panel, then acts on the callback: item 0 shows the member barcode; otherwise
		// position 0 opens login and any other position opens phone verification.
		hideMemberShip.setListener(new PositionListenerType2() {
			
			@Override
			public void sendMessage(int strItem, int position) {
				rlMoving.setVisibility(View.GONE);
				rlFixed.setVisibility(View.GONE);
				IntroVisibleGone();
			
				if (strItem == 0) {
					generateBarCode();
				} else if (position == 0) {
					Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), AccountAuthPhoneActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		
		// mListView must be bound before setHeaderAdapter, because that method adds the new header
		// to it.
		mListView = (ListView)findViewById(R.id.main_list);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		
		setHeaderAdapter(layoutInflater);
		
		footer = layoutInflater.inflate(R.layout.temp_main_list_footer, null, false);
		fb = (FooterButtom) footer.findViewById(R.id.footer_buttoms);
		
		RelativeLayout rlTemp = (RelativeLayout) footer.findViewById(R.id.main_margin_flag);
		rlTemp.setVisibility(View.VISIBLE);
		
		// Footer links: item 0 opens settings for a logged-in user and login otherwise, 1 opens
		// notices and 2 opens the FAQ. Item 3 opens an email chooser with the inquiry address,
		// subject and body taken from string resources.
		fb.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				IntroVisibleGone();
				if (strItem == 0) {
					Intent intent; 
					String info = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					Logger.Log("USER_INFO", info);
					if (info != null && info.length() > 10) {
						intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
						startActivity(intent);
					} else {
						intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}			
				} else if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
					startActivity(intent);
				} else if (strItem == 2) {
					Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
					startActivity(intent);
				} else if (strItem == 3) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
					 
			        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
			        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
			        
			        startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
				}
			}
		});
		
		// Both footer banners start hidden. Their click listeners are still attached, so they act
		// if the banners are ever shown.
		ImageView ivBanner04 = (ImageView) footer.findViewById(R.id.banner_04);
		ivBanner04.setVisibility(View.GONE);
		ImageView ivBanner05 = (ImageView) footer.findViewById(R.id.banner_05);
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
		
		// Second hidden WebView, for the channel request. It exposes the bridge as HTMLOUTS, and
		// its page-finished hook calls processChannelHTML, whose result reaches setChannelData
		// through channelhandler.
		wl = (WebView) findViewById(R.id.channel_url);
		wl.getSettings().setJavaScriptEnabled(true);
		wl.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUTS");
		wl.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url){
				// After each page load, injected JavaScript passes the whole html element's
				// innerHTML, wrapped in head tags, back to the bridge as one string.
				wl.loadUrl("javascript:window.HTMLOUTS.processChannelHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		
		// The header and footer are both added before setAdapter, which older ListView versions
		// require.
		mListView.addFooterView(footer);
		
		// Fills holders, mholdersID and clList for the two known store ids; any other id leaves
		// them empty.
		if (!TextUtils.isEmpty(c_id)) {
			setHolder(c_id);
		}
		
		// The adapter starts with an empty list and is filled later by setEvent from getSamples.
		// Its click callback gets a row index and an item index, looks up that category_holder,
		// and opens product search with the holder's three category codes and its name as the
		// title.
		mAdapter = new MainListAdapter(getApplicationContext(), R.layout.temp_main_list_item, new ArrayList<MainItemData>(), new PositionListenerType2() {
			
			@Override
			public void sendMessage(int strItem, int position) {
				
				IntroVisibleGone();
				
				String s = mAdapter.items.get(strItem).getChList().get(position).NM;
				Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				category_holder item = mAdapter.items.get(strItem).getChList().get(position);
				intent.putExtra("CATEGORY_L", item.CATE_L);
				intent.putExtra("CATEGORY_M", item.CATE_M);
				intent.putExtra("CATEGORY_S", item.CATE_S);
				intent.putExtra("TITLE", item.NM);
				startActivity(intent);
			}
		});
		
		mListView.setAdapter(mAdapter);
		
		com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		
		// A routable push goes straight to its target and no load starts here; onResume still
		// starts a load when the user is logged in.
		if (getPushData(getIntent())) {
			startAnother(getIntent());
		} else {
			getAsyncList();
		}
		
	}
	
	/**
	 * Sets up a circular pager from the activity layout with the pages array and starts it at item
	 * 3.
	 */
	private void initComponents_D(View v) {
		mPager = (ViewPager) findViewById(R.id.viewPager);
        
        mPagerAdapter = new CircularPagerAdapter(mPager, pages);
        mPager.setAdapter(mPagerAdapter);
        
        mPager.setCurrentItem(3);
	}
	
	private RelativeLayout rlPagerView;
	
	/**
	 * Binds the header's event pager, shortens its fling distance and attaches the fragment
	 * adapter. It also tracks the scrolled page so the dot indicator follows swipes. The pager
	 * area stays hidden until setEvent finds at least one event.
	 */
	private void initComponents(View v) {
		rlPagerView = (RelativeLayout) v.findViewById(R.id.viewPagerRL);
		mViewPager = (MyViewPager) v.findViewById(R.id.viewPager);
		
		// shortens the fling distance of the pager through its private field
		try {
			Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
	        mFlingDistance.setAccessible(true);
	        // If the support library has no such field, or the field cannot be set, the exception
	        // is printed and the pager keeps its default fling distance.
	        mFlingDistance.set(mViewPager, 30);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		
		myMainEventAdapter = new MainEventAdapters(getSupportFragmentManager(), this);
		myMainEventAdapter.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
			}
		});
		
		mViewPager.setPagingEnabled(true);
		mViewPager.setAdapter(myMainEventAdapter);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {
				// onPageScrolled fires many times during a drag; comparing with mCurPos makes
				// setCurrent run once per new index. The modulo maps the large virtual index to an
				// event, for example index 12001 with 4 events lights dot 1.
				if (mCurPos != index) {
					mCurPos = index;
					if (edList.size() > 0) setCurrent(index % edList.size());
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		rlPagerView.setVisibility(View.GONE);
	}
	
	public void setCurrentEvent(int index) {
		
	}
	
	/**
	 * Opens the event list and passes the chosen banner index as SELECT.
	 */
	public void setEventAction(int index) {
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		intent.putExtra("SELECT", index);
		startActivity(intent);
	}
	
	/**
	 * Builds the static rows for the two known store ids and returns an empty list for any other
	 * id, or an empty id, or one containing "emp". Each title in the string array becomes one row.
	 * Its image names join a prefix, the one-based row number and the item number; for example row
	 * index 1 of the first store gets ga02_product_01 to ga02_product_03. Its categories come from
	 * setHolder(c_id, index).
	 */
	public ArrayList<MainItemData> getSamples() {
		ArrayList<MainItemData> data = new ArrayList<MainItemData>();
		if (!TextUtils.isEmpty(c_id) && !c_id.contains("emp")) {
			if (c_id.equals("10000000")) {
				String[] subTitle = getResources().getStringArray(R.array.main_product_list_title);
				for (int index = 0; index < subTitle.length; index++) {
					MainItemData _data = new MainItemData();
					_data.setTitle(subTitle[index]);
					// For the first store, only row index 4 gets two images; every other row gets
					// three.
					if (index == 4) {
						for (int i = 1; i < 3; i++) {
							_data.addUrls("ga0"+(index+1)+"_product_0"+i);
						}
					} else {
						for (int i = 1; i < 4; i++) {
							_data.addUrls("ga0"+(index+1)+"_product_0"+i);
						}
					}
					_data.setChList(setHolder(c_id, index));
					
					data.add(_data);
				}
				
				return data; 
			} else if (!TextUtils.isEmpty(c_id) && c_id.equals("10000118")) {
				String[] subTitle = getResources().getStringArray(R.array.main_product_list_title_ls);
				for (int index = 0; index < subTitle.length; index++) {
					MainItemData _data = new MainItemData();
					_data.setTitle(subTitle[index]);
					// For the second store, row indexes 3 and up get two images and the earlier
					// rows get three.
					if (index >= 3) {
						for (int i = 1; i < 3; i++) {
							_data.addUrls("la0"+(index+1)+"_product_0"+i);
						}
					} else {
						for (int i = 1; i < 4; i++) {
							_data.addUrls("la0"+(index+1)+"_product_0"+i);
						}
					}
					_data.setChList(setHolder(c_id, index));
					
					data.add(_data);
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Appends the fixed category groups for a known id: each group is built in holders, added to
	 * mholdersID and wrapped in clList, and then a fresh holders list starts, so no two groups
	 * share a list. An unknown id changes nothing. The groups hold the same codes, in the same
	 * order, as setHolder(c_id, index) returns for indexes 0 to 4. Calling it again, as
	 * onNewIntent does, appends another full set.
	 */
	public void setHolder(String c_id) {
		if (c_id.equals("10000000")) {
			category_holder ch = new category_holder("1020", "1010", "", "\u7cae\u6cb9\u5e72\u8d27");
			holders.add(ch);
			ch = new category_holder("1020", "1020", "", "\u65b9\u4fbf\u901f\u98df");
			holders.add(ch);
			ch = new category_holder("1020", "1030", "", "\u53a8\u623f\u8c03\u5473");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			ch = new category_holder("1030", "1060", "", "\u997c\u5e72\u7cd5\u70b9");
			holders.add(ch);
			ch = new category_holder("1030", "1050", "1020", "\u74dc\u5b50/\u82b1\u751f");
			holders.add(ch);
			ch = new category_holder("1030", "1040", "1010", "\u5de7\u514b\u529b");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			ch = new category_holder("1050", "1030", "1010", "\u767d\u9152");
			holders.add(ch);
			ch = new category_holder("1050", "1030", "1040", "\u5564\u9152");
			holders.add(ch);
			ch = new category_holder("1010", "1040", "", "\u98ce\u5473\u719f\u98df");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			ch = new category_holder("1060", "1010", "1040", "\u5c3f\u88e4\u6e7f\u5dfe");
			holders.add(ch);
			ch = new category_holder("1060", "1010", "1010", "\u5976\u7c89");
			holders.add(ch);
			ch = new category_holder("1055", "", "", "\u8425\u517b\u4fdd\u5065");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			ch = new category_holder("1070", "1010", "1070", "\u7537\u58eb\u62a4\u7406 ");
			holders.add(ch);
			ch = new category_holder("1070", "1020", "", "\u7f8e\u5bb9\u7f8e\u5986 ");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
		} else if (c_id.equals("10000118")) {
			category_holder ch = new category_holder("", "", "", "\u57fa\u7840\u62a4\u7406");
			holders.add(ch);
			ch = new category_holder("", "", "", "\u6d01\u9762");
			holders.add(ch);
			ch = new category_holder("", "", "", "\u7cbe\u534e\u773c\u971c");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			ch = new category_holder("", "", "", "\u8138\u90e8");
			holders.add(ch);
			ch = new category_holder("", "", "", "\u773c\u90e8");
			holders.add(ch);
			ch = new category_holder("", "", "", "\u5507\u90e8");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			ch = new category_holder("", "", "", "\u62a4\u80a4");
			holders.add(ch);
			ch = new category_holder("", "", "", "\u62a4\u53d1");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			ch = new category_holder("", "", "", "\u7537\u58eb\u62a4\u80a4\u7cfb\u5217");
			holders.add(ch);
			ch = new category_holder("", "", "", "\u7537\u58eb\u62a4\u53d1\u62a4\u80a4");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			ch = new category_holder("", "", "", "\u5973\u6027\u62a4\u7406");
			holders.add(ch);
			ch = new category_holder("", "", "", "\u5973\u6027\u7528\u54c1");
			holders.add(ch);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
		}
	}
	
	/**
	 * Returns a new list of the category entries for row index of the given store. An unknown id,
	 * or an index outside 0 to 4, gives an empty list. getSamples calls it once per row, so each
	 * row gets its own list.
	 */
	public ArrayList<category_holder> setHolder(String c_id, int index) {
		ArrayList<category_holder> cdList = new ArrayList<category_holder>();
		if (c_id.equals("10000000")) {
			if (index == 0) {
				category_holder ch = new category_holder("1020", "1010", "", "\u7cae\u6cb9\u5e72\u8d27");
				cdList.add(ch);
				ch = new category_holder("1020", "1020", "", "\u65b9\u4fbf\u901f\u98df");
				cdList.add(ch);
				ch = new category_holder("1020", "1030", "", "\u53a8\u623f\u8c03\u5473");
				cdList.add(ch);
			} else if (index == 1) {
				category_holder ch = new category_holder("1030", "1060", "", "\u997c\u5e72\u7cd5\u70b9");
				cdList.add(ch);
				ch = new category_holder("1030", "1050", "1020", "\u74dc\u5b50/\u82b1\u751f");
				cdList.add(ch);
				ch = new category_holder("1030", "1040", "1010", "\u5de7\u514b\u529b");
				cdList.add(ch);
			} else if (index == 2) {
				category_holder ch = new category_holder("1050", "1030", "1010", "\u767d\u9152");
				cdList.add(ch);
				ch = new category_holder("1050", "1030", "1040", "\u5564\u9152");
				cdList.add(ch);
				ch = new category_holder("1010", "1040", "", "\u98ce\u5473\u719f\u98df");
				cdList.add(ch);
			} else if (index == 3) {
				category_holder ch = new category_holder("1060", "1010", "1040", "\u5c3f\u88e4\u6e7f\u5dfe");
				cdList.add(ch);
				ch = new category_holder("1060", "1010", "1010", "\u5976\u7c89");
				cdList.add(ch);
				ch = new category_holder("1055", "", "", "\u8425\u517b\u4fdd\u5065");
				cdList.add(ch);
			} else if (index == 4) {
				category_holder ch = new category_holder("1070", "1010", "1070", "\u7537\u58eb\u62a4\u7406");
				cdList.add(ch);
				ch = new category_holder("1070", "1020", "", "\u7f8e\u5bb9\u7f8e\u5986");
				cdList.add(ch);
			} 
		} else if (c_id.equals("10000118")) {
			if (index == 0) {
				category_holder ch = new category_holder("", "", "", "\u57fa\u7840\u62a4\u7406");
				cdList.add(ch);
				ch = new category_holder("", "", "", "\u6d01\u9762");
				cdList.add(ch);
				ch = new category_holder("", "", "", "\u7cbe\u534e\u773c\u971c");
				cdList.add(ch);
			} else if (index == 1) {
				category_holder ch = new category_holder("", "", "", "\u8138\u90e8");
				cdList.add(ch);
				ch = new category_holder("", "", "", "\u773c\u90e8");
				cdList.add(ch);
				ch = new category_holder("", "", "", "\u5507\u90e8");
				cdList.add(ch);
			} else if (index == 2) {
				category_holder ch = new category_holder("", "", "", "\u62a4\u80a4");
				cdList.add(ch);
				ch = new category_holder("", "", "", "\u62a4\u53d1");
				cdList.add(ch);
			} else if (index == 3) {
				category_holder ch = new category_holder("", "", "", "\u7537\u58eb\u62a4\u80a4\u7cfb\u5217");
				cdList.add(ch);
				ch = new category_holder("", "", "", "\u7537\u58eb\u62a4\u53d1\u62a4\u80a4");
				cdList.add(ch);
			} else if (index == 4) {
				category_holder ch = new category_holder("", "", "", "\u5973\u6027\u62a4\u7406");
				cdList.add(ch);
				ch = new category_holder("", "", "", "\u5973\u6027\u7528\u54c1");
				cdList.add(ch);
			}
		}
		
		return cdList;
	}
	
	/**
	 * Returns the same login test used inline elsewhere: a stored token longer than 10 characters.
	 */
	private boolean getUserInfo() {
		String info = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		Logger.Log("USER_INFO", info);
		if (info != null && info.length() > 10) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds the store-event request and loads it into the header WebView wv. The response reaches
	 * setParseData through processHTML and handler. wv comes from the header, so setHeaderAdapter
	 * must have run first. With no network connection, only a toast appears and nothing loads.
	 */
	public void getAsyncList() {
		Bundle data = new Bundle();

		String _uNum = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num));
		String c_num = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id));
		String s_num = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id));
		
		// Empty store ids are left out of the query instead of being sent empty, while u_num is
		// always present.
		if (!TextUtils.isEmpty(c_num)) {
			data.putString("c_num", c_num);
		}

		if (!TextUtils.isEmpty(s_num)) {
			data.putString("s_num", s_num);
		}
		
		String token = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		
		// u_num is the stored user number only when the user is logged in and the number is longer
		// than 5 characters; in every other case it is sent as an empty string.
		if (token != null && token.length() > 10) {
			// 로그인 되있음
			if (_uNum != null && _uNum.length() > 5) {
				data.putString("u_num", _uNum);
			} else {
				data.putString("u_num", "");
			}
		} else {
			// 로그인 안되있음
			data.putString("u_num", "");
		}
		
		String urls = com.example.oto.function.Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.main_store_event_list), data);
		
		if (!com.example.oto.function.Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			wv.loadUrl(urls);
		}
	}
	
	/**
	 * Splits the response object: u_point goes to setWallet and evt goes to setEvent. A missing or
	 * null key skips that part. Malformed JSON is printed and ignored, so the screen keeps its
	 * earlier content and the rows are not rebuilt.
	 */
	public void setParseData(String message) {
		try {
			JSONObject customJson = new JSONObject(message);
			
			if (!customJson.isNull("u_point")) {
				String strPointData = customJson.getString("u_point");
				setWallet(strPointData);
			}
			
			if (!customJson.isNull("evt")) {
				String strEventData = customJson.getString("evt");
				setEvent(strEventData);
			}
		} catch (JSONException e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Updates the wallet widget from p_cash, p_kh and p_cou. Cash and points are also saved to
	 * preferences for other screens; the coupon count is only shown. Each missing key leaves its
	 * field unchanged.
	 */
	public void setWallet(String message) {
		try {
			JSONObject customJson = new JSONObject(message);
			
			if (!customJson.isNull("p_cash")) {
				String _cash = customJson.getString("p_cash");
				WalletItem.setMoney(_cash);
				com.example.oto.function.Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_cash), _cash);
			}
			
			if (!customJson.isNull("p_kh")) {
				String _point = customJson.getString("p_kh");
				WalletItem.setPoint(_point);
				com.example.oto.function.Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_point), _point);
			}
			
			if (!customJson.isNull("p_cou")) {
				String _coupon = customJson.getString("p_cou");
				WalletItem.setCoupon(_coupon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces edList with one EventData per array element, taking the image URL (prefixed with
	 * the API base), the order and the event id when present. It collects the URLs for the banner
	 * adapter. After parsing, it shows and positions the pager if there are events, and then
	 * rebuilds the list rows in every case.
	 */
	public void setEvent(String message) {
		// A non-empty list is cleared and kept; an empty one is replaced with a new list.
		if (edList != null && edList.size() > 0) {
			edList.clear();
		} else {
			edList = new ArrayList<EventData>();
		}
		
		ArrayList<String> urlList = new ArrayList<String>(); 
				
		try {
			JSONArray cusJsonArr = new JSONArray(message);
			EventData ed;
			for (int index = 0; index < cusJsonArr.length(); index++) {
				ed = new EventData();
				JSONObject customJson = cusJsonArr.getJSONObject(index);
				
				if (!customJson.isNull("c_img")) {
					String _url = getString(R.string.network_api_url) + customJson.getString("c_img");
					
					ed.setURL(_url);
					urlList.add(_url);
				}
				
				if (!customJson.isNull("order")) {
					String _order = customJson.getString("order");
					ed.setEventOrder(_order);
				}
				
				if (!customJson.isNull("e_id")) {
					String _event_id = customJson.getString("e_id");
					ed.setEventID(_event_id);
				}
				
				// Every element adds an entry, even one that has none of the three keys.
				edList.add(ed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (edList != null && edList.size() > 0) {
			rlPagerView.setVisibility(View.VISIBLE);
			evListSize = edList.size();
			myMainEventAdapter.setData(urlList);
			myMainEventAdapter.notifyDataSetChanged();
			// The pager jumps to size times 3000, for example 12000 for 4 events. That index is a
			// multiple of the size, so index % size is 0 and matches setCurrent(0), and it leaves
			// room to swipe backward.
			mCurPos = edList.size() * 3000;
			mViewPager.setCurrentItem(edList.size() * 3000);
			setCurrent(0);
		}
		
		// The rows are cleared before getSamples adds them again, so repeated loads do not
		// duplicate them.
		if (mAdapter.items != null) {
			mAdapter.items.clear();
		}
		
		mAdapter.addAll(getSamples());
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Walks a nested object (key, then array of objects, then key, then object) and applies any
	 * p_cash, p_kh and p_cou fields to the wallet, saving cash and points to preferences. It then
	 * calls setChannelID whether or not parsing succeeded.
	 */
	public void setData(String jSonData) {
		ArrayList<EventData> edList = new ArrayList<EventData>();
		
		JSONObject objects;
		try {
			objects = new JSONObject(jSonData.toString());
			Iterator<String> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				
				JSONArray jsonArray = (JSONArray)objects.get(element.toString());
				
				Logger.Log("O2O", "JSONArray \n" + jsonArray.toString());
				
				for (int index = 0; index < jsonArray.length(); index++) {
					EventData ed = new EventData();
					JSONObject subObject = jsonArray.getJSONObject(index);
					Logger.Log("O2O", subObject.toString());
					
					Iterator<String> subObjectKeys = subObject.keys();
					while (subObjectKeys.hasNext()) {
						Object subElement = subObjectKeys.next();
						
						JSONObject json = (JSONObject) subObject.get(subElement.toString());
						
						Iterator<String> productKeys = json.keys();
						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();
							
							productElement.toString().equals("c_img");
							productElement.toString().equals("order");
							productElement.toString().equals("e_id");
							
							if (productElement.toString().equals("p_cash")) {
								WalletItem.setMoney(json.getString(productElement.toString()));
								com.example.oto.function.Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_cash), json.getString(productElement.toString()));
							}
							
							if (productElement.toString().equals("p_kh")) {
								WalletItem.setPoint(json.getString(productElement.toString()));
								com.example.oto.function.Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_point), json.getString(productElement.toString()));
							}
							
							if (productElement.toString().equals("p_cou")) {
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
		
		// The channel registration runs after the wallet fields, even after a JSON or state error.
		setChannelID();
	}
	
	/**
	 * Shows the barcode overlay with the stored barcode string drawn as an 800 by 160 CODE_128
	 * image. The string is shown as text only when it is longer than 12 characters. aniFlag is
	 * cleared because the caller has just hidden the membership panel.
	 */
	public void generateBarCode(){
		aniFlag=false;
		
		rlBarcode = (RelativeLayout)findViewById(R.id.barcode_layout);
		rlBarcode.setVisibility(View.VISIBLE);
		
		ImageView ivClose = (ImageView)findViewById(R.id.barcode_close);
		// The close button hides the overlay; onResume and the back key also hide it.
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlBarcode.setVisibility(View.GONE);
			}
		});
		
		String barInfo = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_barcode));
		
		TextView tvBarID = (TextView)findViewById(R.id.user_bar_id);
		
		if(barInfo.length() > 12) {
			tvBarID.setText(barInfo);
		} else {
			tvBarID.setText("");
		}
		
		ImageView iv = (ImageView)findViewById(R.id.barcode);
		
		Bitmap bitmap;
		
		try {
			bitmap = com.example.oto.function.Utils.encodeAsBitmap(barInfo, BarcodeFormat.CODE_128, 800, 160);
			iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a virtual pager position to an event by modulo, for example position 12005 with 4
	 * events opens event 1, and passes that event's id. edList must not be empty.
	 */
	public void startEventActivity(int pos) {
		int index = pos%edList.size();
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		String e_id = edList.get(index).getEventID();
		intent.putExtra("EVENT_ID", e_id);
		startActivity(intent);
	}
	
	/**
	 * Virtual pager index last shown. setEvent sets it to size times 3000, the timer increments
	 * it, and swipes overwrite it.
	 */
	private int mCurPos = 0;
	// advances the event pager two seconds after each start; setCurrent starts it again
	private CountDownTimer cdtTimer = new CountDownTimer(2000, 2000) {
		// Moves one page forward and lights the matching dot. setCurrent restarts the countdown,
		// so this forms a repeating two-second loop. If edList is empty, the modulo throws and the
		// catch absorbs it; setCurrent is then not reached, so the loop stops until something
		// restarts it.
		public void onFinish() {
			 if (mViewPager != null) {
		            try {
		                mCurPos = mCurPos + 1;
		                mViewPager.setCurrentItem(mCurPos);
		                setCurrent(mCurPos % edList.size());
		            } catch (Exception e) {
		            }
		        } else {
		            try {
		                if (mViewPager != null) {
		                    mCurPos = evListSize * 3000;
		                    mViewPager.setCurrentItem(evListSize * 3000);
		                    setCurrent(0);
		                }
		            } catch (Exception e) {
		            }
		        }
		}
		
		public void onTick(long millisUntilFinished) {
		}
	};
	
	/**
	 * holders is the group setHolder is filling. mholdersID collects the finished groups, and
	 * clList holds the same groups wrapped in cate_h_list.
	 */
	ArrayList<category_holder> holders = new ArrayList<category_holder>();
	public ArrayList<ArrayList<category_holder>> mholdersID = new ArrayList<ArrayList<category_holder>>();
	public ArrayList<cate_h_list> clList = new ArrayList<cate_h_list>();
	
	/**
	 * Highlights the dot for event pos among ten fixed dots and hides the dots beyond edList's
	 * size; for example, 3 events hide dots 4 to 10. Cancelling first keeps a single countdown
	 * running when a swipe and the timer both call it, and the timer restarts only while the
	 * screen is not paused. A pos of 10 or more lights no dot.
	 */
	public void setCurrent(int pos) {
		
		cdtTimer.cancel();
		
		_pos = pos;
		
		if (edList.size() < 10) {
			ivRolling10.setVisibility(View.GONE);
		}

		if (edList.size() < 9) {
			ivRolling9.setVisibility(View.GONE);
		}

		if (edList.size() < 8) {
			ivRolling8.setVisibility(View.GONE);
		}

		if (edList.size() < 7) {
			ivRolling7.setVisibility(View.GONE);
		}

		if (edList.size() < 6) {
			ivRolling6.setVisibility(View.GONE);
		}

		if (edList.size() < 5) {
			ivRolling5.setVisibility(View.GONE);
		}

		if (edList.size() < 4) {
			ivRolling4.setVisibility(View.GONE);
		}

		if (edList.size() < 3) {
			ivRolling3.setVisibility(View.GONE);
		}

		if (edList.size() < 2) {
			ivRolling2.setVisibility(View.GONE);
		}

		if (edList.size() < 1) {
			ivRolling1.setVisibility(View.GONE);
		}
		
		// Every dot is reset to the plain circle, and then only the one for pos gets the
		// highlighted drawable.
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
		
		if (_pos < pos) {
			cnt++;
			if (cnt == 4) cnt = 0;
		} else {
			cnt--;
			if (cnt < 0) cnt = 3;
		}

		if (pos == 0) {
			ivRolling1.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 1) {
			ivRolling2.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 2) {
			ivRolling3.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 3) {
			ivRolling4.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 4) {
			ivRolling5.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 5) {
			ivRolling6.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 6) {
			ivRolling7.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 7) {
			ivRolling8.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 8) {
			ivRolling9.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 9) {
			ivRolling10.setBackgroundResource(R.drawable.img_circle_navi);
		}
		
		if (!bPaused)
			cdtTimer.start();
	}

    private int cnt = 0;
    
    private int _pos = -1;
    
    public class category_id {
    	int id = 0;
    }
    
	/**
	 * Marks the screen paused and stops the banner timer. setCurrent will not restart it until
	 * onResume clears bPaused.
	 */
	protected void onPause() {
		super.onPause();

		mIsBound = false;
		
		bPaused = true;
		cdtTimer.cancel();
	}

	/**
	 * Bridge the injected JavaScript calls with the page HTML. WebView calls these methods on its
	 * own background thread, not the main thread, so each one hands the text to a new thread,
	 * which posts the extracted JSON to a main-thread handler. HTML that lacks either "{" or
	 * "</bod" is dropped.
	 */
	class MyJavaScriptInterface{
		@JavascriptInterface
		public void processHTML(final String html){
			if(html.contains("{") && html.contains("</bod")){
				new Thread () {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						
						// Keeps the text from the first "{" up to the first "</bod" after it; for
						// example "<body>{"a":1}</body>" becomes {"a":1}.
						String _res = html.substring(html.indexOf("{"),html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));
						// Removes "amp;" left by HTML escaping, so "&amp;" inside the JSON becomes
						// "&".
						if(_res.contains("amp;")){
							_res = _res.replaceAll("amp;","");
						}
					     
						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
						Logger.Log("O2O","processHTML"+_res.toString());
					}
				}.start();
			}
		}
		
		@JavascriptInterface
		public void processChannelHTML(final String html){
			if(html.contains("{") && html.contains("</bod")){
				new Thread () {
					@Override
					public void run() {
						Message msg = channelhandler.obtainMessage();
						Bundle datas = new Bundle();
						
						Logger.Log("O2O",html.toString());
						String _res = html.substring(html.indexOf("{"),html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));
						if(_res.contains("amp;")){
							_res = _res.replaceAll("amp;","");
						}
					     
						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						channelhandler.sendMessage(msg);
						Logger.Log("O2O","processChannelHTML"+_res.toString());
					}
				}.start();
			}
		}
	}
	
	/**
	 * Registers the push channel id with the server only when one is stored, it does not contain
	 * "emp", and the saved set-flag is not "F". The request carries the phone number and device id
	 * when they can be read, DEVICE_TYPE "A", and MO. setChannelData handles the reply.
	 */
	public void setChannelID() {
		String channel_id = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		String channel_id_flag = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag));
		if (!TextUtils.isEmpty(channel_id) && !channel_id.contains("emp") && !channel_id_flag.equals("F")) {
			Bundle data = new Bundle();
			
			TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Telephony reads sit in their own try blocks, because they can throw without the
			// phone-state permission. A failure only leaves that field out of the request.
			try {
				String telPhoneNo = mngr.getLine1Number();
				if (!TextUtils.isEmpty(telPhoneNo)) {
					data.putString("MO_DEVICE", telPhoneNo);
				}
			} catch (Exception ex) {
				
			}
			
			try {
				String imei = mngr.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					data.putString("DEVICE_ID", imei);
				}
			} catch (Exception ex) {
				
			}
			data.putString("CHANNEL_ID", channel_id);
			data.putString("DEVICE_TYPE", "A");
			String mo = com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_info));
			
			// Account info that is empty or shorter than 10 characters is sent as MO "1".
			if (TextUtils.isEmpty(mo) || mo.length() < 10) {
				mo = "1";
			}
			data.putString("MO", mo);
			
			String urls = com.example.oto.function.Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.add_push_channel_id), data);
			
			Logger.Log("O2O", urls);
			if (!com.example.oto.function.Utils.isConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			} else {
				// The GET runs asynchronously; only the Object callback is used, and it passes a
				// non-null reply to setChannelData.
				new httpGetConnAsyncTask(urls, new ThreadResult() {
					
					@Override
					public void sendMessage(Bundle data) {
						
					}
					
					@Override
					public void sendMessage(Object data) {
						if(data != null) setChannelData((String)data);
					}
				}).execute();
			}
		}
	}
	
	/**
	 * Saves the server's RESULT_OK value as the channel set-flag unless it is empty or "N". Empty
	 * input and malformed JSON leave the flag unchanged.
	 */
	public void setChannelData(String jSonData) {
		if (!TextUtils.isEmpty(jSonData)) {
			Logger.Log("O2O", jSonData.toString());
			JSONObject objects;
			try {
				objects = new JSONObject(jSonData.toString());
				if (!objects.isNull("RESULT_OK")) {
					String result_YN = objects.getString("RESULT_OK");
					if (!TextUtils.isEmpty(result_YN) && !result_YN.equals("N") && getApplicationContext() != null) {
						com.example.oto.function.Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag), result_YN);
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
	 * Ten dot indicators. setHeaderAdapter binds them again for each new header, and setCurrent
	 * uses them.
	 */
	private ImageView ivRolling1, ivRolling2, ivRolling3, ivRolling4, ivRolling5, ivRolling6, ivRolling7, ivRolling8;
	private ImageView ivRolling9, ivRolling10;
	
	/**
	 * Event count from the last setEvent that found events.
	 */
	private int evListSize = 0; 
	
	/**
	 * Events from the latest setEvent. The pager's modulo math divides by its size, so code that
	 * takes a modulo needs it to be non-empty.
	 */
	private ArrayList<EventData> edList = new ArrayList<EventData>();
	
	/**
	 * Inflates a new list header and binds every header view field: pager, dots, banners, wallet
	 * and the data WebView wv. It chooses drawables by whether c_id contains "118", and starts
	 * ChainstoreHomeItemTask, whose callback hides the progress overlay. Last, it adds the header
	 * to mListView. c_id must be non-null and mListView bound before it runs. A caller replacing a
	 * header must remove the old one first, as onNewIntent does. It always returns true.
	 */
	public boolean setHeaderAdapter(LayoutInflater inflater) {
		if (header != null) {
			header = null;
		}
		
		header = inflater.inflate(R.layout.temp_main_list_header, null, false);
		
		initComponents(header);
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
		
		ImageView ivBanner01 = (ImageView) header.findViewById(R.id.banner_01);
		ImageView ivBanner02 = (ImageView) header.findViewById(R.id.banner_02);
		
		int ban1, ban2;
		// Drawables are looked up by name; a name that is not found gives 0, and a background
		// resource of 0 means no background.
		if (c_id.contains("118")) {
			ban1 = getResources().getIdentifier("ns_banner_01", "drawable", getPackageName());
			ban2 = getResources().getIdentifier("ns_banner_02", "drawable", getPackageName());
		} else {
			ban1 = getResources().getIdentifier("gu_banner_01", "drawable", getPackageName());
			ban2 = getResources().getIdentifier("gu_banner_02", "drawable", getPackageName());
		}
		
		ivBanner01.setBackgroundResource(ban1);
		ivBanner01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntroVisibleGone();
				Intent intent = new Intent(getApplicationContext(), ProductList_MainActivity.class);
				startActivity(intent);
			}
		});
		
		ivBanner02.setBackgroundResource(ban2);
		ivBanner02.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntroVisibleGone();
				Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("CATEGORY_S", "");
				intent.putExtra("SEARCH", true);
				// The search banner's title text also depends on whether c_id contains "118".
				if (c_id.contains("118")) {
					intent.putExtra("TITLE", "夏日防晒");
				} else {
					intent.putExtra("TITLE", "特产");
				}
				
				startActivity(intent);
			}
		});
		
		rlHome = (RelativeLayout) header.findViewById(R.id.chainstore_home);
		rlWallet = (RelativeLayout) header.findViewById(R.id.walletinfo);
		
		wv = (WebView) header.findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		// wv exposes the bridge as HTMLOUT and its script calls processHTML, while wl uses
		// HTMLOUTS and processChannelHTML, so the two responses reach different handlers.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url){
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		
		WalletItem = (WalletInfoItem) header.findViewById(R.id.walletinfo_item);
		mCashListener = new Type3EventListener() {
			
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				IntroVisibleGone();
				// Uses the same login test as elsewhere. The wallet buttons lead to cash, points
				// or coupons only for a logged-in user, and every button opens login otherwise.
				if (com.example.oto.function.Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info)).length() > 10) {
					Intent intent;
					if (data == EnumsData.Type3Event.left) {
						intent = new Intent(getApplicationContext(), MyPageCashActivity.class);
						startActivity(intent);
					} else if (data == EnumsData.Type3Event.center) {
						intent = new Intent(getApplicationContext(), MyPagePointActivity.class);
						startActivity(intent);
					} else if (data == EnumsData.Type3Event.right) {
						intent = new Intent(getApplicationContext(), MyPageCouponListActivity.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
					startActivity(intent);
				}
			}
		};
		WalletItem.setListener(mCashListener);
		
		// Passes the background drawable id and then the icon drawable id, in that order, to the
		// home item task.
		ArrayList<Integer> rID = new ArrayList<Integer>();
		
		int ridBack;
		int ridIcon;
		
		if (c_id.contains("118")) {
			ridBack = getResources().getIdentifier("ningxia_back", "drawable", getPackageName());
			ridIcon = getResources().getIdentifier("thum_sq_ningxia", "drawable", getPackageName());
		} else {
			ridBack = getResources().getIdentifier("img_default_shop", "drawable", getPackageName());
			ridIcon = getResources().getIdentifier("gold_universe", "drawable", getPackageName());
		}
		
		rID.add(ridBack);
		rID.add(ridIcon);
		
		new ChainstoreHomeItemTask(this, rlHome, new DefaultListener() {
			
			@Override
			public void sendMessage() {
				proglayout.setVisibility(View.GONE);
			}
		}, null, rID).execute(getApplicationContext());
		
		mListView.addHeaderView(header);

		return true;
	}
	
	/**
	 * Wraps one category group. The constructor and setCHL keep the list passed in, not a copy, so
	 * later changes to that list show through getCHL.
	 */
	public class cate_h_list {
		public ArrayList<category_holder> chL = new ArrayList<category_holder>();
		
		public cate_h_list(ArrayList<category_holder> data) {
			chL = data;
		}
		
		public void setCHL(ArrayList<category_holder> data) {
			chL = data;
		}
		
		public ArrayList<category_holder> getCHL() {
			return chL;
		}
	}
}
