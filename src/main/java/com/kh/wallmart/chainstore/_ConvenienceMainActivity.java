/*
 * Hosts a four-page store screen in a ViewFlipper, with a top bar whose buttons change by page and
 * a bottom bar that picks the page. initView resets fragList, wires both bars, shows page 0 and
 * attaches MainFragment; selectFragment attaches the page 1–3 fragments on first visit, and the
 * cart page needs a stored user token longer than 10 characters. onCreate also registers a push
 * channel with the server, and onNewIntent sends push intents to a page through getPushData and
 * startAnother. On page 0, back must be pressed twice within the counter's 2 seconds to finish.
 */
package com.kh.wallmart.chainstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.FragmentNavigationButtom;
import com.example.oto.navigation.TopNavigation;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetConnAsyncTask;
import com.jalnobex.chaoshi.ProductListSearchActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.mypage.MyPageEventListActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.zxing.CaptureActivity;
import com.main.tab.frag.CartFragment;
import com.main.tab.frag.CategoryFragment;
import com.main.tab.frag.MainFragment;
import com.main.tab.frag.MypageFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class _ConvenienceMainActivity extends FragmentActivity {

	public class bState{
		int step = 0;
	}
	
	
	ViewFlipper viewFlipper;
	RadioButton tabRadioButton0, tabRadioButton1, tabRadioButton2, tabRadioButton3;
	
	/**
	 * Indexed like the flipper children: "1" means that page's fragment is attached, "0" means it
	 * is still to be created. initView always refills it as "1","0","0","0".
	 */
	ArrayList<String> fragList=new ArrayList<String>();  //fragment navi stack
	
	TopNavigation navi;
	FragmentNavigationButtom bottomNavi;
	
	
	
	CategoryFragment mCF;
	CartFragment mCart;
	MypageFragment mMF;
	
	private String c_id;
	private String userTokenInfo;
	
	private RelativeLayout proglayout;

	private MainFragment mainFragment;
	
	private Boolean bToast = false;
	/**
	 * Over the 2-second window, ticks every 200 ms keep bToast true, starting right after start(),
	 * and onFinish clears it. onBackPressed reads the flag to choose between warning and
	 * finishing.
	 */
	private CountDownTimer appFinishCounter  = new CountDownTimer(2000, 200){

		@Override
		public void onTick(long millisUntilFinished) {
			bToast = true;
		}

		@Override
		public void onFinish() {
			bToast = false;
		}
		
	};
	
	/**
	 * Keys into WalletData. setWalletData writes them and getWalletData returns the same Bundle
	 * object.
	 */
	private String CashCNY = "CashCNY";
	private String PointP = "PointP";
	private String CouponCnt = "CouponCnt";
	private Bundle WalletData = new Bundle();
		
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	
	public void startAnother(Intent _intent){
		// A missing ACTIVITY extra defaults to CONV_MAIN_ACTIVITY, so this returns at once without
		// resetting the view.
		long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		
		// Any value no more than COMPARE_TAB above CONV_MAIN_ACTIVITY stops here, lower values
		// included.
		if(_lActivity == Constants.CONV_MAIN_ACTIVITY || _lActivity - Constants.CONV_MAIN_ACTIVITY<=Constants.COMPARE_TAB)
			return;

		
		// Resets fragList to "1","0","0","0", so selectFragment below builds a fresh fragment for
		// the target page.
		initView();

		int strItem = 0;
		boolean bFrag = false;
		// Pages are picked by value: at or above MYPAGE is 3, CART is 2, CATE is 1. Any other
		// value keeps strItem 0 and bFrag false, so only the reset above takes effect.
		if(_lActivity >= Constants.MYPAGE_MAIN_ACTIVITY){
			strItem = 3;
			bFrag = selectFragment(strItem);
		}else if(_lActivity == Constants.CART_MAIN_ACTIVITY){
			strItem = 2;
			bFrag = selectFragment(strItem);
		}else if(_lActivity == Constants.CATE_MAIN_ACTIVITY){
			strItem = 1;
			bFrag = selectFragment(strItem);
		}
		
		// Same top-bar setup as the bottom-bar listener. If selectFragment refused the cart (no
		// login), the bar keeps the page-0 setup from initView.
		if(bFrag){
			if(strItem > 1){
				navi.setVisibleAnimation(false);
				if(strItem == 2){
					navi.setRightGone();
					navi.setLeftBack();
				}else{
					navi.setRightSetting();	
				}
			}else{
				navi.setLeftLoc();
				navi.setRightQR();	
				navi.setVisibleAnimation(true);
			}	
		}		
	}
	
	public boolean getPushData(Intent _intent){
		// A null argument falls back to the intent that started the activity.
		if(_intent==null) _intent = getIntent();
		
		try
		{
			// Returns true only when PUSH is present and non-negative and ACTIVITY is above
			// CONV_MAIN_ACTIVITY. Any exception while reading extras gives false.
			int pushExtra = _intent.getIntExtra("PUSH", -1);
			if(!Constants.CURRENT_VERSION)
				Toast.makeText(getApplicationContext(), _intent.getStringExtra("ORDER_ID"), 1000).show();
			if(pushExtra <0)
				return false;
		}
		catch (Exception err)
		{
			return false;
		}
		
		long _lActivity = _intent.getLongExtra("ACTIVITY", Constants.CONV_MAIN_ACTIVITY);
		if(_lActivity > Constants.CONV_MAIN_ACTIVITY)
			return true;
		else{
			return false;	
		}
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        // A push intent fades the intro logo and routes to its page. Any other intent fully resets
        // the screen to page 0.
        if(getPushData(intent)){
            ImageView ivIntro = (ImageView)findViewById(R.id.intro_logo);
            Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
            ivIntro.startAnimation(ani);
            
            startAnother(intent);
		}else{
			initView();
		}
    }

	@Override
	public void onBackPressed() { 
		// On page 0 the first press warns and starts the counter, and a press while bToast is true
		// finishes with RESULT_CANCELED. Other pages return to page 0 and restore its top bar
		// instead of leaving.
		if(viewFlipper.getDisplayedChild() == 0){
			if(bToast == false)
			{
				Toast.makeText( getApplicationContext(), getString(R.string.str_app_close_msg), 2000).show();
				appFinishCounter.start();
			}
			else
			{
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent); 
				finish();
			}
		}
		else
		{
			viewFlipper.setDisplayedChild(0);
			bottomNavi.setCurrentFocus(0);
			navi.setLeftLoc();
			navi.setRightQR();
			navi.setVisibleAnimation(true);
		}
	}
	
	//Bottom Navi 
	public boolean selectFragment(int strItem){

		// Returns false only for the cart without a token longer than 10 characters, after opening
		// login; the flipper then stays where it was. Page 0 is marked "1", so it only flips. A
		// cart already attached reloads its list through getAsyncList.
		if(fragList.get(strItem) == "0") {

			if(strItem == 1) {
				mCF = new CategoryFragment();
				selectFrag1(mCF);
				fragList.set(strItem, "1");
			}
			else if(strItem == 2) {
				if(userTokenInfo==null || userTokenInfo.length()<=10) {
					Intent intent = new Intent(getApplicationContext(),AccountLoginActivity.class);
					startActivityForResult(intent, 0);
					return false;
				}
				
				mCart = new CartFragment();
				selectFrag2(mCart);
				fragList.set(strItem, "1");
			}
			else if(strItem == 3) {
				mMF = new MypageFragment();
				selectFrag3(mMF);
				fragList.set(strItem, "1");
			}
 
		} 
		else if(strItem == 2)
			mCart.getAsyncList();

		// strItem 0–3 is used directly as the flipper child index, matching containers te_01 to
		// te_04.
		viewFlipper.setDisplayedChild(strItem); //By flipper I decide showing contents
		
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_main);
		
		setChannelID();// Push 채널 아이디 세팅하기
	
	    initView();
		
	}
	
	public String getChainID() {
		// Callers get "" rather than null when no chain id is stored.
		return c_id != null ? c_id : "";
	}
	
	public void setWalletData(String Cash, String Point, String Coupon)
	{
		WalletData.putString(CashCNY, Cash);
		WalletData.putString(PointP,Point);
		WalletData.putString(CouponCnt, Coupon);
	}
	
	/**
	 * Returns the flipper page 0–3. The top-bar listener uses it to tell the store pages (0, 1)
	 * from cart and my page (2, 3).
	 */
	public int getCurrentFragment() {
		return viewFlipper.getDisplayedChild();
	}
	
	public Bundle getWalletData()
	{
		return this.WalletData;
	}

	@Override
    protected void onResume() {
           super.onResume();
           // Reloaded on every resume, so a login finished in AccountLoginActivity is seen when
           // control returns here.
           userTokenInfo = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
 
    }
	
	    public void initView()
	    {
	    	//get chain id
	    	 c_id = Utils.getObjPref(this, getString(R.string.preference_chainstore_id));
	    	 
	    	 	if(fragList !=null || fragList.size()>0)
	    	 		fragList.clear();
	    	 	
	     		// Index 0 starts as "1" because MainFragment is attached to te_01 at the end of
	     		// this method.
	     		fragList.add("1");
	     	for(int i = 1;i<4;i++)	
	     		fragList.add("0");
	     	
  	//Top Navigation 
    	navi = (TopNavigation)findViewById(R.id.top_navigation);
		navi.setListener(new Type3EventListener(){
			
			@Override
			public void sendMessage(EnumsData.Type3Event data) { 
				// Left and center only act on pages 0 and 1. Right opens the QR scanner there; on
				// pages 2 and 3 it opens settings with a token longer than 10 characters, and
				// login otherwise.
				if(data == EnumsData.Type3Event.left){
				//location set
					if(getCurrentFragment()<=1)
					{
						Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);
						startActivityForResult(intent, Constants.ConvenienceLocationDialog);
					}
				}else if(data == EnumsData.Type3Event.center){
				//search product
					if(getCurrentFragment()<=1)
					{
						Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
						startActivity(intent);
					}

				}else if(data == EnumsData.Type3Event.right){
				//QR code or Setting 
					if(getCurrentFragment()<=1)
					{
						Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
						startActivityForResult(intent,Constants.BarcodeSacn);
					}else{
						if(userTokenInfo!=null && userTokenInfo.length()> 10){
							Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
							startActivity(intent);	
						}else{
							Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
							startActivityForResult(intent, 0);	
						}
					}
				}
			}
		});
		
		viewFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		
		bottomNavi = (FragmentNavigationButtom)findViewById(R.id.bottom_navi);
		bottomNavi.setListener(new PositionListener(){
			@Override
			public void sendMessage(int strItem) {
				if(selectFragment(strItem)){
						if(strItem > 1){
							navi.setVisibleAnimation(false);
							if(strItem == 2){
								navi.setRightGone();
								navi.setLeftBack();
							}else{
								navi.setRightSetting();	
							}
						}else{
							navi.setLeftLoc();
							navi.setRightQR();	
							navi.setVisibleAnimation(true);
						}
				}else{
					Toast.makeText(getApplicationContext(), Integer.toString(getCurrentFragment()), 1000).show();
					// Moves the bottom-bar highlight back to the page still shown when
					// selectFragment refuses.
					bottomNavi.setCurrentFocus(getCurrentFragment());
				}
			}
		});
		// Every reset lands on page 0 with the location and QR buttons.
		bottomNavi.setCurrentFocus(0);
		viewFlipper.setDisplayedChild(0);
		navi.setLeftLoc();
		navi.setRightQR();
		
		//Animation
		viewFlipper.setOutAnimation(this, R.anim.fastfadeout);
		viewFlipper.setInAnimation(this, R.anim.fastfadein);
				
				
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		proglayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// swallow clicks on the progress overlay
			}});
		
		//set main fragment
		mainFragment = new MainFragment();
		selectFrag(mainFragment);
		
	    }
	    
	    //te_01 setting
	    public void selectFrag(Fragment fr)
	    {
	        FragmentManager fm = getSupportFragmentManager();	//object of fragment
	        FragmentTransaction fragmentTransaction = fm.beginTransaction();	//start fragment Transaction
	        // replace drops whatever fragment the container held. The commit runs asynchronously.
	        fragmentTransaction.replace(R.id.te_01, fr);	
	        fragmentTransaction.commit();
	    }
	    
	    //te_02 setting 
	    public void selectFrag1(Fragment fr)
	    {
	        // selectFrag1, selectFrag2 and selectFrag3 fill flipper pages 1, 2 and 3 through
	        // te_02, te_03 and te_04.
	        FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction fragmentTransaction = fm.beginTransaction();
	        fragmentTransaction.replace(R.id.te_02, fr);
	        fragmentTransaction.commit();
	    }
	    
	    //te_03 setting (장바구니)
	    public void selectFrag2(Fragment fr)
	    {
	        FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction fragmentTransaction = fm.beginTransaction();
	        fragmentTransaction.replace(R.id.te_03, fr);
	        fragmentTransaction.commit();
	    }

	    //te_04 setting 
	    public void selectFrag3(Fragment fr)
	    {
	        FragmentManager fm = getSupportFragmentManager();
	        FragmentTransaction fragmentTransaction = fm.beginTransaction();
	        fragmentTransaction.replace(R.id.te_04, fr);
	        fragmentTransaction.commit();
	    }

	public void setChannelID(){

		String channel_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));
		String channel_id_flag = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag));
		// Registration is skipped with no stored channel id, with one containing "emp", or when
		// the set flag is "F".
		if(TextUtils.isEmpty(channel_id) || channel_id.contains("emp") || channel_id_flag.equals("F"))
		{
			return;
		}

		Bundle data = new Bundle();
		TelephonyManager mngr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Line number and device id are added only when readable. Any exception, such as a
			// missing permission, just leaves the key out.
			String telPhoneNo = mngr.getLine1Number();
			if(!TextUtils.isEmpty(telPhoneNo))
				data.putString("MO_DEVICE",telPhoneNo);
		}catch(Exception err){}

		try{
			String imei = mngr.getDeviceId();
			if(!TextUtils.isEmpty(imei))
				data.putString("DEVICE_ID",imei);
		}catch(Exception err){}

		//등록된 안드로이드의 푸시 채널아이디
		data.putString("CHANNEL_ID",channel_id);
		//디바이스 타입 A(ndroid)
		data.putString("DEVICE_TYPE","A");

		//MO 모번호
		channel_id = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_account_info));
		// An account value that is empty or shorter than 10 characters is sent as "1".
		if(TextUtils.isEmpty(channel_id) || channel_id.length()<10)
			channel_id = "1";
		data.putString("MO", channel_id);

		// The Bundle entries become the request parameters of the add-channel URL, sent as a GET.
		// The reply goes to setChannelData.
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.add_push_channel_id), data);

		Logger.Log("O2O", urls);

		if(!Utils.isConnected(getApplicationContext())){
			Toast.makeText(	getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network),
					Toast.LENGTH_SHORT).show();
		}
		else{
		new httpGetConnAsyncTask(urls,new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(Object data) {
				if(data!=null)
					setChannelData((String)data);
			}
		}
		).execute();
		}
	}

	//OnPost
	public void setChannelData(String jSonData){

		// An empty reply is ignored. Parse errors are only printed, so the flag keeps its old
		// value.
		if(!TextUtils.isEmpty(jSonData)) {
			Logger.Log("O2O", jSonData.toString());
		}
		else{
			return;
		}

		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			if(!objects.isNull("RESULT_OK")){
				String result_YN = objects.getString("RESULT_OK");
				// Any non-empty RESULT_OK other than "N" is stored as the flag. setChannelID only
				// stops on "F", so such a value still lets registration run on later launches.
				if(!TextUtils.isEmpty(result_YN) && !result_YN.equals("N") && getApplicationContext()!=null)
					Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag), result_YN);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The location dialog forwards its own intent, extras included, to ConvenienceListActivity
		// and closes this screen. This needs TYPE equal to STEP_ONE_LOCATION_CHANGE and RESULT_OK.
		// A null intent throws inside the try and is ignored.
		if(requestCode == Constants.ConvenienceLocationDialog)
		{
			try
			{
				int result = data.getIntExtra("TYPE", -100);
				Logger.Log("TYPE", result+"");
				Logger.Log("resultCode", resultCode+"");
				if(result == Constants.STEP_ONE_LOCATION_CHANGE && resultCode == RESULT_OK)
				{
					data.setClass(getApplicationContext(), ConvenienceListActivity.class);
					startActivity(data);
					finish();
				}
			}
			catch(Exception err)
			{

			}

		}
		else if(requestCode == Constants.BarcodeSacn && resultCode == RESULT_OK)//comes from Capture
		{
			// Opens product search in barcode mode with empty category and title extras and the
			// scanned BARCODE_ID.
			Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
			intent.putExtra("CATEGORY_L", "");
			intent.putExtra("CATEGORY_M", "");
			intent.putExtra("CATEGORY_S","");
			intent.putExtra("TITLE", "");
			intent.putExtra("BARCODE",true);
			intent.putExtra("BARCODE_ID", data.getExtras().getString("BARCODE_ID"));

			if(!Constants.CURRENT_VERSION)
				Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), 1000).show();

			startActivity(intent);
		}
	}

	public void setEventAction(int _select){
		// _select is passed through unchanged as the SELECT extra of the event list.
		Intent intent = new Intent(getApplicationContext(), MyPageEventListActivity.class);
		intent.putExtra("SELECT", _select);
		startActivity(intent);
	}

}
