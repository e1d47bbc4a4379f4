// Stand-in for Alipay's pay activity (com.alipay.sdk.pay.demo.PayDemoActivity), billing: there is no
// Alipay here, so it finishes at once with RESULT_CANCELED, which PaymentActivity treats as not paid.
package com.alipay.sdk.pay.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayDemoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
}
