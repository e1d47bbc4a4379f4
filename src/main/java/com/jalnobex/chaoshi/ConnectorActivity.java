/*
 * Acts as a hub activity that opens each screen with startActivityForResult and, when that screen
 * returns, reads its "NEXT" extra to choose the screen to open next. When created with the "START"
 * extra set, it checks the stored chainstore and convenience ids and opens either the store list
 * or the store main screen. Cancelling a screen started under STEP_MAIN finishes the hub, while
 * cancelling any other screen returns to the main screen. Two private helpers start and stop the
 * push service, using the "api_key" value from the app's metadata.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.jalnobex.chaoish.service.PushUtils;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.chainstore.ConvenienceListActivity;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.kh.wallmart.mypage.MyPageActivity;

public class ConnectorActivity extends Activity {

	/**
	 * Registers with the push service using the api_key entry read from the application's
	 * metadata.
	 */
	private void initWithApiKey() {
		PushManager.startWork(getApplicationContext(),
				0,
				PushUtils.getMetaValue(this, "api_key"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        Logger.Log("resultCode",""+resultCode);
        if (resultCode == RESULT_CANCELED)// 취소 시 종료 또는 메인 액티비티로 이동
        {
            if (requestCode == Constants.STEP_MAIN)// 종료
                finish();
            else
                startMainAct(null);
        }
        else {
            // A result without NEXT defaults to -1; when the value matches none of the step
            // constants below, no screen is opened and the hub keeps its layout.
            int nextIntent = data.getIntExtra("NEXT",-1);
            if (nextIntent==Constants.STEP_MAIN){
                startMainAct(null);
            }else if (nextIntent==Constants.STEP_CATEGORY_LIST){
                // Only the nested DATA bundle is passed on, rewrapped under DATA; any exception,
                // such as missing extras, is swallowed and nothing is opened.
                try{
                    Bundle tData = new Bundle();
                    tData.putBundle("DATA",data.getExtras().getBundle("DATA"));
                    startCategory(tData);
                }catch(Exception e){}
            }else if (nextIntent==Constants.STEP_CART_HISTORY){
                startCartHistory(null);
            }else if (nextIntent==Constants.STEP_MYPAGE){
                startMyInfo(null);
            }else if (nextIntent==Constants.STEP_CHAINSTORE_LIST){
                // The whole extras bundle of the returned intent becomes the list screen's DATA.
                startListAct(data.getExtras());
            }
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_);
        // START defaults to false, so a launch without it only shows the layout and logs the
        // extras, opening nothing.
        boolean bStart = getIntent().getBooleanExtra("START",false);
        Bundle _data = getIntent().getBundleExtra("DATA");
        if (null != _data) {
            String currentCity = _data.getString("CITY", "");
            String currentDistrict = _data.getString("DISTRICT", "");

            Logger.Log("CITY",currentCity);
            Logger.Log("DISTRICT",currentDistrict);
            Logger.Log("ADDRESS",_data.getString("ADDRESS", ""));
        }
        Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_current_city));
        Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_current_district));
        String chainstore_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id));
        String convenience_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id));
        Logger.Log("chainstore_id",chainstore_id);
        Logger.Log("convenience_id",convenience_id);
        if (bStart){
            if (!Constants.CURRENT_VERSION) {
                // Both ids must be non-null and longer than six characters to reach the main
                // screen; for example "1234567" and "abc" fail on the second id, so the list
                // screen opens.
                if (null == chainstore_id || null == convenience_id || chainstore_id.length() <= 6 || convenience_id.length() <= 6) {
                    startListAct(null);
                } else {
                    startMainAct(null);
                }
            }else{
                if (null == chainstore_id || null == convenience_id || chainstore_id.length() <= 6 || convenience_id.length() <= 6) {
                    startListAct(null);
                } else {
                    startMainAct(null);
                }
            }
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void unBindForApp() {
		PushManager.stopWork(getApplicationContext());
	}

    /**
     * The list and main launchers share the STEP_MAIN request code, so cancelling either of them
     * finishes the hub in onActivityResult.
     */
    public void startListAct(Bundle data){
        Intent intent = new Intent(getApplicationContext(),ConvenienceListActivity.class);
        intent.putExtra("DATA", data);
        startActivityForResult(intent, Constants.STEP_MAIN);
    }

    public void startMainAct(Bundle data){
        Intent intent = new Intent(getApplicationContext(),ConvenienceMainActivity.class);
        intent.putExtra("DATA", data);
        startActivityForResult(intent, Constants.STEP_MAIN);
    }

	/**
	 * The category, cart and my page launchers each use their own step as the request code, so
	 * cancelling them sends the user to the main screen instead of closing the hub.
	 */
	public void startCategory(Bundle data) {
		Intent intent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
        intent.putExtra("DATA",data);
		startActivityForResult(intent, Constants.STEP_CATEGORY_LIST);
	}

	public void startCartHistory(Bundle data){
		Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
		intent.putExtra("DATA",data);
		startActivityForResult(intent, Constants.STEP_CART_HISTORY);
	}

	public void startMyInfo(Bundle data){
		Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
		intent.putExtra("DATA",data);
		startActivityForResult(intent, Constants.STEP_MYPAGE);
	}
}
