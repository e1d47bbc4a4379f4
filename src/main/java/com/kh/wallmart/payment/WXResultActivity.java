/*
 * Shows the finished-order screen after a payment. It reads the payment bundle and PaymentData
 * from the launching intent, fills in the shop item list, the paid amount and the receiver name
 * and address, and resets the stored cart number and count. There are two ways to leave. The back
 * key and the navigation option restart ConvenienceMainActivity over a cleared stack, while the
 * finish button and any returning child activity hand RESULT_OK with GOTO set to 10000 back to the
 * caller.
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
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXResultActivity extends Activity {

	private final static String WX_APP_ID = "0x21020001";
	private final static int INIT_PAYMENT_ALIPAY = 3001;
	private final static int FREE_DELIVERY = 0;
	private final static int PAY_DELIVERY = 1;
	private final static int PICKUP_DELIVERY = 2;
	private final static int DELIVERY_DIALOG = 1001;
	private final static int DELIVERY_SELECT = 1002;
	
	private TextView tvFinishReceiver,tvFinishReceiverAddr;

	private RelativeLayout proglayout;

	private PaymentPointWBalanceOption paymentItemPoint;
	private PaymentPointWBalanceOption paymentItemMoney;

	private PaymentChooseMethod paymentMethod;


	private PaymentListItemRightArrow deliveryOption,paymenetItemCoupon;

	private PaymentShoppingItem paymentShoppingItem;
	private PaymentShoppingTotalPrice totalPrice;
	

	private DeliveryData paymentDelivery;
	private PaymentDeliveryOption deliverySelete;
	private String strCartNum;
	private int curDelivery_Type = -1;

	private double _tprice = 0,
			delivery_money = 0, delivery_default_money = 0;

	private IWXAPI api;

	private TextView tvDeliveryTitle, tvDeliveryReceiver,
				tvDeliveryADDR;


	private Bundle getPayment;
	private PaymentData paymentData;


	@Override
	public void onBackPressed ( )
	{
		// Starts ConvenienceMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which drops the activities
		// above an existing instance of it in the task, and then finishes this screen, so back
		// never returns to the payment screens.
		Intent extra = new Intent();
		extra.setClass(getApplicationContext(), ConvenienceMainActivity.class);
		extra.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(extra);
		finish();
	}

	@Override
	protected void onActivityResult ( int requestCode, int resultCode, Intent data )
	{
		// Ignores the request code, result code and data, so any child result closes this screen
		// the same way the finish button does: RESULT_OK with GOTO set to 10000.
		Intent extra = new Intent();
		extra.putExtra("GOTO", 10000);
		setResult(RESULT_OK, extra);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_payment_finish);

		// Both extras must be present, because the PaymentData is dereferenced when the shop item
		// is filled and the bundle when the final price is shown; a missing extra throws there.
		getPayment = getIntent().getBundleExtra("PAYMENT_BUNDLE");

		paymentData = (PaymentData) getIntent().getSerializableExtra("PAYMENT");

		NavigationBackOption navigationBack = (NavigationBackOption) findViewById(R.id.view_navigation_finish);
		navigationBack.setOption("完成");
		navigationBack.setTitle("订单详情");
		// The back arrow is hidden, so the option label and the finish button are the on-screen
		// ways out.
		navigationBack.setBackVisible(false);

		navigationBack.setListener(new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				// Same route as onBackPressed; the Boolean passed by the navigation view is not
				// checked.
				Intent extra = new Intent();
				extra.setClass(getApplicationContext(), ConvenienceMainActivity.class);
				extra.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(extra);
				finish();
			}
		});

		PaymentShoppingItem finishshoppingItem = (PaymentShoppingItem) findViewById(R.id.finish_list_item);
		finishshoppingItem.setShopName(paymentData.getChainStoreName());
		finishshoppingItem.setCartItemList(paymentData.getCartDataList());
		finishshoppingItem.setImage(paymentData.getChainStoreImageURL());

		TextView tvFinalFinish = (TextView)findViewById(R.id.final_value);
		// real_price is shown as stored in the bundle after the currency string, with no
		// reformatting.
		tvFinalFinish.setText(getString(R.string.str_cny_won)+" "+getPayment.getString("real_price"));

		
		Button btnFinish = (Button)findViewById(R.id.pay_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the caller instead of opening the main screen, so the caller decides
				// where to go based on GOTO.
				Intent extra = new Intent();
				extra.putExtra("GOTO", 10000);
				setResult(RESULT_OK, extra);
				finish();
			}
		});
		
		tvFinishReceiver = (TextView) findViewById(R.id.finish_product_receiver);
		tvFinishReceiver.setText(getIntent().getStringExtra("DELI_TITLE"));
		tvFinishReceiverAddr = (TextView) findViewById(R.id.finish_product_receiver_address);
		tvFinishReceiverAddr.setText(getIntent().getStringExtra("ADDR"));

		// Payment is complete, so the stored cart number is set to "0" and the cart count to "-".
		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_num), "0");
		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_cnt), "-");



	}

}
