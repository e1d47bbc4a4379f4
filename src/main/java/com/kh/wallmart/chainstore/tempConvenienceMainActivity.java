/*
 * Runs the chain-store home screen: a list whose header holds a wallet summary, two banners and an
 * auto-rotating event pager, and whose rows are category groups hard-coded per stored chain-store
 * id. Header data comes through a hidden WebView. getAsyncList loads the event URL into wv, the
 * page-finished hook passes the page markup to MyJavaScriptInterface, and its worker thread cuts
 * out the JSON and posts it to handler, which calls setParseData and then setWallet and setEvent.
 * setEvent refills edList, moves the pager to a far-out position and rebuilds the category rows
 * from getSamples. cdtTimer, setCurrent and the page listener share mCurPos, edList, mTimerTick
 * and bPaused to keep the pager and its dots in step, and onPause and onResume stop and restart
 * the rotation. Push intents, two navigation bars, a slide-up membership panel and a barcode
 * overlay send the user to other screens.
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

public class tempConvenienceMainActivity extends FragmentActivity {
	private static final int CARD_INFO_LOGIN = 0;
	private NavigationLocationSearchQR naviagtion;

	private RelativeLayout rlIntro;
	private RelativeLayout rlWallet;
	private RelativeLayout rlHome;
	private RelativeLayout rlBarcode;
	private RelativeLayout proglayout;
	private RelativeLayout rlPagerView;
	/**
	 * wv fetches the event and wallet JSON for the header through processHTML; wl is wired to
	 * processChannelHTML for channel-registration responses.
	 */
	private WebView wv, wl;
	private MyViewPager mViewPager;
	private MyProductEventAdapters myEventAdapter;
	private MainEventAdapters myMainEventAdapter;
	private WalletInfoItem WalletItem;
	private MainListAdapter mAdapter;
	private ListView mListView;
	private FooterButtom fb;
	private View footer;
	private View header;
	private MembershipUpButton slide;
	private MembershipDownButton hideMemberShip;
	private RelativeLayout rlMoving;
	private RelativeLayout rlFixed;
	private Animation animaUp;
	private Animation animaDwon;
	/**
	 * True while the membership panel is shown or sliding up; the show and hide click handlers
	 * check it, so a repeated tap during the 500 ms delay starts no second animation, and onResume
	 * re-derives it from rlFixed's visibility.
	 */
	private boolean aniFlag;

	private Type3EventListener mCashListener;
	/**
	 * True during the back-press window opened by appFinishCounter; onBackPressed finishes the
	 * screen only while it is set.
	 */
	private Boolean bToast = false;
	/**
	 * Runs 2000 ms with 200 ms ticks; each tick sets bToast and the finish clears it, so a second
	 * back press has about two seconds to close the screen.
	 */
	private CountDownTimer appFinishCounter = new CountDownTimer(2000, 200) {
		@Override
		public void onTick(long arg0) {
			bToast = true;
		}

		@Override
		public void onFinish() {
			bToast = false;
		}
	};

	/**
	 * Built on the thread that constructs the activity, the main thread, so processHTML's worker
	 * thread can pass the extracted JSON under the DATA key back to setParseData, where views may
	 * be touched.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bData = msg.getData();
			setParseData(bData.getString("DATA"));
		}
	};

	/**
	 * Same hand-off as handler, fed by processChannelHTML and ending in setChannelData.
	 */
	final Handler channelhandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bData = msg.getData();
			setChannelData(bData.getString("DATA"));
		}
	};

	private long iSerial = 0;
	private boolean bOnCreated = false;
	/**
	 * Ten dot indicators under the event pager; setCurrent hides the dots beyond the event count
	 * and highlights the dot for the current event.
	 */
	private ImageView ivRolling1, ivRolling2, ivRolling3, ivRolling4;
	private ImageView ivRolling5, ivRolling6, ivRolling7, ivRolling8, ivRolling9, ivRolling10;
	private int[] pages;
	private String[] productSubtitleList;
	private CircularPagerAdapter mPagerAdapter;
	private ViewPager mPager;
	private boolean mIsBound;
	private List<Fragment> mFragmentList;
	private List<String> mTitleList = new ArrayList<String>();
	private int curIndex = 0;

	/**
	 * Chain-store id read from preferences; it chooses banners, home images and category rows, and
	 * setHeaderAdapter calls contains on it, so it must be non-null before the header is built.
	 */
	private String c_id;

	// viewpager
	private int mCurPos = 0;
	/**
	 * Rotation timer: each run delivers a tick that advances the pager, and onFinish starts the
	 * next run, so rotation repeats about every two seconds until cancel is called.
	 */
	private CountDownTimer cdtTimer = new CountDownTimer(2000, 2000) {
		@Override
		public void onTick(long arg0) {
			if (mViewPager != null) {
				try {
					mCurPos = mCurPos + 1;
					mViewPager.setCurrentItem(mCurPos);
					// mCurPos grows without wrapping and the event index is its remainder, e.g.
					// with 4 events position 12003 maps to dot 3; an empty edList makes this
					// modulo throw ArithmeticException, which the empty catch absorbs.
					int idx = mCurPos % edList.size();
					// The flag tells setCurrent this call comes from the timer itself, so it
					// neither cancels nor restarts the run that is delivering this tick.
					mTimerTick = true;
					setCurrent(idx);
					mTimerTick = false;
				} catch (Exception localException) {
				}
			} else
				try {
					if (mViewPager != null) {
						mCurPos = evListSize * 3000;
						mViewPager.setCurrentItem(evListSize * 3000);
						setCurrent(0);
					}
				} catch (Exception localException1) {
				}
		}

		@Override
		public void onFinish() {
			// Restarting here keeps rotation going indefinitely; only cancel in onPause, onResume
			// or setCurrent interrupts it.
			cdtTimer.start();
		}
	};

	/**
	 * Scratch list for setHolder(String): it fills with one group, is stored in both mholdersID
	 * and clList, and is then replaced by a new list so that the next group does not share it.
	 */
	ArrayList<category_holder> holders = new ArrayList<category_holder>();
	/**
	 * mholdersID and clList each grow by one entry per group on every setHolder(String) call; this
	 * class never clears them, so the second call from onNewIntent appends another full set.
	 */
	public ArrayList<ArrayList<category_holder>> mholdersID = new ArrayList<ArrayList<category_holder>>();

	public ArrayList<cate_h_list> clList = new ArrayList<cate_h_list>();

	/**
	 * Holds one category group; the constructor and setCHL keep the list passed in rather than a
	 * copy, so later changes to that list show through.
	 */
	public class cate_h_list {
		public ArrayList<category_holder> chL = new ArrayList<category_holder>();

		public cate_h_list(ArrayList<category_holder> data) {
			this.chL = data;
		}

		public void setCHL(ArrayList<category_holder> data) {
			this.chL = data;
		}

		public ArrayList<category_holder> getCHL() {
			return chL;
		}
	}

	public class category_id {
		int id = 0;
	}

	/**
	 * Event count saved by setEvent for cdtTimer's reset branch.
	 */
	private int evListSize = 0;
	/**
	 * Set by onPause and cleared by onResume; while it is set, setCurrent does not restart the
	 * rotation timer.
	 */
	private boolean bPaused = false;
	private boolean mTimerTick = false;
	/**
	 * Events from the last response; its size is the modulo for pager positions and sets how many
	 * dots stay visible.
	 */
	private ArrayList<EventData> edList = new ArrayList<EventData>();
	private int cnt = 0;
	private int _pos = -1;

	/**
	 * Refreshes state each time the screen returns: footer focus, the barcode overlay is closed,
	 * the membership button is told to update, aniFlag is synced with the panel, and the wallet is
	 * either blanked or refetched before rotation restarts.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (fb != null)
			fb.setCurrentFocus();
		if (rlBarcode != null) {
			rlBarcode.setVisibility(View.GONE);
		}

		if (hideMemberShip != null) {
			hideMemberShip.NotificationChanged();
		}

		// aniFlag must match whether the panel backdrop shows, or the next tap on slide or on
		// rlFixed would be ignored; a missing rlFixed counts as hidden.
		if (rlFixed != null && rlFixed.getVisibility() == View.GONE)
			aniFlag = false;
		else if (rlFixed != null && rlFixed.getVisibility() == View.VISIBLE)
			aniFlag = true;
		else
			aniFlag = false;

		// A missing token, or one of 10 characters or fewer, counts as logged out, and the wallet
		// then shows "-" for money, point and coupon.
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		if (info == null || info.length() <= 10) {
			if (WalletItem != null) {
				WalletItem.setMoney("-");
				WalletItem.setPoint("-");
				WalletItem.setCoupon("-");
			}
		} else {
			// Only the logged-in path refetches; a set bOnCreated skips one refetch and is then
			// cleared.
			if (WalletItem != null && bOnCreated == false)
				getAsyncList();
			else
				bOnCreated = false;
		}

		bPaused = false;
		// Cancelling before start makes the countdown begin fresh from this moment instead of
		// continuing an earlier run.
		cdtTimer.cancel();
		cdtTimer.start();
	}

	/**
	 * Back first closes the barcode overlay; otherwise the first press shows a close prompt and
	 * opens a two-second window, and a second press inside it finishes with RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		if (rlBarcode != null && rlBarcode.getVisibility() == View.VISIBLE)
			rlBarcode.setVisibility(View.GONE);
		else {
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
	 * Handles the delivery-location dialog and the barcode scanner; any result first hides the
	 * push intro overlay.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE)
			rlIntro.setVisibility(View.GONE);
		if (requestCode == Constants.ConvenienceLocationDialog) {
			// A null data intent throws inside this try and is absorbed, so a dialog closed
			// without data does nothing.
			try {
				int result = data.getIntExtra("TYPE", -100);
				Logger.Log("TYPE", result + "");
				Logger.Log("resultCode", resultCode + "");
				// The returned intent keeps its extras and is retargeted at
				// ConvenienceListActivity, and this screen finishes so that the list replaces it.
				if (result == Constants.STEP_ONE_LOCATION_CHANGE && resultCode == RESULT_OK) {
					data.setClass(getApplicationContext(), ConvenienceListActivity.class);
					startActivity(data);
					finish();
				}
			} catch (Exception e) {

			}
		} else if (requestCode == Constants.BarcodeSacn) {
			// Opens product search in barcode mode with empty category and title extras plus the
			// scanned BARCODE_ID; the toast shows the code only when Constants.CURRENT_VERSION is
			// false.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("CATEGORY_S", "");
				intent.putExtra("TITLE", "");
				intent.putExtra("BARCODE", true);
				intent.putExtra("BARCODE_ID", data.getExtras().getString("BARCODE_ID"));
				if (!Constants.CURRENT_VERSION)
					Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), 1000).show();
				startActivity(intent);
			}
		}
	}

	/**
	 * A push intent that passes getPushData shows the intro overlay and is routed by startAnother;
	 * any other intent reloads the chain-store id, replaces the list header and refetches the
	 * header data.
	 */
	@Override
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
			c_id = Utils.getObjPref(tempConvenienceMainActivity.this, getString(R.string.preference_chainstore_id));
			// Removing the old header before setHeaderAdapter adds a freshly inflated one keeps a
			// single header on the list.
			mListView.removeHeaderView(header);
			if (!TextUtils.isEmpty(c_id)) {
				// Appends another set of groups to mholdersID and clList; the visible rows are
				// rebuilt from getSamples when setEvent runs.
				setHolder(c_id);
			}

			LayoutInflater layoutInflater = LayoutInflater.from(tempConvenienceMainActivity.this);
			setHeaderAdapter(layoutInflater);
			getAsyncList();
		}
	}

	/**
	 * Reuses the caller's intent, retargeted, so its extras reach MyPageActivity.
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
	 * Routes on the long ACTIVITY extra, whose default CONV_MAIN_ACTIVITY means stay here. An
	 * offset from CONV_MAIN_ACTIVITY larger than COMPARE_TAB selects a tab screen (my page at or
	 * above MYPAGE_MAIN_ACTIVITY, cart, or category); a smaller offset selects a sub-screen.
	 * Unmatched values open nothing, and the intro overlay is hidden in every case.
	 */
	public void startAnother(Intent _intent) {
		long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		if (_lActivity != Constants.CONV_MAIN_ACTIVITY) {
			if (Constants.COMPARE_TAB < (_lActivity - Constants.CONV_MAIN_ACTIVITY)) {
				if (_lActivity >= Constants.MYPAGE_MAIN_ACTIVITY)
					startMyPage_Activity(_intent);
				else if (_lActivity == Constants.CART_MAIN_ACTIVITY)
					start_Cart_Activity();
				else if (_lActivity == Constants.CATE_MAIN_ACTIVITY)
					start_Cate_Activity();
			} else {
				if (_lActivity == Constants.CONV_MAIN_SER_ACTIVITY)
					startSearchActivity();
				else if (_lActivity == Constants.CONV_MAIN_SER_BAR_ACTIVITY)
					startSearch_Barcode_Activity();
				else if (_lActivity == Constants.CONV_MAIN_PROD_L_ACTIVITY)
					startProdList_Activity();
				else if (_lActivity == Constants.CONV_MAIN_PROD_EV_ACTIVITY)
					start_Event_Activity();
				else if (_lActivity == Constants.CONV_MAIN_PROD_D_ACTIVITY)
					start_ProdDetail_Activity();
			}
		}

		if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE)
			rlIntro.setVisibility(View.GONE);
	}

	/**
	 * Reports whether an intent is a push that should open another screen. A null argument falls
	 * back to getIntent(); a missing or negative PUSH extra (default -1) or an exception gives
	 * false; only an ACTIVITY value above CONV_MAIN_ACTIVITY gives true.
	 */
	public boolean getPushData(Intent _intent) {
		boolean bPushData = false;

		if (_intent == null)
			_intent = getIntent();

		try {
			int pushExtra = _intent.getIntExtra("PUSH", -1);
			// Shows ORDER_ID as a toast only when Constants.CURRENT_VERSION is false.
			if (!Constants.CURRENT_VERSION) {
				Toast.makeText(getApplicationContext(), _intent.getStringExtra("ORDER_ID"), 1000).show();
			}
			if (pushExtra < 0)
				return bPushData;
		} catch (Exception e) {
			return bPushData;
		}

		long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		if (_lActivity > Constants.CONV_MAIN_ACTIVITY)
			bPushData = true;
		return bPushData;
	}

	/**
	 * Hides the push intro overlay if it is showing; every navigation handler calls it before
	 * starting another screen.
	 */
	public void IntroVisibleGone() {
		if (rlIntro != null && rlIntro.getVisibility() == View.VISIBLE)
			rlIntro.setVisibility(View.GONE);
	}

	/**
	 * Builds the screen in a set order: push binding, c_id, intro overlay, both navigation bars,
	 * the membership panel, list header, footer, the channel WebView, category groups and list
	 * adapter, then either push routing or the first fetch. c_id must be read before
	 * setHeaderAdapter, which branches on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.Log("O2O", "Intent.FLAG_ACTIVITY_NEW_TASK" + Intent.FLAG_ACTIVITY_NEW_TASK + "    this : " + getIntent().getFlags());
		setContentView(R.layout.convenience_store_main);
		String channel_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		// Binding is requested when no usable channel id is stored, that is when the value is
		// empty or contains "emp".
		if (TextUtils.isEmpty(channel_id) || channel_id.contains("emp"))
			PushManager.bind(getApplicationContext(), 1);

		c_id = Utils.getObjPref(tempConvenienceMainActivity.this, getString(R.string.preference_chainstore_id));

		if (getPushData(getIntent())) {
			rlIntro = (RelativeLayout) findViewById(R.id.push_intro_img);
			rlIntro.setVisibility(View.VISIBLE);
			ImageView ivIntro = (ImageView) findViewById(R.id.intro_logo);
			Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
			ivIntro.startAnimation(ani);
		}

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// An empty listener makes the progress overlay clickable, so taps while it is visible are
		// consumed instead of reaching the views beneath it.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		naviagtion = (NavigationLocationSearchQR) findViewById(R.id.convenience_store_main_navigation);
		// Top bar: left opens the delivery-location dialog and center opens product search, right
		// opens the barcode scanner; the dialog and the scanner report back to onActivityResult.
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

		NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
		// Index 0 marks this screen; 1 opens categories, 2 opens the cart or, when logged out, the
		// login screen, and 3 opens my page.
		bottomNavi.setCurrentFocus(0);
		bottomNavi.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				IntroVisibleGone();
				if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
					startActivity(intent);
				} else if (strItem == 2) {
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if (info == null || info.length() <= 10) {
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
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
		// Tapping the backdrop slides the panel down and hides both layers 500 ms later; aniFlag
		// is cleared at once, so further taps start no second slide.
		rlFixed.setOnClickListener(new View.OnClickListener() {
			@Override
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
		// Shows the panel and starts the slide-up; the backdrop appears 500 ms later, and aniFlag
		// blocks repeat taps in the meantime.
		slide.setOnClickListener(new View.OnClickListener() {
			@Override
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
		// Panel actions close the panel first; strItem 0 shows the membership barcode, otherwise
		// position 0 opens login and any other position opens phone authentication.
		hideMemberShip.setListener(new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
				rlMoving.setVisibility(View.GONE);
				rlFixed.setVisibility(View.GONE);
				IntroVisibleGone();

				if (strItem == 0)
					generateBarCode();
				else {
					if (position == 0) {
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), AccountAuthPhoneActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		mListView = (ListView) findViewById(R.id.main_list);

		LayoutInflater layoutInflater = LayoutInflater.from(tempConvenienceMainActivity.this);

		// listView header adapter setting.
		setHeaderAdapter(layoutInflater);

		// The footer carries settings, notice, FAQ and mail buttons plus two banners that are set
		// GONE but still have click handlers.
		footer = layoutInflater.inflate(R.layout.temp_main_list_footer, null, false);
		fb = (FooterButtom) footer.findViewById(R.id.footer_buttoms);
		RelativeLayout rlMargin = (RelativeLayout) footer.findViewById(R.id.main_margin_flag);
		rlMargin.setVisibility(View.VISIBLE);

		// Item 0 opens settings, or login when logged out; 1 opens notices, 2 the FAQ, and 3 a
		// mail chooser prefilled with the inquiry address, subject and body from resources.
		fb.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				IntroVisibleGone();
				if (strItem == 0) {
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if (info == null || info.length() <= 10) {
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
						startActivity(intent);
					}
				} else if (strItem == 1) {
					Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
					startActivity(intent);
				} else if (strItem == 2) {
					Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
					startActivity(intent);
				} else if (strItem == 3) {
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
					emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
				}
			}
		});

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

		// wl exposes MyJavaScriptInterface as HTMLOUTS; when a page finishes, the injected script
		// passes the page's html innerHTML, wrapped in head tags, to processChannelHTML.
		wl = (WebView) findViewById(R.id.channel_url);
		wl.getSettings().setJavaScriptEnabled(true);
		wl.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUTS");
		wl.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				wl.loadUrl("javascript:window.HTMLOUTS.processChannelHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		mListView.addFooterView(footer);

		// Runs before the adapter is built; these groups only fill mholdersID and clList, while
		// the adapter's rows come from getSamples.
		if (!TextUtils.isEmpty(c_id))
			setHolder(c_id);

		// Row callback: strItem indexes the row in mAdapter.items and position indexes the
		// category inside that row, whose CATE_L, CATE_M, CATE_S and NM become the search extras.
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
		Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		// A routable push opens its target and skips the fetch; otherwise the event and wallet
		// data is requested.
		if (getPushData(getIntent()))
			startAnother(getIntent());
		else
			getAsyncList();
	}

	/**
	 * Attaches a CircularPagerAdapter over pages to the activity-level viewPager and starts at
	 * item 3; pages must be assigned before the call.
	 */
	private void initComponents_D(View v) {
		mPager = (ViewPager) findViewById(R.id.viewPager);
		mPagerAdapter = new CircularPagerAdapter(mPager, pages);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(3);

	}

	/**
	 * Sets up the header's event pager: a fling distance set by reflection, MainEventAdapters as
	 * adapter, and a scroll listener that keeps mCurPos and the dots in step. The pager stays GONE
	 * until setEvent receives at least one event.
	 */
	private void initComponents(View v) {
		rlPagerView = (RelativeLayout) v.findViewById(R.id.viewPagerRL);
		mViewPager = (MyViewPager) v.findViewById(R.id.viewPager);
		// adjust swipe motion
		try {
			// mFlingDistance is a private field of the support ViewPager, and setting it to 30
			// sets the swipe distance that counts as a fling; if the field cannot be set, the
			// exception is only printed and the default stays.
			Field mFlingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
			mFlingDistance.setAccessible(true);
			mFlingDistance.set(mViewPager, 30);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		myMainEventAdapter = new MainEventAdapters(getSupportFragmentManager(), tempConvenienceMainActivity.this);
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
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Scrolling, whether by swipe or by setCurrentItem, updates mCurPos, so the next
				// timer tick continues from the page on screen; the dot is set only when events
				// exist, which avoids a modulo by zero.
				if (mCurPos != arg0) {
					mCurPos = arg0;

					if (edList.size() > 0) setCurrent(arg0 % edList.size());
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

	public void setEventAction(int index) {
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		intent.putExtra("SELECT", index);
		startActivity(intent);
	}

	/**
	 * Builds the list rows from c_id: each title in the chosen string array becomes a row with
	 * image names and its group from setHolder(c_id, index). Only "10000000" and "10000118"
	 * produce rows; an empty id, one containing "emp", or any other id gives an empty list.
	 */
	public ArrayList<MainItemData> getSamples() {
		String[] subTitle;
		ArrayList<MainItemData> data = new ArrayList<MainItemData>();

		if (!TextUtils.isEmpty(c_id) && !c_id.contains("emp")) {

			if (c_id.equals("10000000")) {
				subTitle = getResources().getStringArray(R.array.main_product_list_title);

				for (int index = 0; index < subTitle.length; index++) {
					MainItemData _data = new MainItemData();
					_data.setTitle(subTitle[index]);

					// Row 4 gets two images and every other row three, named ga0 plus row+1 plus
					// _product_0 plus i; e.g. row 0 gives ga01_product_01 to ga01_product_03, and
					// row 4 gives ga05_product_01 and ga05_product_02.
					if (index == 4)
						for (int i = 1; i < 3; i++)
							_data.addUrls("ga0" + (index + 1) + "_product_0" + i);
					else
						for (int i = 1; i < 4; i++)
							_data.addUrls("ga0" + (index + 1) + "_product_0" + i);

					_data.setChList(setHolder(c_id, index));
					data.add(_data);
				}
				return data;
			}if (!TextUtils.isEmpty(c_id)&&c_id.equals("10000118")) {
				subTitle = getResources().getStringArray(R.array.main_product_list_title_ls);

				for (int index = 0; index < subTitle.length; index++) {
					MainItemData _data = new MainItemData();
					_data.setTitle(subTitle[index]);

					// Rows from index 3 on get two images and earlier rows three, with la0 names;
					// e.g. row 3 gives la04_product_01 and la04_product_02.
					if (index>=3)
						for (int i = 1; i < 3; i++)
							_data.addUrls("la0" + (index + 1) + "_product_0" + i);
					else
						for (int i = 1; i < 4; i++)
							_data.addUrls("la0" + (index + 1) + "_product_0" + i);

					_data.setChList(setHolder(c_id, index));
					data.add(_data);
				}
			}
		}
		return data;
	}

	/**
	 * Appends this store's category groups, in row order, to mholdersID and clList, each group in
	 * its own list. The groups mirror setHolder(String, int), so an edit to one must be copied to
	 * the other. Other ids add nothing; a null id throws, so callers check for an empty id first.
	 */
	public void setHolder(String c_id) {
		if (c_id.equals("10000000")) {
			category_holder ch = new category_holder("1020", "1010", "", "粮油干货");
			holders.add(ch);
			category_holder ch1 = new category_holder("1020", "1020", "", "方便速食");
			holders.add(ch1);
			category_holder ch2 = new category_holder("1020", "1030", "", "厨房调味");
			holders.add(ch2);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			
			category_holder ch11 = new category_holder("1030", "1060", "", "饼干糕点");
			holders.add(ch11);
			category_holder ch12 = new category_holder("1030", "1050", "1020", "瓜子/花生");
			holders.add(ch12);
			category_holder ch13 = new category_holder("1030", "1040", "1010", "巧克力");
			holders.add(ch13);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			
			category_holder ch21 = new category_holder("1050", "1030", "1010", "白酒");
			holders.add(ch21);
			category_holder ch22 = new category_holder("1050", "1030", "1040", "啤酒");
			holders.add(ch22);
			category_holder ch23 = new category_holder("1010", "1040", "", "风味熟食");
			holders.add(ch23);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();

			category_holder ch3 = new category_holder("1060", "1010", "1040", "尿裤湿巾");
			holders.add(ch3);
			category_holder ch31 = new category_holder("1060", "1010", "1010", "奶粉");
			holders.add(ch31);
			category_holder ch32 = new category_holder("1055", "", "", "营养保健");
			holders.add(ch32);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			
			category_holder ch4 = new category_holder("1070", "1010", "1070", "男士护理 ");
			holders.add(ch4);
			category_holder ch41 = new category_holder("1070", "1020", "", "美容美妆 ");
			holders.add(ch41);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();

		}else if (c_id.equals("10000118")) {
			category_holder ch = new category_holder("", "", "", "基础护理");
			holders.add(ch);
			category_holder ch1 = new category_holder("", "", "", "洁面");
			holders.add(ch1);
			category_holder ch2 = new category_holder("", "", "", "精华眼霜");
			holders.add(ch2);
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();
			
			category_holder ch11 = new category_holder("", "", "", "脸部");
			holders.add(ch11);
			category_holder ch12 = new category_holder("", "", "", "眼部");
			holders.add(ch12);
			category_holder ch13 = new category_holder("", "", "", "唇部");
			holders.add(ch13);			
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();

			
			category_holder ch21 = new category_holder("", "", "", "护肤");
			holders.add(ch21);
			category_holder ch22 = new category_holder("", "", "", "护发");
			holders.add(ch22);			
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();

			
			category_holder ch3 = new category_holder("", "", "", "男士护肤系列");
			holders.add(ch3);
			category_holder ch31 = new category_holder("", "", "", "男士护发护肤");
			holders.add(ch31);			
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();

			
			category_holder ch5 = new category_holder("", "", "", "女性护理");
			holders.add(ch5);
			category_holder ch51 = new category_holder("", "", "", "女性用品");
			holders.add(ch51);			
			mholdersID.add(holders);
			clList.add(new cate_h_list(holders));
			holders = new ArrayList<category_holder>();

		}
		
	}
	
	
	/**
	 * Returns a new list holding the group for one row index from 0 to 4; any other index or id
	 * gives an empty list, and the row then has no categories.
	 */
	public ArrayList<category_holder> setHolder(String c_id, int index) {
		ArrayList<category_holder> cdList = new ArrayList<category_holder>();

		if (c_id.equals("10000000")) {
			if (index == 0) {
				category_holder ch = new category_holder("1020", "1010", "", "粮油干货");
				cdList.add(ch);
				category_holder ch1 = new category_holder("1020", "1020", "", "方便速食");
				cdList.add(ch1);
				category_holder ch2 = new category_holder("1020", "1030", "", "厨房调味");
				cdList.add(ch2);
			} else if (index == 1) {
				category_holder ch1 = new category_holder("1030", "1060", "", "饼干糕点");
				cdList.add(ch1);
				category_holder ch11 = new category_holder("1030", "1050", "1020", "瓜子/花生");
				cdList.add(ch11);
				category_holder ch12 = new category_holder("1030", "1040", "1010", "巧克力");
				cdList.add(ch12);
			} else if (index == 2) {
				category_holder ch2 = new category_holder("1050", "1030", "1010", "白酒");
				cdList.add(ch2);
				category_holder ch21 = new category_holder("1050", "1030", "1040", "啤酒");
				cdList.add(ch21);
				category_holder ch22 = new category_holder("1010", "1040", "", "风味熟食");
				cdList.add(ch22);
			} else if (index == 3) {
				category_holder ch3 = new category_holder("1060", "1010", "1040", "尿裤湿巾");
				cdList.add(ch3);
				category_holder ch31 = new category_holder("1060", "1010", "1010", "奶粉");
				cdList.add(ch31);
				category_holder ch32 = new category_holder("1055", "", "", "营养保健");
				cdList.add(ch32);
			} else if (index == 4) {
				category_holder ch4 = new category_holder("1070", "1010", "1070", "男士护理 ");
				cdList.add(ch4);
				category_holder ch41 = new category_holder("1070", "1020", "", "美容美妆 ");
				cdList.add(ch41);
			}
		}else if (c_id.equals("10000118")) {
			if (index == 0) {
				category_holder ch = new category_holder("", "", "", "基础护理");
				cdList.add(ch);
				category_holder ch1 = new category_holder("", "", "", "洁面");
				cdList.add(ch1);
				category_holder ch2 = new category_holder("", "", "", "精华眼霜");
				cdList.add(ch2);
			} else if (index == 1) {
				category_holder ch1 = new category_holder("", "", "", "脸部");
				cdList.add(ch1);
				category_holder ch11 = new category_holder("", "", "", "眼部");
				cdList.add(ch11);
				category_holder ch12 = new category_holder("", "", "", "唇部");
				cdList.add(ch12);
			} else if (index == 2) {
				category_holder ch2 = new category_holder("", "", "", "护肤");
				cdList.add(ch2);
				category_holder ch21 = new category_holder("", "", "", "护发");
				cdList.add(ch21);
			} else if (index == 3) {
				category_holder ch3 = new category_holder("", "", "", "男士护肤系列");
				cdList.add(ch3);
				category_holder ch31 = new category_holder("", "", "", "男士护发护肤");
				cdList.add(ch31);
			} else if (index == 4) {
				category_holder ch5 = new category_holder("", "", "", "女性护理");
				cdList.add(ch5);
				category_holder ch51 = new category_holder("", "", "", "女性用品");
				cdList.add(ch51);		
			}
		}

		return cdList;
	}

	/**
	 * Applies the login rule used throughout: a stored token longer than 10 characters counts as
	 * logged in.
	 */
	private boolean getUserInfo() {
		String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
		if (info == null || info.length() <= 10)
			return false;
		else
			return true;
	}

	/**
	 * Requests the header data by loading a GET URL into wv, not through a direct HTTP call; the
	 * reply comes back through the page-finished hook and processHTML. c_num and s_num are added
	 * only when stored, and u_num carries the account number only when the user is logged in and
	 * the number is longer than 5 characters, else an empty string. Without a connection it only
	 * shows a toast.
	 */
	public void getAsyncList() {
		Bundle data = new Bundle();
		String _uNum = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num));
		String c_num = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id));
		String s_num = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id));

		if (!TextUtils.isEmpty(c_num))
			data.putString("c_num", c_num);

		if (!TextUtils.isEmpty(s_num))
			data.putString("s_num", s_num);

		String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));

		if (token == null || token.length() <= 10)
			data.putString("u_num", "");
		else {
			if (_uNum != null && _uNum.length() > 5)
				data.putString("u_num", _uNum);
			else
				data.putString("u_num", "");
		}

		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.main_store_event_list), data);
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			// wv exists once setHeaderAdapter has run, which each caller in this class ensures
			// before calling here.
			wv.loadUrl(urls);
		}
	}

	/**
	 * Splits the response: u_point goes to setWallet and evt to setEvent, each only when present
	 * and non-null; malformed JSON is printed and otherwise ignored.
	 */
	public void setParseData(String message) {
		JSONObject customJson;
		try {
			customJson = new JSONObject(message);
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
	 * Updates the wallet view from p_cash, p_kh and p_cou and stores cash and point in
	 * preferences; the coupon count is shown but not stored.
	 */
	public void setWallet(String message) {
		JSONObject customJson;
		try {
			customJson = new JSONObject(message);
			if (!customJson.isNull("p_cash")) {
				String _cash = customJson.getString("p_cash");
				WalletItem.setMoney(_cash);
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_cash), _cash);
			}

			if (!customJson.isNull("p_kh")) {
				String _point = customJson.getString("p_kh");
				WalletItem.setPoint(_point);
				Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_point), _point);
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
	 * Rebuilds edList from the evt array, reading c_img (prefixed with the API base URL), order
	 * and e_id from each entry. With at least one event it shows the pager, gives the image URLs
	 * to the adapter and moves to position size × 3000, a multiple of the size, so the modulo maps
	 * it to event 0; e.g. 5 events start at 15000, and 15000 % 5 is 0. The category rows are
	 * rebuilt from getSamples every time.
	 */
	public void setEvent(String message) {
		JSONObject customJson;
		JSONArray cusJsonArr;

		if (edList != null && edList.size() > 0) {
			edList.clear();
		} else
			edList = new ArrayList<EventData>();

		ArrayList<String> urlList = new ArrayList<String>();
		try {
			cusJsonArr = new JSONArray(message);

			for (int index = 0; index < cusJsonArr.length(); index++) {

				EventData ed = new EventData();

				customJson = cusJsonArr.getJSONObject(index);
				if (!customJson.isNull("c_img")) {
					// An entry without c_img still joins edList but adds no URL to urlList.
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
			mCurPos = edList.size() * 3000;
			mViewPager.setCurrentItem(edList.size() * 3000);
			setCurrent(0);
		}

		// Clearing and then calling addAll keeps the adapter's list instance; null items skip the
		// clear.
		if (mAdapter.items != null)
			mAdapter.items.clear();

		mAdapter.addAll(getSamples());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Parses a nested wallet response: every top-level value is cast to an array, each element's
	 * values are cast to objects, and any p_cash, p_kh or p_cou key in those objects updates the
	 * wallet and preferences as setWallet does. setChannelID runs afterwards whether or not
	 * parsing succeeded.
	 */
	public void setData(String jSonData) {

		new ArrayList<EventData>();

		JSONObject objects;
		try {
			objects = new JSONObject(jSonData.toString());
			Iterator<String> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				JSONArray jsonArray = (JSONArray) objects.get(element.toString());

				Logger.Log("O2O", "JSONArray \n" + jsonArray.toString());

				for (int index = 0; index < jsonArray.length(); index++) {
					new EventData();

					JSONObject subObject = jsonArray.getJSONObject(index);

					Logger.Log("O2O", subObject.toString());

					Iterator<String> subObjectKeys = subObject.keys();
					while (subObjectKeys.hasNext()) {
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject) subObject.get(subElement.toString());

						Iterator<String> productKeys = json.keys();
						while (productKeys.hasNext()) {
							Object productElement = productKeys.next();

							if (productElement.toString().equals("c_img")) {
							}

							if (productElement.toString().equals("order")) {
							}
							if (productElement.toString().equals("e_id")) {
							}

							if (productElement.toString().equals("p_cash")) {
								WalletItem.setMoney(json.getString(productElement.toString()));
								Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_cash),
										json.getString(productElement.toString()));
							}
							if (productElement.toString().equals("p_kh")) {
								WalletItem.setPoint(json.getString(productElement.toString()));
								Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_point),
										json.getString(productElement.toString()));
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
		setChannelID();
	}

	/**
	 * Shows the membership barcode overlay: the close icon hides it, the stored barcode string is
	 * printed only when longer than 12 characters, and the string is encoded as an 800 by 160
	 * CODE_128 bitmap. aniFlag is cleared to match the membership panel, which the caller has just
	 * hidden.
	 */
	public void generateBarCode() {
		aniFlag = false;
		rlBarcode = (RelativeLayout) findViewById(R.id.barcode_layout);
		rlBarcode.setVisibility(View.VISIBLE);
		ImageView ivClose = (ImageView) findViewById(R.id.barcode_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlBarcode.setVisibility(View.GONE);
			}
		});
		String barInfo = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_barcode));
		TextView tvBarID = (TextView) findViewById(R.id.user_bar_id);

		if (barInfo.length() > 12)
			tvBarID.setText(barInfo);
		else
			tvBarID.setText("");

		ImageView iv = (ImageView) findViewById(R.id.barcode);

		Bitmap bitmap;
		try {
			// An encoding failure is printed and leaves the image view unchanged.
			bitmap = Utils.encodeAsBitmap(barInfo, BarcodeFormat.CODE_128, 800, 160);
			iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a pager position to an event with pos % edList.size() and opens the event list for that
	 * event's e_id; edList must be non-empty, because a size of zero makes the modulo throw.
	 */
	public void startEventActivity(int pos) {
		int index = (pos % edList.size());
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		String e_id = edList.get(index).getEventID();
		intent.putExtra("EVENT_ID", e_id);
		startActivity(intent);
	}

	/**
	 * Redraws the dot indicator for event index pos, expected in 0 to 9; an index of 10 or more
	 * highlights no dot.
	 */
	public void setCurrent(int pos) {
		// Unless called from the timer's own tick, a page change cancels the rotation timer and
		// restarts it at the end unless the screen is paused, so the countdown begins again from
		// the current page.
		if (!mTimerTick) cdtTimer.cancel();
		_pos = pos;

		// Dots beyond the event count are hidden, e.g. 3 events hide dots 4 to 10; this method
		// never makes a dot visible again.
		if (edList.size() < 10)
			ivRolling10.setVisibility(View.GONE);
		if (edList.size() < 9)
			ivRolling9.setVisibility(View.GONE);
		if (edList.size() < 8)
			ivRolling8.setVisibility(View.GONE);
		if (edList.size() < 7)
			ivRolling7.setVisibility(View.GONE);
		if (edList.size() < 6)
			ivRolling6.setVisibility(View.GONE);
		if (edList.size() < 5)
			ivRolling5.setVisibility(View.GONE);
		if (edList.size() < 4)
			ivRolling4.setVisibility(View.GONE);
		if (edList.size() < 3)
			ivRolling3.setVisibility(View.GONE);
		if (edList.size() < 2)
			ivRolling2.setVisibility(View.GONE);
		if (edList.size() < 1)
			ivRolling1.setVisibility(View.GONE);

		// All ten dots go back to the plain circle before the current one is marked.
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
			if (cnt == 4) {
				cnt = 0;
			}
		} else {
			cnt--;
			if (cnt < 0)
				cnt = 3;
		}

		if (pos == 0)
			ivRolling1.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 1)
			ivRolling2.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 2)
			ivRolling3.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 3)
			ivRolling4.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 4)
			ivRolling5.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 5)
			ivRolling6.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 6)
			ivRolling7.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 7)
			ivRolling8.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 8)
			ivRolling9.setBackgroundResource(R.drawable.img_circle_navi);
		else if (pos == 9)
			ivRolling10.setBackgroundResource(R.drawable.img_circle_navi);
		if (!bPaused && !mTimerTick)
			cdtTimer.start();
	}

	/**
	 * Marks the screen paused and stops rotation; bPaused also keeps setCurrent, which page
	 * scrolls still call, from restarting the timer until onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mIsBound = false;
		bPaused = true;
		cdtTimer.cancel();
	}

	/**
	 * Bridge for the two WebViews; JavaScript interface methods run off the UI thread, so each
	 * method extracts the JSON on a new thread and posts it to its handler instead of touching
	 * views.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {
			// Only markup containing both a brace and a closing body tag is treated as a response;
			// anything else is ignored.
			if (html.contains("{") && html.contains("</bod")) {

				new Thread() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						String _res;
						Bundle datas = new Bundle();

						// Keeps the text from the first "{" up to the first "</bod" after it, e.g.
						// "<head><body>{a:1}</body></head>" becomes "{a:1}".
						_res = html.substring(html.indexOf("{"), html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));

						// The markup escapes "&" as "&amp;", and deleting every "amp;" turns it
						// back, e.g. "a&amp;b" becomes "a&b". A literal "amp;" inside the data is
						// removed as well.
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
			// Same extraction as processHTML, delivered to channelhandler and so to
			// setChannelData.
			if (html.contains("{") && html.contains("</bod")) {
				new Thread() {
					@Override
					public void run() {
						Message msg = channelhandler.obtainMessage();
						String _res;
						Bundle datas = new Bundle();
						Logger.Log("O2O", html.toString());
						_res = html.substring(html.indexOf("{"), html.length());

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

	/**
	 * Registers the stored push channel id with the server when it is non-empty, does not contain
	 * "emp", and the stored flag is not "F". Phone number and device id are added only when
	 * readable, and failures reading them, such as a missing permission, are swallowed. MO falls
	 * back to "1" when the account info is empty or shorter than 10 characters. The reply goes to
	 * setChannelData.
	 */
	public void setChannelID() {
		String channel_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		String channel_id_flag = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag));
		if (!TextUtils.isEmpty(channel_id) && !channel_id.contains("emp") && !channel_id_flag.equals("F")) {
			Bundle data = new Bundle();
			TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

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
			String mo = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_info));
			
			if(TextUtils.isEmpty(mo)||mo.length()<10)
				mo = "1";			
			data.putString("MO", mo);

			String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.add_push_channel_id), data);
			Logger.Log("O2O", urls);
			if (!Utils.isConnected(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The task returns the response body through sendMessage(Object); a null result
				// leaves the stored flag unchanged.
				new httpGetConnAsyncTask(urls, new ThreadResult() {

					@Override
					public void sendMessage(Object RETRUN_DATA) {
						if (RETRUN_DATA != null)
							setChannelData((String) RETRUN_DATA);
					}

					@Override
					public void sendMessage(Bundle data) {
					}
				}).execute();

			}
		}
	}

	/**
	 * Stores the server's RESULT_OK value as the channel-set flag unless it is empty or "N"; if
	 * the stored value is "F", later setChannelID calls send nothing. Empty input is ignored and
	 * bad JSON is only printed.
	 */
	public void setChannelData(String jSonData) {
		if (!TextUtils.isEmpty(jSonData)) {
			Logger.Log("O2O", jSonData.toString());
			JSONObject objects;
			try {
				objects = new JSONObject(jSonData.toString());

				if (!objects.isNull("RESULT_OK")) {
					String result_YN = objects.getString("RESULT_OK");
					if (!TextUtils.isEmpty(result_YN) && !result_YN.equals("N")) {
						if (getApplicationContext() != null)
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
	 * Inflates a new list header and wires everything in it: the event pager via initComponents,
	 * the ten dots, two banners, the wallet summary, the hidden data WebView wv and the store home
	 * task, then adds it to mListView. A caller that rebuilds it must remove the previous header
	 * first, as onNewIntent does; the method always returns true.
	 */
	public boolean setHeaderAdapter(LayoutInflater inflater) {

		if (header != null)
			header = null;
		header = inflater.inflate(R.layout.temp_main_list_header, null, false);

		initComponents(header);

		ivRolling1 = (ImageView) header.findViewById(R.id.rolling_current_1);
		ivRolling2 = (ImageView) header.findViewById(R.id.rolling_current_2);
		ivRolling3 = (ImageView) header.findViewById(R.id.rolling_current_3);
		ivRolling4 = (ImageView) header.findViewById(R.id.rolling_current_4);
		ivRolling5 = (ImageView) header.findViewById(R.id.rolling_current_5);
		ivRolling6 = (ImageView) header.findViewById(R.id.rolling_current_6);
		ivRolling7 = (ImageView) header.findViewById(R.id.rolling_current_7);
		ivRolling8 = (ImageView) header.findViewById(R.id.rolling_current_8);
		ivRolling9 = (ImageView) header.findViewById(R.id.rolling_current_9);
		ivRolling10 = (ImageView) header.findViewById(R.id.rolling_current_10);

		ImageView ivBanner01 = (ImageView) header.findViewById(R.id.banner_01);
		ImageView ivBanner02 = (ImageView) header.findViewById(R.id.banner_02);

		int ban1 = 0, ban2 = 0;

		// Any chain-store id containing "118" selects the ns_ banner drawables and, further down,
		// the ningxia home images; every other id gets the gu_ banners and the default shop
		// images.
		if (c_id.contains("118")) {
			ban1 = getResources().getIdentifier("ns_banner_01", "drawable", getPackageName());
			ban2 = getResources().getIdentifier("ns_banner_02", "drawable", getPackageName());
		} else {
			ban1 = getResources().getIdentifier("gu_banner_01", "drawable", getPackageName());
			ban2 = getResources().getIdentifier("gu_banner_02", "drawable", getPackageName());
		}

		// A drawable missing from the package gives id 0, and setBackgroundResource(0) leaves the
		// banner with no background.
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
				// Opens search mode with empty categories and a fixed title chosen by the same
				// "118" test.
				Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
				intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("CATEGORY_S", "");
				intent.putExtra("SEARCH", true);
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
		// wv exposes the bridge as HTMLOUT, and onPageFinished passes the loaded page to
		// processHTML; getAsyncList depends on this path for every response.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		WalletItem = (WalletInfoItem) header.findViewById(R.id.walletinfo_item);
		// Wallet taps: when logged in, left opens cash, center opens points and right opens
		// coupons; when logged out, any tap opens login.
		mCashListener = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				IntroVisibleGone();
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				if (info != null && info.length() > 10) {
					if (data == EnumsData.Type3Event.left) {
						Intent intent = new Intent(getApplicationContext(), MyPageCashActivity.class);
						startActivity(intent);
					} else if (data == EnumsData.Type3Event.center) {
						Intent intent = new Intent(getApplicationContext(), MyPagePointActivity.class);
						startActivity(intent);
					} else if (data == EnumsData.Type3Event.right) {
						Intent intent = new Intent(getApplicationContext(), MyPageCouponListActivity.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
					startActivity(intent);
				}
			}
		};
		WalletItem.setListener(mCashListener);

		int ridBack = 0, ridIcon = 0;
		ArrayList<Integer> rID = new ArrayList<Integer>();

		if (c_id.contains("118")) {
			ridBack = getResources().getIdentifier("ningxia_back", "drawable", getPackageName());
			ridIcon = getResources().getIdentifier("thum_sq_ningxia", "drawable", getPackageName());
		} else {
			ridBack = getResources().getIdentifier("img_default_shop", "drawable", getPackageName());
			ridIcon = getResources().getIdentifier("gold_universe", "drawable", getPackageName());
		}

		rID.add(ridBack);
		rID.add(ridIcon);

		// The home task receives the background and icon drawable ids in that order and hides the
		// progress overlay when it reports back through the listener.
		ChainstoreHomeItemTask homeTask = new ChainstoreHomeItemTask(tempConvenienceMainActivity.this, rlHome, new DefaultListener() {
			@Override
			public void sendMessage() {
				proglayout.setVisibility(View.GONE);
			}
		}, null, rID);
		homeTask.execute(getApplicationContext());

		mListView.addHeaderView(header);
		return true;
	}
}
