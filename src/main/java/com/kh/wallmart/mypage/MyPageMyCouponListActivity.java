/*
 * Shows the user's coupons in a list with a back button. Tapping a row opens
 * MyPageCouponDetailActivity, with that row's coupon ID in the PROD_ID extra. The adapter is built
 * over a new empty list that nothing here fills, and the visibility branch at the end shows the
 * empty-state text and hides the list.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.oto.beans.CouponData;
import com.example.oto.list.CouponListAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.navigation.NavigationBackOption;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class MyPageMyCouponListActivity extends Activity {

	private CouponListAdapter mAdapter;
	private ListView mListView;
	private TextView tvVacant;
	private LinearLayout linearItemStepA, linearItemStepB;
	private String[] iconList;
	
	private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_my_couponlist_view_);
		
		NavigationBackOption navi = (NavigationBackOption)findViewById(R.id.chainstore_balance_view_navigation);
		
		// Closes the screen only when the navigation reports true.
		BooleanListener mListener = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				if(data){
					finish();
				}
			}
		};
		navi.setListener(mListener);
		navi.setTitle("优惠券");
		navi.setOptionVisible(false);
		
		mListView = (ListView)findViewById(R.id.mypage_couponlist_view_listview);
		
		ArrayList<CouponData> mCouponList = new ArrayList<CouponData>();
		tvVacant = (TextView)findViewById(R.id.mypage_couponlist_view_vacant);
		
		Boolean flag = false;
		PositionListener pl = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Intent intent = new Intent(getApplicationContext(), MyPageCouponDetailActivity.class);
				intent.putExtra("PROD_ID", mAdapter.items.get(strItem).getCouponID());
				startActivity(intent);
			}
		};
		
		mAdapter = new CouponListAdapter(this, getApplicationContext(), R.layout.chainstore_coupon_item, mCouponList, pl);
		{
			mListView.setAdapter(mAdapter);
		}
		
		// The condition is the constant false, so only the else branch runs.
		if(false){
			tvVacant.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else{
			tvVacant.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
}
