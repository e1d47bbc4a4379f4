/*
 * Shows a product screen with a navigation bar, a rolling image pager with dot indicators, and
 * three tabbed product lists (suggest, best, discount), of which only one is visible at a time.
 * onCreate builds the views and adapters, then getAsyncList requests a product list. setData
 * parses the JSON reply into ProductData objects that replace the suggest adapter's items, and
 * every tab change repeats the request. Touches on the flying product layout store the last touch
 * point, which the list item listener reads to animate a product image toward the cart before
 * adding the product.
 */
package com.jalnobex.chaoshi;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.ProductData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.ImageLoader;
import com.example.oto.function.Utils;
import com.example.oto.items.ItemTabSelect3;
import com.example.oto.list.MyPageAdapters;
import com.example.oto.list.MyPromoteAdapters;
import com.example.oto.list.ProductListOrderAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetAsyncTask;
import com.example.oto.utils.MyViewPager;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.product.ProductDetailedActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListMainActivity extends FragmentActivity {

	private RelativeLayout rlFixed, rlMoving;
	private CommonNavigation naviagtion;

	private MyViewPager myViewPager;
	/**
	 * 7 * 100000 = 700000, so half of it, 350000, is the page the rolling pager starts on in
	 * setRollingProductImage, and CurPos starts there too.
	 */
	private int ADAPTER_COUNT = 7 * 100000;
	private int prevPosition = ADAPTER_COUNT / 2;
	private Animation animaUp;
	private Animation animaDwon;
	private ArrayList<ImageView> ivList;
	private MyPageAdapters myPagerAdapter;

	private MyViewPager promoteViewPager;
	private Button slide;
	private MyPromoteAdapters myPromoteAdapter;
	private int ADAPTER_COUNT_PROMOTE = 7 * 100000;
	private int prevPromotePosition = ADAPTER_COUNT_PROMOTE / 2;

	private MyViewPager relatedViewPager;
	private int ADAPTER_COUNT_RELATED = 7 * 100000;
	private MyPromoteAdapters myRelatedAdapter;

	private ListView mListView;
	private RelativeLayout mList;
	private ProductListOrderAdapter mAdapter;
	
	private RelativeLayout mBest, mDiscount;
	private ListView mBestView, mDiscountView;
	private ProductListOrderAdapter mDiscountAdapter,mBestAdapter;

	public int mCnt = 0;
	
	public class bState {
		int step = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Filled with the display size in onCreate; its x value is the end X of the flying image's
	 * translation and part of the scale pivot.
	 */
	private Point DeviceSize;
	private Display display;
	/** PointSizeX Product를 클릭할때 위치를 가져올 x변수 */
	private float pointSizeX;
	/** PointSizeY Product를 클릭할때 위치를 가져올 y변수 */
	private float pointSizeY;
	/** ImageView CartMoveScale The cartMoveScale */
	private ImageView MoveScale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_view_);
		display = getWindowManager().getDefaultDisplay();
		DeviceSize = new Point();
		display.getSize(DeviceSize);

		naviagtion = (CommonNavigation) findViewById(R.id.main_navigation);
		// Left closes the screen, center does nothing, and right opens the cart or the login
		// screen.
		Type3EventListener mListenerNav = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if (data == EnumsData.Type3Event.left) {
					finish();
				} else if (data == EnumsData.Type3Event.center) {

				} else if (data == EnumsData.Type3Event.right) {
					// A stored user token longer than 10 characters counts as logged in. The cart
					// screen then starts for a result and carries the navigation's current cart
					// count.
					if(Utils.getObjPref(getApplicationContext(),getString(R.string.preference_user_token_info)).length() > 10){
						Intent cIntent = new Intent(getApplicationContext(), MyPageCartActivity.class);
						cIntent.putExtra("CART_NUM", naviagtion.getCartNum());
						startActivityForResult(cIntent, Constants.STEP_CART_HISTORY);
					}else{
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}
					
				}
			}
		};
		naviagtion.setTitle("商品");
		naviagtion.setListener(mListenerNav);
		naviagtion.setOptionImages(Constants.NavigationEvent.cart);
		// Shows the add-to-cart failure toast on every call, whatever Boolean is passed.
		naviagtion.setResultListener(new BooleanListener() {
			@Override
			public void sendMessage(Boolean data) {
				Toast.makeText(getApplicationContext(), getString(R.string.str_cart_add_fail),
						Toast.LENGTH_SHORT).show();
			}
		});

		/** Tab list */
		final ItemTabSelect3 mTabSelect = (ItemTabSelect3) findViewById(R.id.view_tab);
		mTabSelect.setText(getResources().getString(R.string.str_suggest), getResources().getString(R.string.str_best), getResources().getString(R.string.str_discount));
		// Every tab event hides all three lists, starts a new fetch, then shows the chosen list
		// scrolled to the top; any event other than left or center selects the discount list.
		Type3EventListener mListenerTab = new Type3EventListener() {
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				mList.setVisibility(View.GONE);
				mBest.setVisibility(View.GONE);
				mDiscount.setVisibility(View.GONE);
				// The fetch is asynchronous, and its reply reaches the lists later through
				// setData.
				getAsyncList();
				if (data == EnumsData.Type3Event.left) {
					mList.setVisibility(View.VISIBLE);
					mListView.setSelection(0);
				} else if (data == EnumsData.Type3Event.center) {
					mBest.setVisibility(View.VISIBLE);
					mBestView.setSelection(0);
				} else {
					mDiscount.setVisibility(View.VISIBLE);
					mDiscountView.setSelection(0);
				}
			}
		};
		mTabSelect.setListener(mListenerTab);

		setRollingProductImage();
		MoveScale = (ImageView) findViewById(R.id.myImage);



		RelativeLayout flyingProductLayout = (RelativeLayout) findViewById(R.id.flying_product_layout);
		// Returns false so the touch still reaches child views. The coordinates are local to this
		// layout and are kept only for the next add-to-cart animation.
		flyingProductLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.Log("v.getX()", event.getX() + "");

				Logger.Log("v.getY()", event.getY() + "");

				pointSizeX = event.getX();
				pointSizeY = event.getY();
				return false;
			}
		});

		mList = (RelativeLayout) findViewById(R.id.suggest_list);
		mBest = (RelativeLayout) findViewById(R.id.best_list);
		mDiscount = (RelativeLayout) findViewById(R.id.discount_list);
		mListView = (ListView) findViewById(R.id.suggest_product_list);
		mBestView = (ListView) findViewById(R.id.best_product_list);
		mDiscountView = (ListView) findViewById(R.id.discount_product_list);
		
		// A strItem of 0 opens the product detail screen; any other value runs the fly-to-cart
		// animation and the cart add. Items are looked up by position in mAdapter.
		PositionListenerType2 mListener = new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
				if(strItem == 0){
					Intent intent = new Intent(getApplicationContext(), ProductDetailedActivity.class);
					intent.putExtra("PRODUCT_ID", mAdapter.items.get(position).getProductSpecialID());
					if (!TextUtils.isEmpty(mAdapter.items.get(position).getURL())) {
						intent.putExtra("PRODUCT_IMG", mAdapter.items.get(position).getURL());
					}
					startActivityForResult(intent, 1000);
				}else{
				Logger.Log("pointSizeX", pointSizeX + "");
				Logger.Log("pointSizeY", pointSizeY + "");
				ImageLoader mLoader = new ImageLoader(getApplicationContext());
				mLoader.DisplayImage(mAdapter.getItem(position).getURL(), R.drawable.thum_sq_default_320, MoveScale);
				// false lets each child animation keep its own interpolator. The 500 ms duration
				// is pushed to all children, and fillAfter false returns the image to its resting
				// state when the set ends.
				AnimationSet animSet = new AnimationSet(false);
				animSet.setFillAfter(false);
				animSet.setDuration(500);
				// Pixel deltas: with a 200x200 image, a 1080-wide screen and a touch at y 600, X
				// runs 200→1080 and Y runs 500→200.
				Animation animation = new TranslateAnimation(MoveScale.getWidth(), DeviceSize.x, pointSizeY - MoveScale.getHeight() / 2, MoveScale.getHeight());
				animSet.addAnimation(animation);
				// Shrinks from 0.9 to 0.1 in both axes around an absolute pivot (type 0). A
				// 200x200 image on a 1080-wide screen gives pivot X 1080 + 200/1.3 ≈ 1233.8 and
				// pivot Y 200/4.2 ≈ 47.6.
				ScaleAnimation scale = new ScaleAnimation(0.9f, 0.1f, 0.9f, 0.1f, 0, DeviceSize.x + (float) (MoveScale.getWidth() / 1.3), 0, (float) (MoveScale.getHeight() / 4.2));
				Logger.Log("MoveScale", MoveScale.getHeight() + "");
				// The fade is loaded from resources and added between the translation and the
				// scale.
				Animation animationFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
				animSet.addAnimation(animationFade);
				animSet.addAnimation(scale);
				MoveScale.startAnimation(animSet);
				
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				// The product is only added when the user is logged in, the network is up and the
				// cart holds fewer than 99 items. At 98 items one more can still be added; at 99
				// the cart-full toast shows.
				if (info != null && info.length() > 10) {
					if (Utils.isConnected(getApplicationContext())) {
						if (naviagtion.getCurCartCnt() < 99) {
							naviagtion.addCartProduct(mAdapter.items.get(position).getProductSpecialID());
						} else {
							Toast.makeText(getApplicationContext(), getString(R.string.str_cart_full_add_fail), 1000)
									.show();
						}
					} else {
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000)
								.show();
					}
				}
	            // After 300 ms the navigation's text cloud is cleared, whether or not the add ran.
	            MoveScale.postDelayed(new Runnable() {
					@Override
					public void run() {
						naviagtion.setTextCloud("");
					}
				}, 300);	
			 }
			}
		};
		// One empty list is handed to all three adapters.
		ArrayList<ProductData> pdList = new ArrayList<ProductData>();
		mAdapter = new ProductListOrderAdapter(this, R.layout.search_result_item, pdList, mListener, new DefaultListener() {
			@Override
			public void sendMessage() {

			}
		});
		mBestAdapter = new ProductListOrderAdapter(this, R.layout.search_result_item, pdList, mListener);
		mDiscountAdapter  = new ProductListOrderAdapter(this, R.layout.search_result_item, pdList, mListener);
		mListView.setAdapter(mAdapter);
		mListView.setAdapter(mAdapter);
		mBestView.setAdapter(mBestAdapter);
		mDiscountView.setAdapter(mDiscountAdapter);
		
		mBest.setVisibility(View.GONE);
		mDiscount.setVisibility(View.GONE);
		// The first fetch fills the suggest list, which is the only list left visible.
		getAsyncList();
	}

	/**
	 * Paints every dot grey, then highlights the one at pos; pos must be below ivList.size().
	 */
	private void setThumIconColor(int pos) {
		for (int i = 0; i < ivList.size(); i++) {
			ivList.get(i).setBackgroundResource(R.drawable.img_circle_dfdfdf);
		}
		ivList.get(pos).setBackgroundResource(R.drawable.img_circle_navi);
	}

	/**
	 * Finds dots by resource name, so size 3 looks up rolling_current_1, rolling_current_2 and
	 * rolling_current_3. Each of those names must exist in the layout, or the lookup yields no
	 * view.
	 */
	private void setThumIconVisible(int size) {
		Logger.Log("TEST", "setThumIconVisible.size() : " + size);
		ivList = new ArrayList<ImageView>();
		for (int i = 1; i < size + 1; i++) {
			int resID = getResources().getIdentifier("rolling_current_" + i, "id", getPackageName());
			ImageView iv = (ImageView) findViewById(resID);
			iv.setVisibility(View.VISIBLE);
			ivList.add(iv);
		}
		setThumIconColor(0);
	}

	/**
	 * Builds the top pager from three image URLs and three data strings. Its listener moves the
	 * dot highlight to strItem and stores the page position in CurPos.
	 */
	private void setRollingProductImage() {
		ArrayList<String> imgUrl = new ArrayList<String>();
		imgUrl.add("http://cfile29.uf.tistory.com/image/113DCF4B4F877F100594EF");
		imgUrl.add("http://cfs13.tistory.com/image/5/tistory/2009/06/06/20/32/4a2a53b62fad3");
		imgUrl.add("http://magazine.hankyung.com//magazinedata/images/photo/201209/5432fc15485e31899b69f36e5193a5c4.jpg");

		Logger.Log("TEST", "imgUrl.size() : " + imgUrl.size());

		PositionListenerType2 listener = new PositionListenerType2() {
			@Override
			public void sendMessage(int strItem, int position) {
				setThumIconColor(strItem);
				CurPos = position;
			}
		};
		ArrayList<String> urls = new ArrayList<String>();
		urls.add("http://cfile29.uf.tistory.com/image/113DCF4B4F877F100594EF");
		urls.add("product://111.2020");
		urls.add("product://sdsd2920");
		myPagerAdapter = new MyPageAdapters(getSupportFragmentManager());
		myPagerAdapter.setImageURL(imgUrl);
		myPagerAdapter.setListener(listener);
		myPagerAdapter.setData(urls);
		myViewPager = (MyViewPager) findViewById(R.id.pager);
		myViewPager.setPagingEnabled(true);
		myViewPager.setAdapter(myPagerAdapter);
		// Jumps without smooth scrolling to page 350000 so that swiping can go either way from the
		// start.
		myViewPager.setCurrentItem(ADAPTER_COUNT / 2, false);
		CurPos = ADAPTER_COUNT / 2;
		// The dot count follows imgUrl.size(), which is 3 here.
		setThumIconVisible(imgUrl.size());
	}

	private int CurPos;
	CountDownTimer cm;

	/**
	 * Cancels any running timer first, so that only one advance is pending. After 3000 ms it asks
	 * the adapter to move to CurPos + 1, read when the timer ends; pos is only logged, and the 500
	 * ms ticks do nothing.
	 */
	private void setNextItem(int pos) {
		Log.d("111111111111", "setNextItem" + pos);
		if (cm != null) {
			Log.d("111111111111", "cm != null");
			cm.cancel();
		}
		cm = new CountDownTimer(3000, 500) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				Log.d("111111111111", "setNextItem" + (CurPos + 1));
				Log.d("111111111111", "myPagerAdapter.getCount() " + myPagerAdapter.getCount());
				myPagerAdapter.setMove(CurPos + 1);
			}
		};
		cm.start();
	}

	/**
	 * Asks for 6 products for the store id saved in preferences. When offline it only shows a
	 * toast and the lists keep their current items.
	 */
	public void getAsyncList() {
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {
			}

			@Override
			public void sendMessage(Object data) {
				// The reply arrives through the Object callback as a String; the Bundle callback
				// is ignored.
				setData((String) data);
			}
		};
		Bundle data = new Bundle();
		data.putString("s_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
		data.putString("prod_cnt", "6");
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.product_list_best), data);
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {
			new httpGetAsyncTask(urls, tr).execute();
		}
	}

	/**
	 * Expects a top-level object whose values are arrays of objects, and each value inside those
	 * objects is one product's field map. For example, {"list":[{"0":{"p_nm":"A","price":"5"}}]}
	 * yields one product titled A whose origin value is the currency label, a space and 5.
	 */
	public void setData(String jSonData) {
		ArrayList<ProductData> pdList = new ArrayList<ProductData>();
		try {
			ProductData productData;
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			for (Iterator<?> iterator = objects.keys(); iterator.hasNext();) {
				Object element = iterator.next();
				Logger.Log("O2O", element.toString());

				JSONArray jsonArray = (JSONArray) objects.get(element.toString());

					Logger.Log("O2O", jsonArray.toString());
					for (int i =0 ; i < jsonArray.length(); i++) {
						JSONObject jObj2 = jsonArray.getJSONObject(i);
						
						for (Iterator<?> iterator2 = jObj2.keys(); iterator2.hasNext();) {
							productData = new ProductData();
							Object element2 = iterator2.next();
							JSONObject json = (JSONObject) jObj2.get(element2.toString());
							Logger.Log("O2Oindex = " + i, json.toString());
							for (Iterator<?> iterator3 = json.keys(); iterator3.hasNext();) {
								Object element3 = iterator3.next();
								if (element3.toString().equals("stock")) {
									// Stock is shown as the localized "total" text, the count and
									// the localized unit text.
									productData.setOptionHilight(getResources().getString(R.string.str_total) + json.getString(element3.toString()) + getResources().getString(R.string.str_count));
								}
								if (element3.toString().equals("price")) {
									productData.setOriginValue(getString(R.string.str_cny_won) + " " + json.getString(element3.toString()));
								}
								if (element3.toString().equals("c_num")) {
									productData.setChainStoreID(json.getString(element3.toString()));
								}
								if (element3.toString().equals("pcs_num")) {
									productData.setProductSpecialID(json.getString(element3.toString()));
								}
								if (element3.toString().equals("s_num")) {
									productData.setConvenienceID(json.getString(element3.toString()));
								}
								if (element3.toString().equals("p_nm")) {
									productData.setTitle(json.getString(element3.toString()));
								}
								if (element3.toString().equals("totalno")) {

								}
								if (element3.toString().equals("img_mf")) {
									// img_mf holds a path that is appended to the API base URL.
									productData.setURL(getString(R.string.network_api_url) + json.getString(element3.toString()));
								}
								// An empty discount price falls back to whatever origin value this
								// product already has at the time its price_dc key is read.
								if (element3.toString().equals("price_dc")) {
									if(json.getString(element3.toString())!=null && json.getString(element3.toString()).length() > 0){
										productData.setDisCountValue(getString(R.string.str_cny_won) + " " + json.getString(element3.toString()));
									}else{
										productData.setDisCountValue(productData.getOriginValue());
									}
								}
								// rnum only clears the options text; totalno above sets nothing.
								if (element3.toString().equals("rnum")) {
									productData.setOptions("");
								}
							}
							pdList.add(productData);
						}
					}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The suggest adapter's items are replaced even after a parse error, so a reply that fails
		// at once leaves the list empty.
		mAdapter.items.clear();
		mAdapter.items.addAll(pdList);
		mAdapter.notifyDataSetChanged();
	}
}
