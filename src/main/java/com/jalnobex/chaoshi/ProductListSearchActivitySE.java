/*
 * Shows one paged list of products for a category, text search or barcode query, and lets the user
 * open a product or add it to the cart with a flying-image animation. onCreate wires the
 * navigation bar, the list, scroll paging and the footer links, and starts the first fetch when
 * the device is online. getAsyncList builds the query and downloads it on a worker thread through
 * downloadHtml. It then hands the text back on the UI thread to setData, which parses the JSON and
 * appends the products to the adapter. bCallFlag and the page counter are shared between these
 * steps, so only one request runs at a time and each request asks for the next page.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.ProductData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.ImageLoader;
import com.example.oto.function.Utils;
import com.example.oto.list.ProductSearchListAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.network.ThreadResult;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.product.ProductDetailedActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListSearchActivitySE extends Activity   {

	private Display display;
	/**
	 * Screen size in pixels, filled in onCreate; its width is where the add-to-cart animation
	 * ends.
	 */
	private Point DeviceSize;
	/**
	 * Last touch coordinates on the flying-product layout, recorded by its touch listener and read
	 * when a product is added, so the animation starts level with the finger.
	 */
	private float pointSizeX;
	private float pointSizeY;
	private RelativeLayout rlFavor;
	private RelativeLayout rlRecent;
	private TextView tvFavor;
	private TextView tvRecent;
	private PositionListenerType2 posListener;
	private Button listTop;
	private RelativeLayout prog_layout;
	private ImageView MoveScale;
	private Button btnIntentSearch;
	private CommonNavigation naviagtion;

	/**
	 * Category codes from the launching intent; each may be null, in which case getAsyncList sends
	 * an empty value for it.
	 */
	private String CATEGORY_L="";
	private String CATEGORY_M="";
	private String CATEGORY_S="";
	private TextView tvCnt;

	/**
	 * Total number of matching products, taken from the server's totalno field; onScroll stops
	 * asking for pages once the list reaches it.
	 */
	private int TotalCnt=0;

	/**
	 * Page size sent as per_page; page counts requests made so far and is raised before each one,
	 * so the first request asks for page 1.
	 */
	private int perPage=20;
	private int page=0;
	/**
	 * Written by the download thread and read by the UI-thread runnable that getAsyncList posts
	 * right after the download.
	 */
	String result=null;
	/**
	 * True while a request is in flight; getAsyncList does nothing while it is set, so repeated
	 * scroll events do not start overlapping downloads.
	 */
	boolean bCallFlag=false;
	/**
	 * Posted 2.5 seconds after scrolling stops and cancelled when scrolling stops again, so the
	 * top button shows only for a while after the list comes to rest.
	 */
	private Handler timeoutHandler = new Handler();
	private Runnable finalizer = new Runnable() {
		public void run() {
			listTop.setVisibility(View.GONE);
		}
	};



	/**
	 * Hides the progress overlay and passes the message's DATA string to setData; it runs on the
	 * thread that created the activity.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			prog_layout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}

	};
	/**
	 * Buffer for one parsed page; setData clears it, fills it and then appends it to the adapter's
	 * items.
	 */
	ArrayList<ProductData> pdList = new ArrayList<ProductData>();
	private ListView mListView;
	private ProductSearchListAdapter mAdapter;
	private View footer;
	private FooterButtom fb;

	/**
	 * Calls getCartCurrentCnt on returning to the screen, but only when the navigation bar already
	 * holds a non-empty cart number.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(naviagtion!=null&&naviagtion.getCartNum()!=null&&naviagtion.getCartNum().length()>0){
			naviagtion.getCartCurrentCnt();

		}
	}

	/**
	 * Reads the category extras, starts the first fetch if connected, then sets up the views and
	 * listeners. getAsyncList can run before mAdapter and prog_layout exist: the first call skips
	 * the clear while mAdapter is null. Its result comes back through runOnUiThread, which from a
	 * worker thread posts to the UI queue and so runs only after onCreate has returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_product_search_list);

		MoveScale = (ImageView) findViewById(R.id.myImage); 

		CATEGORY_L=getIntent().getStringExtra("CATEGORY_L");
		CATEGORY_M=getIntent().getStringExtra("CATEGORY_M");
		CATEGORY_S=getIntent().getStringExtra("CATEGORY_S");
		if(CATEGORY_L!=null)Logger.Log("O2O", CATEGORY_L);
		if(CATEGORY_M!=null)Logger.Log("O2O", CATEGORY_M);
		if(CATEGORY_S!=null)Logger.Log("O2O", CATEGORY_S);
		if(Utils.isConnected(this.getApplicationContext()))
		{
			getAsyncList();
		}

		display =getWindowManager().getDefaultDisplay(); 
		DeviceSize = new Point();
		display.getSize(DeviceSize);

		btnIntentSearch=(Button) findViewById(R.id.btn_navi_search);
		// Opens the product search screen and closes this one, so going back from the search does
		// not return to these results.
		btnIntentSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent= new Intent(getApplicationContext(),ConvenienceSearchProductActivity.class);
				startActivity(intent);
				finish();

			}
		});


		naviagtion=(CommonNavigation)findViewById(R.id.main_navigation);
		// The left button closes the screen. The right button opens the cart for a signed-in user
		// and the login screen otherwise; a stored token longer than 10 characters counts as
		// signed in. The center event is ignored.
		Type3EventListener mListener=new Type3EventListener(){
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if(data==EnumsData.Type3Event.left){
					finish();
				}else if(data==EnumsData.Type3Event.center){

				}else if(data==EnumsData.Type3Event.right){
					String token = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if(token!=null&&token.length()>10){
						Intent intent=new Intent(getApplicationContext(),MyPageCartActivity.class);
						intent.putExtra("CART_NUM", naviagtion.getCartNum());
						startActivityForResult(intent, Constants.STEP_CART_HISTORY);
					}else{
						Intent intent=new Intent(getApplicationContext(),AccountLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		};
		RelativeLayout flying = (RelativeLayout) findViewById(R.id.flying_product_layout);


		// Records each touch position on the layout; returning false leaves the event unconsumed,
		// so this listener only observes it.
		flying.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.Log("v.getX()", ""+event.getX());

				Logger.Log("v.getY()", ""+event.getY());
				pointSizeX = event.getX();
				pointSizeY = event.getY();
				return false;

			}
		});


		String title=getIntent().getStringExtra("TITLE");

		// A barcode search gets a fixed title; otherwise the TITLE extra is used, which for a text
		// search is also the term sent as ser.
		if(getIntent().getBooleanExtra("BARCODE",false)){
			naviagtion.setTitle("条形码搜索结果");
		}else{
			naviagtion.setTitle(title);
		}
		tvCnt=(TextView)findViewById(R.id.search_total_cnt);
		tvCnt.setText("0");
		naviagtion.setListener( mListener);

		naviagtion.setOptionImages( Constants.NavigationEvent.cart);
		// Shows the add-to-cart failure toast whenever the navigation bar reports a result,
		// whatever the Boolean value.
		naviagtion.setResultListener(new BooleanListener() {

			@Override
			public void sendMessage(Boolean data) {
				Toast.makeText(ProductListSearchActivitySE.this.getApplicationContext(), getString(R.string.str_cart_add_fail),1000).show();
			}
		});
		mListView = (ListView) findViewById(R.id.search_list);

		// Row callback: strItem 0 opens the product detail screen, and any other value adds the
		// product to the cart with the animation; position indexes mAdapter.items.
		posListener = new PositionListenerType2() {

			@Override
			public void sendMessage(int strItem,int position) {

				if(strItem==0){

					Intent intent = new Intent(ProductListSearchActivitySE.this.getApplicationContext(), ProductDetailedActivity.class);
					intent.putExtra("PRODUCT_ID", mAdapter.items.get(position).getProductSpecialID());

					// The image URL is passed only when present, so items without an img_f reach
					// the detail screen with no PRODUCT_IMG extra.
					if(!TextUtils.isEmpty(mAdapter.items.get(position).getURL())){
						intent.putExtra("PRODUCT_IMG", mAdapter.items.get(position).getURL());
					}
					startActivityForResult(intent, 1000);

				}else{
					Logger.Log("pointSizeX",String.valueOf(pointSizeX));
					Logger.Log("pointSizeY",String.valueOf(pointSizeY));
					ImageLoader imageLoader = new ImageLoader(ProductListSearchActivitySE.this.getApplicationContext());
					// Puts the product picture into MoveScale, the image view that the animation
					// then moves.
					imageLoader.DisplayImage(mAdapter.getItem(position).getURL(), R.drawable.thum_sq_default_320, MoveScale);                

					// "fly to cart" animation of the product image
					AnimationSet animSet = new AnimationSet(false); 
					// With false, each child keeps its own interpolator; the 500 ms set here is
					// pushed to the children, and fillAfter false restores the image when the
					// animation ends.
					animSet.setFillAfter(false); 
					animSet.setDuration(500);

					// Deltas are in pixels relative to the view's own position. With a 100x100
					// view, a 1080-pixel-wide screen and a touch at y 600, it moves from x 100 to
					// x 1080 and from y 550 to y 100.
					Animation animation = new TranslateAnimation(MoveScale.getWidth(), DeviceSize.x, pointSizeY-(MoveScale.getHeight()/2), MoveScale.getHeight());

					animSet.addAnimation(animation);
					// Shrinks the picture from 90% to 10% around an absolute pivot past the
					// screen's right edge; with the same 100-pixel view and 1080-pixel screen the
					// pivot is at (1156.9, 23.8).
					ScaleAnimation scale =  new ScaleAnimation(0.9f, 0.1f, 0.9f, 0.1f, 0, (float)DeviceSize.x+(float)(MoveScale.getWidth()/1.3),0, (float)(MoveScale.getHeight()/4.2));
					Logger.Log("MoveScale",String.valueOf(MoveScale.getHeight()));

					// The fade-out is added as well, so the picture vanishes while it moves and
					// shrinks.
					Animation animationFade = AnimationUtils.loadAnimation(ProductListSearchActivitySE.this.getApplicationContext(), R.anim.fadeout);



					animSet.addAnimation(animationFade);


					animSet.addAnimation(scale); 

					MoveScale.startAnimation(animSet);

					// The cart call is made only for a signed-in, connected user with fewer than
					// 99 products in the cart. A user who is not signed in still sees the
					// animation, but nothing is added and no message is shown.
					String isLogin = Utils.getObjPref(ProductListSearchActivitySE.this.getApplicationContext(), ProductListSearchActivitySE.this.getString(R.string.preference_user_token_info));
					if(isLogin != null && isLogin.length() > 10){
						if(Utils.isConnected(ProductListSearchActivitySE.this.getApplicationContext())){
							if(naviagtion.getCurCartCnt()<99){
								naviagtion.addCartProduct(mAdapter.items.get(position).getProductSpecialID());
							}else{
								Toast.makeText(getApplicationContext(), getString(R.string.str_cart_full_add_fail),1000).show();
							}
						}else{
							Toast.makeText(getApplicationContext(), ProductListSearchActivitySE.this.getApplicationContext().getString(R.string.toast_not_find_network),1000).show();
						}
					}
					// Clears the navigation bar's text cloud 300 ms later, whether or not the add
					// went through.
					MoveScale.postDelayed(new Runnable() {

						@Override
						public void run() {
							naviagtion.setTextCloud("");
						}
					}, 300);

				}
			}
		};

		ArrayList<ProductData> pdList =new ArrayList<ProductData>();
		// The adapter starts empty; rows arrive later when setData appends to mAdapter.items.
		mAdapter=new ProductSearchListAdapter(ProductListSearchActivitySE.this, R.layout.search_result_item, pdList, posListener);
		rlFavor=(RelativeLayout) findViewById(R.id.btn_favor);
		rlRecent=(RelativeLayout) findViewById(R.id.btn_recent);
		tvFavor=(TextView) findViewById(R.id.btn_favor_text);
		tvRecent=(TextView) findViewById(R.id.btn_recent_text);
		// The two tabs only swap their text colours; neither changes the list or the query.
		// Favourites start highlighted.
		rlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvFavor.setTextColor(ProductListSearchActivitySE.this.getResources().getColor(R.color.navigation_background_color));
				tvRecent.setTextColor(ProductListSearchActivitySE.this.getResources().getColor(R.color.common_info_text_color));

			}
		});
		rlRecent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				tvFavor.setTextColor(ProductListSearchActivitySE.this.getResources().getColor(R.color.common_info_text_color));
				tvRecent.setTextColor(ProductListSearchActivitySE.this.getResources().getColor(R.color.navigation_background_color));
			}
		});
		tvFavor.setTextColor(ProductListSearchActivitySE.this.getResources().getColor(R.color.navigation_background_color));

		listTop=(Button) findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}

		});
		prog_layout=(RelativeLayout) findViewById(R.id.prog_layout);
		// The empty click listener makes the overlay consume taps, so the list beneath cannot be
		// used while it is shown.
		prog_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{

			}
		});
		prog_layout.setVisibility(View.VISIBLE);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Logger.Log("O2O", "scrollState"+scrollState);
				// State 0 is SCROLL_STATE_IDLE and 1 is SCROLL_STATE_TOUCH_SCROLL. Touch scrolling
				// hides the top button. At idle the last block wins, showing the button and
				// restarting its 2.5-second hide timer, while a fling (2) leaves it unchanged.
				if(scrollState==0)
				{
					listTop.setVisibility(View.GONE);
				}
				if(scrollState==1)
				{
					listTop.setVisibility(View.GONE);
				}
				if(scrollState==0)
				{
					timeoutHandler.removeCallbacks(finalizer);  //cancel the last call
					listTop.setVisibility(View.VISIBLE);
					timeoutHandler.postDelayed(finalizer, 2500);
				}
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem,
					int visibleItemCount,
					int totalItemCount) {
				// Loads the next page when the list is longer than the screen, fewer items than
				// TotalCnt are loaded and the last item is in view. Example: with totalItemCount
				// 20, 8 visible and TotalCnt 45, it fires once firstVisibleItem reaches 12 (20 -
				// 8); once totalItemCount reaches TotalCnt it stops.
				if(totalItemCount>visibleItemCount&&totalItemCount<TotalCnt &&  (totalItemCount - visibleItemCount) == firstVisibleItem){
					getAsyncList();
				}
			}
		});
		// for footer
		footer = LayoutInflater.from(this).inflate(R.layout.main_list_footer, null, false);
		fb=(FooterButtom)footer.findViewById(R.id.footer_buttoms);
		// Footer actions: 0 opens settings for a signed-in user or login otherwise, 1 the notice
		// list, 2 the FAQ, and 3 an email chooser prefilled from string resources.
		fb.setListener(new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				if(strItem==0){
					String isLogin = Utils.getObjPref(ProductListSearchActivitySE.this.getApplicationContext(), ProductListSearchActivitySE.this.getString(R.string.preference_user_token_info));
					Logger.Log("USER_INFO", isLogin);
					if(isLogin != null && isLogin.length() > 10){
						Intent intent = new Intent(ProductListSearchActivitySE.this.getApplicationContext(), MyPageSettingActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(ProductListSearchActivitySE.this.getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}
				}else if(strItem==1){
					Intent intent = new Intent(ProductListSearchActivitySE.this.getApplicationContext(), NoticeListActivity.class);
					startActivity(intent);
				}else if(strItem==2){
					Intent intent = new Intent(ProductListSearchActivitySE.this.getApplicationContext(), MyPageFAQListActivity.class);
					startActivity(intent);
				}else if(strItem==3){
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.mypage_inquiry_email)));
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
				}
			}
		});

		// The footer is added before setAdapter because ListView on older platforms rejects
		// addFooterView after an adapter is set.
		mListView.addFooterView(footer);
		mListView.setAdapter(mAdapter);

		if(pdList.size() > 0){
			mAdapter.items.addAll(pdList);
			mAdapter.notifyDataSetChanged();
		}
	}





	/**
	 * Requests the next page unless one is already in flight. page is raised and bCallFlag set
	 * before the request starts, and the UI-thread callback clears the flag. The adapter's items
	 * are cleared only while page is still 0 and the adapter exists.
	 */
	public void getAsyncList(){

		if(!bCallFlag){
			if(page==0&&mAdapter!=null){
				mAdapter.items.clear();
			}
			page++;
			bCallFlag=true;
			new ThreadResult() {

				@Override
				public void sendMessage(Object data) {

					bCallFlag=false;
					new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							Bundle datas = new Bundle();
							datas.putString("DATA", data.toString());
							msg.setData(datas);
							handler.sendMessage(msg);
						}
					}.start();
				}

				@Override
				public void sendMessage(Bundle data) {


				}


			};
			// Query parameters; category codes missing from the intent are sent as empty strings
			// rather than left out.
			Bundle data = new Bundle();
			data.putString("per_page", String.valueOf(perPage));
			data.putString("page ", String.valueOf(page));
			// Chain store and convenience store IDs come from saved preferences.
			data.putString("c_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
			data.putString("s_num",Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
			if(CATEGORY_L!=null&&CATEGORY_L.length()>0){
				data.putString("cl_num ", CATEGORY_L);
			}else{
				data.putString("cl_num ", "");
			}
			if(CATEGORY_M!=null&&CATEGORY_M.length()>0){
				data.putString("cm_num ", CATEGORY_M);
			}else{
				data.putString("cm_num", "");
			}
			if(CATEGORY_S!=null&&CATEGORY_S.length()>0){
				data.putString("cs_num ", CATEGORY_S);
			}else{
				data.putString("cs_num ", "");
			}
			// SEARCH sends the TITLE extra as the search term ser, and BARCODE sends BARCODE_ID as
			// b_cd; both may be present at once.
			if(getIntent().getBooleanExtra("SEARCH",false)){

				data.putString("ser", getIntent().getStringExtra("TITLE"));
			}
			if(getIntent().getBooleanExtra("BARCODE",false)){
				data.putString("b_cd", getIntent().getStringExtra("BARCODE_ID"));
			}
			Logger.Log("O2O", data.toString());
			final String urls = Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.product_list_search),data);
			Logger.Log("O2O", urls);

			// The download runs off the UI thread, and the result is handed back with
			// runOnUiThread, where bCallFlag is cleared so the next scroll can fetch again. When
			// the download fails, downloadHtml returns an empty string and setData adds nothing.
			new Thread(new Runnable() {
				public void run() {
					result = downloadHtml(urls);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							bCallFlag=false;
							prog_layout.setVisibility(View.GONE);
							setData(result);
						}
					});

				}
			}).start();
		}
	}
	class BackgroundTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Integer integer) {
		}
	}

	/**
	 * Parses one response and appends its products to the adapter. A RESULT_OK value of N stops
	 * parsing and returns before anything is appended. Each key containing list is read as an
	 * array; each element's values are themselves product objects, and each of those becomes one
	 * ProductData. Empty or malformed text raises JSONException, which is printed, and whatever
	 * was parsed before it is still appended.
	 */
	public void setData(String jSonData){
		pdList.clear();
		try {
			JSONObject mObject= new JSONObject(jSonData.toString());
			Logger.Log("O2O", mObject.toString());
			JSONArray jsonArray = null ;
			Iterator<String> keys = mObject.keys();
			while( keys.hasNext() ){
				String key = keys.next();
				Logger.Log("O2O", key.toString());
				if(key.toString().equals("RESULT_OK")){
					if(mObject.get(key.toString()).equals("N")){
						return;
					}
				}else if(key.toString().contains("list")){
					jsonArray=(JSONArray)mObject.get(key.toString());
					Logger.Log("O2O", jsonArray.toString());
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject jObject = jsonArray.getJSONObject(i);
						Iterator<String> keysMedi = jObject.keys();
						while( keysMedi.hasNext() )
						{
							ProductData productData=new ProductData();
							String keyItems = keysMedi.next();
							JSONObject items = (JSONObject)jObject.get(keyItems.toString());
							Logger.Log("O2O"+"index = "+i, items.toString());
							Iterator<String> keysItems = items.keys();
							while( keysItems.hasNext() )
							{
								String itemKey = keysItems.next();
								if(itemKey.toString().equals("stock")){
									productData.setOptionHilight(items.getString(itemKey.toString()));
								}
								if(itemKey.toString().equals("price")){
									productData.setOriginValue(items.getString(itemKey.toString()));
								}
								if(itemKey.toString().equals("p_nm")){
									productData.setTitle(items.getString(itemKey.toString()));
								}
								if(itemKey.toString().equals("pcs_num")){
									productData.setProductSpecialID(items.getString(itemKey.toString()));
								}
								// totalno sets both the visible count and TotalCnt, which limits
								// paging in onScroll; a non-numeric value makes Integer.parseInt
								// throw NumberFormatException.
								if(itemKey.toString().equals("totalno")){
									tvCnt.setText(items.getString(itemKey.toString()));
									TotalCnt=Integer.parseInt(items.getString(itemKey.toString()));
								}
								if(itemKey.toString().equals("img_f")){
									// The image value is prefixed with the API base URL to form
									// the address that the adapter and ImageLoader read through
									// getURL.
									productData.setURL(getString(R.string.network_api_url)+items.getString(itemKey.toString()));
								}
								if(itemKey.toString().equals("price_dc")){
									if(items.getString(itemKey.toString())!=null){
										productData.setDisCountValue(items.getString(itemKey.toString()));
									}
								}
								if(itemKey.toString().equals("rnum")){
									productData.setOptions("");
								}
							}
							// without a discount the plain price is shown as the sale price
							if(productData.getDisCountValue().length()>0&&!productData.getDisCountValue().equals("0")){
								pdList.add(productData);
							}else{
								productData.setDisCountValue(productData.getOriginValue());
								productData.setOriginValue("");
								pdList.add(productData);
							}

						}

					}
				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The null check covers a result that arrives before the adapter exists.
		if(mAdapter != null){
			mAdapter.items.addAll(pdList);
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Fetches addr with a GET and returns the body, with each line followed by a newline. A
	 * response other than 200, or an exception, which is only logged, yields whatever was read so
	 * far, usually an empty string. The connection is released in finally on every path.
	 */
	private String downloadHtml(String addr) {
		StringBuilder html = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(addr);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				// Ten-second limit on the connect phase only; reading the body is not bounded by
				// it.
				conn.setConnectTimeout(10000);
				conn.setDefaultUseCaches(true);
				conn.setDoInput(true) ;
				conn.setDoOutput(false);
				conn.setRequestMethod("GET");
				int resCode = conn.getResponseCode();
				Log.d("Connection Test", "Code - " + resCode);
				if (resCode == HttpURLConnection.HTTP_OK) {
					// Reads the body with the platform's default charset, since no charset is
					// given to InputStreamReader.
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while (true) {
						String line = br.readLine();
						if (line == null) break;
						html.append(line + '\n');
					}
					br.close();
				}
			}
		} catch(Exception ex) {
			Log.d("Connection Test", "Exception -" + ex.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return html.toString();
	}

}
