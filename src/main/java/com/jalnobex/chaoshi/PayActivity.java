/*
 * Shows an order's price breakdown, receiver details and shop items taken from the launching
 * intent, then asks the server for WeChat Pay prepay parameters and lets the user start payment in
 * WeChat. onCreate fills the views, checks WeChat support and sends an asynchronous GET built from
 * the request bundle. The ThreadResult callback turns the reply into the shared PayReq field,
 * which the pay button later sends. The request bundle is stored in preferences in two forms, and
 * a successful reply also stores the trade number and the serialized payment data.
 */
package com.jalnobex.chaoshi;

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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class PayActivity extends Activity {
	/**
	 * Request bundle from the "PAYMENT_BUNDLE" extra: it supplies the price strings shown on
	 * screen and is also handed to Utils.getUrl when the prepay address is built.
	 */
	private Bundle getPayment;
	private IWXAPI api;
	private Button appayBtn;
	private PaymentData paymentData;
	private PaymentShoppingItem paymentShoppingItem;
	private RelativeLayout proglayout;
	/**
	 * Filled by the callback from the server reply and sent by the pay button, so it holds nothing
	 * useful until a reply has been parsed.
	 */
	private PayReq req;
	private ThreadResult tr;
	private TextView tvReceiver;
	private TextView tvReceiverAddr;
	private TextView tvDeliveryReq, tvPhoneNum, tvDeliveryReqTime;
	private ImageView ivBillFlag;
	String content1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main_wx);
		// Both extras must be present: the code below dereferences getPayment and paymentData
		// without null checks.
		getPayment = getIntent().getBundleExtra("PAYMENT_BUNDLE");
		paymentData = (PaymentData) getIntent().getSerializableExtra("PAYMENT");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

		tr = new ThreadResult() {
			public void sendMessage(final Bundle data) {
			}

			// Receives the raw reply of the prepay request and hides the progress overlay on every
			// path.
			public void sendMessage(final Object data) {

				if (data != null) {
					Logger.Log("O2O", data.toString());
					try {
						// A fresh PayReq replaces any earlier one before parsing, so a reply that
						// fails partway leaves req only partly filled.
						req = new PayReq();

						proglayout.setVisibility(View.GONE);
						final JSONObject json = new JSONObject(data.toString());

						// Any reply containing a "retcode" key counts as an error, whatever its
						// value; returning here skips the button re-enable below.
						if (json == null || json.has("retcode")) {
							Log.d("PAY_GET",
									"返回错误" + json.getString("retmsg"));
							Toast.makeText(PayActivity.this, "返回错误",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							req.appId = json.getString("app_id");
							req.partnerId = json.getString("partner_id");
							req.prepayId = json.getString("prepay_id");
							req.nonceStr = json.getString("nonce_str");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("package");
							req.sign = json.getString("sign");
							req.extData = "app data";
							// getString throws if "out_trade_no" is absent, which lands in the
							// catch below; when present, the number is stored under its own
							// preference key and inside the serialized paymentData.
							if (!TextUtils.isEmpty(json
									.getString("out_trade_no"))) {
								paymentData.setStrTradeNum(json.getString("out_trade_no"));
								Utils.setObjPref(getApplicationContext(),
										getApplicationContext().getString(
												R.string.preference_user_wx_o_t_num),
										json.getString("out_trade_no"));
								
								try {
									Utils.setObjPref(getApplicationContext(), "PAYMENT_DATA",
											ObjectSerializer.serialize(paymentData));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					} catch (final Exception e) {

						// Catches malformed JSON and any missing field; the return leaves the pay
						// button disabled.
						Log.e("PAY_GET", "异常：" + e.getMessage());
						Toast.makeText(PayActivity.this, "服务器请求错误",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					proglayout.setVisibility(View.GONE);
					Log.d("PAY_GET", "服务器请求错误");
					Toast.makeText(PayActivity.this, "服务器请求错误",
							Toast.LENGTH_SHORT).show();
				}
				// Runs after a usable reply or a failed request, undoing the disable done before the
				// request was sent.
				appayBtn.setEnabled(true);
			}
		};

		((CommonNavigation) findViewById(R.id.view_navigation)).setBack(true);
		((CommonNavigation) findViewById(R.id.view_navigation))
				.setTitle(getString(R.string.str_original_total_price));
		((CommonNavigation) findViewById(R.id.view_navigation))
				.setOptionImages(Constants.NavigationEvent.none);

		final Type3EventListener tl = new Type3EventListener() {
			// Back from the navigation bar ends the screen with RESULT_CANCELED.
			public void sendMessage(final EnumsData.Type3Event data) {
				final Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		};
		((CommonNavigation) findViewById(R.id.view_navigation))
				.setListener(tl);

		paymentShoppingItem = ((PaymentShoppingItem) findViewById(R.id.buying_list_item));
		paymentShoppingItem.setShopName(paymentData.getChainStoreName());
		paymentShoppingItem.setCartItemList(paymentData.getCartDataList());
		paymentShoppingItem.setImage(paymentData.getChainStoreImageURL());

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// An empty click handler makes the overlay absorb taps, so the views beneath it cannot be
		// used while the request runs.
		proglayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
			}
		});

		final String pack_price = getPayment.getString("packing_price");

		// 總商品
		final TextView tvSubTitleTotalPrice = (TextView) findViewById(R.id.pay_external_total_price);
		tvSubTitleTotalPrice.setText(getPayment.getString("real_price"));

		final TextView tvOriginPrice = (TextView) findViewById(R.id.total_value);
		// Original price is prod_price plus packing_price, e.g. "30" and "2.5" give "32.50"; if
		// either is not a number, the raw prod_price text is shown instead.
		try {
			double oValue = Double.parseDouble(getPayment
					.getString("prod_price"));
			double packValue = Double.parseDouble(pack_price);
			oValue += packValue;
			final String _Oprice = String.format("%.2f", oValue);
			tvOriginPrice.setText(getString(R.string.str_cny_won) + " "
					+ _Oprice);
		} catch (Exception e) {
			tvOriginPrice.setText(getString(R.string.str_cny_won) + " "
					+ getPayment.getString("prod_price"));
		}

		// 折扣
		final TextView tvDiscountPrice = (TextView) findViewById(R.id.total_discount);
		// Unlike the block above, these parses are unguarded: cp_price, total_dc_price, deli_price
		// and real_price must hold numeric strings or onCreate throws.
		double couValue = Double
				.parseDouble(getPayment.getString("cp_price"));
		final String _Couprice = String.format("%.2f", couValue);
		double dValue = Double
				.parseDouble(getPayment.getString("total_dc_price"));
		final String _Dprice = String.format("%.2f", dValue);
		tvDiscountPrice.setText(getString(R.string.str_cny_won) + " "
				+ _Couprice);

		// 押金
		final TextView tvDepositPrice = (TextView) findViewById(R.id.deposit_value);
		// The deposit row shows total_dc_price, formatted to two decimals above.
		tvDepositPrice.setText(getString(R.string.str_cny_won) + " " + _Dprice);

		// 邮费
		final TextView tvDeliveryPrice = (TextView) findViewById(R.id.delivery_value);
		double deliValue = Double.parseDouble(getPayment
				.getString("deli_price"));
		final String _Deliprice = String.format("%.2f", deliValue);
		tvDeliveryPrice.setText(getString(R.string.str_cny_won) + " "
				+ _Deliprice);

		// 包装费
		final TextView tvPackingPrice = (TextView) findViewById(R.id.packing_value);
		tvPackingPrice
				.setText(getString(R.string.str_cny_won) + " " + pack_price);

		// 實際付款的價錢
		final TextView tvTotalPrice = (TextView) findViewById(R.id.discounted_value);
		double d = Double.parseDouble(paymentData.getTotalPaymentValue())
				- paymentData.getDiscountedTotalPrice()
				+ paymentData.getDeliveryPrice();

		double tValue = Double.parseDouble(getPayment
				.getString("real_price"));
		final String _Tprice = String.format("%.2f", tValue);
		tvTotalPrice
				.setText(getString(R.string.str_cny_won) + " " + _Tprice);

		// The final price kept on paymentData is real_price at two decimals, e.g. "99.5" becomes
		// "99.50"; it is persisted with paymentData once a trade number arrives.
		paymentData.setFinalPrice(_Tprice);

		tvReceiver = (TextView) findViewById(R.id.payment_product_receiver);
		tvReceiver.setText(getIntent().getStringExtra("DELI_TITLE"));

		tvReceiverAddr = (TextView) findViewById(R.id.payment_product_receiver_address);
		tvReceiverAddr.setText(getIntent().getStringExtra("ADDR"));

		tvDeliveryReq = (TextView) findViewById(R.id.payment_deliver_request);
		tvDeliveryReqTime = (TextView) findViewById(R.id.payment_deliver_request_time);

		final String deliReqMsg = getPayment.getString("req_m");
		final String deliReqTime = getPayment.getString("req_ts_all");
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

		// WeChat Pay needs at least this API level of the installed WeChat app
		final boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

		// appayBtn is assigned only in this branch; when WeChat is too old the activity finishes
		// at once without setting a result, and the request is never sent.
		if (isPaySupported) {

			appayBtn = (Button) findViewById(R.id.pay);
			appayBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					api.sendReq(req);
				}
			});

		} else {
			finish();
			return;
		}

		final Bundle ad = new Bundle();
		ad.putString("device_type", "A");
		// device_type is added to getPayment before getUrl reads it, so the value goes out with
		// the request.
		getPayment.putString("device_type", "A");
		ad.putString("ca_num", getPayment.getString("ca_num"));

		final String urls = Utils.getUrl(getString(R.string.network_api_url)
				+ getString(R.string.payment_wx_prepaid), getPayment);

		// Disabling the button before sending keeps req from being sent before the callback has
		// filled it.
		appayBtn.setEnabled(false);
		new httpGetAsyncTask(urls, tr).execute("");

		// Shown here and hidden again in the callback.
		proglayout.setVisibility(View.VISIBLE);

		final PayBundle pbundle = new PayBundle();
		pbundle.setData(getPayment);
		// The bundle is stored twice: as a Base64 parcel in the "P_BUNDLE" preferences file, and
		// as a serialized PayBundle through Utils under the "P_BUNDLE" key.
		saveToPreferences(getPayment);
		try {
			Utils.setObjPref(getApplicationContext(), "P_BUNDLE",
					ObjectSerializer.serialize(pbundle));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the bundle into a Parcel, copies the marshalled bytes through a byte stream and
	 * Base64-encodes them with default flags, then saves the text under "parcel".
	 */
	private void saveToPreferences(Bundle in) {// save

		Parcel parcel = Parcel.obtain();
		String serialized = null;
		try {
			in.writeToParcel(parcel, 0);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			IOUtils.write(parcel.marshall(), bos);
			serialized = Base64.encodeToString(bos.toByteArray(), 0);
		} catch (IOException e) {
			Log.e(getClass().getSimpleName(), e.toString(), e);
		} finally {
			// Recycling in finally returns the Parcel even when writing fails.
			parcel.recycle();
		}
		// After an IOException serialized stays null and nothing is written, leaving any earlier
		// value in place.
		if (serialized != null) {
			SharedPreferences settings = getSharedPreferences("P_BUNDLE", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("parcel", serialized);
			// commit writes synchronously, so the value is on disk before the request callback can
			// run.
			editor.commit();
		}
	}

	@Override
	protected void onResume() {
		// Only defers to the superclass; no state is refreshed on return to this screen.
		super.onResume();
	}
}
