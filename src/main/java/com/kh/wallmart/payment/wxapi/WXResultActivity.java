/*
 * Shows the order-complete screen after a payment. onCreate reads a bundle under "PAYMENT_BUNDLE"
 * and a serialized PaymentData under "PAYMENT" from the launching intent. It fills in the shop
 * item, the final price and the delivery title and address, then resets two cart preferences. The
 * screen is left in one of two ways: toward ConvenienceMainActivity (back key, navigation option),
 * or by returning RESULT_OK with "GOTO" set to 10000 to the caller (finish button, or any result
 * from a child activity).
 */
package com.kh.wallmart.payment.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.oto.beans.PaymentData;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentShoppingItem;
import com.example.oto.listener.BooleanListener;
import com.example.oto.navigation.NavigationBackOption;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

public class WXResultActivity extends Activity {
    
    private TextView tvFinishReceiver;
    private TextView tvFinishReceiverAddr;
    private PaymentData paymentData;
    private Bundle getPayment;
    
    @Override
    public void onBackPressed() {
        
        // super is not called: the main screen is opened with CLEAR_TOP, which removes activities
        // above it if it is already in the task, and this one is then finished explicitly.
        Intent in = new Intent();
        in.setClass(getApplicationContext(), ConvenienceMainActivity.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in); 
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
     // 新创建的Activity返回此Activity后，要执行的代码
     Intent in = new Intent();
     // Runs for any request and result code, so returning from any started activity closes this
     // screen with the same result as the finish button.
     in.putExtra("GOTO", 10000);
     setResult(RESULT_OK, in);
     finish();
  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.wx_payment_finish);
        
        // Both extras are required: a missing "PAYMENT" leaves paymentData null and fails at the
        // shop item below, and a missing bundle fails at the price line.
        getPayment = getIntent().getBundleExtra("PAYMENT_BUNDLE");
        paymentData = (PaymentData) getIntent().getSerializableExtra("PAYMENT");

        // Navigation bar
        NavigationBackOption navigationBack = (NavigationBackOption) findViewById(R.id.view_navigation_finish);
        navigationBack.setOption("完成");
        navigationBack.setOptionVisible(false);
        navigationBack.setTitle("订单详情");
        navigationBack.setBackVisible(false);
        // Unlike onBackPressed, this listener does not call finish().
        navigationBack.setListener(new BooleanListener() {
            @Override
            public void sendMessage(Boolean data) {
                Intent in = new Intent();
                in.setClass(getApplicationContext(), ConvenienceMainActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });

        // description info 
        PaymentShoppingItem finishshoppingItem = (PaymentShoppingItem)findViewById(R.id.finish_list_item);
        finishshoppingItem.setShopName(paymentData.getChainStoreName());
        finishshoppingItem.setCartItemList(paymentData.getCartDataList());
        finishshoppingItem.setImage(paymentData.getChainStoreImageURL());
        
        // final price
        TextView tvFinalFinish = (TextView)findViewById(R.id.final_value);
        // Shows the currency string, a space, then "real_price" from the bundle; a missing key
        // yields the text null.
        tvFinalFinish.setText(getString(R.string.str_cny_won) + " " + getPayment.getString("real_price"));
        
        Button btnFinish = (Button)findViewById(R.id.pay_finish);
        btnFinish.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.putExtra("GOTO", 10000);
                setResult(RESULT_OK, in);
                finish();
            }
        });
        
        // 配送信息
        tvFinishReceiver = (TextView)findViewById(R.id.finish_product_receiver);
        tvFinishReceiver.setText(getIntent().getStringExtra("DELI_TITLE"));
       
        tvFinishReceiverAddr = (TextView)findViewById(R.id.finish_product_receiver_address);
        tvFinishReceiverAddr.setText(getIntent().getStringExtra("ADDR"));

        // 클리어
        Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_num), "0");
        Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_cnt), "-");
    
    }
}
