/*
 * Shows a coupon's detail image. It loads the image for the CouponData passed in the "DATA" extra
 * through ImgLoader. The navigation's back press closes the screen. Each onResume checks the
 * stored token: a missing or short one restarts ConvenienceMainActivity, otherwise the broadcast
 * receiver is registered once. onDestroy unregisters that receiver if it was registered.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.oto.beans.CouponData;
import com.example.oto.function.ImgLoader;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.navigation.NavigationBackOption;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

/**
 * 내전용 > 쿠폰 함과 상세
 * 
 * @category MyPage
 */
public class MyPageCouponDetailActivity extends Activity {
	private static final int COMMON_DIALOG = 1000;

	private ListView mListView;
	private TextView tvBarCodeNumber;
	private ImageView ivImage;
	private TextView tvBenefit;
	private TextView tvCouponName;
	private TextView tvDueDate;
	private TextView tvChainStoreName;
	private TextView tvChangeStore;
	private String[] iconList;

	private LinearLayout linearItemStepA;
	private LinearLayout linearItemStepB;

	/**
	 * Read from the "DATA" extra in onCreate; the screen must be started with a CouponData there,
	 * since its detail image address is read right away.
	 */
	private CouponData _data;

	private MyPageCouponDetailListReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_coupon_info_detailed_se);

		// Title
		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.chainstore_balance_view_navigation);
		// Only the true (back) side is handled; false does nothing.
		BooleanListener bListener = new BooleanListener() {
			public void sendMessage(Boolean data) {
				if (data) {
					// 네비게이션 왼쪽 클릭.
					finish();
				}
			}
		};

		// MyCouponData
		_data = (CouponData) getIntent().getSerializableExtra("DATA");

		navi.setListener(bListener);
		navi.setTitle(getResources().getString(R.string.str_use_coupon));

		navi.setOptionVisible(false); 

		ImageView ivCouponNumCopy = (ImageView) findViewById(R.id.coupon_t_img);

		new ImgLoader(getApplicationContext()).DisplayImage(
				_data.getImgDetailUrl(), this, ivCouponNumCopy, null);

	}

	/**
	 * Registers for PROCESS_RESPONSE with the default category; onResume calls this only while
	 * receiver is null, so repeated resumes do not register a second receiver.
	 */
	public void setIntentFilter() {
		IntentFilter intentFilter = new IntentFilter(
				MyPageCouponDetailListReceiver.PROCESS_RESPONSE);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MyPageCouponDetailListReceiver();
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		if (info == null || info.length() < 10) {
			// 에러처리.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			if (receiver == null) {
				setIntentFilter();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The check is needed because unregistering a receiver that was never registered throws
		// IllegalArgumentException, which happens when every onResume took the token-failure
		// branch.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Listens for the PROCESS_RESPONSE action while registered; onReceive currently ignores every
	 * broadcast.
	 */
	public class MyPageCouponDetailListReceiver extends BroadcastReceiver {
		public static final String PROCESS_RESPONSE = "action.PROCESS_RESPONSE";

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
