/*
 * Runs the convenience-store home screen. It shows a list whose header holds an event pager, a
 * wallet summary and banners, and whose footer holds help links, framed by top and bottom
 * navigation bars and a slide-up membership panel that can show a member barcode. When a login
 * token is stored, getAsyncList loads a server URL into the hidden WebView wv; once the page
 * finishes, injected JavaScript hands the markup to MyJavaScriptInterface, which cuts out the JSON
 * on a worker thread and posts it to handler, so setParseData updates the wallet on the main
 * thread. The same route through wl, HTMLOUTS and channelhandler feeds setChannelData, which
 * setChannelID also reaches through a direct HTTP request. A push intent carrying PUSH and
 * ACTIVITY extras shows an intro overlay and is routed by startAnother, and cdtTimer restarts
 * itself to advance the event pager while the screen is resumed.
 */
package com.jalnobex.chaoshi.temp;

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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.example.oto.fragment.EventFragment;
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
import com.kh.wallmart.chainstore.ConvenienceIntroductionActivity;
import com.kh.wallmart.chainstore.ConvenienceListActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.mypage.MyPageCartActivity;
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

@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
public class ConvenienceMainActivitySE extends FragmentActivity {
	private FooterButtom fb;
	private NavigationLocationSearchQR naviagtion;
	private RelativeLayout proglayout;
	private ListView mListView;
	// True while the membership panel is up; the show and hide click handlers check it so a second
	// tap during the 500 ms animation does nothing, and onResume resets it from rlFixed's
	// visibility.
	private boolean aniFlag;
	private Animation animaDwon, animaUp;
	private MembershipUpButton slide;
	private RelativeLayout rlMoving, rlFixed;
	private RelativeLayout rlIntro;
	private MembershipDownButton hideMemberShip;
	private View header, footer;
	private ImageView ivRolling1, ivRolling2, ivRolling3, ivRolling4;

	private static final int CARD_INFO_LOGIN = 0;

	private RelativeLayout rlHome;
	private RelativeLayout rlWallet;
	private WebView wl, wv;

	// Header widget showing cash, point and coupon values; onResume writes "-" into all three when
	// no token is stored, and setWallet and setData fill them from server JSON.
	private WalletInfoItem WalletItem;
	private Type3EventListener mCashListener;
	// Assigned only when generateBarCode runs, so onResume and onBackPressed test it for null
	// before hiding it.
	private RelativeLayout rlBarcode;
	/**
	 * Flag indicating whether we have called bind on the service.
	 */
	private boolean mIsBound;

	/**
	 * Messenger for communicating with service.
	 */
	Messenger mService = null;

	/**
	 * Target we publish for clients to send messages to IncomingHandler.
	 */
	private Messenger mMessenger = new Messenger(new IncomingHandler());

	// Keeps a Messenger over the binder once the bind made in doBindService connects, and clears
	// it on disconnect so mService is null whenever there is no live connection.
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
		}

		public void onServiceDisconnected(ComponentName className) {

			mService = null;
		}
	};

	/**
	 * Handler of incoming messages from service.
	 */
	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

		}

	}
	// True while appFinishCounter runs after a first back press; onBackPressed finishes the
	// activity only while it is true.
	private Boolean bToast = false;
	/**
	 * Toast text 표시 후 2초 대기 카운터 0.2초마다 콜백
	 */

	private CountDownTimer appFinishCounter = new CountDownTimer(2000, 200) {
		// Each tick inside the 2000 ms window sets the flag again, so a second back press in that
		// window closes the screen.
		public void onTick(long millisUntilFinished) {
			bToast = true;
		}

		// After two seconds the window closes, and the next back press only shows the prompt
		// again.
		public void onFinish() {
			bToast = false;
		}

	};

	// Built while the activity is constructed on the main thread, so setParseData may touch views
	// even though the message is posted from the worker thread started in processHTML; the JSON
	// text travels under the "DATA" key.
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String data = msg.getData().getString("DATA");
			setParseData(data);
		}
	};
	// Same hop to the main thread as handler, for markup captured through wl's HTMLOUTS bridge,
	// which ends in setChannelData.
	final Handler channelhandler = new Handler() {
		public void handleMessage(Message msg) {
			String data = msg.getData().getString("DATA");
			setChannelData(data);
		}
	};
	private long iSerial = 0;
	// Set by onCreate when it has already started getAsyncList, so the onResume that follows
	// clears the flag instead of requesting the same data twice.
	private boolean bOnCreated = false;

	// integers containing resource ids of layouts for our different pages
	private int pages[];

	// pager used to scroll between pages
	private MyViewPager mViewPager;

	// adapter that provides views for viewpager
	private MyProductEventAdapters myEventAdapter;
	// mPager and mPagerAdapter are used only by initComponents_D.
	private ViewPager mPager;

	private CircularPagerAdapter mPagerAdapter;
	/**
	 * List of fragments that will populate the pager view.
	 */
	private List<Fragment> mFragmentList;
	// Read by imgTask; its length sets how many subtitle_N rows are filled.
	private String[] productSubtitleList;
	private List<String> mTitleList = new ArrayList<String>();
	private int curIndex = 0;

	@Override
	protected void onResume() {
		super.onResume();
		if (fb != null)
			fb.setCurrentFocus();
		if(rlBarcode!=null)
			rlBarcode.setVisibility(View.GONE);
		if(hideMemberShip != null)
			hideMemberShip.NotificationChanged();
		// Brings aniFlag back in line with the state the panel was left in: a visible backdrop
		// means the panel is up, and a missing or hidden one means it is down.
		if (rlFixed != null && rlFixed.getVisibility() == View.GONE) {
			aniFlag = false;
		} else if (rlFixed != null && rlFixed.getVisibility() == View.VISIBLE) {
			aniFlag = true;
		} else {
			aniFlag = false;
		}
		// A token preference longer than 10 characters is the login test used throughout this
		// class; when it fails, the wallet shows "-" placeholders instead of old numbers.
		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		if (info != null && info.length() > 10) {
			// Example: a logged-in onCreate sets bOnCreated and fetches; the first onResume sees
			// the flag, clears it and skips the fetch; a later resume, after returning from
			// another screen, fetches again.
			if (WalletItem != null && !bOnCreated)
				getAsyncList();
			else
				bOnCreated = false;
		} else {
			if (WalletItem != null) {
				WalletItem.setMoney("-");
				WalletItem.setPoint("-");
				WalletItem.setCoupon("-");
			}
		}
		// Cancelling before starting keeps a single countdown pending and restarts it from a full
		// two seconds; onPause cancels it again.
		cdtTimer.cancel();
		cdtTimer.start();
	}

	// Binds ActionService with BIND_AUTO_CREATE so the service is created if needed, and
	// mConnection then fills mService; an exception during the bind is ignored and leaves mIsBound
	// unset.
	void doBindService() {
		try {

			Intent playerService = new Intent(getApplicationContext(),
					ActionService.class);
			bindService(playerService, mConnection,
					getApplicationContext().BIND_AUTO_CREATE);
			mIsBound = true;
			Log.e("mIsBound+doBindService", mIsBound + "");
		} catch (Exception e) {

		}
	}

	// The first press closes an open barcode overlay. Otherwise the first press shows the close
	// prompt and opens a two-second window, and a second press inside that window returns
	// RESULT_CANCELED and finishes.
	@Override
	public void onBackPressed() {
		if(rlBarcode!=null && rlBarcode.getVisibility()== View.VISIBLE){
			rlBarcode.setVisibility(View.GONE);
		} else if (!bToast) {

			Toast.makeText(getApplicationContext(),
					getString(R.string.str_app_close_msg), 2000).show();
			appFinishCounter.start();
		} else {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result coming back hides the push intro overlay if it is still showing.
		if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE) {
			rlIntro.setVisibility(View.GONE);
		}
		// The location dialog reports its choice in the TYPE extra, which is -100 when missing,
		// and only a location change confirmed with RESULT_OK moves on. The returned intent,
		// extras included, is reused to open ConvenienceListActivity, and this screen finishes. A
		// cancelled dialog can return null data, and the exception this raises is absorbed by the
		// empty catch.
		if (requestCode == Constants.ConvenienceLocationDialog) {
			try {
				int result = data.getIntExtra("TYPE", -100);
				Logger.Log("TYPE", result + "");
				Logger.Log("resultCode", resultCode + "");
				if (result == Constants.STEP_ONE_LOCATION_CHANGE && resultCode == RESULT_OK) {

					data.setClass(getApplicationContext(),
							ConvenienceListActivity.class);
					startActivity(data);
					finish();
				}
			} catch (Exception e) {
			}
		} else if (requestCode == Constants.BarcodeSacn) {
			// A successful scan opens product search with empty category and title extras, BARCODE
			// set to true and the scanned BARCODE_ID; the toast showing the code appears only when
			// Constants.CURRENT_VERSION is false.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(getApplicationContext(),
						ProductListSearchActivity.class);
				intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("CATEGORY_S", "");
				intent.putExtra("TITLE", "");
				intent.putExtra("BARCODE", true);
				intent.putExtra("BARCODE_ID", data.getExtras()
						.getString("BARCODE_ID"));
				if (!Constants.CURRENT_VERSION) {
					Toast.makeText(getApplicationContext(),
							data.getExtras().getString("BARCODE_ID"), 1000)
							.show();
				}
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		intent.getAction();
		if (getPushData(intent)) {
			rlIntro = (RelativeLayout) findViewById(R.id.push_intro_img);
			rlIntro.setVisibility(View.VISIBLE);
			ImageView ivIntro = (ImageView) this
					.findViewById(R.id.intro_logo);
			Animation ani = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.alpha);
			ivIntro.startAnimation(ani);

			startAnother(intent);
		}
	}

	// The incoming intent is reused with only its target class changed, so push extras such as
	// ACTIVITY reach MyPageActivity.
	public void startMyPage_Activity(Intent _intent) {
		_intent.setClass(getApplicationContext(), MyPageActivity.class);
		startActivity(_intent);
	}

	public void start_Cart_Activity() {
		Intent intent = new Intent(getApplicationContext(),
				MyPageCartActivity.class);
		startActivity(intent);
	}

	public void start_Cate_Activity() {
		Intent intent = new Intent(getApplicationContext(),
				ProductListCategoryActivity.class);
		startActivity(intent);
	}

	public void startSearchActivity() {
		Intent intent = new Intent(getApplicationContext(),
				ConvenienceSearchProductActivity.class);
		startActivity(intent);
	}
	
	// These four helpers each open MyPageActivity with a fresh intent and no extras, whatever
	// their names say.
	public void startSearch_Barcode_Activity() {
		Intent intent = new Intent(getApplicationContext(),
				MyPageActivity.class);
		startActivity(intent);
	}
	
	public void startProdList_Activity() {
		Intent intent = new Intent(getApplicationContext(),
				MyPageActivity.class);
		startActivity(intent);
	}
	
	public void start_ProdDetail_Activity() {
		Intent intent = new Intent(getApplicationContext(),
				MyPageActivity.class);
		startActivity(intent);
	}
	
	public void start_Event_Activity() {  
		Intent intent = new Intent(getApplicationContext(),
				MyPageActivity.class);
		startActivity(intent);
	}
	
	// Routes by the ACTIVITY extra, which defaults to CONV_MAIN_ACTIVITY. If its distance above
	// CONV_MAIN_ACTIVITY exceeds COMPARE_TAB, any value at or above MYPAGE_MAIN_ACTIVITY opens
	// MyPage, and exact matches open the cart or the category screen. Otherwise exact matches pick
	// the search, barcode, product-list, event or detail helper. A value that matches none of
	// these opens nothing, and the intro overlay is hidden in every case.
	public void startAnother(Intent _intent) {
		long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		if (  Constants.COMPARE_TAB < (_lActivity-Constants.CONV_MAIN_ACTIVITY)  ){
			if (_lActivity >= Constants.MYPAGE_MAIN_ACTIVITY) {
				startMyPage_Activity(_intent);
			} else if (_lActivity == Constants.CART_MAIN_ACTIVITY) {
				start_Cart_Activity();
			} else if (_lActivity == Constants.CATE_MAIN_ACTIVITY) {
				start_Cate_Activity();
			} 
		 } else if (_lActivity == Constants.CONV_MAIN_SER_ACTIVITY) {
			 startSearchActivity();
		 } else if (_lActivity == Constants.CONV_MAIN_SER_BAR_ACTIVITY) {
			 startSearch_Barcode_Activity();
		 } else if (_lActivity == Constants.CONV_MAIN_PROD_L_ACTIVITY) {
			 startProdList_Activity();
		 } else if (_lActivity == Constants.CONV_MAIN_PROD_EV_ACTIVITY) { 
			 start_Event_Activity();
		 } else if (_lActivity == Constants.CONV_MAIN_PROD_D_ACTIVITY) { 
			 start_ProdDetail_Activity();
		 }
		
		if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE) {
			rlIntro.setVisibility(View.GONE);
		}
	}

	// Returns true only for push intents, meaning a PUSH extra of 0 or more and an ACTIVITY extra
	// greater than CONV_MAIN_ACTIVITY. Missing extras fall back to -1 and to CONV_MAIN_ACTIVITY,
	// so a plain launch gives false. A null argument falls back to the activity's own intent, and
	// an exception while reading PUSH also gives false.
	public boolean getPushData(Intent _intent) {
		boolean bRes = false;
		try {
			if(_intent == null) _intent = getIntent();
			int pushExtra = _intent.getIntExtra("PUSH", -1);
			if (!Constants.CURRENT_VERSION) {
				Toast.makeText(getApplicationContext(),
						_intent.getStringExtra("ORDER_ID"), 1000).show();
			}
			if (pushExtra < 0)
				return bRes;
		} catch (Exception e) {
			return bRes;
		}
		long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		if (_lActivity > Constants.CONV_MAIN_ACTIVITY)
			bRes = true;
		return bRes;
	}
	// Called at the start of most click handlers so the push intro overlay never stays on top of
	// the screen the user moves to.
	public void IntroVisibleGone(){
		if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE) {
			rlIntro.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.Log("O2O","Intent.FLAG_ACTIVITY_NEW_TASK"+
				Intent.FLAG_ACTIVITY_NEW_TASK +
				"    this : "+  
				getIntent().getFlags());
	
		
		setContentView(R.layout.convenience_store_main);
		// Fills holders before any list row or image click can index into it; it appends, so it
		// must run once per activity instance.
		setHolder();

		String channel_id = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_channel_id));
		// Asks the push service to bind when no channel ID is stored or the stored one contains
		// "emp"; setChannelID skips registration under the same test.
		if (TextUtils.isEmpty(channel_id) || channel_id.contains("emp")) {
			PushManager.bind(getApplicationContext(), 1);
		}
		// For push launches the overlay is shown and faded in with the alpha animation;
		// startAnother, called at the end of onCreate, hides it again.
		if (getPushData(getIntent())) {
			rlIntro = (RelativeLayout) findViewById(R.id.push_intro_img);
			rlIntro.setVisibility(View.VISIBLE);
			ImageView ivIntro = (ImageView) findViewById(R.id.intro_logo);
			Animation ani = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.alpha);
			ivIntro.startAnimation(ani);
		}

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty listener makes the progress layer clickable, so taps don't reach the views
		// beneath it while it is visible; the layer is hidden when ChainstoreHomeItemTask calls
		// back.
		proglayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		naviagtion = (NavigationLocationSearchQR) findViewById(R.id.convenience_store_main_navigation);
		// Top bar: left opens the delivery location dialog for a result, center opens product
		// search, and right opens the barcode scanner for a result; both results come back through
		// onActivityResult.
		Type3EventListener mListener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if (data == EnumsData.Type3Event.left) {
					Intent intent = new Intent(getApplicationContext(),
							ConvenienceDeliveryDialog.class);
					startActivityForResult(intent, Constants.ConvenienceLocationDialog);
				
				} else if (data == EnumsData.Type3Event.center) {
						IntroVisibleGone();
						Intent intent = new Intent(getApplicationContext(),
								ConvenienceSearchProductActivity.class);
						startActivity(intent);
				} else if (data == EnumsData.Type3Event.right) {
					Intent intent = new Intent(getApplicationContext(),
							CaptureActivity.class);
					startActivityForResult(intent, Constants.BarcodeSacn);
				}
			}
		};
		naviagtion.setListener(mListener);
		NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
		// Item 0 of the bottom bar is this screen, so only items 1 to 3 start activities; the cart
		// needs a login token and otherwise opens the login screen.
		bottomNavi.setCurrentFocus(0);
		bottomNavi.setListener(new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				IntroVisibleGone();
				if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(),
							ProductListCategoryActivity.class);
					startActivity(intent);
				} else if (strItem == 2) {
					String info = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_token_info));
					if (info != null && info.length() > 10) {
						Intent intent = new Intent(getApplicationContext(),
								MyPageCartActivity.class);
						startActivity(intent);
					} else{
						Intent intent = new Intent(getApplicationContext(),
								AccountLoginActivity.class);
						startActivity(intent);
					}
				} else if (strItem == 3) {
					Intent intent = new Intent(getApplicationContext(),
							MyPageActivity.class);
					
					startActivity(intent);
				}
			}
		});

		animaUp = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_up);
		animaDwon = AnimationUtils.loadAnimation(this,
				R.anim.anim_slide_in_down);

		rlMoving = (RelativeLayout) findViewById(R.id.convenience_store_store_anim_moving);
		rlFixed = (RelativeLayout) findViewById(R.id.convenience_store_store_anim_background);
		// A tap on the backdrop while the panel is up plays the slide-down animation, then hides
		// the panel and backdrop 500 ms later.
		rlFixed.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				if (aniFlag) {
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
		// Shows the panel and plays the slide-up animation, then shows the backdrop 500 ms later;
		// aniFlag is set at once, so repeated taps are ignored.
		slide.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (!aniFlag) {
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
		// Any choice in the panel closes it first. strItem 0 shows the member barcode; for other
		// items, position 0 opens login and any other position opens phone authentication.
		hideMemberShip.setListener(new PositionListenerType2() {

			@Override
			public void sendMessage(int strItem, int position) {
				rlMoving.setVisibility(View.GONE);
				rlFixed.setVisibility(View.GONE);
				IntroVisibleGone();
				if (strItem == 0) {
					generateBarCode();
				} else {
					if (position == 0) {
						Intent intent = new Intent(getApplicationContext(),
								AccountLoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(),
								AccountAuthPhoneActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		mListView = (ListView) findViewById(R.id.main_list);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Header and footer are inflated without a parent and added to the list later, so their
		// child views are found through header and footer rather than through the activity.
		header = layoutInflater.inflate(R.layout.temp_main_list_header, null,
				false);
		footer = layoutInflater.inflate(R.layout.temp_main_list_footer, null,
				false);
		fb = (FooterButtom) footer.findViewById(R.id.footer_buttoms);
		RelativeLayout mFlag = (RelativeLayout) footer
				.findViewById(R.id.main_margin_flag);
		mFlag.setVisibility(View.VISIBLE);
		// Footer links: 0 opens settings, or the login screen when there is no token; 1 opens
		// notices; 2 opens the FAQ; 3 builds a mailto: intent with subject and body from string
		// resources and lets the user pick a mail app.
		fb.setListener(new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				IntroVisibleGone();
				if (strItem == 0) {
					String info = Utils.getObjPref(getApplicationContext(),
							getString(R.string.preference_user_token_info));
					Logger.Log("USER_INFO", info);
					if (info != null && info.length() > 10) {
						Intent intent = new Intent(getApplicationContext(),
								MyPageSettingActivity.class);
						startActivity(intent);
					} else{
						// Call Login Activity
						Intent intent = new Intent(getApplicationContext(),
								AccountLoginActivity.class);
						startActivity(intent);
					}
				} else if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(),
							NoticeListActivity.class);
					startActivity(intent);
				} else if (strItem == 2) {
					Intent intent = new Intent(getApplicationContext(),
							MyPageFAQListActivity.class);
					startActivity(intent);
				} else if (strItem == 3) {
					Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SENDTO, Uri
									.parse("mailto:"
											+ getString(R.string.mypage_inquiry_email)));
					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									getString(R.string.mypage_inquiry_subject));
					emailIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent,
							"Chooser Title"));
				}
			}
		});

		// Four page-indicator dots, of which setCurrent highlights one.
		ivRolling1 = (ImageView) header.findViewById(R.id.rolling_current_1);
		ivRolling2 = (ImageView) header.findViewById(R.id.rolling_current_2);
		ivRolling3 = (ImageView) header.findViewById(R.id.rolling_current_3);
		ivRolling4 = (ImageView) header.findViewById(R.id.rolling_current_4);

		// Banner
		ImageView ivBanner01 = (ImageView) header.findViewById(R.id.banner_01);
		ImageView ivBanner02 = (ImageView) header.findViewById(R.id.banner_02);
		ivBanner01
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						IntroVisibleGone();
						Intent intent = new Intent(getApplicationContext(),
								ProductList_MainActivity.class);
						startActivity(intent);
					}
				});

		// Opens product search in search mode, with empty category extras and a fixed title
		// string.
		ivBanner02
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						IntroVisibleGone();
						Intent intent = new Intent(getApplicationContext(),
								ProductListSearchActivity.class);
						intent.putExtra("CATEGORY_L", "");
						intent.putExtra("CATEGORY_M", "");
						intent.putExtra("CATEGORY_S", "");
						intent.putExtra("TITLE", "特产");
						intent.putExtra("SEARCH", true);
						startActivity(intent);
					}
				});

		ImageView ivBanner04 = (ImageView) footer
				.findViewById(R.id.banner_04);
		 // Banners 4 and 5 are hidden, so their listeners only fire if something makes them
		 // visible again.
		 ivBanner04.setVisibility(View.GONE);
		ImageView ivBanner05 = (ImageView) footer
				.findViewById(R.id.banner_05);
		 ivBanner05.setVisibility(View.GONE);
		ivBanner04
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						IntroVisibleGone();
						Intent intent = new Intent(getApplicationContext(),
								ConvenienceIntroductionActivity.class);
						startActivity(intent);
					}
				});

		ivBanner05
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						IntroVisibleGone();
						Intent intent = new Intent(getApplicationContext(),
								ProductList_MainActivity.class);
						startActivity(intent);
					}
				});

		initComponents(header);
		rlHome = (RelativeLayout) header.findViewById(R.id.chainstore_home);
		rlWallet = (RelativeLayout) header.findViewById(R.id.walletinfo);

		// Wallet taps need a login token: left opens cash, center opens points and right opens
		// coupons, and without a token every tap opens login instead.
		mCashListener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				IntroVisibleGone();
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				if(info.length() > 10){
					if (data == EnumsData.Type3Event.left) {
						Intent intent = new Intent(getApplicationContext(),
								MyPageCashActivity.class);
						startActivity(intent);
					} else if (data == EnumsData.Type3Event.center) {
						Intent intent = new Intent(getApplicationContext(),
								MyPagePointActivity.class);
						startActivity(intent);
					} else if (data == EnumsData.Type3Event.right) {
						Intent intent = new Intent(getApplicationContext(),
								MyPageCouponListActivity.class);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(getApplicationContext(),
							AccountLoginActivity.class);
					startActivity(intent);
				}
			}
		};
		wl = (WebView) findViewById(R.id.channel_url);
		// JavaScript is enabled so the injected script can call back into MyJavaScriptInterface
		// under the name HTMLOUTS.
		wl.getSettings().setJavaScriptEnabled(true);
		wl.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUTS");
		wl.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return !isApiUrl(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				// After an API page loads, the script wraps the html element's innerHTML in head
				// tags and passes it to processChannelHTML.
				if (isApiUrl(url))
					wl.loadUrl("javascript:window.HTMLOUTS.processChannelHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			}
		});

		// wv follows the same pattern under the name HTMLOUT; its markup goes to processHTML and
		// then to setParseData.
		wv = (WebView) header.findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return !isApiUrl(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				if (isApiUrl(url))
					wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			}
		});

		WalletItem = (WalletInfoItem) header
				.findViewById(R.id.walletinfo_item);
		WalletItem.setListener(mCashListener);
		// Loads the store home block in the background; its callback hides the progress layer.
		ChainstoreHomeItemTask mHome = new ChainstoreHomeItemTask(rlHome,
				new DefaultListener() {

					@Override
					public void sendMessage() {
						proglayout.setVisibility(View.GONE);
					}
				});
		mHome.execute(getApplicationContext());
		mListView.addHeaderView(header);
		mListView.addFooterView(footer);

		ArrayList<MainItemData> mProductList = new ArrayList<MainItemData>();

		// Rows come from getSamples, and a tap passes strItem as an index into holders, whose
		// codes and name become the search extras. Example: strItem 0 sends CATEGORY_L 1020,
		// CATEGORY_M 1010, an empty CATEGORY_S and the first holder's name as TITLE.
		MainListAdapter mAdapter = new MainListAdapter(getApplicationContext(),
				R.layout.temp_main_list_item, getSamples(),
				new PositionListener() {
					@Override
					public void sendMessage(int strItem) {
						IntroVisibleGone();
						Intent intent = new Intent(getApplicationContext(),
								ProductListSearchActivity.class);
						category_holder item = holders.get(strItem);
						intent.putExtra("CATEGORY_L", item.CATE_L);
						intent.putExtra("CATEGORY_M", item.CATE_M);
						intent.putExtra("CATEGORY_S", item.CATE_S);
						intent.putExtra("TITLE", item.NM);
						startActivity(intent);
					}
				});

		mListView.setAdapter(mAdapter);

		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));

		// A push launch goes straight to its target screen. Otherwise a logged-in user loads
		// wallet and event data, and a guest goes straight to push channel registration.
		if (getPushData(getIntent())) {
			startAnother(getIntent());
		} else {
			if (info != null && info.length() > 10) {
				bOnCreated = true;
				getAsyncList();
			} else
				setChannelID();
		}

	}
	// Compares scheme and host without regard to case, and port exactly, against the configured
	// API URL; a null URL, or an API URL lacking scheme or host, never matches. Example: if the
	// API URL names port 8080, the same host with no port gives -1 and does not match.
	private boolean isApiUrl(String url) {
		if (url == null)
			return false;
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(getString(R.string.network_api_url));
		return base.getScheme() != null && base.getHost() != null
				&& base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

	// Builds a circular pager over the pages layout array and starts on item 3.
	private void initComponents_D(View v) {
		mPager = (ViewPager) findViewById(R.id.viewPager);

		mPagerAdapter = new CircularPagerAdapter(mPager, pages);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(3);
	}

	// The event pager lives in the list header. Its adapter receives the support fragment manager
	// and this activity, and paging is enabled so swipes move between events.
	private void initComponents(View v) {
		mFragmentList = new ArrayList<Fragment>();

		mViewPager = (MyViewPager) v.findViewById(R.id.viewPager);
		myEventAdapter = new MyProductEventAdapters(getSupportFragmentManager(),
  	    	 this);

		myEventAdapter.setListener(new PositionListener() { 

			@Override
			public void sendMessage(int strItem) {

			}
		});

		mViewPager.setPagingEnabled(true);
		mViewPager.setAdapter(myEventAdapter);

	}

	public void setCurrentEvent(int index) {

	}

	// Opens the event list with SELECT set to the chosen index.
	public void setEventAction(int index){
		Intent intent = new Intent(getApplicationContext(),
				MyPageEventListActivity.class);
		intent.putExtra("SELECT", index);
		startActivity(intent);
	}

	// The page count comes from fragmentList, but getItem builds a new EventFragment on each call
	// and passes only an "index" argument; the fragments stored in the list are never returned.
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
		public Fragment getItem(int position) {

			// Positions above 10 fall back to index 0: position 7 gives 7, and position 11 gives
			// 0.
			int i = position > 10 ? 0 : position;
			EventFragment frag0 = new EventFragment();
			Bundle b = new Bundle();
			b.putInt("index", i);
			frag0.setArguments(b);
			return frag0;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Positions past the end of titleList get an empty title instead of throwing.
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {

			return fragmentList == null ? 0 : fragmentList.size();
		}

	}

	/*******************
	 * Move Banner
	 ***********************************************************/
	private int _pos = -1;

	// Ticks about every 1.5 s over 6 s, so roughly four moves. Each tick steps _pos through 0, 1,
	// 2, 3 and back to 0 (starting at 0 when it was -1) and moves the pager one page forward;
	// exceptions from the pager are ignored.
	private void setEventBannerMove() {

		CountDownTimer cdt = new CountDownTimer(6000, 1500) {

			@Override
			public void onTick(long millisUntilFinished) {
				if (mViewPager != null) {

					try {

						if (_pos < 0) {
							_pos = 0;
						} else {
							if (_pos == 3) {
								_pos = 0;
							} else {
								_pos++;
							}
						}
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					} catch (Exception e) {
					}
				} else {
					curIndex = 0;
					try {
						if (mViewPager != null)
							mViewPager.setCurrentItem(0);
					} catch (Exception e) {

					}

				}
			}

			@Override
			public void onFinish() {

			}

		};

		cdt.start();

	}

	// Builds one MainItemData per title in the main_product_list_title array, with image names of
	// the form ga0N_product_0M, where N is the row number counted from 1. Example: row 0 gets
	// ga01_product_01 to ga01_product_03.
	public ArrayList<MainItemData> getSamples() {

		ArrayList<MainItemData> data = new ArrayList<MainItemData>();

		String[] subTitle = getResources().getStringArray(
				R.array.main_product_list_title);
		for (int index = 0; index < subTitle.length; index++) {
			MainItemData _data = new MainItemData();
			_data.setTitle(subTitle[index]);
			// The row at index 4 gets two images, ga05_product_01 and ga05_product_02; every other
			// row gets three.
			if(index == 4){
				for (int i = 1; i < 3; i++) {
					_data.addUrls("ga0"+(index+1)+"_product_0"+i);
				}
			}else{
				for (int i = 1; i < 4; i++) {
					_data.addUrls("ga0"+(index+1)+"_product_0"+i);
				}
			}
			data.add(_data);
		}
		return data;
	}

	// Category codes are kept as strings so they go straight into intent extras; the int
	// constructor converts them by string concatenation, so 1020 becomes "1020".
	public class category_holder {
		public String CATE_L = "";
		public String CATE_M = "";
		public String CATE_S = "";
		public String NM = "";

		public category_holder(int cATE_L, int cATE_M, int cATE_S, String nm) {
			CATE_L = cATE_L + "";
			CATE_M = cATE_M + "";
			CATE_S = cATE_S + "";
			NM = nm;
		}

		public category_holder(String cATE_L, String cATE_M, String cATE_S,
				String nm) {
			CATE_L = cATE_L;
			CATE_M = cATE_M;
			CATE_S = cATE_S;
			NM = nm;
		}
	}

	// Tag object for the product images in imgTask; it carries the number that picks a holders
	// entry on click.
	public class category_id {
		int id = 0;
	}

	// Filled by setHolder. List rows and product images look entries up by position, so the order
	// of the adds in setHolder decides which category each position opens.
	ArrayList<category_holder> holders = new ArrayList<category_holder>();

	// Adds fourteen fixed entries, positions 0 to 13, each with large, middle and small category
	// codes and a display name; an empty code, such as the small code at position 0 or the middle
	// code at position 11, is sent on as an empty extra.
	public void setHolder() {

		category_holder ch = new category_holder("1020", "1010", "", "粮油干货");
		holders.add(ch);

		category_holder ch1 = new category_holder("1020", "1020", "", "方便速食");
		holders.add(ch1);

		category_holder ch2 = new category_holder("1020", "1030", "", "厨房调味");
		holders.add(ch2);

		category_holder ch3 = new category_holder("1030", "1060", "", "饼干糕点");
		holders.add(ch3);

		category_holder ch4 = new category_holder("1030", "1050", "1020", "瓜子/花生");
		holders.add(ch4);

		category_holder ch5 = new category_holder("1030", "1040", "1010", "巧克力");
		holders.add(ch5);

		category_holder ch6 = new category_holder("1050", "1030", "1010", "白酒");
		holders.add(ch6);

		category_holder ch7 = new category_holder("1050", "1030", "1040", "啤酒");
		holders.add(ch7);

		category_holder ch8 = new category_holder("1010", "1040", "", "风味熟食");
		holders.add(ch8);

		category_holder ch9 = new category_holder("1060", "1010", "1040", "尿裤湿巾");
		holders.add(ch9);

		category_holder ch10 = new category_holder("1060", "1010", "1010", "奶粉");
		holders.add(ch10);

		category_holder ch11 = new category_holder("1055", "", "", "营养保健");
		holders.add(ch11);

		category_holder ch12 = new category_holder("1070", "1010", "1070", "男士护理 ");
		holders.add(ch12);

		category_holder ch13 = new category_holder("1070", "1020", "", "美容美妆 ");
		holders.add(ch13);

	}

	// Fills subtitle rows and sixteen product images, finding views and drawables by resource name
	// at runtime, and gives each image a click handler that opens product details; downloadBitmap
	// always returns null.
	public class imgTask extends AsyncTask<Context, Void, Boolean> {
		private Boolean downloadBitmap(final Context context) {
			int resourceId;

			PaymentListItemRightArrow productSubTitle;
			for (int index = 0; index < productSubtitleList.length; index++) {
				// Subtitle views are named subtitle_1 upward, one per entry of
				// productSubtitleList, and each gets that entry as left text and a grey right
				// label.
				String resName = "subtitle_" + (index + 1);
				resourceId = getApplicationContext()
						.getResources()
						.getIdentifier(resName, "id", context.getPackageName());
				productSubTitle = (PaymentListItemRightArrow) findViewById(resourceId);
				productSubTitle.setLeft(productSubtitleList[index]);
				productSubTitle.setRight("查看");
				productSubTitle.setRightTextColor(Color.argb(255, 168, 169,
						173));

			}
			for (int index = 1; index < 17; index++) {
				String resName = "";
				// Indices below 10 get a leading zero: 7 gives m_product_link_07, and 12 gives
				// m_product_link_12; drawable names follow the same rule.
				if (index < 10)
					resName = "m_product_link_0" + index;
				else
					resName = "m_product_link_" + index;

				resourceId = getApplicationContext().getResources()
						.getIdentifier(resName, "id", context.getPackageName());
				Logger.Log("Resid", resourceId + "");
				ImageView iv = (ImageView) findViewById(resourceId);
				String resDrawableName = "";
				if (index < 10)
					resDrawableName = "@drawable/m_product_0" + index;
				else
					resDrawableName = "@drawable/m_product_" + index;
				int resourceDrawable = getApplicationContext()
						.getResources()
						.getIdentifier(resDrawableName, "drawable",
								context.getPackageName());
				Logger.Log("resourceDrawable", resourceDrawable + "");
				iv.setBackgroundResource(resourceDrawable);
				category_id ids = new category_id();
				ids.id = index;
				iv.setTag(ids);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(
								getApplicationContext(),
								ProductDetailedActivity.class);
						// The tag number picks the holders entry, so the image tagged 3 opens the
						// category stored at position 3.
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
		protected Boolean doInBackground(final Context... params) {
			return downloadBitmap(params[0]);
		}
	}

	// Same login test as elsewhere: true when the stored token text is longer than 10 characters.
	private boolean getUserInfo() {
		String info = Utils
				.getObjPref(getApplicationContext(),
						getString(R.string.preference_user_token_info));
		Logger.Log("USER_INFO", info);
		if (info != null && info.length() > 10) {
			return true;
		} else
			return false;
	}

	// Bridge object exposed to both WebViews. WebView calls these methods off the main thread, so
	// each one starts a worker that extracts the JSON and posts it to the matching main-thread
	// Handler.
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {

			// Only markup containing both "{" and "</bod" is handled. The kept text runs from the
			// first "{" up to the next "</bod": for example, "<body>{\"u_point\":{}}</body>"
			// yields {"u_point":{}}.
			if (html.contains("{") && html.contains("</bod")) {
				new Thread() {
					@Override
					public void run() {

						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						String _res = html.substring(html.indexOf("{"),
								html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));
						// Removes every "amp;", so "&amp;" in the markup becomes "&".
						if (_res.contains("amp;"))
							_res = _res.replaceAll("amp;", "");
						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
						Logger.Log("O2O", "processHTML" + _res.toString());
					}
				}.start();
			}
		}

		@JavascriptInterface
		public void processChannelHTML(final String html) {
			// Same extraction as processHTML, but the result goes to channelhandler and from there
			// to setChannelData.
			if (html.contains("{") && html.contains("</bod")) {
				new Thread() {
					@Override
					public void run() {

						Message msg = channelhandler.obtainMessage();
						Bundle datas = new Bundle();
						Logger.Log("O2O", html.toString());
						String _res = html.substring(html.indexOf("{"),
								html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));
						if (_res.contains("amp;"))
							_res = _res.replaceAll("amp;", "");
						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						channelhandler.sendMessage(msg);
						Logger.Log("O2O", "processChannelHTML" + _res.toString());
					}
				}.start();
			}
		}
	}

	// Needs a stored u_num longer than five characters; when Constants.MULTI_LOGIN is set, a token
	// longer than ten characters is added as well. Utils.getUrl builds the request from the API
	// URL, the event-list path and these parameters, and wv loads it, so the reply returns through
	// processHTML. When offline, only a toast is shown; without a u_num, channel registration runs
	// instead.
	public void getAsyncList() {

		Bundle data = new Bundle();
		String _uNum = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_account_u_num));
		if (_uNum != null && _uNum.length() > 5) {
			
			data.putString("u_num", _uNum);
			if(Constants.MULTI_LOGIN){
				String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				if (token != null && token.length() > 10) {
						data.putString("token", token);
				}
			}

			String urls = Utils.getUrl(
					getString(R.string.network_api_url)
							+ getString(R.string.main_store_event_list), data);
			if (!Utils.isConnected(getApplicationContext())) {
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getString(
								R.string.toast_not_find_network),
						Toast.LENGTH_SHORT).show();

			} else {
				 wv.loadUrl(urls);
			}
			
		} else
			setChannelID();
	}

	// "u_point" goes to setWallet and "evt" to setEvent as JSON text, since getString on a nested
	// object or array returns its serialized form. Missing or null keys are skipped, and a parse
	// error is printed and ignored, leaving the wallet as it was.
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

	// Example: {"p_cash":"100","p_kh":"5","p_cou":"2"} shows 100, 5 and 2 and stores 100 and 5 in
	// the cash and point preferences; the coupon count is shown but not stored.
	public void setWallet(String message) {
		try {
			JSONObject customJson = new JSONObject(message);
			if (!customJson.isNull("p_cash")) {
				String _cash = customJson.getString("p_cash");
				WalletItem.setMoney(_cash);
				Utils.setObjPref(getApplicationContext(),
						getString(R.string.preference_user_account_u_cash),
						_cash);
			}
			if (!customJson.isNull("p_kh")) {
				String _point = customJson.getString("p_kh");
				WalletItem.setPoint(_point);
				Utils.setObjPref(getApplicationContext(),
						getString(R.string.preference_user_account_u_point),
						_point);
			}
			if (!customJson.isNull("p_cou")) {
				String _coupon = customJson.getString("p_cou");
				WalletItem.setCoupon(_coupon);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Builds one EventData per array element from c_img, order and e_id; a field that is absent
	// stays unset on that entry.
	public void setEvent(String message) {

		ArrayList<EventData> edList = new ArrayList<EventData>();
		try {
			JSONArray cusJsonArr = new JSONArray(message);
			for (int index = 0; index < cusJsonArr.length(); index++) {
				EventData ed = new EventData();
				JSONObject customJson = cusJsonArr.getJSONObject(index);
				if (!customJson.isNull("c_img")) {
					// The image address is the configured API URL with the c_img value appended
					// directly, with no separator added between them.
					String _url = getString(R.string.network_api_url)
							+ customJson.getString("c_img");
					ed.setURL(_url);
				}
				if (!customJson.isNull("order")) {
					String _order = customJson.getString("order");
					ed.setEventOrder(_order);
				}
				if (!customJson.isNull("e_id")) {
					String _event_id = customJson.getString("e_id");
					ed.setEventID(_event_id);
				}
				edList.add(ed);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Expects an object whose values are arrays of objects whose values are again objects. In
	// those inner objects, p_cash and p_kh update the wallet and their preferences, p_cou updates
	// only the display, and c_img, order and e_id are matched but left alone. Channel registration
	// runs afterwards even when parsing fails.
	public void setData(String jSonData) {

		ArrayList<EventData> edList = new ArrayList<EventData>();

		try {

			JSONObject objects = new JSONObject(jSonData.toString());
			Iterator<String> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				Object element = objKeys.next();

				JSONArray jsonArray = ((JSONArray) objects.get(element
						.toString()));
				Logger.Log("O2O", "JSONArray \n" + jsonArray.toString());
				for (int index = 0; index < jsonArray.length(); index++) {
					EventData ed = new EventData();
					JSONObject subObject = jsonArray.getJSONObject(index);
					Logger.Log("O2O", subObject.toString());
					Iterator<String> subObjectKeys = subObject.keys();

					while (subObjectKeys.hasNext()) {

						Object subElement = subObjectKeys.next();

						JSONObject json = (JSONObject) subObject.get(subElement
								.toString());

						Iterator<String> productKeys = json.keys();
						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();
							if (productElement.toString().equals("c_img")) {

							} else if (productElement.toString()
									.equals("order")) {

							} else if (productElement.toString().equals("e_id")) {

							} else if (productElement.toString().equals("p_cash")) {
								WalletItem.setMoney(json
										.getString(productElement.toString()));
								Utils.setObjPref(getApplicationContext(),
										getString(R.string.preference_user_account_u_cash),
										json.getString(productElement
												.toString()));
							} else if (productElement.toString().equals("p_kh")) {
								WalletItem.setPoint(json
										.getString(productElement.toString()));
								Utils.setObjPref(getApplicationContext(),
										getString(R.string.preference_user_account_u_point),
										json.getString(productElement
												.toString()));
							} else if (productElement.toString().equals("p_cou")) {
								WalletItem.setCoupon(json
										.getString(productElement.toString()));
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

	private int cnt = 0;

	// A 2000 ms run with a 2000 ms interval, restarted by onFinish, gives a repeating tick about
	// every two seconds until onPause cancels it. Each tick moves the event pager one page
	// forward, but only after setCurrent has set _pos to 0 or more; while _pos is still -1, the
	// pager stays where it is.
	private CountDownTimer cdtTimer = new CountDownTimer(2000, 2000) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (mViewPager != null) {

				try {

					// Steps _pos through 0, 1, 2, 3 and back to 0 alongside each page move,
					// matching the four indicator dots.
					if (_pos >= 0) {

						if (_pos == 3) {
							_pos = 0;
						} else {
							_pos++;
						}
						mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
					}
				} catch (Exception e) {
				}
			} else {
				curIndex = 0;
				try {
					if (mViewPager != null)
						mViewPager.setCurrentItem(0);
				} catch (Exception e) {

				}

			}
		}

		@Override
		public void onFinish() {
			cdtTimer.start();
		}

	};

	// Stops auto-advance, records pos, resets all four dots and lights the one for pos, then
	// restarts the timer so the next automatic move comes a full two seconds after this call. Dots
	// are shifted by one: pos 0 lights dot 4, pos 1 dot 1, pos 2 dot 2 and pos 3 dot 3, and any
	// other value leaves every dot plain.
	public void setCurrent(int pos) {
		cdtTimer.cancel();
		_pos = pos;
		ivRolling1.setBackgroundResource(R.drawable.img_circle);
		ivRolling2.setBackgroundResource(R.drawable.img_circle);
		ivRolling3.setBackgroundResource(R.drawable.img_circle);
		ivRolling4.setBackgroundResource(R.drawable.img_circle);

		if (_pos < pos) {
			cnt++;
			if (cnt == 4)
				cnt = 0;
		} else {
			cnt--;
			if (cnt < 0)
				cnt = 3;
		}

		if (pos == 0) {
			ivRolling4.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 1) {
			ivRolling1.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 2) {
			ivRolling2.setBackgroundResource(R.drawable.img_circle_navi);
		} else if (pos == 3) {
			ivRolling3.setBackgroundResource(R.drawable.img_circle_navi);
		}
		cdtTimer.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto-advance while the screen is not in front; onResume starts it again.
		cdtTimer.cancel();
	}

	/******************** Generate Bar Code Image ***************/

	public void generateBarCode() {
		// The panel flag is cleared because the panel was just hidden. The overlay is then shown
		// with a close button, and the stored barcode preference is drawn as CODE_128 at 800 by
		// 160 pixels. The text under the barcode appears only when the value is longer than 12
		// characters, and an encoding failure is printed and leaves the image as it was.
		aniFlag = false;
		rlBarcode = (RelativeLayout) findViewById(R.id.barcode_layout);
		rlBarcode.setVisibility(View.VISIBLE);
		ImageView ivClose = (ImageView)findViewById(R.id.barcode_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rlBarcode.setVisibility(View.GONE);
			}
		});
		String barInfo = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_account_u_barcode));
		TextView tvBarID = (TextView) findViewById(R.id.user_bar_id);
		if (barInfo.length() > 12) {
			tvBarID.setText(barInfo);
		} else {
			tvBarID.setText("");
		}

		ImageView iv = (ImageView) findViewById(R.id.barcode);
		try {
			Bitmap bitmap = Utils.encodeAsBitmap(barInfo,
					BarcodeFormat.CODE_128, 800, 160);
			iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	private void startReceiver() {

	}

	// Registers the push channel only when a channel ID exists, doesn't contain "emp", and the set
	// flag isn't "F". The request carries the phone number and device ID when they can be read,
	// the channel ID, DEVICE_TYPE "A", and MO, which becomes "1" when the stored account info is
	// empty or shorter than ten characters. When offline, a toast replaces the request; otherwise
	// the reply goes to setChannelData.
	public void setChannelID() {
		String channel_id = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_channel_id));
		String channel_id_flag = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_channel_set_flag));
 
		if (!TextUtils.isEmpty(channel_id) && !channel_id.contains("emp")
				&& !channel_id_flag.equals("F")) {

			Bundle data = new Bundle();
			TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Each telephony read has its own try, so a failure such as a missing permission just
			// leaves that one key out of the request.
			try {
				String telPhoneNo = mngr.getLine1Number();
				if (!TextUtils.isEmpty(telPhoneNo))
					data.putString("MO_DEVICE", telPhoneNo);
			} catch (Exception e) {
			}
			try {
				String imei = mngr.getDeviceId();
				if (!TextUtils.isEmpty(imei))
					data.putString("DEVICE_ID", imei);
			} catch (Exception e) {
			}
			data.putString("CHANNEL_ID", channel_id);
			data.putString("DEVICE_TYPE", "A");

			String mo = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_account_info));
			if (TextUtils.isEmpty(mo) || mo.length() < 10)
				mo = "1";

			data.putString("MO", mo);
			String urls = Utils.getUrl(
					getString(R.string.network_api_url)
							+ getString(R.string.add_push_channel_id), data);
			Logger.Log("O2O", urls);
			if (!Utils.isConnected(getApplicationContext())) {
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getString(
								R.string.toast_not_find_network),
						Toast.LENGTH_SHORT).show();

			} else {
				new httpGetConnAsyncTask(urls, new ThreadResult() {

					@Override
					public void sendMessage(Bundle data) {

					}

					@Override
					public void sendMessage(Object data) {
						// Only this object callback carries the reply, and a null reply is
						// ignored.
						if (data != null)
							setChannelData((String) data);
					}
				}).execute();
			}
		}

	}

	// Stores the RESULT_OK value as the channel set flag unless it is "N".
	public void setChannelData(String jSonData) {
		// Empty or null replies and replies without RESULT_OK are ignored; parse errors are
		// printed and leave the stored flag unchanged.
		if (!TextUtils.isEmpty(jSonData)) {
			Logger.Log("O2O", jSonData.toString());

			try {
				JSONObject objects = new JSONObject(jSonData.toString());
				if (!objects.isNull("RESULT_OK")) {
					String result_YN = objects.getString("RESULT_OK");
					if (!TextUtils.isEmpty(result_YN)
							&& !result_YN.equals("N")) {
						if (getApplicationContext() != null) {
							Utils.setObjPref(
									getApplicationContext(),
									getString(R.string.preference_user_channel_set_flag),
									result_YN);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

}
