/*
 * Shows the order summary for a WeChat payment and prepares the payment request. onCreate reads
 * the payment bundle and PaymentData from the intent and fills the price, receiver and delivery
 * rows. If the installed WeChat passes the support check, it then sends a prepay request built
 * from the bundle and stores the bundle in preferences. The ThreadResult callback turns the JSON
 * reply into the req field and records the trade number, and the pay button hands that req to the
 * WeChat API.
 */
package com.kh.wallmart.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.PayBundle;
import com.example.oto.beans.PaymentData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentShoppingItem;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.example.oto.utils.ObjectSerializer;
import com.jalnobex.chaoshi.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class _PayActivity extends Activity {

	private RelativeLayout proglayout;

	private PaymentShoppingItem paymentShoppingItem;

	private IWXAPI api;
	private ThreadResult tr;

	private ImageView ivBillFlag;
	private TextView tvReceiver, tvReceiverAddr, tvPhoneNum;
	private TextView tvDeliveryReq, tvDeliveryReqTime, tvFinishReceiver;

	/**
	 * Filled only by the prepay callback; the pay button sends whatever this holds when clicked.
	 */
	private PayReq req;
	private Button appayBtn;

	private Bundle getPayment;
	private PaymentData paymentData;

	String content1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main_wx);

		getPayment = getIntent().getBundleExtra("PAYMENT_BUNDLE");
		paymentData = (PaymentData) getIntent().getSerializableExtra("PAYMENT");

		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WX_APP_ID");

		// Receives the prepay response. A usable reply or a failed request ends by re-enabling the
		// pay button, which was disabled before the request started.
		tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(Object data) {
				if (data != null) {

					Logger.Log(
							"O2O",
							data.toString());

					try {

						req = new PayReq();

						// Any non-null reply hides the progress overlay before parsing, so an
						// error reply or a parse failure also removes it.
						proglayout.setVisibility(View.GONE);

						JSONObject json = null;

						json = new JSONObject(data.toString());

						// A reply without a retcode key is treated as a successful prepay; with
						// retcode, retmsg is shown instead. A missing key makes getString throw
						// JSONException, which is caught below.
						if (json != null && !json.has("retcode")) {

							req.appId = json.getString("app_id");
							req.partnerId = json.getString("partner_id");
							req.prepayId = json.getString("prepay_id");
							req.nonceStr = json.getString("nonce_str");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("package");
							req.sign = json.getString("sign");
							req.extData = "app data";
							// The trade number goes into PaymentData, into its own preference, and
							// into a serialized copy of PaymentData under PAYMENT_DATA, so the
							// copy already includes the final price set in onCreate.
							if (!TextUtils.isEmpty(json
									.getString("out_trade_no"))) {

								paymentData.setStrTradeNum(json
										.getString("out_trade_no"));
								Utils.setObjPref(
										getApplicationContext(),
										getApplicationContext().getString(
												R.string.preference_user_wx_o_t_num),
										json.getString("out_trade_no"));
								try {
									Utils.setObjPref(getApplicationContext(),
											"PAYMENT_DATA",
											ObjectSerializer
													.serialize(paymentData));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						} else {

							Log.d("PAY_GET",
									"返回错误" + json.getString("retmsg"));
							Toast.makeText(_PayActivity.this,
									"返回错误" + json.getString("retmsg"),
									Toast.LENGTH_SHORT).show();
							// Returning here skips the re-enable at the end, leaving the pay
							// button disabled.
							return;

						}

					} catch (Exception e) {
						Log.e("PAY_GET", "异常：" + e.getMessage());
						Toast.makeText(_PayActivity.this,
								"异常：" + e.getMessage(), Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else {
					// A null result means the request itself failed; the overlay is hidden and the
					// button is re-enabled below.
					proglayout.setVisibility(View.GONE);
					Log.d("PAY_GET", "服务器请求错误");
					Toast.makeText(_PayActivity.this, "服务器请求错误",
							Toast.LENGTH_SHORT).show();
				}
				appayBtn.setEnabled(true);
			}

		};

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle(getString(R.string.str_original_total_price));
		cn.setOptionImages(Constants.NavigationEvent.none);

		Type3EventListener tl = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				Intent extra = new Intent();
				// Back navigation closes the screen with RESULT_CANCELED and no payment request
				// sent.
				setResult(RESULT_CANCELED, extra);
				finish();

			}
		};
		cn.setListener(tl);

		paymentShoppingItem = (PaymentShoppingItem) findViewById(R.id.buying_list_item);
		paymentShoppingItem.setShopName(paymentData.getChainStoreName());
		paymentShoppingItem.setCartItemList(paymentData.getCartDataList());
		paymentShoppingItem.setImage(paymentData.getChainStoreImageURL());

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// swallow clicks while the progress overlay is shown
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		TextView tvSubTitleTotalPrice = (TextView) findViewById(R.id.pay_external_total_price);
		tvSubTitleTotalPrice.setText(getPayment.getString("real_price"));

		TextView tvOriginPrice = (TextView) findViewById(R.id.total_value);

		try {
			// prod_price falls back to its raw text if it does not parse, e.g. "12.5" shows as
			// "12.50" but "abc" shows as "abc".
			double oValue = Double.parseDouble(getPayment
					.getString("prod_price"));
			String _Oprice = String.format("%.2f", oValue);
			tvOriginPrice.setText(getString(R.string.str_cny_won)
					+ " " + _Oprice);
		} catch (Exception e) {
			tvOriginPrice.setText(getString(R.string.str_cny_won)
					+ " " + getPayment.getString("prod_price"));
		}

		TextView tvDiscountPrice = (TextView) findViewById(R.id.total_discount);
		// Unlike prod_price, cp_price, total_dc_price and deli_price have no fallback: a missing
		// or non-numeric value throws out of onCreate.
		double couValue = Double.parseDouble(getPayment
				.getString("cp_price"));
		String _Couprice = String.format("%.2f", couValue);

		double dValue = Double.parseDouble(getPayment
				.getString("total_dc_price"));
		String _Dprice = String.format("%.2f", dValue);

		// The discount row shows cp_price, while total_dc_price is shown in the deposit row.
		tvDiscountPrice.setText(getString(R.string.str_cny_won)
				+ " " + _Couprice);

		TextView tvDepositPrice = (TextView) findViewById(R.id.deposit_value);
		tvDepositPrice.setText(getString(R.string.str_cny_won)
				+ " " + _Dprice);

		TextView tvDeliveryPrice = (TextView) findViewById(R.id.delivery_value);
		double deliValue = Double.parseDouble(getPayment
				.getString("deli_price"));
		String _Deliprice = String.format("%.2f", deliValue);
		tvDeliveryPrice.setText(getString(R.string.str_cny_won)
				+ " " + _Deliprice);

		TextView tvPackingPrice = (TextView) findViewById(R.id.packing_value);
		// packing_price is shown as given, without two-decimal formatting.
		String pack_price = getPayment.getString("packing_price");
         
		tvPackingPrice.setText(getString(R.string.str_cny_won)
				+ " " + pack_price);

		TextView tvTotalPrice = (TextView) findViewById(R.id.discounted_value);
		double d = Double.parseDouble(paymentData.getTotalPaymentValue())
				- paymentData.getDiscountedTotalPrice()
				+ paymentData.getDeliveryPrice();
		double tValue = Double
				.parseDouble(getPayment.getString("real_price"));
		String _Tprice = String.format("%.2f", tValue);
		tvTotalPrice.setText(getString(R.string.str_cny_won)
				+ " " + _Tprice);

		// The two-decimal form of real_price, e.g. "25" becomes "25.00", is stored as the final
		// price on PaymentData.
		paymentData.setFinalPrice(_Tprice);

		tvReceiver = (TextView) findViewById(R.id.payment_product_receiver);
		tvReceiver.setText(getIntent().getStringExtra("DELI_TITLE"));
		tvReceiverAddr = (TextView) findViewById(R.id.payment_product_receiver_address);
		tvReceiverAddr.setText(getIntent().getStringExtra("ADDR"));

		tvDeliveryReq = (TextView) findViewById(R.id.payment_deliver_request);
		tvDeliveryReqTime = (TextView) findViewById(R.id.payment_deliver_request_time);

		String deliReqMsg = getPayment.getString("req_m");
		String deliReqTime = getPayment.getString("req_ts_all");

		// Request message and time are only set when non-empty; otherwise the layout's own text
		// stays.
		if (!TextUtils.isEmpty(deliReqMsg)) {
			tvDeliveryReq.setText(deliReqMsg);
		}

		if (!TextUtils.isEmpty(deliReqTime)) {
			tvDeliveryReqTime.setText(deliReqTime);
		}

		ivBillFlag = (ImageView) findViewById(R.id.bill_check);
		ivBillFlag.setSelected(false);
		tvPhoneNum = (TextView) findViewById(R.id.payment_product_phone);
		tvPhoneNum.setText(paymentData.getDeliveryPhone());

		// appayBtn is only looked up when the WeChat API level reported by the installed app
		// reaches this threshold.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported) {
			appayBtn = (Button) findViewById(R.id.pay);
			appayBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The button is disabled until the prepay reply arrives, and stays disabled
					// after an error reply.
					api.sendReq(req);

				}
			});
		} else {

			// The return is required: appayBtn is still null here, and the code below disables it
			// and starts the request.
			finish();
			return;

		}

		Bundle ad = new Bundle();

		ad.putString("device_type", "A");
		// device_type is added to getPayment itself, so it is part of the bundle passed to the URL
		// builder and of the copies saved below.
		getPayment.putString("device_type",
				"A");
		ad.putString("ca_num", getPayment.getString("ca_num"));

		String urls = Utils
				.getUrl(getString(R.string.network_api_url)
						+ getString(R.string.payment_wx_prepaid), getPayment);

		// Disabled before the request starts; the callback re-enables it only for a successful
		// reply or a null result.
		appayBtn.setEnabled(false);
		new httpGetAsyncTask(urls, tr).execute("");
		proglayout.setVisibility(View.VISIBLE);

		PayBundle pbundle = new PayBundle();
		pbundle.setData(getPayment);
		
		// The same bundle is saved twice: as a Base64 parcel in the P_BUNDLE preferences file, and
		// as a serialized PayBundle under the P_BUNDLE key through Utils.
		saveToPreferences(getPayment);

		try {
			Utils.setObjPref(getApplicationContext(), "P_BUNDLE",
					ObjectSerializer.serialize(pbundle));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}


	private void saveToPreferences(Bundle in) {
		// Writes the bundle into a Parcel, copies its marshalled bytes through a byte stream and
		// Base64-encodes them. The parcel is recycled in finally, even if the copy fails.
		Parcel parcel = Parcel.obtain();
		String serialized = null;
		try {
			in.writeToParcel(parcel, 0);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			IOUtils.write(parcel.marshall(), bos);
			serialized = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		}
		catch (IOException e) {
			Log.e(getClass().getSimpleName(), e.toString(), e);
		}
		finally {
			parcel.recycle();
		}

		// If encoding failed, serialized stays null and the previously stored parcel is left
		// unchanged; commit writes synchronously.
		if (null != serialized) {
			SharedPreferences settings = getSharedPreferences("P_BUNDLE",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("parcel", serialized);
			editor.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
