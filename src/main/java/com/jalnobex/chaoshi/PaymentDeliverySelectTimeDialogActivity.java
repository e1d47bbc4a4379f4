/*
 * Shows a delivery-time picker over a transparent window and hands the choice back to the caller
 * through setResult. onCreate builds two tabs: one with quick-delivery options that return as soon
 * as one is tapped, and one with scheduled time rows. It then calls getAsyncList to find out which
 * rows are open. The fetch loads a URL into a WebView; when the page finishes, injected JavaScript
 * passes the page HTML to MyJavaScriptInterface, which cuts out the JSON on a worker thread and
 * posts it to handlerWallet, so setData runs on the main thread and enables rows. selectedItem is
 * shared by the row listener, setData and the confirm button.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.item.CustomLinearLayout;
import com.example.oto.beans.StringFlag;
import com.example.oto.button.CommonBtnType_Zero;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.items.CommonItemNormalwithHintText;
import com.example.oto.items.PaymentItemDeliveryYYMMDD;
import com.example.oto.list.StringAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.network.ThreadResult;
import com.example.oto.tab.ProductItemSubTabCard;
import com.example.oto.utils.CommonEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for picking a delivery slot, with the result returned through setResult. The quick tab
 * and confirm both return TYPE as the int DeliveryType passed in, and YYMMDD as the chosen date.
 */
public class PaymentDeliverySelectTimeDialogActivity extends Activity {
	private ListView lv;
	private ProductItemSubTabCard titleItemTabA;
	private ProductItemSubTabCard titleItemTabB;
	private ProductItemSubTabCard titleItemTabC;
	private PaymentItemDeliveryYYMMDD reservationDelivery;
	private CommonBtnType_Zero btn_confrim;
	private CommonEditText DeliveryReq;
	private Button cancelBtn;
	/**
	 * Read from the TYPE extra, and -1 when absent. getAsyncList maps 0, 1 and 2 to a D_TYPE code
	 * and sends none for other values; both result paths return it unchanged.
	 */
	private int DeliveryType = -1;
	private LinearLayout llTimeDelivery;
	private LinearLayout timeLayout;
	private StringAdapter DeliveryTimeListAdapter;
	private RelativeLayout proglayout;
	private CustomLinearLayout cll;
	private TextView tvLogview;
	private WebView wv;
	/**
	 * Index of the highlighted scheduled row, or -1 before any tap or load; setData overwrites it
	 * with the first open row or 0.
	 */
	private int selectedItem = -1;
	/**
	 * First list index inside the open window, one less than the s_time value; closetime is the
	 * exclusive end, taken from e_time as is.
	 */
	private int opentime = 0;
	private int closetime = 0;
	/**
	 * From the BARCODE extra. When true, the date picker gets no reload listener and setData
	 * enables only the first open row.
	 */
	private Boolean bEventBar = false;
	private int _startPos;
	private int _endPos;
	private String EnTime = "0";

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there; this
	 * lets setData touch views even though the JSON is extracted on a worker thread.
	 */
	final android.os.Handler handlerWallet = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			setData(msg.getData().getString("DATA"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_delivery_select_time_dialog);

		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		// Calling processHTML on this object is the only way the fetched response reaches setData;
		// the name HTMLOUT must match the script injected in onPageFinished.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			// After every page load the script sends the whole html element, wrapped in head tags,
			// back through HTMLOUT.
			@Override
			public void onPageFinished(WebView view, String url) {
				// call java
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		bEventBar = getIntent().getBooleanExtra("BARCODE", false);

		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		DeliveryType = getIntent().getIntExtra("TYPE", -1);
		tvLogview = (TextView) findViewById(R.id.test_log_txt);
		// The log view, to which setData appends each response, is shown only when
		// Constants.CURRENT_VERSION is false.
		if (Constants.CURRENT_VERSION) {
			tvLogview.setVisibility(View.GONE);
		} else {
			tvLogview.setVisibility(View.VISIBLE);
		}

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel returns RESULT_CANCELED with the launching intent and no selection
				// extras.
				Intent intent = getIntent();
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		});
		final String[] mDeliveryTab = getResources().getStringArray(
				R.array.delivery_time_tab_list);
		final String[] mDeliveryAfterTime = getResources().getStringArray(
				R.array.delivery_time_just_after);

		titleItemTabA = (ProductItemSubTabCard) findViewById(R.id.title_a);
		titleItemTabA.setText(mDeliveryTab[0]);
		titleItemTabA.setIcon(R.drawable.icon_title_delivery);
		titleItemTabA.setListener(new DefaultListener() {

			@Override
			public void sendMessage() {
				// Tab A shows the quick-delivery options and hides the scheduled rows, and tab B
				// does the reverse; the active tab's arrow is cleared.
				llTimeDelivery.setVisibility(LinearLayout.VISIBLE);
				timeLayout.setVisibility(LinearLayout.GONE);
				titleItemTabA.setArrow(false);
				titleItemTabB.setArrow(true);
			}
		});

		titleItemTabB = (ProductItemSubTabCard) findViewById(R.id.title_b);
		titleItemTabB.setText(mDeliveryTab[1]);
		titleItemTabB.setIcon(R.drawable.icon_title_time);
		titleItemTabB.setListener(new DefaultListener() {

			@Override
			public void sendMessage() {
				llTimeDelivery.setVisibility(LinearLayout.GONE);
				timeLayout.setVisibility(LinearLayout.VISIBLE);
				titleItemTabA.setArrow(true);
				titleItemTabB.setArrow(false);

			}
		});

		/**
		 * 即时配送
		 */
		final PositionListener quickDeliveryListener = new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				// A quick option finishes at once: SELECT and VALUE index into the
				// delivery_time_just_after array, not the scheduled rows, and no MSG extra is
				// added.
				Intent intent = getIntent();

				intent.putExtra("TYPE", DeliveryType);
				intent.putExtra("YYMMDD", reservationDelivery.getDate());
				intent.putExtra("SELECT", strItem);
				intent.putExtra("VALUE", mDeliveryAfterTime[strItem]);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		};

		llTimeDelivery = (LinearLayout) findViewById(R.id.time_fast_delivery);

		// One item per quick option; its position is the array index the listener later receives.
		for (int index = 0; index < mDeliveryAfterTime.length; index++) {
			CommonItemNormalwithHintText item = new CommonItemNormalwithHintText(
					this);
			item.init(mDeliveryAfterTime[index], true);
			item.setPosition(index);
			item.setListener(quickDeliveryListener);
			llTimeDelivery.addView(item);
		}
		final String[] mDeliveryEnableTime = getResources().getStringArray(
				R.array.delivery_enable_time);

		timeLayout = (LinearLayout) findViewById(R.id.payment_delivery_time_yymmddList);

		PositionListener deliveryEnableListener = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				// Keeps at most one row flagged by clearing the old row before setting the new
				// one. It does not check whether the row is open; the confirm button does that.
				if (selectedItem < 0) {
					selectedItem = strItem;
					DeliveryTimeListAdapter.items.get(selectedItem).setFlag(
							true);
				} else {
					DeliveryTimeListAdapter.items.get(selectedItem).setFlag(
							false);
					selectedItem = strItem;
					DeliveryTimeListAdapter.items.get(selectedItem).setFlag(
							true);
				}
				DeliveryTimeListAdapter.notifyDataSetChanged();
			}
		};

		/**
		 * 附加要求
		 */
		titleItemTabC = (ProductItemSubTabCard) findViewById(R.id.title_c);
		titleItemTabC.setText("附加要求");
		titleItemTabC.setIcon(R.drawable.icon_title_message);

		reservationDelivery = (PaymentItemDeliveryYYMMDD) findViewById(R.id.delivery_date);
		if (!bEventBar) {
			reservationDelivery.setListenr(new BooleanListener() {

				@Override
				public void sendMessage(Boolean data) {
					// Wired up only outside barcode mode: a date change refetches the slots for
					// the new date, or shows a toast when offline.
					if (Utils.isConnected(getApplicationContext()) == true) {
						getAsyncList(reservationDelivery.getDate());
					} else {
						Toast.makeText(
								getApplicationContext(),
								getApplicationContext().getString(
										R.string.toast_not_find_network), 1000)
								.show();
					}
				}
			});
		}
		// Every row starts enabled and unselected until setData replaces the flags from the server
		// reply.
		ArrayList<Boolean> flags = new ArrayList<Boolean>();
		for (int index = 0; index < mDeliveryEnableTime.length; index++) {
			flags.add(true);
		}
		lv = (ListView) findViewById(R.id.delivery_list);

		ArrayList<String> items = new ArrayList<String>(
				Arrays.asList(mDeliveryEnableTime));
		ArrayList<StringFlag> sItems = new ArrayList<StringFlag>();
		for (int _i = 0; _i < items.size(); _i++) {
			StringFlag sf = new StringFlag();
			sf.setTitle(items.get(_i));
			sf.setFlag(false);
			sItems.add(sf);
		}

		DeliveryTimeListAdapter = new StringAdapter(getApplicationContext(),
				R.layout.delivery_time_item_, sItems, flags, bEventBar,
				deliveryEnableListener);

		lv.setAdapter(DeliveryTimeListAdapter);

		titleItemTabA.setArrow(false);
		titleItemTabB.setArrow(true);

		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty click handler lets the progress overlay swallow taps while the first fetch is
		// pending; setData or the offline branch below hides it.
		proglayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		proglayout.setVisibility(RelativeLayout.VISIBLE);

		DeliveryReq = (CommonEditText) findViewById(R.id.delivery_req_text);
		DeliveryReq.setHint("请输入配送时附加要求事项");
		DeliveryReq.setLen(30);

		btn_confrim = (CommonBtnType_Zero) findViewById(R.id.btn_delivery_confirm);
		btn_confrim.setListener(new DefaultListener() {

			@Override
			public void sendMessage() {
				// nothing is selected until time data has been loaded
				if (selectedItem >= 0
						&& DeliveryTimeListAdapter.mFlags.get(selectedItem)
						.booleanValue()) {
					// Confirm needs a row index whose adapter flag is true, otherwise the tap does
					// nothing. Unlike the quick path, it also returns the typed request as MSG.
					Intent intent = getIntent();

					// An int here, as sent by the quick tab.
					intent.putExtra("TYPE", DeliveryType);
					intent.putExtra("YYMMDD", reservationDelivery.getDate());
					intent.putExtra("SELECT", selectedItem);
					intent.putExtra("VALUE",
							mDeliveryEnableTime[selectedItem]);
					intent.putExtra("MSG", DeliveryReq.getText());

					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});

		// check connection
		if (Utils.isConnected(getApplicationContext()) == true) {
			getAsyncList(reservationDelivery.getDate());
		} else {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network),1000)
					.show();
			// With no connection no fetch runs, so the overlay is hidden here instead of by
			// setData.
			proglayout.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * Builds the coverage request from the saved store and chain ids, the delivery type code and
	 * the date with every dot removed, then loads it into the WebView. The reply reaches setData
	 * later, through the page-finished script and handlerWallet.
	 */
	public void getAsyncList(String date) {
		ThreadResult mListener = new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {

			}

			@Override
			public void sendMessage(Object data) {
				Logger.Log("O2O", data.toString());
				setData((String) data);
			}
		};

		Bundle data = new Bundle();
		data.putString("S_NUM", Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_convenience_id)));
		data.putString("C_NUM", Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_chainstore_id)));
		String strDate = date.replace(".", "");

		if (DeliveryType == 0) {
			data.putString("D_TYPE", "1010");
		} else if (DeliveryType == 1) {
			data.putString("D_TYPE", "1020");
		} else if (DeliveryType == 2) {
			data.putString("D_TYPE", "1030");
		}
		data.putString("DATE", strDate);

		String urls = Utils.getUrl(
				getString(R.string.network_api_url)
						+ getString(R.string.delivery_time_coverage), data);
		Logger.Log("O2O", urls);

		if (Utils.isConnected(getApplicationContext()) == false) {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network),
					Toast.LENGTH_SHORT).show();
		} else {
			wv.loadUrl(urls);
		}
	}

	/**
	 * Reads s_time, e_time, time_yn and sp_et from the JSON object, then recomputes which rows are
	 * open. Rows outside opentime up to closetime are disabled, and each row inside takes the next
	 * time_yn entry and opens only on "Y". For example, s_time 9 and e_time 12 give indices 8 to
	 * 11, so those four rows read the first four entries.
	 */
	public void setData(String jSonData) {
		String OpenYN = "";
		ArrayList<String> strList;

		strList = new ArrayList<String>();
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());

			String _str = tvLogview.getText().toString();
			tvLogview.setText(_str + "\n" + objects.toString());
			Iterator<String> objKeys = objects.keys();
			while (objKeys.hasNext()) {
				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());
				if (element.toString().equals("s_time")) {
					opentime = Integer.parseInt(objects.getString(element
							.toString())) - 1;
				}
				if (element.toString().equals("e_time")) {
					closetime = Integer.parseInt(objects.getString(element
							.toString()));
				}
				if (element.toString().equals("time_yn")) {
					OpenYN = objects.getString(element.toString());
				}
				if (element.toString().equals("sp_et")) {
					EnTime = objects.getString(element.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			opentime = 0;
			closetime = 0;
		}
		// The overlay is hidden whether or not parsing succeeded.
		proglayout.setVisibility(RelativeLayout.GONE);
		String[] flagString = OpenYN.split("");

		Logger.Log("O2O", flagString.toString());
		int iPosSplits = 0;
		int posTop = -1;
		int enT = 1;

		for (int index = 0; index < DeliveryTimeListAdapter.mFlags.size(); index++) {
			// Each pass clears every row's selection mark before recomputing, so an earlier pick
			// is dropped.
			DeliveryTimeListAdapter.items.get(index).setFlag(false);
			if ((opentime <= index) && (closetime > index)) {
				Logger.Log("O2O " + index, flagString[iPosSplits].toString());
				if (flagString[iPosSplits++].equals("Y")) {
					// In barcode mode only the first "Y" row is enabled and marked selected; enT
					// moves past 1 after it, so later "Y" rows are disabled.
					if (bEventBar) {
						if (enT == 1) {
							enT++;
							DeliveryTimeListAdapter.items.get(index).setFlag(
									true);
							DeliveryTimeListAdapter.mFlags.set(index, true);
						} else {
							DeliveryTimeListAdapter.mFlags.set(index, false);
						}
					} else {
						DeliveryTimeListAdapter.mFlags.set(index, true);
					}
					// Remembers the open slot to scroll to. If none is open it falls back to 0.
					if (posTop < 0) {
						posTop = index;
					}
				} else {
					DeliveryTimeListAdapter.mFlags.set(index, false);
				}
			} else {
				DeliveryTimeListAdapter.mFlags.set(index, false);
			}
		}
		DeliveryTimeListAdapter.notifyDataSetChanged();
		// With no open row, both calls fall back to row 0, whose flag is then always false, so
		// confirm does nothing until the user picks an open row.
		lv.setSelection(Math.max(posTop, 0));
		selectedItem = Math.max(posTop, 0);
	}

	/**
	 * Exposed to page JavaScript as HTMLOUT; processHTML is the only annotated method, so it is
	 * the only one the page can call.
	 */
	class MyJavaScriptInterface {

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void processHTML(final String html) {

			// Capture full innerHTML of webview.
			Thread webThread = new Thread() {
				// Runs off the calling thread and hands the text to handlerWallet instead of
				// calling setData directly.
				public void run() {
					Message msg = handlerWallet.obtainMessage();
					Bundle datas = new Bundle();
					Logger.Log("O2O", html.toString());
					// Keeps the text from the first "{" and then cuts it before the first "</bod";
					// if either marker is missing the result is empty. For <body>{"a":1}</body>
					// this leaves {"a":1}, and removing "amp;" turns each escaped &amp; back into
					// &.
					String _res = html.indexOf("{") < 0 ? "" : html.substring(html.indexOf("{"),
							html.length());
					_res = _res.indexOf("</bod") < 0 ? "" : _res.substring(0, _res.indexOf("</bod"));
					if (_res.contains("amp;")){
						_res = _res.replaceAll("amp;","");
					}
					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					handlerWallet.sendMessage(msg);
					Logger.Log("O2O", _res.toString());
				}
			};
			webThread.start();
		}
	}
}
