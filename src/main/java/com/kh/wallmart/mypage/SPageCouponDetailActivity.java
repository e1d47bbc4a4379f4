/*
 * Shows one wallet coupon: it draws a Code 128 barcode from the id passed in the launching intent,
 * requests the coupon's details from the server, and fills the text views and image from the first
 * coupon in the reply. onCreate wires the views and then calls getAsyncList. NetworkConn hands the
 * reply to a ThreadResult, whose callback posts the text to handler from a new thread, and handler
 * runs setData on the main thread so it can write to the views. The copy icon puts the shown
 * coupon number on the clipboard, and the use button opens CommonDialogActivity with COMMON_DIALOG
 * as its request code.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.CouponData;
import com.example.oto.button.CommonBtnTypeC_Normal;
import com.example.oto.constants.Logger;
import com.example.oto.function.ImageLoader;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.NetworkConn;
import com.example.oto.network.ThreadResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.jalnobex.chaoshi.CommonDialogActivity;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPageCouponDetailActivity extends Activity {

	/**
	 * Filled by setData with the coupon id. The copy icon reads this view's text, so a tap before
	 * the reply arrives copies whatever the view holds at that moment.
	 */
	private TextView tvBarCodeNumber;
	private TextView tvChainStoreName;
	private TextView tvCouponName;
	private TextView tvDueDate;
	private TextView tvBenefit;
	private TextView tvChangeStore;
	private ImageView ivImage;

	private ListView mListView;
	private String[] iconList;
	private LinearLayout linearItemStepA;
	private LinearLayout linearItemStepB;
	/**
	 * Request code passed when the use button starts the confirmation dialog.
	 */
	private final static int COMMON_DIALOG = 1000;

	/**
	 * Coupon id read from the intent extra "DATA". It is both the barcode content and the value
	 * sent with the detail request.
	 */
	private String prod_ID;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * It takes the reply text from the "DATA" entry that the ThreadResult callback puts in the
	 * message and hands it to setData.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String jSonData = data.getString("DATA");
			setData(jSonData);
		}
	};
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mypage_coupon_info_detailed);

		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.chainstore_balance_view_navigation);

		// The navigation bar reports back presses through this listener, and only a true value
		// closes the activity.
		BooleanListener bListener = new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				if (data == true) {
					finish();
				}
			}
		};

		prod_ID = getIntent().getStringExtra("DATA");

		navi.setListener(bListener);
		navi.setTitle(getResources().getString(R.string.str_use_coupon));

		// With no id in the intent, the barcode falls back to a fixed number, while getAsyncList
		// still sends the null id.
		if(prod_ID == null){
			generateBarCode("7100020006058107");
		}else{
			generateBarCode(prod_ID);
		}
		
		navi.setOptionVisible(false);

		tvBarCodeNumber = (TextView) findViewById(R.id.mypage_coupon_number);
		
		
		ImageView ivCouponNumCopy = (ImageView)findViewById(R.id.copy_coupon_number);
		ivCouponNumCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the toast before copying, so it appears whether or not copyToClipboard
				// succeeds.
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.str_copy_coupon_info), 500).show();
				copyToClipboard(getApplicationContext(),
						tvBarCodeNumber.getText().toString());
			}
		});
		

		CommonBtnTypeC_Normal btnUseCoupon = (CommonBtnTypeC_Normal) findViewById(R.id.send_ok);
		btnUseCoupon.setText(getResources().getString(R.string.str_use_coupon));
		
		// Tapping the use button only opens the confirmation dialog with the question text; the
		// answer comes back as an activity result under COMMON_DIALOG.
		DefaultListener mListener = new DefaultListener() {

			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						CommonDialogActivity.class);
				intent.putExtra("contents", getResources().getString(
						R.string.str_message_asked_using_coupon));
				startActivityForResult(intent, COMMON_DIALOG);
			}
		};
		btnUseCoupon.setListener(mListener);
		
		tvChainStoreName = (TextView)findViewById(R.id.coupon_info_chainstore);
		tvCouponName = (TextView)findViewById(R.id.coupon_info_convenience);
		tvDueDate = (TextView)findViewById(R.id.coupon_to_duedate);
		tvBenefit = (TextView)findViewById(R.id.coupon_info_benefit);
		tvChangeStore = (TextView)findViewById(R.id.coupon_to_convenience);
		ivImage = (ImageView)findViewById(R.id.mypage_item_image);

		// Runs after every view field is assigned, because the reply can reach setData, which
		// writes to those fields.
		getAsyncList();

	}
	
	/**
	 * Returns true once the text is on the clipboard, and false when an exception is thrown along
	 * the way.
	 */
	public boolean copyToClipboard(Context context, String text) {
		boolean bResult = false;
		try {
			// Before Honeycomb only the text-based clipboard exists; later versions take a
			// ClipData holding a plain text item and a label.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(text);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("O2OTemplate", text);
				clipboard.setPrimaryClip(clip);
			}
			bResult = true;
		} catch (Exception e) {
		}

		return bResult;
	}
	
	/**
	 * Encodes the text as a Code 128 bitmap of 2000 by 400 pixels through Utils.encodeAsBitmap and
	 * shows it in the barcode view. On a WriterException the view keeps its previous image.
	 */
	public void generateBarCode(String text){
		ImageView iv = (ImageView) findViewById(R.id.mypage_coupon_barcode);
		String barcode_data = text;
		try {
		 Bitmap bitmap = Utils.encodeAsBitmap(barcode_data, BarcodeFormat.CODE_128, 2000, 400);
		 iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
		 e.printStackTrace();
		}
	}

	

	/**
	 * Starts the detail request for prod_ID. The reply arrives through the ThreadResult below and
	 * ends in setData on the main thread.
	 */
	public void getAsyncList() {
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(final Object data) {
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			};
		};

		// The id goes into a Bundle that Utils.getUrl combines with the base address and the
		// detail path to build the request address.
		Bundle data = new Bundle();
		data.putString("copa_num ", prod_ID);
		
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.wallet_coupon_detailed_info), data);
		new NetworkConn().startThread(urls, tr);
	}
	
	/**
	 * Parses a reply shaped like
	 * {"RESULT_OK":"Y","coupon_list":[{"0":{"copa_num":"123","nm":"Cake"}}]}. Every key containing
	 * "list" holds an array, each array element maps keys to coupon objects, and each coupon
	 * object becomes one CouponData; here that gives one coupon with id 123 and name Cake. Only
	 * the first CouponData is shown.
	 */
	public void setData(String jSonData) {
		ArrayList<CouponData> pdList = new ArrayList<CouponData>();
		try {

			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();

			while (objKeys.hasNext()) {
				Object element = (Object) objKeys.next();
				Logger.Log("O2O", element.toString());
				// A "RESULT_OK" value of "N" returns before any view is touched, even if a list
				// key was already read, since key order is not fixed.
				if (element.toString().equals("RESULT_OK")) {
					if (objects.get(element.toString()).equals("N")) {
						return;
					}
				} else {
					if (element.toString().contains("list")) {
						JSONArray jsonArray = (JSONArray) objects.get(element
								.toString());
						Logger.Log("O2O", jsonArray.toString());
						for (int index = 0; index < jsonArray.length(); index++) {
							JSONObject subObject = jsonArray
									.getJSONObject(index);
							Iterator<?> subObjectKeys = subObject.keys();
							while (subObjectKeys.hasNext()) {
								CouponData productData = new CouponData();
								Object subKey = (Object) subObjectKeys.next();
								// Every value inside an array element is cast to a JSONObject and
								// yields its own CouponData, so an element with two keys adds two
								// coupons.
								JSONObject json = (JSONObject) subObject.get(subKey
										.toString());
								Logger.Log("O2O" + "index = " + index,
										json.toString());
								Iterator<?> productKeys = json.keys();
								// Keys that match none of the names below are ignored. A coupon
								// missing a given key keeps the CouponData default for that field.
								while (productKeys.hasNext()) {
									Object productElement = productKeys.next();
									
									if (productElement.toString().equals("chg"))
										productData
												.setCouponChangeStore(json.getString(productElement
														.toString()));
									
									if (productElement.toString().equals(
											"cop_num"))
										productData
												.setCouponGroupID(json.getString(productElement
														.toString()));
									
									if (productElement.toString().equals(
											"copa_num"))
										productData
												.setCouponID(json.getString(productElement
														.toString()));
									
									if (productElement.toString().equals("nm"))
										productData
												.setCouponName(json.getString(productElement
														.toString()));
									
									if (productElement.toString().equals("ben"))
										productData
												.setInfo(json.getString(productElement
														.toString()));
									
									if (productElement.toString().equals(
											"ce_dt"))
										productData
												.setDueDate(json.getString(productElement
														.toString()));
									
									if (productElement.toString().equals(
											"use_yn"))
										productData
												.setUsedFlag(json.getString(productElement
														.toString()));
									
									if (productElement.toString().equals("c_nm"))
										productData
												.setConvenienceName(json.getString(productElement
														.toString()));
									
									// The base API address is put in front of the "img_f" value to
									// form the image address.
									if (productElement.toString().equals("img_f"))
										productData
												.setImgUrl(getString(R.string.network_api_url)
														+ json.getString(productElement
																.toString()));
								}
								pdList.add(productData);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// With no coupons parsed, the views keep their layout text. Otherwise the first coupon
		// fills them, and its image loads with thum_sq_default_220 passed as the default drawable.
		if (pdList != null && pdList.size() > 0) {
			tvBarCodeNumber.setText(pdList.get(0).getCouponID());
			tvChainStoreName.setText(pdList.get(0).getConvenienceName());
			tvCouponName.setText(pdList.get(0).getCouponName());
			tvBenefit.setText(pdList.get(0).getInfo());
			tvChangeStore.setText(pdList.get(0).getCouponChangeStore());			
			tvDueDate.setText(pdList.get(0).getDueDate());
			ImageLoader imageLoader = new ImageLoader(getApplicationContext());
			imageLoader.DisplayImage(pdList.get(0).getImgUrl(), R.drawable.thum_sq_default_220, ivImage);
		}

	}
	
	
	
}
