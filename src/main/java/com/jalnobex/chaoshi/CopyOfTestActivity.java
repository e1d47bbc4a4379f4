/*
 * Hosts the tabbed store screen: a ViewFlipper with four pages (main, category, cart, my page)
 * switched by a bottom bar, and a top bar whose buttons change role with the shown page. fragList
 * records whether each page already holds its fragment ("1") or still needs one ("0"), and
 * selectFragment creates a fragment on the first visit and afterwards only flips to it, asking for
 * a login before the cart is built. initView rebuilds that state, wires both bars and installs the
 * main fragment, and onCreate first sends the push channel id to the server through setChannelID,
 * whose JSON reply updates a stored flag. Push intents reaching onNewIntent can jump straight to a
 * tab, and results from the location dialog and barcode scanner lead to the store list or product
 * search.
 */
package com.jalnobex.chaoshi;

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
import com.kh.wallmart.chainstore.ConvenienceListActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.zxing.CaptureActivity;
import com.main.tab.frag.CartFragment;
import com.main.tab.frag.CategoryFragment;
import com.main.tab.frag.MainFragment;
import com.main.tab.frag.MypageFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfTestActivity extends FragmentActivity {
    TopNavigation navi;
    ViewFlipper tabFlipper;
    FragmentNavigationButtom bottomNavi;
    RadioButton RB0,RB1,RB2,RB3;
    CategoryFragment mCF;
    CartFragment mCart;
    MypageFragment mMF;
    /**
     * Indexes 0 to 3 match the flipper's children; "1" means that page's fragment has already been
     * placed in its container.
     */
    ArrayList<String> fragList = new ArrayList<String>();
    // 프로그래스 바
    private RelativeLayout proglayout;
    private String c_id;
    private Boolean bToast = false;
    /**
     * Back-press window: while the two-second timer runs, its ticks every 200 ms keep bToast true
     * and onFinish clears it, so only a second back press within that time closes the screen.
     */
    private CountDownTimer appFinishCounter = new CountDownTimer(2000,200) {
        @Override
        public void onTick(long p) {
            bToast = true;
        }
        @Override
        public void onFinish() {
            bToast = false;
        }
    };
    /**
     * Bundle keys under which setWalletData stores the wallet values that getWalletData returns.
     */
    private String CashCNY = "CashCNY";
    private String PointP = "PointP";
    private String CouponCnt = "CouponCnt";
    private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();

    private MainFragment ma;

    /**
     * Does nothing when ACTIVITY equals CONV_MAIN_ACTIVITY (also its default) or when its distance
     * above CONV_MAIN_ACTIVITY is not greater than COMPARE_TAB. Otherwise initView resets every
     * tab, and then the value picks one: at least MYPAGE_MAIN_ACTIVITY gives 3, CART_MAIN_ACTIVITY
     * gives 2 and CATE_MAIN_ACTIVITY gives 1. Any other value leaves bFrag false, so the main page
     * stays shown.
     */
    public void startAnother(Intent _intent){
        long _lActivity = _intent.getLongExtra("ACTIVITY",Constants.CONV_MAIN_ACTIVITY);
        if (_lActivity != Constants.CONV_MAIN_ACTIVITY){
            if(Constants.COMPARE_TAB<_lActivity-Constants.CONV_MAIN_ACTIVITY){
                initView();
                boolean bFrag = false;
                int strItem = 0;
                if (_lActivity>=Constants.MYPAGE_MAIN_ACTIVITY){
                    strItem=3;
                    bFrag = selectFragment(strItem);
                }else if (_lActivity==Constants.CART_MAIN_ACTIVITY){
                    strItem=2;
                    bFrag = selectFragment(strItem);
                }else if (_lActivity==Constants.CATE_MAIN_ACTIVITY){
                    strItem=1;
                    bFrag = selectFragment(strItem);
                }
                if (bFrag){
                    bottomNavi.setCurrentFocus(strItem);
                    // Mirrors the bottom bar listener in initView: the cart shows a back button
                    // with no right button, my page shows settings, and the category page gets
                    // location and QR like the main page.
                    if (strItem>1){
                        navi.setVisibleAnimation(false);
                        if (strItem==2){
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
        }
    }

    /**
     * A null argument falls back to the activity's own intent. The result is true only when PUSH
     * is present and not negative and ACTIVITY is greater than CONV_MAIN_ACTIVITY; for example,
     * PUSH 0 with ACTIVITY left at its default gives false. An exception while reading the extras
     * also gives false.
     */
    public boolean getPushData(Intent _intent){
        if (null==_intent){
            _intent = getIntent();
        }
        Intent intent = _intent;
        try{
            int pushExtra = intent.getIntExtra("PUSH", -1);
            if (!Constants.CURRENT_VERSION) {
                // Outside CURRENT_VERSION, the order id carried by the intent is shown as a toast.
                Toast.makeText(getApplicationContext(), intent.getStringExtra("ORDER_ID"), 1000).show();
            }
            if (pushExtra < 0) {
                return false;
            }
        }catch(Exception e){
            return false;
        }
        long _lActivity = intent.getLongExtra("ACTIVITY",Constants.CONV_MAIN_ACTIVITY);
        if (_lActivity>Constants.CONV_MAIN_ACTIVITY){
            return true;
        }else{
            return false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        // A push intent fades in the intro logo and jumps to its tab; any other new intent resets
        // the screen to the main page.
        if (getPushData(intent)) {
            ImageView ivIntro = (ImageView) findViewById(R.id.intro_logo);
            Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
            ivIntro.startAnimation(ani);
            startAnother(intent);
        }else{
            initView();
        }
    }

    @Override
    public void onBackPressed() {
        // On the main page, the first back press shows the close message and starts the timer, and
        // a second press while bToast is true returns RESULT_CANCELED to the caller and finishes.
        // On any other page, back returns to page 0 and restores the location and QR buttons.
        if (tabFlipper.getDisplayedChild()==0){
            if (!bToast){
                Toast.makeText(getApplicationContext(),getString(R.string.str_app_close_msg),2000).show();
                appFinishCounter.start();
            }else{
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }else{
            tabFlipper.setDisplayedChild(0);
            bottomNavi.setCurrentFocus(0);
            navi.setLeftLoc();
            navi.setRightQR();
            navi.setVisibleAnimation(true);
        }
    }

    /**
     * Returns false only when the cart has not been built yet and the stored token is missing or
     * ten characters or shorter; the login screen then opens and the flipper does not move. Page 0
     * is marked "1" by initView, so it is always flipped to directly, and a cart that is already
     * built reloads its list through getAsyncList before it is shown.
     */
    public boolean selectFragment(int strItem){
        if (fragList.get(strItem)!="0"){
            if (strItem == 2) {
                mCart.getAsyncList();
            }
            tabFlipper.setDisplayedChild(strItem);
        }else{
            if (strItem == 1) {
                mCF = new CategoryFragment();
                selectFrag1(mCF);
                fragList.set(strItem,"1");
            } else if (strItem == 2) {
                // userTokenInfo is read in onResume, so this check uses the token as stored at the
                // latest resume.
                if (userTokenInfo==null || userTokenInfo.length()<=10){
                    Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
                    startActivityForResult(intent,0);
                    return false;
                }

                mCart = new CartFragment();
                selectFrag2(mCart);
                fragList.set(strItem,"1");
            } else if (strItem == 3) {
                mMF = new MypageFragment();
                selectFrag3(mMF);
                fragList.set(strItem,"1");
            }
            tabFlipper.setDisplayedChild(strItem);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_main);

        // setChannelID starts its network request and returns at once, so initView does not wait
        // for the server.
        setChannelID();
        initView();
    }
    /**
     * Returns the chainstore id read by the latest initView, or an empty string when none is
     * stored.
     */
    public String getChainID(){
        if (c_id!=null){
            return c_id;
        }else {
            return "";
        }
    }

    /**
     * getWalletData hands out this same Bundle, so later setWalletData calls change what earlier
     * callers already hold.
     */
    private Bundle WalletData = new Bundle();
    public void setWalletData(String cash,String point,String coupon){
        WalletData.putString(CashCNY,cash);
        WalletData.putString(PointP,point);
        WalletData.putString(CouponCnt,coupon);
    }

    public int getCurrentFragment(){
        return tabFlipper.getDisplayedChild();
    }

    public Bundle getWalletData(){
        return WalletData;
    }

    private String userTokenInfo;
    @Override
    protected void onResume(){
        super.onResume();

        // Reread on every resume, so a token saved by the login screen is seen when this activity
        // comes back to the front.
        userTokenInfo = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
    }

    /**
     * Resets fragList to "1","0","0","0", so every page except main is created again on its next
     * visit. The views are looked up again and the listeners registered again on each call, which
     * is why startAnother and onNewIntent can call it repeatedly. It ends by replacing the main
     * container with a new MainFragment.
     */
    public void initView(){
        c_id = Utils.getObjPref(this,getString(R.string.preference_chainstore_id));

        if (fragList != null || fragList.size() > 0) {
            fragList.clear();
        }
        fragList.add("1");
        for (int i = 1 ; i < 4 ; i++){
            fragList.add("0");
        }

        navi = (TopNavigation)findViewById(R.id.top_navigation);
        navi.setListener(new Type3EventListener() {
            @Override
            public void sendMessage(EnumsData.Type3Event data) {
                if (data == EnumsData.Type3Event.left) { // 상단 왼쪽 버튼 -> 이곳에서는 주소
                    // The location dialog and product search respond only while page 0 or 1 is
                    // shown.
                    if (getCurrentFragment()<=1){
                        Intent intent = new Intent(getApplicationContext(),ConvenienceDeliveryDialog.class);
                        startActivityForResult(intent,Constants.ConvenienceLocationDialog);
                    }
                }
                else if (data == EnumsData.Type3Event.center) { // 상단 가운데 버튼 -> 상품 검색
                    if (getCurrentFragment()<=1){
                        Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
                        startActivity(intent);
                    }
                }
                else if (data == EnumsData.Type3Event.right) { // 상단 오른쪽 버튼 -> QR 스캐너 또는 설정
                    // On pages 0 and 1 the right button opens the QR scanner; on the cart and my
                    // page it opens settings when a token longer than ten characters is stored,
                    // and the login screen otherwise.
                    if (getCurrentFragment()<=1){
                        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                        startActivityForResult(intent, Constants.BarcodeSacn);
                    }else{
                        if (userTokenInfo!=null && userTokenInfo.length()>10){
                            Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
                            startActivityForResult(intent,0);
                        }
                    }
                }
            }
        });

        tabFlipper = (ViewFlipper)findViewById(R.id.ViewFlipper01);
        bottomNavi = (FragmentNavigationButtom)findViewById(R.id.bottom_navi);
        bottomNavi.setListener(new PositionListener() {
            @Override
            public void sendMessage(int strItem) {
                boolean bFrag = selectFragment(strItem);
                if (bFrag){
                    if (strItem>1){
                        navi.setVisibleAnimation(false);
                        if (strItem==2){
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
                    Toast.makeText(getApplicationContext(),getCurrentFragment()+"",1000).show();
                    bottomNavi.setCurrentFocus(getCurrentFragment());
                }
            }
        });
        bottomNavi.setCurrentFocus(0);
        tabFlipper.setDisplayedChild(0);
        navi.setLeftLoc();
        navi.setRightQR();
        tabFlipper.setOutAnimation(this, R.anim.fastfadeout);
        tabFlipper.setInAnimation(this,R.anim.fastfadein);

        proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
        // The empty click listener makes the progress overlay consume taps so views beneath it do
        // not receive them.
        proglayout.setOnClickListener     (new View.OnClickListener() {@Override public void onClick(View arg0) {}});

        ma = new MainFragment();
        selectFrag(ma);
    }

    /**
     * Each selectFrag variant replaces the content of one page container: te_01 for main, te_02
     * for category, te_03 for cart and te_04 for my page. commit schedules the transaction rather
     * than running it at once.
     */
    public void selectFrag(Fragment fr){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.te_01, fr);
        fragmentTransaction.commit();
    }
    public void selectFrag1(Fragment fr){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.te_02, fr);
        fragmentTransaction.commit();
    }
    public void selectFrag2(Fragment fr){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.te_03, fr);
        fragmentTransaction.commit();
    }
    public void selectFrag3(Fragment fr){

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.te_04, fr);
        fragmentTransaction.commit();

    }
    /**
     * Skips the upload when the stored channel id is empty or contains "emp", or when the stored
     * flag equals "F". Otherwise it builds query parameters from the phone number and device id
     * when they can be read, ignoring exceptions such as a missing permission. It also adds the
     * channel id, the device type "A", and the account info, or "1" when that info is shorter than
     * ten characters.
     */
    public void setChannelID(){
        String channel_id       = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_channel_id));
        String channel_id_flag  = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_channel_set_flag));
        if (TextUtils.isEmpty(channel_id) || channel_id.contains("emp") || channel_id_flag.equals("F")){
            return;
        }
        Bundle data = new Bundle();


        TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String telPhoneNo;
        try{
            telPhoneNo = mngr.getLine1Number();
            if (!TextUtils.isEmpty(telPhoneNo)){
                data.putString("MO_DEVICE", telPhoneNo);
            }
        }catch (Exception e){}

        String imei;
        try{
            imei = mngr.getDeviceId();
            if (!TextUtils.isEmpty(imei)){
                data.putString("DEVICE_ID", imei);
            }
        }catch (Exception e){}

        data.putString("CHANNEL_ID", channel_id);
        data.putString("DEVICE_TYPE", "A");

        String mo = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_account_info));
        if (TextUtils.isEmpty(mo)||mo.length()<10){mo = "1";}
        data.putString("MO", mo);
        String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.add_push_channel_id), data);

        Logger.Log("O2O",urls);

        // Without a network connection it shows a toast and stops; this class makes no later
        // retry.
        if(!Utils.isConnected(getApplicationContext())){
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the Object callback does anything: a non-null reply is cast to String and parsed by
        // setChannelData.
        ThreadResult result = new ThreadResult() {
            @Override
            public void sendMessage(Bundle data) {

            }

            @Override
            public void sendMessage(Object data) {
                if (null !=data){
                    setChannelData((String) data);
                }
            }
        };
        new httpGetConnAsyncTask(urls,result).execute();
    }
    /**
     * Stores RESULT_OK into the channel-set flag only when it is present, non-empty and not "N";
     * for example {"RESULT_OK":"Y"} stores "Y", while "N" or a missing key leaves the flag
     * unchanged. JSON errors are printed and ignored.
     */
    public void setChannelData(String jSonData){
        if (TextUtils.isEmpty(jSonData)){
            return;
        }
        Logger.Log("O2O", jSonData.toString());
        try {
            JSONObject objects = new JSONObject(jSonData.toString());
            if (!objects.isNull("RESULT_OK")) {
                String result_YN = objects.getString("RESULT_OK");
                if (!TextUtils.isEmpty(result_YN)&&!result_YN.equals("N")&&getApplicationContext()!=null){
                    Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_channel_set_flag),result_YN);
                }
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
        // A location change confirmed with RESULT_OK reuses the returned intent, retargeted at the
        // store list, and closes this screen. A missing TYPE reads as -100, and any exception,
        // such as a null result intent, is caught and ignored.
        if (requestCode==Constants.ConvenienceLocationDialog){
            try{
                int result = data.getIntExtra("TYPE",-100);
                Logger.Log("TYPE", result+"");
                Logger.Log("resultCode",""+resultCode);
                if (result==Constants.STEP_ONE_LOCATION_CHANGE && resultCode == RESULT_OK){
                    data.setClass(getApplicationContext(),ConvenienceListActivity.class);
                    startActivity(data);
                    finish();
                }
            }catch(Exception e){}
        }
        else if (requestCode==Constants.BarcodeSacn){
            // A successful scan opens product search in barcode mode, with empty category and
            // title extras and the scanned BARCODE_ID.
            if (resultCode == RESULT_OK){
                Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
                intent.putExtra("CATEGORY_L","");
                intent.putExtra("CATEGORY_M","");
                intent.putExtra("CATEGORY_S","");
                intent.putExtra("TITLE","");
                intent.putExtra("BARCODE",true);
                intent.putExtra("BARCODE_ID",data.getExtras().getString("BARCODE_ID"));
                if (!Constants.CURRENT_VERSION) {
                    Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), 1000).show();
                }
                startActivity(intent);
            }
        }

    }

    /**
     * Inner class holding a single step counter that starts at 0.
     */
    public class bState {
        int step=0;

    }
}
