/*
 * Shows the outcome of a WeChat payment and checks it with the server. On creation it hands the
 * launch intent to the WeChat API, whose onResp callback stores the payment error code in respCD.
 * It then fills an order summary from payment data saved in preferences. It also sends a GET
 * request built from a Bundle restored from preferences plus the trade number, and the reply can
 * mark the payment as succeeded or downgrade it. The finish button and the back key both read
 * respCD: zero or above clears the cart preferences and reopens the store's main screen, while a
 * negative value closes with a cancelled result.
 */
package com.jalnobex.chaoshi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.PaymentData;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentShoppingItem;
import com.example.oto.listener.BooleanListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	private LinearLayout resultLayout;
	/**
	 * Payment state shared by every callback, where zero or above means success; it starts
	 * negative, so the order counts as unpaid until onResp or the server reply raises it.
	 */
	private int respCD = -5;
	private PaymentData paymentData;
	private NavigationBackOption navigationBack;
	private Button btnOK;
	private View proglayout;
	private Bundle pBundle;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_payment_finish);
        // resultLayout is assigned before handleIntent because onResp uses it without a null
        // check; navigationBack is only assigned afterwards, which is why onResp does check it.
        resultLayout = (LinearLayout)findViewById(R.id.finish_layout);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        
		// The same saved object feeds the summary views below and the out_trade_no request
		// parameter, so it must already be in preferences when this activity starts.
		paymentData = (PaymentData) Utils.getObjPrefSerialize(getApplicationContext(),"PAYMENT_DATA");
        
		navigationBack = (NavigationBackOption) findViewById(R.id.view_navigation_finish);
		navigationBack.setOption("");
		navigationBack.setOptionVisible(false);
		navigationBack.setTitle("订单详情");
		navigationBack.setBackVisible(false);
		navigationBack.setListener(new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				Intent intent = new Intent();
				intent.putExtra("GOTO", 10000);
				WXPayEntryActivity.this.setResult(Activity.RESULT_OK, intent);
				WXPayEntryActivity.this.finish();
			}
		});
        
		PaymentShoppingItem finishshoppingItem = (PaymentShoppingItem) findViewById(R.id.finish_list_item);
		finishshoppingItem.setShopName(paymentData.getChainStoreName());
		finishshoppingItem.setCartItemList(paymentData.getCartDataList());
		finishshoppingItem.setImage(paymentData.getChainStoreImageURL());

		TextView tvFinalFinish = (TextView) findViewById(R.id.final_value);
		tvFinalFinish.setText(getString(R.string.str_cny_won) + " "
				+ paymentData.getFinalPrice());
		

		Button btnFinish = (Button) findViewById(R.id.pay_finish);
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// On success the cart preferences are reset (number "0", count "-"), and CLEAR_TOP
				// removes any activities stacked above an existing ConvenienceMainActivity.
				if(respCD >= 0)
				{
					Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_num), "0");
					Utils.setObjPref(getApplicationContext(),getString(R.string.preference_user_cart_cnt), "-");
                	Intent intent = new Intent();
                	intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
                	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                	startActivity(intent);
				}else
				{
                	Intent intent = new Intent();
            		WXPayEntryActivity.this.setResult(Activity.RESULT_CANCELED, intent);
            		WXPayEntryActivity.this.finish();					
				}
			}
		});

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		
		// swallow clicks while the progress overlay is shown
		proglayout.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
			}
		});
		
		// restoreFromPreferences returns null when nothing was saved, so an empty Bundle is used
		// instead; the three keys below overwrite any restored values with the same names.
		Bundle params = restoreFromPreferences();
		if (params == null) {
			params = new Bundle();
		}

		params.putString("device_type", "A");
		params.putString("device", "A");
		params.putString("out_trade_no", paymentData.getStrTradeNum());

		String urls = Utils
				.getUrl(getString(R.string.network_api_url)
						+ getString(R.string.payment_wx_final)
						, params);

		httpGetAsyncTask payResultTask = new httpGetAsyncTask(urls, new ThreadResult() {

            @Override
            public void sendMessage(Bundle data) {
                proglayout.setVisibility(View.GONE);
            }

            @Override
            public void sendMessage(Object data) {
                proglayout.setVisibility(View.GONE);
                try
                {
                    // The task hands on the reply text, or null when the request failed.
                    JSONObject payResult = new JSONObject(String.valueOf(data));
                    if (payResult != null && payResult.has("RESULT_OK")) {
                        String result = payResult.getString("RESULT_OK");
                        String hint = payResult.getString("RESULT_MSG");
                        if(result.equals("Y"))
                        {
                            respCD = 0;
                        }
                        else
                        {
                            // A reply other than "Y" only downgrades a success code: if onResp set
                            // 0, respCD becomes -1 and the finish button then cancels, while an
                            // existing negative code such as -2 is kept.
                            if(respCD == 0)
                                respCD = -1;
                            Toast.makeText(getApplicationContext(), hint, 1000).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
		
		// The request runs in the background, so the overlay shown next stays up until either
		// sendMessage callback hides it.
		payResultTask.execute("");
		
		proglayout.setVisibility(View.VISIBLE);

	    // The network reply cannot have arrived yet, so this only sees a code that was already
	    // set, for example by onResp.
	    if(respCD >= 0)
        {
            navigationBack.setOption("完成");
        }
	}

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same respCD rule as the finish button: zero or above returns to the store with
        // the cart cleared, anything else sets a cancelled result.
        if(respCD >= 0)
        {
            Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_cart_num), "0");
            Utils.setObjPref(getApplicationContext(),getString(R.string.preference_user_cart_cnt), "-");
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else
        {
            Intent intent = new Intent();
            WXPayEntryActivity.this.setResult(Activity.RESULT_CANCELED, intent);
            WXPayEntryActivity.this.finish();
        }
    }


	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        respCD = resp.errCode;
        if(respCD >= 0)
        {
            resultLayout.setVisibility(View.VISIBLE);
            if(navigationBack != null)
                navigationBack.setOption("完成");
        }else
        {
            // A negative code closes the screen at once; finish() only schedules closing, so code
            // still running in onCreate continues.
            finish();
        }

	}

	/**
	 * Reads a Base64 string stored under "parcel" in the private "P_BUNDLE" preferences,
	 * unmarshals its bytes into a Parcel, rewinds it to position 0 and reads a Bundle. The finally
	 * block recycles the Parcel even if decoding throws.
	 */
	private Bundle restoreFromPreferences() {
		SharedPreferences preferences = getSharedPreferences("P_BUNDLE", MODE_PRIVATE);
		Bundle ret = null;
		String p = preferences.getString("parcel", null);
		if (p != null) {
			Parcel parcel = Parcel.obtain();
			try {
				byte[] bytes = Base64.decode(p, Base64.DEFAULT);
				parcel.unmarshall(bytes, 0, bytes.length);
				parcel.setDataPosition(0);
				ret = parcel.readBundle();
			} finally {
				parcel.recycle();
			}
		}
		return ret;
	}
	
}
