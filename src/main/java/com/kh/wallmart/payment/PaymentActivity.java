/*
 * Drives a checkout screen that loads a cart's payment details, lets the user pick delivery,
 * wallet deductions and a payment method, then hands the order to a payment screen or posts it as
 * a cash order. Loading runs through a hidden WebView: getAsyncList loads a URL, the page-finished
 * hook reads the page HTML back through the HTMLOUT bridge, the JSON inside it is posted to
 * handlerWallet on the main thread, and setData parses it into a fresh PaymentData before
 * setObjData fills the widgets. Totals are recomputed from shared fields (_tprice, delivery_money,
 * the point and balance values and the coupon price) by the delivery dialog result and by the two
 * wallet listeners. Sub-screens report back through onActivityResult keyed by request code. A
 * successful payment result is passed to the caller with its GOTO extra, and then the screen
 * finishes.
 */
package com.kh.wallmart.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.example.oto.beans.CartData;
import com.example.oto.beans.DeliveryData;
import com.example.oto.beans.PaymentData;
import com.example.oto.beans.PaymentMethodData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.dialogs.AddrDialog;
import com.example.oto.dialogs.defaultListDialog;
import com.example.oto.dialogs.photoViewDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentChooseBill;
import com.example.oto.items.PaymentChooseMethod;
import com.example.oto.items.PaymentDeliveryOption;
import com.example.oto.items.PaymentListItemNormal;
import com.example.oto.items.PaymentListItemRightArrow;
import com.example.oto.items.PaymentPointWBalanceOption;
import com.example.oto.items.PaymentShoppingItem;
import com.example.oto.items.PaymentShoppingTotalPrice;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.typerAsyncTask;
import com.example.oto.network.typerAsyncTaskMultiPart;
import com.example.oto.profile.PhotoViewActivity;
import com.jalnobex.chaoshi.DeliveryModiListActivity;
import com.jalnobex.chaoshi.PayActivity;
import com.jalnobex.chaoshi.PaymentDeliverySelectTimeDialogActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.mypage.MyPageCouponListActivity;
import com.kh.wallmart.payment.additional.UserAuthListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must finish wiring every widget field before any callback fires, because the listeners,
 * the handlers and onActivityResult all read those fields without null checks (paymentData aside).
 */
public class PaymentActivity extends Activity {

	/**
	 * Holds the three delivery buttons, the chosen time and message text and the packing checkbox
	 * state; getPayData and setCashData read their order fields from it.
	 */
	private PaymentDeliveryOption deliverySelete;
	private TextView tvDeliveryReceiver;
	private TextView tvDeliverPhone;
	private TextView tvDeliveryADDR;
	private TextView tvDeliveryTitle;
	/**
	 * Point and balance deduction inputs; their getValue strings feed every total recompute and
	 * are sent as p_kh and p_cash.
	 */
	private PaymentPointWBalanceOption paymentItemPoint;
	private PaymentPointWBalanceOption paymentItemMoney;
	private PaymentListItemRightArrow paymenetItemCoupon;
	private PaymentListItemRightArrow deliveryOption;
	
	/**
	 * Chain store id read from preferences in onCreate; whether it contains "118" switches the
	 * screen between the identity-photo layout and the delivery layout, and picks the payment path
	 * when no delivery type is set.
	 */
	private String c_id;
	private PaymentShoppingTotalPrice totalPrice;
	private PaymentChooseMethod paymentMethod;
	private PaymentChooseBill paymentBill;
	/**
	 * Cart number from the CART_NUM intent extra, sent as ca_num; when it is null or empty,
	 * getAsyncList sends the fixed value "100000000000" in its place.
	 */
	private String strCartNum;
	private PaymentShoppingItem paymentShoppingItem;
	private PaymentAuthUserPhoto frontPhoto, backPhoto;
	/**
	 * Progress overlay shown around network work and payment launches; setData, the network-error
	 * branches and onActivityResult hide it again.
	 */
	private RelativeLayout proglayout;
	
	
	
	/**
	 * Hidden loader page: the payment detail URL is loaded here, and its HTML is read back through
	 * the JavaScript bridge instead of through a direct HTTP response.
	 */
	private WebView wv;
	private LinearLayout authPhotoLayout;
	private LinearLayout deliveryLayout;
	
	private PaymentListItemRightArrow authPhotoTitle;
	private LinearLayout subPhotoLayout;
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returning screen apart
	 * only by these values.
	 */
	private static final int EVENT_WEIGHT_PROD_POP = 1003;
	private static final int DELIVERY_DIALOG = 1001;
	private static final int DELIVERY_SELECT = 1002;
	/**
	 * Delivery types: the left, center and other button of deliverySelete map to 0, 1 and 2, and
	 * the order builders send them as deli_code 1010, 1020 and 1030.
	 */
	private static final int FREE_DELIVERY= 0;
	private static final int PAY_DELIVERY= 1;
	private static final int PICKUP_DELIVERY= 2;
	/**
	 * -1 means no delivery has been chosen yet; RequestPayment only proceeds to a payment method
	 * when this is 0 or more, or else, on a "118" store, through setUserInfoCard.
	 */
	private int curDelivery_Type = -1;//0:무료배송,1:유료배송,2:픽업
	/**
	 * Goods subtotal copied in setObjData from paymentShoppingItem; the wallet listeners and the
	 * delivery result compute from this copy, so before the first data load it is 0.
	 */
	private double _tprice=0;
	/**
	 * Delivery charge added to the payable total; the delivery result sets it to
	 * delivery_default_money only for type 1 and to 0 for the other types.
	 */
	private double delivery_money=0;
	/**
	 * Paid-delivery price parsed from the d_pay key; a value that fails to parse falls back to
	 * 5.0. It is also shown in the label of delivery button B.
	 */
	private double delivery_default_money = 0;
	private PaymentAuthUser authUser;
	/**
	 * Date picked in the delivery dialog, with '.' turned into '-' (for example "2.5" becomes
	 * "2-5"), sent as req_ymd.
	 */
	private String delivery_yymmdd = "";
	/**
	 * True when the last product read with an s_flag key had a value containing "Y"; passed to the
	 * delivery time dialog as BARCODE and used by the ST1 pickup rule.
	 */
	private  boolean bEventFlag = false ;
	private static final int OVERSEA_AUTH     = 1004;
	private static final int OVERSEA_DIALOG   = 1005;
	private static final int INIT_PAYMENT_ALIPAY = 3001;
	private static final int INIT_PAYMENT_WXPAY = 3002;
	private static final int TAKE_PHOTO_GALLERY = 1000;
	/**
	 * Address bundle returned by AddrDialog; its ADDR_L, ADDR_M and ADDR_S parts are joined with
	 * spaces for the picker text.
	 */
	private Bundle AddrReturn;
	/**
	 * Replaced by a new instance on every setData call and null until the first response arrives,
	 * which is why the total code checks it before reading the coupon price.
	 */
	private PaymentData paymentData;
	private DeliveryData paymentDelivery;
	
	public static final int COMMUNICATION_UPDATE = 1;
	
	public static final int TAKE_CAMERA       = 4000;
	public static final int TAKE_GALLERY      = 4001;
	public static final int IMAGE_VIEW        = 5000;
	
	/**
	 * Public and saved in onSaveInstanceState so that a camera result can still find the target
	 * file when the activity was recreated while the camera app was in front.
	 */
	public Uri mImageCaptureUri = null;
	
	/**
	 * Collects the front_img and back_img URLs from the response; setObjData shows them on the
	 * photo widgets for "118" stores.
	 */
	private Bundle imgData = new Bundle();

	/**
	 * Raw t_event_yn value; setObjData checks it for "Y", "ST1" or "ST2" to decide whether pickup
	 * (button C) is offered.
	 */
	private String bFlagPickUpEnable = "";
	
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds the activity, the main thread; setData therefore runs on the UI thread even
	 * though processHTML is called off it.
	 */
	final Handler handlerWallet = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String _data = msg.getData().getString("DATA");
			setData(_data);

		}
	};

	/**
	 * Same delivery into setData, but it hides the progress overlay first.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proglayout.setVisibility(View.GONE);
			String _data = msg.getData().getString("DATA");
			setData(_data);
		}
	};

	/**
	 * Registered on the WebView under the name HTMLOUT, so page script can call processHTML.
	 */
	class MyJavaScriptInterface {

		MyJavaScriptInterface() {

		}

		/**
		 * JavaScript bridge calls arrive on a WebView background thread, so the extracted text is
		 * passed to handlerWallet instead of touching views here.
		 */
		@JavascriptInterface
		public void processHTML(final String html) {
			new Thread() {
				@Override
				public void run() {
					final Message msg = handlerWallet.obtainMessage();
					Bundle datas = new Bundle();
					Logger.Log("O2O", html.toString());
					// Takes the text from the first '{' up to the "</bod" that follows it: for
					// "<head>...<body>{"k":1}</body></head>" the result is {"k":1}. Without a
					// brace or a closing body tag, _res stays empty and setData's JSON parse then
					// fails.
					int _start = html.indexOf("{");
					String _res = "";
					if(_start >= 0 && html.indexOf("</bod", _start) >= 0){
						_res = html.substring(_start, html.indexOf("</bod", _start));
					}
					// innerHTML escapes '&' as "&amp;", so removing "amp;" turns "a&amp;b" back
					// into "a&b" before parsing.
					if(_res.contains("amp;")){
						_res = _res.replaceAll("amp;", "");
					}
					
					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					handlerWallet.sendMessage(msg);
					Logger.Log("O2O", _res.toString());
					
				}
			}.start();

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(proglayout.getVisibility() == View.VISIBLE)
			proglayout.setVisibility(View.GONE);
		
		Logger.Log("O2O","requestCode : "+requestCode+"/n resultCode : "+resultCode);
		// Worked total: with _tprice 100, point 10, balance 5, coupon 3 and type 1 with default
		// charge 5, calP is 100-10-5-3 = 82, rounded to 82.00, and the shown total is 87.00.
		if(requestCode == DELIVERY_DIALOG){
			if(resultCode == RESULT_OK){
				// The dialog returns YYMMDD, VALUE (time text), MSG (note) and TYPE, the delivery
				// type that becomes curDelivery_Type.
				int nNum = data.getIntExtra("SELECT", -1);
				delivery_yymmdd = data.getStringExtra("YYMMDD");
				delivery_yymmdd = delivery_yymmdd.replace(".", "-");
				deliverySelete.setDeliveryFullTime(delivery_yymmdd,data.getStringExtra("VALUE"));
				deliverySelete.setDeliveryETC(data.getStringExtra("MSG"));
				curDelivery_Type = data.getIntExtra("TYPE", -1);
				if(curDelivery_Type == 1){
					delivery_money = delivery_default_money;
				}else{
					delivery_money = 0;
				}
				String ValueD = String.format("%.2f", delivery_money);
				totalPrice.setDeliveryCharge( getString(R.string.str_cny_won) + " " + ValueD);
				
				double pointValue =0;
				// An empty value counts as 0, but any non-empty value must parse as a number, or
				// Double.parseDouble throws NumberFormatException.
				if(paymentItemPoint.getValue().length()>0){
					pointValue = Double.parseDouble(paymentItemPoint.getValue());
					String ValueP = String.format("%.2f", pointValue);
					totalPrice.setDisCountedPoint(getResources().getString(R.string.str_cny_won) + " " + ValueP);
				}
				
				double moneyValue=0;
				if(paymentItemMoney.getValue().length()>0){
					moneyValue = Double.parseDouble(paymentItemMoney.getValue());
					String ValueP = String.format("%.2f", moneyValue);
					totalPrice.setDisCountedMoney(getResources().getString(R.string.str_cny_won) + " " + ValueP);
				}
				double calP = (_tprice - pointValue - moneyValue);
				if(paymentData!=null&&paymentData.getCouponDiscountPrice()>0)
						calP = calP - paymentData.getCouponDiscountPrice();
				// Rounds to two decimals through cents: 12.3456 gives 1234.56, rounded to 1235,
				// divided back to 12.35; the delivery charge is added after rounding.
				double nCalcVal = Math.round(calP* Math.pow(10, 2)) / Math.pow(10, 2);
				String ValueFP = String.format("%.2f", (nCalcVal+delivery_money));
				calP = nCalcVal+delivery_money;
				totalPrice.setDisCountedTotal(calP);

			}else{
				// A cancelled dialog clears the button choice and resets the type to -1, so
				// RequestPayment again asks for a delivery method.
				deliverySelete.setClearBtns();
				curDelivery_Type = -1;
			}
		}else if(requestCode == OVERSEA_AUTH){
			if(resultCode == RESULT_OK){
				
			}
		}else if(requestCode == OVERSEA_DIALOG){
			if(resultCode == RESULT_OK){
				AddrReturn = data.getBundleExtra("DATA");
				// Shows the three address parts joined by spaces, for example "A B C".
				authUser.setPickerData(AddrReturn.getString("ADDR_L")+" "+AddrReturn.getString("ADDR_M")+" "+AddrReturn.getString("ADDR_S"));
			}
		}else if(requestCode == DELIVERY_SELECT){
			// A changed delivery address reloads the whole payment detail, which resets
			// paymentData and refills the widgets.
			if(resultCode == RESULT_OK){
				getAsyncList();
			}
		}else if(requestCode == EVENT_WEIGHT_PROD_POP){
			// On OK the payment attempt is run again from the start, with the same checks as the
			// pay button.
			if(resultCode == RESULT_OK){
				RequestPayment();
			}
		}else if(requestCode == INIT_PAYMENT_ALIPAY){
			// Both the payment screen and the cash result screen return here; the GOTO extra is
			// forwarded to this activity's caller, then the checkout screen closes.
			if(resultCode == RESULT_OK){
				Intent intent = new Intent();
				intent.putExtra("GOTO", data.getIntExtra("GOTO", -1));
				setResult(RESULT_OK, intent);
				finish();

			}
		}else if(requestCode == INIT_PAYMENT_WXPAY){
			if(resultCode == RESULT_OK){
				Intent intent = new Intent();
				intent.putExtra("GOTO", data.getIntExtra("GOTO", -1));
				setResult(RESULT_OK, intent);
				finish();
			}
		}else if(requestCode == TAKE_PHOTO_GALLERY){
			if(resultCode == RESULT_OK){
				// The photo chooser returns SELECT 0 for camera and 1 for gallery; any other value
				// does nothing.
				int nNum = data.getIntExtra("SELECT", -1);
				if(nNum == 0){//take photo
					Intent intent = new Intent();
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// A unique temp name from the current time in milliseconds, in the external
					// storage root; the URI is kept in the field so the TAKE_CAMERA branch can
					// find the file.
					String url = "tmp_"+ String.valueOf(System.currentTimeMillis())+".jpg";
					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					startActivityForResult(intent, TAKE_CAMERA);
				}else if(nNum == 1){//get gallery
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
					startActivityForResult(intent, TAKE_GALLERY);
				}
			}
		}else if(requestCode == TAKE_CAMERA){
			// Prefers the saved output URI, then the result's data URI; if both are missing, it
			// falls back to the thumbnail Bitmap in the "data" extra, saved at quality 100 to a
			// new cache file whose URI is passed on.
			if(resultCode == RESULT_OK){
				Intent intent = new Intent(getApplicationContext(), PhotoViewActivity.class);
				intent.putExtra("FROM", requestCode);
				Uri mPicImageURI = null;
				try{
					if(mImageCaptureUri!=null)
						mPicImageURI = mImageCaptureUri;
					else
						mPicImageURI = data.getData();
				}catch(Exception e){

				}
				// Returns early when there is neither a URI nor extras, so no preview screen is
				// opened.
				if(mPicImageURI == null){
					Log.d("RESULT_DATA_BITMAP", "RESULT_DATA_BITMAP");
					if(data == null || data.getExtras() == null)
						return;
					Bitmap captureBitmap = (Bitmap) data.getExtras().get("data");
					Uri ResultUri = Utils.createCacheFile(PaymentActivity.this);
					Utils.BitmapSaveToFileCach(PaymentActivity.this, ResultUri, captureBitmap, 100);
					intent.putExtra("IMAGE_URI",  ResultUri.toString());
				}else{
					Log.d("RESULT_DATA_URI", "RESULT_DATA_URI");
					Utils.createCacheFile(PaymentActivity.this);
					intent.putExtra("IMAGE_URI",  mPicImageURI.toString());
				}

				// Every capture path ends in PhotoViewActivity with FROM set to the original
				// request code; its result comes back as IMAGE_VIEW.
				startActivityForResult(intent, IMAGE_VIEW);
			}
		}else if(requestCode == TAKE_GALLERY){
			if(resultCode == RESULT_OK){
				// Gallery results always carry a content URI in getData, which is passed on
				// unchanged to the preview screen.
				Intent intent = new Intent(getApplicationContext(), PhotoViewActivity.class);
				Uri ResultUri = data.getData();
				intent.putExtra("FROM", requestCode);
				intent.putExtra("IMAGE_URI",  ResultUri.toString());
				startActivityForResult(intent, IMAGE_VIEW);
			}
		}else if(requestCode == IMAGE_VIEW){
			if(resultCode == RESULT_OK){
				
				// The preview screen returns IMG_URL; selectedFront, set by whichever photo widget
				// started the flow, decides which side receives it.
				String url = data.getStringExtra("IMG_URL");
				Toast.makeText(getApplicationContext(), url, 1200).show();
				if(selectedFront)
					frontPhoto.setResourceURI(url);
				else
					backPhoto.setResourceURI(url);
			}
		}
		

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera file URI saved by onSaveInstanceState.
		if(savedInstanceState != null)
			mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
		setContentView(R.layout.payment_view_);
		
		c_id =Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_chainstore_id));

		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.view_navigation);
		navi.setTitle(getResources().getString(R.string.str_payment));
		navi.setOption(getResources().getString(R.string.str_set_init));

		// The navigation option passes true to close the screen and false to reset the form:
		// delivery choice, wallet deductions, time, message, payment method, packing and bill are
		// cleared and the totals are shown again without delivery.
		BooleanListener bl = new BooleanListener() {

			@Override
			public void sendMessage(Boolean data) {
				
				if (data) {
					PaymentActivity.this.finish();
				} else {
					deliverySelete.setClearBtns();
					paymentItemMoney.setValue("0");
					paymentItemPoint.setValue("0");
					deliverySelete.setDeliveryTime("");
					deliverySelete.setDeliveryETC("");
					
					paymentMethod.setChecked(-1);

					setInitPaymentAmount();
					deliverySelete.setPackingClear();
					paymentBill.billClear();
				}
			}
		};
		navi.setListener(bl);
		// A missing extra leaves strCartNum null, which getAsyncList replaces with its fixed cart
		// number.
		try {
			strCartNum = getIntent().getStringExtra("CART_NUM");
		} catch (Exception ec) {

		}
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrolls);
		
		// Any touch on the scroll area drops focus from the two amount inputs; returning false
		// lets the ScrollView still handle the scroll.
		scrollView.setOnTouchListener(new ScrollView.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				paymentItemPoint.setFocusClear();
				paymentItemMoney.setFocusClear();
				
				return false;
			}
			
		});

		
		paymentShoppingItem = (PaymentShoppingItem) findViewById(R.id.buying_list_item);

		authUser = (PaymentAuthUser) findViewById(R.id.auth_user);
		// The auth row opens the user auth list and the picker opens the address dialog; their
		// results arrive as OVERSEA_AUTH and OVERSEA_DIALOG.
		authUser.setListener(new DefaultListener() {
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						UserAuthListActivity.class);
				startActivityForResult(intent, OVERSEA_AUTH);
			}
		});
		authUser.setPickerListener(new DefaultListener() {
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						AddrDialog.class);
				startActivityForResult(intent, OVERSEA_DIALOG);
			}
		});
		authPhotoLayout = (LinearLayout) findViewById(R.id.auth_photo_layout);
		deliveryLayout = (LinearLayout) findViewById(R.id.delvery_method_layout);
		authPhotoTitle = (PaymentListItemRightArrow) findViewById(R.id.auth_photo_title);
		subPhotoLayout = (LinearLayout) findViewById(R.id.auth_photo_sub_layout);
		authPhotoTitle.setLeft("身份验证");
		// Tapping the title toggles the photo sub-layout between VISIBLE and GONE.
		authPhotoTitle.setListener(new DefaultListener() {
			@Override
			public void sendMessage() {
				if(subPhotoLayout.getVisibility() == View.GONE)
					subPhotoLayout.setVisibility(View.VISIBLE);
				else
					subPhotoLayout.setVisibility(View.GONE);
			}
		});
		
		// 身份证正面照片
		frontPhoto = (PaymentAuthUserPhoto) findViewById(R.id.auth_user_photo_front);
		backPhoto = (PaymentAuthUserPhoto) findViewById(R.id.auth_user_photo_back);
		// Position 2 opens the current image in a viewer dialog; any other position marks the
		// front side as the target and opens the camera/gallery chooser built from
		// R.array.take_photo_list.
		frontPhoto.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				if(strItem == 2){//imgview
					Intent intent = new Intent(getApplicationContext(),
							photoViewDialog.class);
					intent.putExtra("URL", frontPhoto.getResource());
					startActivityForResult(intent, 101019);
				}else{
					selectedFront = true;
					Intent intent = new Intent(getApplicationContext(),
							defaultListDialog.class);
					intent.putExtra("ArrayKey", R.array.take_photo_list);
					intent.putExtra("Title", "选择上传照片");
					startActivityForResult(intent, TAKE_PHOTO_GALLERY);
				}
			}
		});
		frontPhoto.setText("身份证正面照片");
		
		// 身份证反面照片
		backPhoto.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				if(strItem == 2){//imgview
					Intent intent = new Intent(getApplicationContext(),photoViewDialog.class);
					intent.putExtra("URL", backPhoto.getResource());
					startActivityForResult(intent, 101019);
				}else{
					selectedFront = false;
					Intent intent = new Intent(getApplicationContext(),defaultListDialog.class);
					intent.putExtra("ArrayKey", R.array.take_photo_list);
					intent.putExtra("Title", "选择上传照片");
					startActivityForResult(intent, TAKE_PHOTO_GALLERY);
				}
			}
		});
		backPhoto.setText("身份证背面身份证");
		
		// A chain store id containing "118" shows the auth photo section and hides the delivery
		// method layout; any other non-empty id does the reverse, and an empty id changes neither
		// layout.
		if(!TextUtils.isEmpty(c_id)){
		if(c_id.contains("118")){
			
			authUser.setVisibility(View.VISIBLE);
			authPhotoLayout.setVisibility(View.VISIBLE);
			deliveryLayout.setVisibility(View.GONE);
		}else{
			
			authUser.setVisibility(View.GONE);
			authPhotoLayout.setVisibility(View.GONE);
			deliveryLayout.setVisibility(View.VISIBLE);
		}
		}else{
				authUser.setVisibility(View.GONE);
		}
		// authUser ends up hidden whichever branch ran above.
		authUser.setVisibility(View.GONE);
		

		// Starts with no delivery type so a payment cannot go ahead before the user picks one.
		curDelivery_Type = -1;
		setDeliveryOption();
		PaymentListItemNormal deliveryMethod = (PaymentListItemNormal) findViewById(R.id.delivery_method);
		deliveryMethod.setTitle(getResources().getString(
				R.string.str_delivery_method));
		
		tvDeliveryTitle = (TextView) findViewById(R.id.delivery_location_title);
		tvDeliveryReceiver = (TextView) findViewById(R.id.delivery_location_detailed_top);
		tvDeliveryADDR = (TextView) findViewById(R.id.delivery_location_detailed_bottom);
		tvDeliverPhone = (TextView) findViewById(R.id.delivery_location_detailed_top);

		deliverySelete = (PaymentDeliveryOption) findViewById(R.id.delivery_select);

		// The left button maps to free delivery, the center to paid, and any other event to
		// pickup; each opens the time dialog with that type.
		Type3EventListener l = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if (data == EnumsData.Type3Event.left){
					SelectDeliveryTime(FREE_DELIVERY);
				}else if (data == EnumsData.Type3Event.center){
					SelectDeliveryTime(PAY_DELIVERY);
				}else{
					SelectDeliveryTime(PICKUP_DELIVERY);
				}
			}
		};
		deliverySelete.setListener(l);
		// Checking packing shows a 0.30 packing charge, the same value the order builders send as
		// packing_price; only the label changes, and the payable total is not recomputed here.
		deliverySelete.setPackingListener(new BooleanListener() {

			@Override
			public void sendMessage(Boolean data) {
				if(data){
					totalPrice.setPackingCharge("0.30");
				}else{
					totalPrice.setPackingCharge("");
				}
			}
		});
		// Must run before setInitPaymentAmount, which reads the point and balance values created
		// here.
		setPaymentCurrent();

		// 总计付款金额（在商品金额-优惠-积分使用-余额使用后的支付金额）
		PaymentListItemNormal totalPriceTab = (PaymentListItemNormal) findViewById(R.id.total_price_tab);
		totalPriceTab.setTitle(getResources().getString(
				R.string.str_check_total_payment_price));

		setInitPaymentAmount();

		// 支付方式选择
		PaymentListItemNormal paymentMethodTab = (PaymentListItemNormal) findViewById(R.id.payment_method_tab);
		paymentMethodTab.setTitle(getResources().getString(
				R.string.str_check_payment_method));

		paymentBill = (PaymentChooseBill) findViewById(R.id.total_bill_items);
		
		// Creates paymentMethod, which the reset listener and RequestPayment read.
		setInitPaymentMethodList();

		setSendPayment();
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// An empty click listener makes the overlay consume taps, so the views under it cannot be
		// used while it is visible.
		proglayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		// JavaScript must be on for both the bridge and the injected script below.
		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Once a page finishes loading, the script sends the document's html element inner
				// markup, wrapped in head tags, to processHTML for extraction.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		// Runs last, because it uses wv and proglayout, which are only assigned above.
		getAsyncList();
	}

	/**
	 * Set by the photo widgets before the chooser opens and read when IMAGE_VIEW returns.
	 */
	private boolean selectedFront = false;
	private void setSendPayment() {
		// 결제 진행 버튼
		CommonBtnTypeC sendPayment = (CommonBtnTypeC) findViewById(R.id.send_payment);
		sendPayment.setTitle(getResources().getString(R.string.str_process_payment));
		DefaultListener sendPaymentListener = new DefaultListener(){

			@Override
			public void sendMessage() {
				RequestPayment();
			}

		};

		sendPayment.setListener(sendPaymentListener);
	}

	private void SelectDeliveryTime(int nNum){
		// Passes the delivery type and bEventFlag (as BARCODE); the chosen time and the final TYPE
		// come back under DELIVERY_DIALOG.
		Intent intent = new Intent(PaymentActivity.this,PaymentDeliverySelectTimeDialogActivity.class);
		intent.putExtra("TYPE", nNum);
		intent.putExtra("BARCODE", bEventFlag);
		startActivityForResult(intent, DELIVERY_DIALOG);
	}
	//支付	
	
	Boolean bCusBarCode = false;
	/**
	 * Needs a network connection. Once a delivery type is chosen, position 0 runs setAliPayData, 1
	 * runs setWXPayData, and 2 runs setCashData only when Constants.CURRENT_VERSION is false. A
	 * negative position asks for a payment method, and any other case shows a test-phase toast.
	 * With no delivery type, "118" stores go through setUserInfoCard instead.
	 */
	private void RequestPayment(){
		int paymentPos = paymentMethod.getChecked();
		if (Utils.isConnected(getApplicationContext())){
			if(curDelivery_Type >= 0){//the time selected
				if(paymentPos==0){
					setAliPayData();
				}else if(paymentPos==1){
					setWXPayData();
				}else if(paymentPos==2 && !Constants.CURRENT_VERSION){	
					setCashData();	
				}
				else if(paymentPos<0){
					Toast.makeText(getApplicationContext(), "请选择支付方式", 1000).show();
				}else{
					Toast.makeText(getApplicationContext(), "现在测试阶段，不能购买此商品", 1000).show();
				}
			}else{
				if(c_id.contains("118")){
					setUserInfoCard();
				}else{
					Toast.makeText(getApplicationContext(),"请选择配送方式", 1000).show();
				}
			}
		}
		else {
			Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
		}
	}
	private boolean FindTestProduct(){
			
			String[] _samArr ={"1000046811","1000046810","1000046809","1000046808","1000046807","1000046806","1000046805","1000046804"};
			for(int index = 0 ; index < paymentData.getCartDataList().size();index++){
				String comp = _samArr[index];
				for(int _i = 0 ; _i< paymentData.getCartDataList().size(); _i++){
					if(comp.contains(paymentData.getCartDataList().get(_i).getProductID())){
						return false;
					}
				}
			}
			return true; //no test Product
	}
	public void setInitPaymentAmount() {
		// 결제금액은 결제 가격 가져오기 / 쿠폰할인, Point, 현금 할인
		if (totalPrice == null) {
			totalPrice = (PaymentShoppingTotalPrice) findViewById(R.id.total_price_items);	
		}
		String ValueP1 = String.format("%.2f", paymentShoppingItem.getTotalPrice());
		totalPrice.setTotalPrice(ValueP1);
		
		// The coupon line shows a real value only when paymentData exists and its coupon price is
		// positive; otherwise it shows 0.00.
		if(paymentData!=null&&paymentData.getCouponDiscountPrice()>0){
			String ValuCP = String.format("%.2f", paymentData.getCouponDiscountPrice());
			totalPrice.setDisCountedCoupon(getString(R.string.str_cny_won)+ValuCP);
		}
		else totalPrice.setDisCountedCoupon(getResources().getString(R.string.str_cny_won) + " " + "0.00");

		String ValueP = String.format("%.2f", Double.parseDouble(paymentItemPoint.getValue()));
		totalPrice.setDisCountedPoint(getResources().getString(R.string.str_cny_won) + " " + ValueP);
		String ValueM = String.format("%.2f", Double.parseDouble(paymentItemMoney.getValue()));
		totalPrice.setDisCountedMoney(getResources().getString(R.string.str_cny_won) + " " + ValueM);
	
		double pointValue =0;
		if(paymentItemPoint.getValue().length()>0)
			pointValue = Double.parseDouble(paymentItemPoint.getValue());
		
		double moneyValue=0;
		if(paymentItemMoney.getValue().length()>0)
			moneyValue = Double.parseDouble(paymentItemMoney.getValue());
		
		totalPrice.setDeliveryCharge(getString(R.string.str_cny_won) + " " + "0.00");
		double calP = paymentShoppingItem.getTotalPrice() - (pointValue + moneyValue);
		
		if(paymentData!=null&&paymentData.getCouponDiscountPrice()>0){
			calP = calP - paymentData.getCouponDiscountPrice();
		}
		double nCalcVal = Math.round(calP* Math.pow(10, 2)) / Math.pow(10, 2);
		String ValueFP = String.format("%.2f", nCalcVal);
		calP = nCalcVal;
		totalPrice.setDisCountedTotal(calP);
		
		// Tax is shown only when the loaded data has a positive tax price; a zero leaves the
		// widget as it was.
		if(paymentData!=null && paymentData.getTax_price()>0){
			totalPrice.setTaxPrice(paymentData.getTax_price());
		}
	}
	public void setInitPaymentMethodList() {
		// The list order fixes the checked positions RequestPayment tests: 0, 1, 2 (cash) and 3
		// (stored-value card).
		if(paymentMethod==null)
			paymentMethod = (PaymentChooseMethod) findViewById(R.id.payment_method);
		
		ArrayList<PaymentMethodData> mList = new ArrayList<PaymentMethodData>();
		PaymentMethodData mData = new PaymentMethodData("支付宝", "选择支付宝结账", R.drawable.img_alipay);
		mList.add(mData);
		mData = new PaymentMethodData("微信支付", "选择微信支付结帐", R.drawable.img_weixin);
		mList.add(mData);
		mData = new PaymentMethodData(getResources().getString(R.string.str_payment_cash), "选择现金支付", R.drawable.img_cash);
		mList.add(mData);
		
		mData = new PaymentMethodData("储值卡", "选择储值卡支付", R.drawable.img_khcard);
		mList.add(mData);
		
		// Tapping an entry only records its position; nothing is charged until the pay button is
		// pressed.
		PositionListener paymentPostionListener = new PositionListener(){

			@Override
			public void sendMessage(int strItem) {
				paymentMethod.setChecked(strItem);
			}
			
		};
		
		paymentMethod.setData(mList,paymentPostionListener);
	}

	private void setDeliveryOption() {
		// The address row opens the address list with RETURN true; an OK result arrives as
		// DELIVERY_SELECT and reloads the payment data.
		deliveryOption = (PaymentListItemRightArrow) findViewById(R.id.delivery_address_tab);
		DefaultListener deliveryOptionListener = new DefaultListener()
		{
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),DeliveryModiListActivity.class);
				intent.putExtra("RETURN", true);//from deli pay Activity
				startActivityForResult(intent, DELIVERY_SELECT);
			}
		};
		

		deliveryOption.setListener(deliveryOptionListener);
		deliveryOption.setLeft(getResources().getString(
				R.string.str_delivery_select_location_info));
		deliveryOption.setRight(getResources().getString(R.string.str_change));

	}

	private void setPaymentCurrent() {
		// Builds the payment-option rows; the coupon row only opens the coupon list with
		// startActivity, so no result comes back to this screen.
		PaymentListItemRightArrow paymentItemTab = (PaymentListItemRightArrow) findViewById(R.id.delivery_payment_option_tab);
		paymentItemTab.setLeft(getResources().getString(
				R.string.str_check_total_payment_method));
		
		paymentItemTab.setRight("");
		DefaultListener paymentItemTabListener = new DefaultListener(){
			@Override
			public void sendMessage() {
			
			}
			
		};
		paymentItemTab.setListener(paymentItemTabListener);
		paymentItemTab.setRightTextColor(Color.argb(255, 168, 169, 173));

		paymenetItemCoupon = (PaymentListItemRightArrow) findViewById(R.id.delivery_payment_coupon);
		paymenetItemCoupon.setLeft("优惠券");
		paymenetItemCoupon.setLeftTextColor(getResources().getColor(R.color.common_input_text_color));
		
		DefaultListener paymentItemCouponListener = new DefaultListener(){
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(), MyPageCouponListActivity.class);
				startActivity(intent);
			}
			
		};

		paymenetItemCoupon.setListener(paymentItemCouponListener);
		paymenetItemCoupon.setBackgroundColor(getResources().getColor(
				R.color.white));

		paymentItemPoint = (PaymentPointWBalanceOption) findViewById(R.id.delivery_payment_point);
		paymentItemPoint.setType(getResources().getString(R.string.str_point));

		// Passing true fills the input with the whole wallet point amount (or "0.0" when none is
		// stored); then the total is recomputed from _tprice, both deductions, the coupon and
		// delivery_money, using the same rounding as the delivery result.
		BooleanListener paymentItemPointListener = new BooleanListener(){

			@Override
			public void sendMessage(Boolean data) {
				if(data){
					if(paymentData.getWalletInfoPoint()!=null)
						paymentItemPoint.setValue(paymentData.getWalletInfoPoint());	
					else
						paymentItemPoint.setValue("0.0");
				}
				double pointValue =0;
				if(paymentItemPoint.getValue().length()>0){
					pointValue = Double.parseDouble(paymentItemPoint.getValue());
					String ValueP = String.format("%.2f", pointValue);
					totalPrice.setDisCountedPoint(getResources().getString(R.string.str_cny_won) + " " + ValueP);
				}
				
				double moneyValue=0;
				if(paymentItemMoney.getValue().length()>0){
					moneyValue = Double.parseDouble(paymentItemMoney.getValue());
					String ValueP = String.format("%.2f", moneyValue);
					totalPrice.setDisCountedMoney(getResources().getString(R.string.str_cny_won) + " " + ValueP);
				}
				
				double calP = (_tprice - pointValue - moneyValue);
				if(paymentData!=null&&paymentData.getCouponDiscountPrice()>0){
						calP = calP - paymentData.getCouponDiscountPrice();
				}
				
				double nCalcVal = Math.round(calP* Math.pow(10, 2)) / Math.pow(10, 2);
				String ValueFP = String.format("%.2f", (nCalcVal+delivery_money));
				calP = nCalcVal+delivery_money;
				totalPrice.setDisCountedTotal(calP);
			}
			
		};
		
		// Seeded with "0" so that setInitPaymentAmount's unconditional parse succeeds on the first
		// pass.
		paymentItemPoint.setValue("0");
		paymentItemPoint.setValueType(getString(R.string.str_cny_won));

		paymentItemPoint.setListener(paymentItemPointListener);

		paymentItemMoney = (PaymentPointWBalanceOption) findViewById(R.id.delivery_payment_money);
		paymentItemMoney.setType(getResources().getString(
				R.string.str_prepaid_deposit));
		paymentItemMoney.setValue("0");
		// Mirror of the point listener for the stored balance: true fills the whole p_cash wallet
		// amount, then the total is recomputed the same way.
		BooleanListener paymentItemMoneyListener = new BooleanListener(){

			@Override
			public void sendMessage(Boolean data) {
				
				if(data){
					if(paymentData.getWalletInfoPay()!=null)
						paymentItemMoney.setValue(paymentData.getWalletInfoPay());
					else
						paymentItemMoney.setValue("0.0");
				}
				double pointValue =0;
				if(paymentItemPoint.getValue().length()>0){
					pointValue = Double.parseDouble(paymentItemPoint.getValue());
					String ValueP = String.format("%.2f", pointValue);
					totalPrice.setDisCountedPoint(getResources().getString(R.string.str_cny_won) + " " + ValueP);
				}
				
				double moneyValue=0;
				if(paymentItemMoney.getValue().length()>0){
					moneyValue = Double.parseDouble(paymentItemMoney.getValue());
					String ValueP = String.format("%.2f", moneyValue);
					totalPrice.setDisCountedMoney(getResources().getString(R.string.str_cny_won) + " " + ValueP);
				}
				double calP = (_tprice - pointValue - moneyValue);
				if(paymentData!=null&&paymentData.getCouponDiscountPrice()>0){
						calP = calP - paymentData.getCouponDiscountPrice();
				}
				
				double nCalcVal = Math.round(calP* Math.pow(10, 2)) / Math.pow(10, 2);
				String ValueFP = String.format("%.2f", (nCalcVal+delivery_money));
				calP = nCalcVal+delivery_money;
				totalPrice.setDisCountedTotal(calP);
				
			}
			
		};
		
		paymentItemMoney.setListener(paymentItemMoneyListener);
	}
	
	/**
	 * Uploads the two ID photo paths with the cart and user numbers as a multipart request; both
	 * callbacks ignore the response content and only hide the overlay, then apply the same payment
	 * method dispatch as RequestPayment.
	 */
	public void setUserInfoCard(){
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {
				proglayout.setVisibility(View.GONE);
				int paymentPos = paymentMethod.getChecked();
				
				if(paymentPos == 0){
					setAliPayData();
				}else if(paymentPos == 1){
					setWXPayData();
				}
				else if(paymentPos == 2 && !Constants.CURRENT_VERSION){
					setCashData();	
				}
				else if(paymentPos <0){
					Toast.makeText(getApplicationContext(), "请选择支付方式", 1000).show();
				}else{

					Toast.makeText(getApplicationContext(), "现在测试阶段，不能购买此商品", 1000).show();
				}
				
			}

			@Override
			public void sendMessage(Object data) {
				proglayout.setVisibility(View.GONE);
				int paymentPos = paymentMethod.getChecked();
				
				if(paymentPos == 0){
					setAliPayData();
				}else if(paymentPos == 1){
					setWXPayData();
				}
				else if(paymentPos == 2 && !Constants.CURRENT_VERSION){
					setCashData();	
				}
				else if(paymentPos <0){
					Toast.makeText(getApplicationContext(), "请选择支付方式", 1000).show();
				}else{

					Toast.makeText(getApplicationContext(), "现在测试阶段，不能购买此商品", 1000).show();
				}
			}

		};
		
		Bundle data = new Bundle();
		data.putString("front_o_img", frontPhoto.getResource()); 
		data.putString("back_o_img", backPhoto.getResource());
		data.putString("ca_num", strCartNum);
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		
		
		// Without a connection no upload is sent and the overlay is hidden again, so no payment
		// screen opens.
		if (Utils.isConnected(getApplicationContext()) == false) {
				Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
				proglayout.setVisibility(View.GONE);
		} else {
			new typerAsyncTaskMultiPart( getString(R.string.network_api_url) 
							+ getString(R.string.se_auth_user_info), data, tr)
					.execute("");
		}
	}
	
	public void getAsyncList() {
		// Shows the overlay, which stays up until setData finishes or fails; clearing the old cart
		// list first leaves nothing stale if the new response holds fewer items.
		proglayout.setVisibility(View.VISIBLE);

		if(paymentData!=null){
			paymentData.getCartDataList().clear();
		}
		
		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {
				
			}

			@Override
			public void sendMessage(final Object data) {
				new Thread() {
					@Override
					public void run() {
						final Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					}
				}.start();
			}

		};


		Bundle data = new Bundle();
		if(strCartNum!=null&&strCartNum.length()>0)
			data.putString("ca_num",strCartNum);
		else
			data.putString("ca_num","100000000000");
		
		
		// Builds the request URL from the API base, the payment detail path and the ca_num
		// parameter through Utils.getUrl.
		String urls = Utils.getUrl(getString(R.string.network_api_url) 
					+ getString(R.string.payment_detailed_info), data);
		
		if (Utils.isConnected(getApplicationContext()) == false) {
				Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
				proglayout.setVisibility(View.GONE);
		} else {
			// The response comes back only through the WebView: page load, then the injected
			// script, processHTML, handlerWallet and setData.
			wv.loadUrl(urls);
		}
	}

	public void setData(String jSonData) { 

		// A new instance on every load discards earlier wallet, coupon and delivery values, so
		// nothing from a previous cart carries over.
		paymentData = new PaymentData();
		ArrayList<CartData> cdList = new ArrayList<CartData>();
		try{
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			Iterator<?> objKeys = objects.keys();
			while( objKeys.hasNext() ){
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				JSONArray jsonArray = (JSONArray) objects.get(element.toString());

				Logger.Log("O2O", jsonArray.toString());
				
				for(int index = 0 ; index<jsonArray.length();index++){
					JSONObject subObject = jsonArray.getJSONObject(index);
					Iterator<?> subObjectKeys = subObject.keys();
					while( subObjectKeys.hasNext() ){
						CartData _data = new CartData();
						Object subElement = subObjectKeys.next();
						JSONObject json = (JSONObject) subObject.get(subElement.toString());
						Logger.Log("O2Oindex = "+index, json.toString());
						Iterator<?> productKeys = json.keys();
						Logger.Log("O2OproductKeys = ", productKeys.toString());
						while( productKeys.hasNext() ){
							Object productElement = productKeys.next();
							
							if(productElement.toString().equals("c_nm")){
								paymentData.setChainStoreName(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("cou_price")){
								paymentData.setCouponDiscountPrice(json.getString(productElement.toString()));
							}
							// A d_pay value that fails to parse falls back to 5.0, which then
							// shows on button B and is charged for paid delivery.
							if(productElement.toString().equals("d_pay")){
								try{
									delivery_default_money = Double.parseDouble(json.getString(productElement.toString()));
								}catch(Exception e){
									delivery_default_money = 5.0;
								}
							}
							if(productElement.toString().equals("c_num")){
								paymentData.setChainStoreID(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("s_nm")){
								paymentData.setConvenienceName(json.getString(productElement.toString()));
							}
							// Kept raw for the pickup rules in setObjData.
							if(productElement.toString().equals("t_event_yn")){// pickup availability flag
								bFlagPickUpEnable = json.getString(productElement.toString());
							}
							if(productElement.toString().equals("s_num")){
								paymentData.setConvenienceID(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("img_if")){
								// Image paths arrive relative and are prefixed with the API base
								// URL; the same applies to product and ID photo images below.
								paymentData.setChainStoreImageURL(getString(R.string.network_api_url)+json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("dc_c_pay")){
								paymentData.setDiscountPaymentValue(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("tot_pay")){
								paymentData.setTotalPaymentValue(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("p_cash")){
								paymentData.setWalletInfoPay(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("p_kh")){
								paymentData.setWalletInfoPoint(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("cou_cnt")){
								paymentData.setWalletInfoCouponCnt(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("d_num")){
								paymentData.setDeliveryId(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("d_nm")){
								paymentData.setDeliveryCategory(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("d_phone")){
								paymentData.setDeliveryPhone(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("addr")){
								paymentData.setDeliveryAddress(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("fd_yn")){
								paymentData.setFreeDeliveryFlag(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("fadv_yn")){
								paymentData.setFreeReservationDeliveryFlag(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("fd_pri")){
								paymentData.setFreeDeliverySupportValue(json.getString(productElement.toString()));
							}		
							if(productElement.toString().equals("fd_d_yn")){
								paymentData.setFreeDeliveryTotalAbleFlag(json.getString(productElement.toString()));
							}	
							if(productElement.toString().equals("cd_yn")){
								paymentData.setFeeDeliveryAbleFlag(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("pd_yn")){
								paymentData.setPickDeliveryAbleFlag(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("padv_yn")){
								paymentData.setPickReservationDeliveryAbleFlag(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("cp_cnt")){
								paymentData.setTotalProductCnt(json.getString(productElement.toString()));
							}
							
							// not used
							if(productElement.toString().equals("packing_pay")){
							}
							
							if(productElement.toString().equals("rnum")){
							}
							if(productElement.toString().equals("totalno")){
							}
							//just productElements
	
							if(productElement.toString().equals("p_num")){
								_data.setProductID(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("p_nm")){
								_data.setProductName(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("price")){
								_data.setPrice(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("tax_price")){
								paymentData.setTax_price(json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("cnt")){
								_data.setCount(json.getString(productElement.toString()));
							}
							// Each product with this key overwrites the flag, so the product
							// processed last decides it.
							if(productElement.toString().equals("s_flag")){
								if(json.getString(productElement.toString()).contains("Y")){
									bEventFlag = true;//이벤트 상품있음
								}
								else
									bEventFlag = false;
							}
							if(productElement.toString().equals("img_f")){
								_data.setURL(getString(R.string.network_api_url)+json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("front_img")){
								imgData.putString("front_img",getString(R.string.network_api_url)+json.getString(productElement.toString()));
							}
							if(productElement.toString().equals("back_img")){
								imgData.putString("back_img",getString(R.string.network_api_url)+json.getString(productElement.toString()));
							}
						}
						// A product object is kept only when it had an img_f key; store-only
						// objects produce no cart item.
						if(_data.getURL()!=null){
							cdList.add(_data);
						}
					}					
				}
			}   
		}catch (JSONException e) {
		    e.printStackTrace();
		    proglayout.setVisibility(View.GONE);
		    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
		    finish();
		    return;
		}
		// The parsed list replaces the list in paymentData before setObjData reads it.
		paymentData.setCartDataList(cdList);
		
		setObjData();
		proglayout.setVisibility(View.GONE);
	}

	public Boolean setObjData() {
		// Any exception returns false and leaves the remaining widgets unfilled; setData does not
		// check the result.
		try {
			// 상점데이터 넣기 , 장바구니 리스트 넣기, 
			paymentShoppingItem.setShopName(paymentData.getChainStoreName());
			paymentShoppingItem.setCartItemList(paymentData.getCartDataList());
			paymentShoppingItem.setImage(paymentData.getChainStoreImageURL());

			// 배송방식 선택
			
			deliverySelete.setButtonA(paymentData.getFreeDeliveryFlag(), false, getResources().getString(R.string.delivery_free));
			deliverySelete.setButtonB(paymentData.getFeeDeliveryAbleFlag(), false, getResources().getString(R.string.str_delivery_condition_price)+"\n"+getResources().getString(R.string.str_cny_won)+" " + delivery_default_money);
			String _StoreNM = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_convenience_nm));
			// pickup availability depends on the pickup flag, the event flag and the store name
			if(!TextUtils.isEmpty(bFlagPickUpEnable)&&bFlagPickUpEnable.contains("Y")){
				if(_StoreNM.contains("旗舰店")||_StoreNM.contains("闻喜店")) 		{
					deliverySelete.setButtonC(paymentData.getPickDeliveryAbleFlag(), false, getResources().getString(R.string.str_delivery_condition_pickup));			
				}else{
					deliverySelete.setButtonC(false, false, getResources().getString(R.string.str_delivery_condition_pickup));
				}
			}else if(!TextUtils.isEmpty(bFlagPickUpEnable)&&bFlagPickUpEnable.contains("ST1")){
				if(bEventFlag==false){
					deliverySelete.setButtonC(false, false, getResources().getString(R.string.str_delivery_condition_pickup));
				}else{
					deliverySelete.setButtonC(paymentData.getPickDeliveryAbleFlag(), false, getResources().getString(R.string.str_delivery_condition_pickup));
				}
			}else if(!TextUtils.isEmpty(bFlagPickUpEnable)&&bFlagPickUpEnable.contains("ST2")){
				if(_StoreNM.contains("旗舰店")){
					deliverySelete.setButtonC(paymentData.getPickDeliveryAbleFlag(), false, getResources().getString(R.string.str_delivery_condition_pickup));
				}else{
					deliverySelete.setButtonC(false, false, getResources().getString(R.string.str_delivery_condition_pickup));
				}
			}else{
				deliverySelete.setButtonC(paymentData.getPickDeliveryAbleFlag(), false, getResources().getString(R.string.str_delivery_condition_pickup));
			}

			paymenetItemCoupon.setRight(paymentData.getWalletInfoCouponCnt() + " 张");
			
			// Sets the wallet amounts that the point and balance inputs offer to the user.
			paymentItemPoint.setCurValue(paymentData.getWalletInfoPoint());
			paymentItemPoint.setCurrentValue(paymentData.getWalletInfoPoint()+"");
			
			paymentItemMoney.setCurValue(paymentData.getWalletInfoPay());
			paymentItemMoney.setCurrentValue(paymentData.getWalletInfoPay()+" ");
			
			// Recomputes the totals before _tprice is copied, since both read the new subtotal
			// from paymentShoppingItem.
			setInitPaymentAmount();
	
			_tprice = paymentShoppingItem.getTotalPrice();
			
			tvDeliveryTitle.setText(paymentData.getDeliveryCategory());
			tvDeliveryADDR.setText(paymentData.getDeliveryAddress());
			tvDeliverPhone.setText(paymentData.getDeliveryPhone());
			// For "118" stores, ID photos already on file are shown; an empty URL leaves a widget
			// untouched.
			if(c_id.contains("118")){
				if(!TextUtils.isEmpty(imgData.getString("front_img")))
					frontPhoto.setResourceURI(imgData.getString("front_img"));
				if(!TextUtils.isEmpty(imgData.getString("back_img")))
					backPhoto.setResourceURI(imgData.getString("back_img"));
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Keeps the last cash order fields so the cash result screen receives the same bundle that was
	 * posted.
	 */
	private Bundle cashBundle;
	/**
	 * Posts the order as a cash order. On a response with a key containing RESULT_OK whose value
	 * is "Y", it opens the cash result screen under INIT_PAYMENT_ALIPAY, so an OK result there
	 * ends this screen like a finished payment. Any other response only hides the overlay.
	 */
	public void setCashData(){
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {
				
			}

			@Override
			public void sendMessage(Object data) {
				Logger.Log("O2O", data.toString());
				proglayout.setVisibility(View.GONE);
				try{
					JSONObject objects = new JSONObject(data.toString());
					Logger.Log("O2O", objects.toString());
					Iterator<?> objKeys = objects.keys();
					while( objKeys.hasNext() ){
						Object element = objKeys.next();
						Logger.Log("O2O", element.toString());
						if(element.toString().contains("RESULT_OK")){
							if(objects.getString(element.toString()).equals("Y")){
								Intent intent = new Intent(
										getApplicationContext(),
										PaymentCashResultActivity.class);
								intent.putExtra("PAYMENT", paymentData);
								intent.putExtra("ADDR", tvDeliveryADDR.getText());
								intent.putExtra("DELI_TITLE", tvDeliveryTitle.getText());
								intent.putExtra("PAYMENT_BUNDLE", cashBundle);
								startActivityForResult(intent, INIT_PAYMENT_ALIPAY);
							}
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				}

			}
		};
		Bundle data = new Bundle();
		String D_S_NUM = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_delivery_store_id));
		data.putString("de_s_num", D_S_NUM);
		data.putString("ca_num", strCartNum);
		data.putString("mode", "I");//Insert
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("tot_pay", paymentShoppingItem.getTotalPrice()+""); 
		data.putString("p_kh", paymentItemPoint.getValue());
		data.putString("p_cash", paymentItemMoney.getValue());
		
		data.putString("cp_price", paymentData.getCouponDiscountPrice()+"");
		// Sum of the two deductions, sent as a Java double string: point 10 and balance 5 give
		// "15.0".
		double discounted = Double.parseDouble(paymentItemPoint.getValue())+Double.parseDouble(paymentItemMoney.getValue());
		data.putString("prod_price", paymentShoppingItem.getTotalPrice()+"");//for total 
		
		data.putString("total_dc_price", discounted+""); 
		
		data.putString("deli_price", delivery_money+"");
		
		// Taken from the displayed total, so it includes whatever the last recompute added for
		// delivery.
		data.putString("real_price", totalPrice.getDisCountedTotal()+"");
		
		// Maps the delivery type to deli_code; -1 adds no code at all.
		if(curDelivery_Type == 0)
			data.putString("deli_code","1010");
		if(curDelivery_Type == 1)
			data.putString("deli_code","1020");
		if(curDelivery_Type == 2)
			data.putString("deli_code","1030");
		
		data.putString("req_ymd",delivery_yymmdd);
		if(!TextUtils.isEmpty(deliverySelete.getDeliveryText())){
			// The delivery text must contain '~': "10:00~12:00" yields req_ts "10:00"; without it,
			// indexOf returns -1 and substring throws.
			data.putString("req_ts",deliverySelete.getDeliveryText().substring(0, deliverySelete.getDeliveryText().indexOf("~")));
			data.putString("req_m",deliverySelete.getDeliveryString()); 
		}
		data.putString("d_num", paymentData.getDeliveryId());
		// Packing adds a fixed 0.30 charge, matching the label set by the packing listener.
		if(deliverySelete != null && deliverySelete.getPackingState()){
			data.putString("packing","Y"); 
			data.putString("packing_price","0.30");
		}else{
			data.putString("packing","N");
			data.putString("packing_price","0.00");
		}
		
		if(paymentBill!=null && paymentBill.getText().length()>0){
			data.putString("bill", "Y"); 
			data.putString("bill_nm", paymentBill.getText()); 
		}else{
			data.putString("bill", "N"); 
			data.putString("bill_nm", ""); 
		}
		// A token is attached only when multi-login is on and the stored token is longer than 10
		// characters.
		if(Constants.MULTI_LOGIN){//멀티 로그인을 위한.
			String token = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
			if(token!=null&&token.length()>10)
				data.putString("token" , token);
		}
		
		Logger.Log("O2O", data.toString());
		// Stored before the request starts, so the response callback sees the fields that were
		// sent.
		cashBundle = data;
		new typerAsyncTask(getString(R.string.network_api_url)
				+ getString(R.string.payment_order_cash_process), data, tr).execute();
	}
	
	/**
	 * Builds the order fields shared by both payment screens: the same fields as the cash order
	 * plus device "A", req_ts_all, req_type "1010", and req_m sent whether or not a time is set.
	 */
	private Bundle getPayData(){
		Bundle data = new Bundle();
		String D_S_NUM = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_delivery_store_id));
		data.putString("device", "A");
		data.putString("de_s_num", D_S_NUM);
		data.putString("ca_num", strCartNum);
		data.putString("mode", "I");//Insert
		data.putString("u_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num)));
		data.putString("prod_price", paymentShoppingItem.getTotalPrice()+"");
		data.putString("tot_pay", paymentShoppingItem.getTotalPrice()+"");
		data.putString("p_kh", paymentItemPoint.getValue());
		data.putString("p_cash", paymentItemMoney.getValue()); 
		data.putString("cp_price", paymentData.getCouponDiscountPrice()+"");
		double discounted = Double.parseDouble(paymentItemPoint.getValue())+Double.parseDouble(paymentItemMoney.getValue());
		data.putString("total_dc_price", discounted+""); 
		
		data.putString("deli_price", delivery_money+"");
		
		data.putString("real_price", totalPrice.getDisCountedTotal()+"");
		//0 : 무료배송 , 1 : 유료배송 , 2:픽업
		if(curDelivery_Type == 0)
			data.putString("deli_code","1010");
		if(curDelivery_Type == 1)
			data.putString("deli_code","1020");
		if(curDelivery_Type == 2)
			data.putString("deli_code","1030");
		
		data.putString("req_ymd",delivery_yymmdd);
		if(!TextUtils.isEmpty(deliverySelete.getDeliveryText())){
			data.putString("req_ts",deliverySelete.getDeliveryText().substring(0, deliverySelete.getDeliveryText().indexOf("~")));
		}
		data.putString("req_ts_all",deliverySelete.getDeliveryTime());
		data.putString("req_m",deliverySelete.getDeliveryString());
		data.putString("req_type", "1010");
		data.putString("d_num", paymentData.getDeliveryId());
		
		if(deliverySelete != null && deliverySelete.getPackingState()){
			data.putString("packing","Y"); 
			data.putString("packing_price","0.30");
		}else{
			data.putString("packing","N");
			data.putString("packing_price","0.00");
		}
		
		if(paymentBill!=null && paymentBill.getText().length()>0){
			data.putString("bill", "Y"); 
			data.putString("bill_nm", paymentBill.getText()); 
		}else{
			data.putString("bill", "N"); 
			data.putString("bill_nm", ""); 
		}
		
		return data;
	}
	/**
	 * The overlay stays up until onActivityResult hides it; either value of
	 * Constants.CURRENT_VERSION starts PayDemoActivity with the same extras under
	 * INIT_PAYMENT_ALIPAY.
	 */
	public void setAliPayData(){
		proglayout.setVisibility(View.VISIBLE);
		final Bundle data = getPayData();

		if(Constants.MULTI_LOGIN){//멀티 로그인을 위한.
			String token = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
			if(token!=null&&token.length()>10)
				data.putString("token" , token);
		}
		if(Constants.CURRENT_VERSION){
			Intent intent = new Intent(PaymentActivity.this, PayDemoActivity.class);
			intent.putExtra("PAYMENT_BUNDLE", data);
			intent.putExtra("PAYMENT", paymentData);
			intent.putExtra("ADDR", tvDeliveryADDR.getText());
			intent.putExtra("DELI_TITLE", tvDeliveryTitle.getText());
			startActivityForResult(intent, INIT_PAYMENT_ALIPAY);
		}else{
			Intent intent = new Intent(PaymentActivity.this, PayDemoActivity.class);
			intent.putExtra("PAYMENT_BUNDLE", data);
			intent.putExtra("PAYMENT", paymentData);
			intent.putExtra("ADDR", tvDeliveryADDR.getText());
			intent.putExtra("DELI_TITLE", tvDeliveryTitle.getText());
			startActivityForResult(intent, INIT_PAYMENT_ALIPAY);
		}
	}
	/**
	 * Same order bundle and extras as setAliPayData, but it starts PayActivity, whose OK result
	 * comes back as INIT_PAYMENT_WXPAY.
	 */
	public void setWXPayData(){//wxpay
		proglayout.setVisibility(View.VISIBLE);
		final Bundle data = getPayData();
		if(Constants.MULTI_LOGIN){//멀티 로그인을 위한.
			String token = Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info));
			if(token!=null&&token.length()>10)
				data.putString("token" , token);
		}
		Intent intent = new Intent(PaymentActivity.this, PayActivity.class);
		intent.putExtra("PAYMENT_BUNDLE", data);
		intent.putExtra("PAYMENT", paymentData);
		intent.putExtra("ADDR", tvDeliveryADDR.getText());
		intent.putExtra("DELI_TITLE", tvDeliveryTitle.getText());
		startActivityForResult(intent, INIT_PAYMENT_WXPAY);
	}
}
