/*
 * Shows the order-finished screen after a cash payment, filled from the launching Intent. That
 * Intent carries a "PAYMENT_BUNDLE" Bundle holding "real_price", a serializable PaymentData under
 * "PAYMENT", and the separate extras "DELI_TITLE" and "ADDR". onCreate fills in the store, the
 * cart items, the final price and the receiver lines, then resets two cart preferences. The screen
 * has two exits. The back key and the navigation option reopen ConvenienceMainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. The finish button and any result from a child activity return RESULT_OK
 * with GOTO=10000 to the caller.
 */
package com.kh.wallmart.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.DeliveryData;
import com.example.oto.beans.PaymentData;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentChooseMethod;
import com.example.oto.items.PaymentDeliveryOption;
import com.example.oto.items.PaymentListItemRightArrow;
import com.example.oto.items.PaymentPointWBalanceOption;
import com.example.oto.items.PaymentShoppingItem;
import com.example.oto.items.PaymentShoppingTotalPrice;
import com.example.oto.listener.BooleanListener;
import com.example.oto.navigation.NavigationBackOption;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

public class PaymentCashResultActivity extends Activity{
	private String strCartNum;
	private TextView tvFinishReceiver;
	private TextView tvFinishReceiverAddr;
	private Bundle getPayment;
	private PaymentShoppingItem paymentShoppingItem;
	private PaymentDeliveryOption deliverySelete;
	private PaymentListItemRightArrow deliveryOption;
	private PaymentChooseMethod paymentMethod;
	private PaymentShoppingTotalPrice totalPrice;
	private PaymentListItemRightArrow paymenetItemCoupon;
	private PaymentPointWBalanceOption paymentItemPoint;
	private PaymentPointWBalanceOption paymentItemMoney;
	private PaymentData paymentData;
	private RelativeLayout proglayout;
	private static final int DELIVERY_DIALOG = 1001;
	private static final int DELIVERY_SELECT = 1002;
	private static final int INIT_PAYMENT_ALIPAY = 3001;
	
	private static final int FREE_DELIVERY = 0;
	private static final int PAY_DELIVERY = 1;
	private static final int PICKUP_DELIVERY = 2;
	private int curDelivery_Type = -1;
	private double _tprice = 0.0;
	private double delivery_money = 0.0;
	private double delivery_default_money = 0.0;
	private DeliveryData paymentDelivery;
	private TextView tvDeliveryTitle;
	private TextView tvDeliveryReceiver;
	private TextView tvDeliveryADDR;
	
	
	@Override
	public void onBackPressed(){
		// Does not return to the caller. It brings ConvenienceMainActivity forward, and CLEAR_TOP
		// removes the activities above it when it is already in the task, before this screen
		// finishes.
		Intent intent =new Intent();
		intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Ignores requestCode, resultCode and data. Any returning child ends this screen with the
		// same result as the finish button.
		Intent intent = new Intent();
		intent.putExtra("GOTO", 10000);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_payment_finish);

		// Both extras are needed: later lines call getPayment.getString and the PaymentData
		// getters without null checks.
		getPayment = getIntent().getBundleExtra("PAYMENT_BUNDLE");
		paymentData = (PaymentData) getIntent().getSerializableExtra("PAYMENT");
		
		NavigationBackOption navigationBack =(NavigationBackOption) findViewById(R.id.view_navigation_finish);
		navigationBack.setOption("完成");
		navigationBack.setTitle("订单详情");
		// The back arrow is hidden, so the "完成" option is the visible way out, and it behaves like
		// the back key.
		navigationBack.setBackVisible(false);
		navigationBack.setListener(new BooleanListener(){
			@Override
			public void sendMessage(Boolean data) {
				Intent intent =new Intent();
				intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		PaymentShoppingItem finishshoppingItem =(PaymentShoppingItem) findViewById(R.id.finish_list_item);
		finishshoppingItem.setShopName(paymentData.getChainStoreName());
		finishshoppingItem.setCartItemList(paymentData.getCartDataList());
		finishshoppingItem.setImage(paymentData.getChainStoreImageURL());
		
		TextView tvFinalFinish =(TextView)findViewById(R.id.final_value);
		// real_price is shown as given, with no formatting here. For example, "12.50" shows as the
		// currency string, a space, then 12.50.
		tvFinalFinish.setText(getString(R.string.str_cny_won)+" "+getPayment.getString("real_price"));
		
		Button btnFinish=(Button)findViewById(R.id.pay_finish);
		btnFinish.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("GOTO", 10000);
				setResult(RESULT_OK,intent);
				finish();
			}
			
		});
		
		tvFinishReceiver=(TextView)findViewById(R.id.finish_product_receiver);
		// The receiver title and address come from top-level Intent extras, not from
		// PAYMENT_BUNDLE or PaymentData.
		tvFinishReceiver.setText(getIntent().getStringExtra("DELI_TITLE"));
		
		tvFinishReceiverAddr=(TextView)findViewById(R.id.finish_product_receiver_address);
		tvFinishReceiverAddr.setText(getIntent().getStringExtra("ADDR"));
		
		// With the order placed, the stored cart number is set to the string "0" and the cart
		// count to "-". Both are written as strings.
		Utils.setObjPref(getApplicationContext()
				, getString(R.string.preference_user_cart_num),"0");
		
		Utils.setObjPref(getApplicationContext()
				, getString(R.string.preference_user_cart_cnt),"-");
		
	}
	
	
}
