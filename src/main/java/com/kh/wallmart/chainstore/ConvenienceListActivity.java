/*
 * Shows the stores near a location as a list with an optional favourite row on top, and opens the
 * chosen store's main screen. The location comes from the launching intent's extras; failing that,
 * from one Baidu location fix that is also reverse-geocoded into an address. getAsyncList loads
 * the list URL into a hidden WebView, whose finished page is handed through MyJavaScriptInterface
 * and handlerWallet to setData on the main thread. setData rebuilds cdList, fills the favourite
 * header and the adapter, and a row click writes the chosen store's ids and names to preferences
 * before navigating. dLatidute and dLongitude are shared by the request, the distance display and
 * the map screen.
 */
package com.kh.wallmart.chainstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.oto.beans.ConveienceData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.dialogs.defaultDialog;
import com.example.oto.dialogs.logoutDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.items.ConvenienceShopInfo;
import com.example.oto.list.ConvenienceShopInfoListAdapter;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.mapview.StoreListBaiduActivity;
import com.example.oto.navigation.NavigationLocationDefault;
import com.example.oto.network.ThreadResult;
import com.example.oto.subtitle.ListSubTitleTypeA;
import com.example.oto.subtitle.ListSubTitleTypeB;
import com.jalnobex.chaoshi.R;
import com.jalnobex.chaoshi.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives reverse-geocode results from mSearch; forward-geocode results are ignored.
 */
public class ConvenienceListActivity extends BaseActivity implements OnGetGeoCoderResultListener
{
	private RelativeLayout proglayout;
	private WebView wv;
	private ConvenienceShopInfoListAdapter mAdapter;
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private NavigationLocationDefault nav;
	private PositionListener pl;
	private ListSubTitleTypeA subTitleA;
	private ListSubTitleTypeB subTitleB;
	private ListView mListView;
	private Bundle getBundleData;
	private ConveienceData favorConvenience;
	private ConvenienceShopInfo favorShopInfo;
	private TextView tvDetailAddress;
	/**
	 * Stays 0.0 until set from intent extras, a location fix or a location dialog result; setData
	 * shows distances only when both coordinates look set.
	 */
	private double dLatidute = 0.0D;
	private double dLongitude = 0.0D;
	/**
	 * Parsed entries in server order, with a favourite at index 0 when its id is 0; setData
	 * replaces the whole list on every load.
	 */
	private ArrayList<ConveienceData> cdList = new ArrayList<ConveienceData>();
	/**
	 * Created only on the location path in onCreate, so it stays null when an address arrived with
	 * the intent.
	 */
	private GeoCoder mSearch = null;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and setData may
	 * touch views; it is fed by processHTML's worker thread.
	 */
	final android.os.Handler handlerWallet = new android.os.Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			// setData hides the progress overlay itself, so nothing else is needed here.
			setData(msg.getData().getString("DATA"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_store_list_main);

		String search_result = "";
		String channel_id = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_channel_id));

		// Binds push when no channel id is stored yet or the stored value contains "emp".
		if (TextUtils.isEmpty(channel_id) || channel_id.contains("emp"))
		{
			PushManager.bind(getApplicationContext(), 1);

		}

		try
		{
			// getExtras() is null when the intent has no extras; the exception is swallowed and
			// search_result stays "".
			search_result = getIntent().getExtras().getString("SEARCH_RESULT");
		}
		catch (Exception e)
		{
		}

		try
		{
			Logger.Log("ADDRESS", getBundleData.getString("ADDRESS", ""));
		}
		catch (Exception e)
		{
		}

		if (search_result != null && search_result.length() > 0)
		{
			Logger.Log("search_result", search_result);
		}

		nav = (NavigationLocationDefault) findViewById(R.id.main_navigation);
		Type3EventListener tl = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data)
			{
				if (data == EnumsData.Type3Event.left)
				{
					Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);

					startActivityForResult(intent, Constants.ConvenienceLocationDialog);

				}
				else if (data == EnumsData.Type3Event.right)
				{
					// With a favourite present, index 0 is the favourite, so this button picks the
					// favourite; otherwise it picks the first nearby store.
					if (cdList.size() > 0)
					{
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id),
								cdList.get(0).getChainStoreID());
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_id),
								cdList.get(0).getConvenienceID());
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_nm),
								cdList.get(0).getConvenienceName());
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_nm),
								cdList.get(0).getChainStoreName());
						Utils.setObjPref(getApplicationContext(), getString(R.string.preference_delivery_store_id),
								cdList.get(0).getConvenienceID());

						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), getString(R.string.noti_msg_near_no_store), 1000)
								.show();

					}

				}

			}

		};

		nav.setTitle(getResources().getString(R.string.mapview_title));
		nav.setLocation(getResources().getString(R.string.location_current));
		nav.setOption("");
		nav.setListener(tl);

		tvDetailAddress = (TextView) findViewById(R.id.navigation_bar_convenience_sub_title_location_city);
		tvDetailAddress.setText(getResources().getString(R.string.str_test_location_detailed));
		tvDetailAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);

				startActivityForResult(intent, Constants.ConvenienceLocationDialog);
			}
		});

		subTitleA = (ListSubTitleTypeA) findViewById(R.id.list_subtitle_a);
		subTitleA.setOption(getResources().getString(R.string.str_modification));
		subTitleA.setTitle("关注店铺");
		DefaultListener msubTitleAListener = new DefaultListener() {

			@Override
			public void sendMessage()
			{
				Intent intent = new Intent(getApplicationContext(), ConvenienceSelectFavoriteActivity.class);
				startActivity(intent);
			}
		};
		subTitleA.setListener(msubTitleAListener);

		subTitleB = (ListSubTitleTypeB) findViewById(R.id.list_subtitle_b);

		DefaultListener defaultListener = new DefaultListener() {

			@Override
			public void sendMessage()
			{
				if (!Utils.isConnected(getApplicationContext()))
				{
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network),
							Toast.LENGTH_SHORT).show();
					proglayout.setVisibility(View.GONE);
				}
				else
				{
					// The map screen receives the whole cdList, favourite included, plus the
					// current coordinates; a RESULT_OK reply goes straight to the store main
					// screen in onActivityResult.
					Intent intent = new Intent(getApplicationContext(), StoreListBaiduActivity.class);
					intent.putExtra("DATA", cdList);
					intent.putExtra("LATITUDE", dLatidute);
					intent.putExtra("LONGITUDE", dLongitude);

					// The address is passed only when non-empty, so the map screen gets no "ADDR"
					// extra while it is still blank.
					if (tvDetailAddress != null && !TextUtils.isEmpty(tvDetailAddress.getText().toString()))
					{
						intent.putExtra("ADDR", tvDetailAddress.getText().toString());
					}

					startActivityForResult(intent, Constants.STEP_ONE_BAIDU_MAP);

				}
			}

		};

		pl = new PositionListener() {

			@Override
			public void sendMessage(int strItem)
			{
				// The favourite row sends -1 and list rows their adapter position; with a favourite
				// at cdList index 0 the adapter lacks it, so both sit one below their cdList index.
				// An index below 0 (the favourite row with no favourite) or at or past the end leaves
				// the preferences untouched and does not navigate.
				if (cdList != null && cdList.size() > 0 && cdList.get(0).getId() == 0)
					strItem++;
				if (cdList != null && strItem >= 0 && cdList.size() > strItem)
				{
					proglayout.setVisibility(View.VISIBLE);

					Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id),
							cdList.get(strItem).getChainStoreID());
					Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_id),
							cdList.get(strItem).getConvenienceID());
					Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_nm),
							cdList.get(strItem).getConvenienceName());
					Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_nm),
							cdList.get(strItem).getChainStoreName());
					Utils.setObjPref(getApplicationContext(), getString(R.string.preference_delivery_store_id),
							cdList.get(strItem).getConvenienceID());

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

					finish();
				}

			}

		};

		favorShopInfo = (ConvenienceShopInfo) findViewById(R.id.list_favorite_item);

		// Index -1 marks the header row, which the listener below maps to cdList index 0.
		favorShopInfo.setHolderIndex(-1);
		favorShopInfo.setListener(pl);
		favorShopInfo.setConvenienceName("");
		favorShopInfo.setChainStoreName("");
		favorShopInfo.setDistance("");

		subTitleB.setListener(defaultListener);
		subTitleB.setTitle(getResources().getString(R.string.str_nearby_shop));
		mListView = (ListView) findViewById(R.id.view_list);
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);

		// Swallows clicks so views under the progress overlay are not touched
		proglayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
			}
		});

		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			// Hands the loaded page content back to MyJavaScriptInterface
			@Override
			public void onPageFinished(WebView view, String url)
			{

				// The html element's inner markup is wrapped in a head tag and passed to
				// processHTML, which cuts the JSON out of it.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		// The overlay stays visible until setData or processHTML's failure path hides it.
		proglayout.setVisibility(View.VISIBLE);

		ArrayList<ConveienceData> test = new ArrayList<ConveienceData>();
		// The adapter starts empty; setData fills its items list in place and notifies it.
		mAdapter = new ConvenienceShopInfoListAdapter(this, R.layout.common_convenience_item_type_a, test, pl);
		mListView.setAdapter(mAdapter);

		// Missing extras give 0.0 coordinates and a null address, which sends control to the
		// location path below.
		dLatidute = getIntent().getDoubleExtra("LATITUDE", 0.0D);
		dLongitude = getIntent().getDoubleExtra("LONGITUDE", 0.0D);
		tvDetailAddress.setText(getIntent().getStringExtra("ADDR"));
		nav.setLocation(getIntent().getStringExtra("CITY"));

		if (!TextUtils.isEmpty(getIntent().getStringExtra("ADDR")))
		{
			getAsyncList();
		}
		else
		{
			// The map SDK is initialised before the GeoCoder is created; setCurrentLoc's first fix
			// uses mSearch, so it must exist before location starts.
			SDKInitializer.initialize(getApplication());
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			setCurrentLoc();
		}

	}

	private ArrayList<Boolean> setFlags(int pos)
	{
		ArrayList<Boolean> flags = new ArrayList<Boolean>();

		for (int i = 0; i < mFlags.size(); i++)
		{
			if (i == pos)
			{
				flags.add(true);
			}
			else
			{
				flags.add(false);
			}
		}

		return flags;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Each check below is a separate if, so the branches do not exclude each other by code
		// structure.
		if (requestCode == 200001)
		{
			finish();
		}
		if (requestCode == Constants.FORCED_LOGOUT)
		{

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ACTIVITY", Constants.MYPAGE_MAIN_ACTIVITY);
			startActivity(intent);
			finish();

		}
		// Reached after the "no service nearby" dialog that setData opens on an empty list;
		// whatever the result code, fixed store ids and names are written and the store main
		// screen opens.
		if (requestCode == 100001)
		{
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id), "10000000");
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_id), "10000002");
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_delivery_store_id), "10000002");
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_convenience_nm), "恒福商行东街店");
			Utils.setObjPref(getApplicationContext(), getString(R.string.preference_chainstore_nm), "恒福商行");
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

		}
		// A new location from either dialog clears the rows and reloads for the returned
		// coordinates; a null data intent throws and is swallowed, leaving the list empty.
		if ((requestCode == Constants.ConvenienceLocationDialog && resultCode == RESULT_OK) || (requestCode == Constants.ConvenienceLocationChange && resultCode == RESULT_OK))
		{
			try
			{
				mAdapter.items.clear();
				dLatidute = data.getDoubleExtra("LATITUDE", 0.0D);
				dLongitude = data.getDoubleExtra("LONGITUDE", 0.0D);
				tvDetailAddress.setText(data.getStringExtra("ADDR"));
				nav.setLocation(data.getStringExtra("CITY"));
				getAsyncList();
			}
			catch (Exception e)
			{
			}
		}

		if (requestCode == Constants.STEP_ONE_BAIDU_MAP && resultCode == RESULT_OK)
		{

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();

		}

	}

	/**
	 * Only the first page of perPage entries is requested, since page is reset to 0 on each load.
	 */
	private int perPage = 20;
	private int _called = 0;
	private int page = 0;

	public CountDownTimer cdt = new CountDownTimer(5000, 1000)
	{

		@Override
		public void onTick(long millisUntilFinished)
		{
		}

		@Override
		public void onFinish()
		{
		}
	};

	public void getAsyncList()
	{
		// _called only counts loads for the log line below.
		page = 0;
		_called++;
		proglayout.setVisibility(View.VISIBLE);
		new ThreadResult() {

			@Override
			public void sendMessage(Bundle data)
			{

			}

			@Override
			public void sendMessage(final Object data)
			{
				new Thread() {
					public void run()
					{
						final Message msg = handler.obtainMessage();
						final Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);

					}
				}.start();

			}
		};

		Bundle data = new Bundle();
		data.putString("per_page", perPage + "");
		data.putString("page ", page + "");
		String str_u_num = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_account_u_num));

		// The account number is sent only when longer than 5 characters; otherwise "u_num" goes as
		// an empty string.
		if (str_u_num.length() > 5)
		{
			data.putString("u_num", str_u_num);
		}
		else
		{
			data.putString("u_num", "");
		}

		Logger.Log("TAG", "" + (int) dLatidute);
		data.putString("lati ", "" + dLatidute);
		data.putString("logi", "" + dLongitude);
		data.putString("ran", "" + "100000.000");

		// The token is added only in multi-login mode and only when longer than 10 characters.
		if (Constants.MULTI_LOGIN)
		{
			String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));

			if (token != null && token.length() > 10)
			{
				data.putString("token", token);
			}
		}

		// Built from the API base, the list path and the parameters collected in the bundle above.
		final String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.convenience_list_url), data);

		Logger.Log("O2O", urls);
		Logger.Log("O2O", "_called : " + _called);

		// The list is loaded through the WebView; its page content comes back via MyJavaScriptInterface
		if (!Utils.isConnected(getApplicationContext()))
		{

			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT)
					.show();
			proglayout.setVisibility(View.GONE);
		}
		else
		{
			// The response arrives later via onPageFinished, processHTML and handlerWallet, ending
			// in setData.
			wv.loadUrl(urls);
		}

	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};

	/**
	 * Expects an object whose values are arrays of objects, each field of which is itself a store
	 * object. For example {"list":[{"a":{...},"b":{...}}]} gives two entries, one per inner
	 * object, in key order.
	 */
	public void setData(String jSonData)
	{

		if (mAdapter.items != null && mAdapter.items.size() > 0)
		{
			mAdapter.items.clear();
		}

		// A fresh list, so a list handed earlier to the map screen is not altered by this load.
		cdList = new ArrayList<ConveienceData>();

		Logger.Log("O2O", jSonData.toString());

		try
		{

			JSONObject obj = new JSONObject(jSonData.toString());

			Logger.Log("O2O", obj.toString());

			Iterator<?> objKeys = obj.keys();

			while (objKeys.hasNext())
			{

				Object element = objKeys.next();
				Logger.Log("O2O", element.toString());

				// Each top-level value is read as an array.
				JSONArray jArray = (JSONArray) obj.get(element.toString());

				Logger.Log("O2O", jArray.toString());

				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject obj2 = jArray.getJSONObject(i);

					Iterator<?> objKeys2 = obj2.keys();

					while (objKeys2.hasNext())
					{

						// One entry per field of each array element; the field name itself is not
						// stored.
						ConveienceData cd = new ConveienceData();
						Object element2 = objKeys2.next();
						JSONObject obj3 = (JSONObject) obj2.get(element2.toString());
						Logger.Log("O2O" + "index = " + i, obj3.toString());

						Iterator<?> iterations = obj3.keys();

						Logger.Log("O2O" + "productKeys = ", iterations.toString());

						while (iterations.hasNext())
						{
							Object productElement = iterations.next();

							// "rnum" feeds the id; an entry whose id reads as 0 is treated as the
							// favourite further down.
							if (productElement.toString().equals("rnum"))
								cd.setId(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("img_logo"))
							{
								// The logo path is relative and gets the API base URL prepended.
								String parentImgUrl = getString(R.string.network_api_url);
								parentImgUrl += obj3.getString(productElement.toString());
								cd.setURL(parentImgUrl);
							}
							if (productElement.toString().equals("totalno"))
								cd.setTotalCnt(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("c_nm"))
								cd.setChainStoreName(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("eve_f"))
								cd.setEventFlag(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("cou_f"))
								cd.setCouPonFlag(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("holi_f"))
								cd.setHolidayFlag(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("deli_s"))
								cd.setDeliOptions(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("m_f"))
								cd.setBannerPriority(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("c_num"))
							{
								Logger.Log("C_NUM", obj3.getString(productElement.toString()));
								cd.setChainStoreID(obj3.getString(productElement.toString()));
							}
							if (productElement.toString().equals("s_nm"))
								cd.setConvenienceName(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("s_num"))
								cd.setConvenienceID(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("bd_lati"))
								cd.setLatitude(obj3.getString(productElement.toString()));
							// The mere presence of "token_ok" in an entry opens the forced-logout
							// dialog, whatever its value.
							if (productElement.toString().equals("token_ok"))
							{
								LogOutActivity();
							}
							if (productElement.toString().equals("bd_logi"))
								cd.setLongitude(obj3.getString(productElement.toString()));
							if (productElement.toString().equals("z"))
							{
								// Distance is shown only with a location, e.g. at latitude 0.0 (no
								// fix yet) every entry shows "-".
								if (dLatidute > 0.0D && dLongitude > 10.0D)
								{
									cd.setDistance(obj3.getString(productElement.toString()));
								}
								else
								{
									cd.setDistance("-");
								}
							}
						}

						cdList.add(cd);
					}
				}
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}

		// Parse failures are caught above, so a partly parsed cdList still reaches these branches.
		if (cdList.size() > 0 && cdList.get(0).getId() == 0)
		{
			favorConvenience = cdList.get(0);
			favorShopInfo.setConvenienceName(favorConvenience.getConvenienceName());
			favorShopInfo.setChainStoreName(favorConvenience.getChainStoreName());
			favorShopInfo.setDistance(favorConvenience.getDistance());
			favorShopInfo.setShopImage(favorConvenience.getURL());
			// Names containing the listed substring get the delivery-condition text, all others
			// the pickup variant.
			if (favorConvenience.getConvenienceName().contains("旗舰店"))
			{
				favorShopInfo.setOptions(getString(R.string.str_delivery_condition_list));
			}
			else
			{
				favorShopInfo.setOptions(getString(R.string.str_delivery_condition_list_pickup));
			}

			// The adapter gets every entry except the favourite, which already sits in the header
			// row.
			mAdapter.items.clear();
			mAdapter.items.addAll(cdList);
			mAdapter.items.remove(0);
			mAdapter.notifyDataSetChanged();
		}
		else if (cdList.size() == 0)
		{
			Intent intent = new Intent(getApplicationContext(), defaultDialog.class);
			intent.putExtra("contents", getString(R.string.noti_msg_near_no_service));

			startActivityForResult(intent, 100001);
		}

		else
		{
			mAdapter.items.clear();
			mAdapter.items.addAll(cdList);
			mAdapter.notifyDataSetChanged();
		}

		proglayout.setVisibility(View.GONE);

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0)
	{

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
	{
		Logger.Log("result.getAddress()", "" + (result == null ? null : result.error));

		// On failure or a null result the address and city keep their earlier text.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			Logger.Log("result.getAddress()", "" + (result == null ? null : result.error));
		}
		else
		{

			tvDetailAddress.setText(result.getAddress());
			Logger.Log("result.getAddress()", result.getAddress());
			// The city from the reverse geocode replaces the location text in the navigation bar.
			nav.setLocation(result.getAddressDetail().city);

		}

	}

	@Override
	protected void onStop()
	{
		// 退出时销毁定位
		super.onStop();
		// mLocClient is null when the address came with the intent, hence the check.
		if (mLocClient != null && mLocClient.isStarted())
		{
			mLocClient.stop();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// mSearch exists only on the location path, so it is destroyed only then.
		if (mSearch != null)
		{
			mSearch.destroy();
		}
		super.onDestroy();
	}

	public LocationClient mLocClient;
	public MyLocationListenner myListener = null;

	public void setCurrentLoc()
	{
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix about every second; the listener stops the client after the first
		// non-null fix.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// A null location is ignored and the client keeps running until a real fix arrives.
			if (location != null)
			{
				Logger.Log("LOCATION", location.getLatitude() + "" + location.getLongitude());
				LatLng ptCenter;
				if (location.getLatitude() != 0.0f && location.getLongitude() != 0.0f)
				{
					ptCenter = new LatLng(location.getLatitude(), location.getLongitude());

				}
				else
				{
					ptCenter = new LatLng(location.getLatitude(), location.getLongitude());

				}

				// Raw coordinates, 0.0 included, are stored; a 0.0 latitude later makes every
				// distance "-".
				dLatidute = location.getLatitude();
				dLongitude = location.getLongitude();

				// One fix is enough; stop further location updates
				if (mLocClient != null && mLocClient.isStarted())
				{
					mLocClient.stop();
				}

				// The list load and the reverse geocode run in parallel; mSearch is set because
				// this listener is only registered on the path that creates it.
				getAsyncList();
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

			}

		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}

	public void LogOutActivity()
	{
		Intent intent = new Intent(getApplicationContext(), logoutDialog.class);
		startActivityForResult(intent, Constants.FORCED_LOGOUT);

	}

	class MyJavaScriptInterface
	{

		@JavascriptInterface
		public void processHTML(final String html)
		{
			// A worker thread does the string cutting and posts the JSON to handlerWallet; views
			// are touched only through runOnUiThread.
			new Thread() {
				public void run()
				{
					try
					{
						final Message msg = handlerWallet.obtainMessage();
						final Bundle datas = new Bundle();
						Logger.Log("O2O", "handlerWallet" + html.toString());

						// Cut the JSON body out of the page markup
						String _res = html.substring(html.indexOf("{"), html.length());
						// For "<head><head></head><body>{"a":[]}</body></head>" the two cuts leave
						// {"a":[]}; a page without "{" or "</bod" throws on a -1 index and falls
						// into the catch below.
						_res = _res.substring(0, _res.indexOf("</bod"));

						// "&amp;" in the page text becomes "&" so that query-like values inside
						// the JSON read as they were sent.
						if (_res.contains("amp;"))
						{
							_res = _res.replaceAll("amp;", "");
						}

						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handlerWallet.sendMessage(msg);
						Logger.Log("O2O", _res.toString());
					}
					catch (Exception e)
					{
						// a page with no JSON in it, such as an error page
						Logger.Log("O2O", html.toString());
						// Hiding the overlay here keeps the screen usable when no JSON arrives,
						// since setData is never called.
						runOnUiThread(new Runnable() { public void run() { proglayout.setVisibility(View.GONE); } });
					}
				}
			}.start();
		}
	}

	public void sortList()
	{

		for (int i = 0; i < cdList.size(); i++)
		{

		}

	}

}
