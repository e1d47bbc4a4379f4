/*
 * Shows one product's detail screen. onCreate wires the navigation bar, info tabs, add-to-cart
 * button and footer, then calls getAsyncList, which loads the product-detail API URL into a
 * WebView. When the page finishes, injected JavaScript hands the page HTML to
 * MyJavaScriptInterface. That interface cuts out the JSON and posts it through handler, so setData
 * runs on the main thread. setData fills productItemData and the views, then schedules
 * rollTaskhandler to build the promoted and related product pagers. productItemData is shared by
 * these steps: until setData has run it is null, and tapping add-to-cart then shows the cart-full
 * toast.
 */
package com.kh.wallmart.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.ConveienceData;
import com.example.oto.beans.ProductDetailData;
import com.example.oto.beans.ProductEtcData;
import com.example.oto.beans.SupportProductData;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.button.CommonTab2ToggleButtonOver;
import com.example.oto.button.CommonTab3ToggleButtonOver;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.ImgLoader;
import com.example.oto.function.Utils;
import com.example.oto.function.productImgLoader;
import com.example.oto.items.ItemProductDetailItem;
import com.example.oto.items.ProdEtcItem;
import com.example.oto.list.MyProductSupportAdapters;
import com.example.oto.listener.BooleanListener;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.network.ThreadResult;
import com.example.oto.subtitle.ListSubTitleTypeB;
import com.example.oto.tab.ProductItemSubTab;
import com.example.oto.utils.CommonEditCountBox;
import com.example.oto.utils.MyViewPager;
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the support FragmentActivity because every product and support pager here is built on
 * getSupportFragmentManager().
 */
public class ProductDetailedActivity extends FragmentActivity{
	/**
	 * Navigation bar that also keeps the cart count and sends the add-to-cart request for this
	 * screen.
	 */
	private CommonNavigation cn;
	private RelativeLayout proglayout;
	/**
	 * Quantity box: setData sets its maximum from max_cnt, and its count is sent with each
	 * add-to-cart.
	 */
	private CommonEditCountBox cmCnt;
	private ItemProductDetailItem productDetailItem;
	private ImageView ivDetailed, ivIconA, ivIconB, ivLowImage;
	private TextView tvProductDetailed;
	private LinearLayout llEtc, llPromote, llDeliveryInfo, llDetails;	
	/**
	 * Stays null until setData runs, and each setData call replaces it with a fresh object rather
	 * than merging into the old one.
	 */
	public ProductDetailData productItemData;
	private ProductItemSubTab subTitleA, subTitleB;
	private FooterButtom fb;
	private Button btnIntentSearch;
	
	/**
	 * Taken from the PRODUCT_ID extra; it is sent as pcs_num in the detail request and used as the
	 * id for add-to-cart.
	 */
	String CurrentItemID;
	//viewpager
	private ArrayList<Fragment> mFragmentList;	
	private MyViewPager promoteViewPager,relatedViewPager,myViewPager;
	private ViewPager mViewPager;
	private ArrayList<ImageView> ivList;
	private MyPagerAdapter myProductAdapter;
	private DetailProductAdapters myPagerAdapter;
	private MyProductSupportAdapters myPromoteAdapter, myRelatedAdapter;	
	private int ADAPTER_COUNT = 700000;
	/**
	 * Half of this, 350000, is the starting page of both the promote and related pagers, which
	 * leaves room to swipe a long way in either direction.
	 */
	private int ADAPTER_COUNT_PROMOTE = 700000;
	/**
	 * Built while the activity is constructed, so its runnables run on the main thread; it carries
	 * the delayed cart refresh and rollTaskhandler.
	 */
	public Handler timeoutHandler = new Handler( );
	
	/**
	 * Set from s_label_1 and s_label_2 with the API base URL in front; an icon is loaded only when
	 * its URL is non-empty, and the values are kept across setData calls.
	 */
	private String labelAUrl, labelBUrl; 
	/**
	 * Refreshes the cart count 100 ms after resume, but only when cn already reports a non-empty
	 * cart number.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(cn != null && cn.getCartNum() != null && cn.getCartNum().length() > 0)
			timeoutHandler.postDelayed(finalizer, 100);  
	}
	
	/**
	 * Asks the navigation bar to fetch the current cart count; it is posted from onResume.
	 */
	private Runnable finalizer = new Runnable() {
        public void run() {
     	
     	   cn.getCartCurrentCnt();
        }
   	};
   	
	/**
	 * Hides the loading overlay for any result. If the child returned NEXT equal to STEP_MAIN, the
	 * same value is passed on to this screen's caller and this screen finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		proglayout.setVisibility(View.GONE);	
		if(resultCode == RESULT_OK && data != null)
		{
			if(data.getIntExtra("NEXT", -1) == Constants.STEP_MAIN)
			{
				Intent intent = new Intent();
				intent.putExtra("NEXT", Constants.STEP_MAIN);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detailed_view_se);
		// Progress bar that getWebProgess drives from the WebView's load progress.
		_pb = (ProgressBar)findViewById(R.id.wv_to_prog);
		
		wv = (WebView) findViewById(R.id.test_url);
		// JavaScript must be on both for the HTMLOUT bridge and for the javascript: URL injected
		// after each page load.
		wv.getSettings().setJavaScriptEnabled(true);
        // Exposes MyJavaScriptInterface to page scripts as window.HTMLOUT, which is how the API
        // response gets back into Java.
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		
		wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
               // After every page finish, injects a script that passes the html element's inner
               // HTML, wrapped in head tags, to processHTML.
               wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
		
		ivLowImage = (ImageView)findViewById(R.id.pagerLowImage);
		llDetails = (LinearLayout)findViewById(R.id.item_product_details);
		llEtc = (LinearLayout)findViewById(R.id.item_product_etc);
		llDeliveryInfo = (LinearLayout)findViewById(R.id.item_product_delivery);
		
		btnIntentSearch = (Button)findViewById(R.id.btn_navi_search);
		// The navigation search button opens the product search screen; this screen stays on the
		// back stack.
		btnIntentSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
				startActivity(intent);
			}
		});
		
		cn = (CommonNavigation)findViewById(R.id.product_detailed_view_navigation);
		// Left finishes this screen and center does nothing. Right opens the cart when a user
		// token is stored, and the login screen otherwise.
		Type3EventListener t3el = new Type3EventListener()
		{

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				if(data == EnumsData.Type3Event.left)
				{
					finish();
				}
				else if(data == EnumsData.Type3Event.center)
				{
					
				}
				else if(data == EnumsData.Type3Event.right)
				{
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					// A stored token string longer than 10 characters counts as logged in.
					if(info.length()>10)
					{
						Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
						intent.putExtra("CART_NUM", cn.getCartNum());
						// Started for a result so that onActivityResult can forward a STEP_MAIN
						// request from the cart.
						startActivityForResult(intent, Constants.STEP_CART_HISTORY);
					}
					else
					{
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		};
		cn.setTitle(getResources().getString(R.string.str_product_info));
		cn.setOptionImages(Constants.NavigationEvent.cart,0);
		cn.setListener(t3el);
		// Whatever Boolean value cn reports here, this shows the add-to-cart failure toast.
		cn.setResultListener(new BooleanListener()
		{

			@Override
			public void sendMessage(Boolean data) {

				Toast.makeText(getApplicationContext(), getString(R.string.str_cart_add_fail), 1000).show();
			}
			
		});
		
		llPromote = (LinearLayout)findViewById(R.id.promote_layout);
		cmCnt = (CommonEditCountBox)findViewById(R.id.prod_detail_cnt);
		// May be null when no extra was passed; getAsyncList then sends a fixed pcs_num value
		// instead.
		CurrentItemID=getIntent().getStringExtra("PRODUCT_ID");
		
		String lowImagUrl=getIntent().getStringExtra("PRODUCT_IMG");
		
		
		// A non-empty PRODUCT_IMG extra hides the placeholder image at once; otherwise it stays
		// until RollingImageSuccess hides it after the page loads.
		if(!TextUtils.isEmpty(lowImagUrl)){
			ivLowImage.setVisibility(View.GONE);
			
		}
		Logger.Log("CurrentItemID", CurrentItemID+"");
		CommonBtnTypeC addCartBtn = (CommonBtnTypeC)findViewById(R.id.add_cart_btn);
		// Checks in order: a stored token, then network access, then loaded product data with the
		// cart below max_cnt. Only when all pass is the product added, with the quantity from
		// cmCnt.
		DefaultListener dl = new DefaultListener()
		{
			@Override
			public void sendMessage() 
			{	
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				if(info!=null && info.length()>10)
				{
					if(Utils.isConnected(getApplicationContext()))
					{
						// For example, with getMaxCnt() of 5, a cart count of 4 still adds the
						// product, while 5 shows the cart-full toast.
						if(productItemData != null && cn.getCurCartCnt() < productItemData.getMaxCnt())
						{
							cn.addCartProduct(CurrentItemID, cmCnt.getCnt());
							// Clears the navigation bar's text cloud 300 ms after the add request
							// is started.
							cn.postDelayed(new Runnable(){
								public void run(){
									cn.setTextCloud("");
								}
							}, 300);
						}
						else
						{
							Toast.makeText(getApplicationContext(), getString(R.string.str_cart_full_add_fail), 1000).show();
						}
					}
					else
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
				}
				else
				{
					Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
					startActivity(intent);
					// Unlike the navigation cart button, this path also finishes the detail screen
					// after opening login.
					finish();
				}
			}
		};
		addCartBtn.setListener(dl);
		addCartBtn.setTitle(getResources().getString(R.string.str_add_my_cart));
		ivDetailed = (ImageView)findViewById(R.id.item_product_detailed_img);
		
		CommonTab2ToggleButtonOver InfoTab = (CommonTab2ToggleButtonOver)findViewById(R.id.info_tab);
		// Two-tab toggle: true shows the details pane and false shows the etc pane, always one at
		// a time.
		BooleanListener bl = new BooleanListener()
		{

			@Override
			public void sendMessage(Boolean data) {

				if(data){
					llEtc.setVisibility(View.GONE);
					llDetails.setVisibility(View.VISIBLE);
				}
				else{
					llDetails.setVisibility(View.GONE);
					llEtc.setVisibility(View.VISIBLE);
				}
			}
		};
		
		CommonTab3ToggleButtonOver InfoTab3 = (CommonTab3ToggleButtonOver)findViewById(R.id.info_tab_3);
		
		// Left shows details and center shows the etc rows; both make the promote block visible
		// again. Any other value shows only delivery info and hides promote as well.
		InfoTab3.setListner(new Type3EventListener()
		{
			@Override
			public void sendMessage(EnumsData.Type3Event data)
			{
				if(data == EnumsData.Type3Event.left)
				{
					if(llPromote.getVisibility() == View.GONE)
						llPromote.setVisibility(View.VISIBLE);						
					llEtc.setVisibility(View.GONE);	
					llDetails.setVisibility(View.VISIBLE);
					llDeliveryInfo.setVisibility(View.GONE);
				}
				else if(data == EnumsData.Type3Event.center)
				{
					if(llPromote.getVisibility() == View.GONE)
						llPromote.setVisibility(View.VISIBLE);					
					llEtc.setVisibility(View.VISIBLE);	
					llDetails.setVisibility(View.GONE);
					llDeliveryInfo.setVisibility(View.GONE);
				}
				else
				{
					// The delivery tab is the only one that hides the promote pagers; the other
					// two tabs restore them.
					llPromote.setVisibility(View.GONE);					
					llEtc.setVisibility(View.GONE);	
					llDetails.setVisibility(View.GONE);
					llDeliveryInfo.setVisibility(View.VISIBLE);
				}
			}
		});
		ivIconA = (ImageView)findViewById(R.id.prod_icon_a);
		ivIconB = (ImageView)findViewById(R.id.prod_icon_b);
		tvProductDetailed = (TextView)findViewById(R.id.item_product_detailed_info);
		
		ListSubTitleTypeB lstTitleA = (ListSubTitleTypeB)findViewById(R.id.delivery_list_subtitle_a);
		lstTitleA.setTitle(getString(R.string.str_prod_detail_delivery_info_1_title));
		lstTitleA.optionVisible(false);
		lstTitleA.setFrontImag(R.drawable.icon_title_delivery);
		
		ListSubTitleTypeB lstTitleB = (ListSubTitleTypeB)findViewById(R.id.delivery_list_subtitle_b);
		lstTitleB.setTitle(getString(R.string.str_prod_detail_delivery_info_6_title));		
		lstTitleB.optionVisible(false);
		lstTitleB.setFrontImag(R.drawable.icon_title_return);
		
		InfoTab.setListner(bl);
		InfoTab3.setLeftTitle(getString(R.string.str_product_explanation));
		InfoTab3.setCenterTitle(getString(R.string.str_product_made_by));
		InfoTab3.setRightTitle(getString(R.string.str_product_delivery));	
		
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		// The empty click listener makes the overlay take all taps, so views under it can't be
		// touched while loading.
		proglayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
			}
		});
		
		/*************************************************/
		productDetailItem = (ItemProductDetailItem)findViewById(R.id.item_product_detail_info);
		subTitleA = (ProductItemSubTab)findViewById(R.id.product_detailed_sub_title_a);
		subTitleA.setTitle(getString(R.string.str_similar_type_item));
		subTitleB = (ProductItemSubTab)findViewById(R.id.product_detailed_sub_title_b);
		subTitleB.setTitle(getString(R.string.str_suggest_buying_item));
		/*************************************************/

		fb = (FooterButtom)findViewById(R.id.footer_buttoms);
		// Footer positions: 0 opens settings, or login when no token is stored; 1 opens notices; 2
		// opens the FAQ; 3 opens an email chooser. Other values do nothing.
		fb.setListener(new PositionListener()
		{
			@Override
			public void sendMessage(int strItem)
			{
				if(strItem == 0)
				{
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					if(info!=null && info.length()>10)
					{
						Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}
				}
				else if(strItem == 1)
				{
					Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
					startActivity(intent);
				}
				else if(strItem == 2)
				{
					Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
					startActivity(intent);
				}
				else if(strItem == 3)
				{
					// The address, subject and body all come from string resources; the chooser
					// lets the user pick a mail app.
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
				}
			}
		});
		//관세를 보여줄 패인
		LinearLayout llTariff = (LinearLayout)findViewById(R.id.item_product_detail_tariff_layout);
		// Shows the tariff pane only when the stored chain-store preference contains the substring
		// "118". Because contains is used, a value such as "1180" matches too.
		if(Utils.getObjPref(this, getString(R.string.preference_chainstore_id)).contains("118")){
			
			llTariff.setVisibility(View.VISIBLE);
		} else {
			
			llTariff.setVisibility(View.GONE);
		}
		// Runs last because the response path ends in setData, which needs every view bound above.
		getAsyncList();
	}
	
	
	/**
	 * Builds one DetailProductFragment per image URL into a finite ViewPager and sets up the
	 * indicator dots. Url must be non-null, because the dot loop calls Url.size() before the null
	 * check.
	 */
	private void setProductImage(ArrayList<String> Url)
	{
		mFragmentList = new ArrayList<Fragment>();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		
		ivList = new ArrayList<ImageView>();
		// Finds dots rolling_current_1 to rolling_current_10 by resource name; dots past the URL
		// count are hidden. For example, 3 URLs leave dots 1 to 3 visible.
		for (int _index = 1; _index < 11; _index++) 
		{
			int resourceId = getResources().getIdentifier("rolling_current_"+_index, "id", getPackageName());
			ImageView iv = (ImageView) findViewById(resourceId);
			iv.setVisibility(View.VISIBLE);
			if(_index > Url.size())
				iv.setVisibility(View.GONE);
			ivList.add(iv);
		}
		
	    if(Url != null)
	    {
	    	Logger.Log("URL????", Url.size()+"");
			for (int index = 0; index < Url.size(); index++) 
			{
				DetailProductFragment frag0 = new DetailProductFragment();
				Bundle b = new Bundle();
				b.putInt("index", index);
				// Each fragment gets an absolute URL made of the API base URL followed by the
				// relative image path.
				b.putString("URL", getString(R.string.network_api_url)+Url.get(index));
				frag0.setArguments(b);
				mFragmentList.add(frag0);
			}
	        List<String> mTitleList = new ArrayList<String>();
	        
	        
	        myProductAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);  
	        mViewPager.setAdapter(myProductAdapter);
	        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

	    		@Override
				public void onPageSelected(int index) 
	    		{
				}
				@Override
				public void onPageScrolled(int index, float arg1, int pixes) 
				{
					Logger.Log("O2O", "Prod_ID"+index);
					setThumIconColor(index);
				}
				@Override
				public void onPageScrollStateChanged(int state) 
				{
				}
				
			});
	    }
	    // Highlights the first dot; this needs at least one dot in ivList, which the fixed loop of
	    // ten always provides.
	    setThumIconColor(0);
	}
	
	/**
	 * Sets up the looping image pager and its dots. A null list hides all ten dots and leaves the
	 * pager untouched, which is the single-image case in setData.
	 */
	private void setRollingProductImage(ArrayList<String> Url)
	{
		ArrayList<String> imgUrl = new ArrayList<String>();
		ivList = new ArrayList<ImageView>();
		for (int _index = 1; _index < 11; _index++) 
		{
			int resourceId = getResources().getIdentifier("rolling_current_"+_index, "id", getPackageName());
			ImageView iv = (ImageView) findViewById(resourceId);
			iv.setVisibility(View.VISIBLE);
			if(Url != null && _index > Url.size())
				iv.setVisibility(View.GONE);
			if(Url == null)
				iv.setVisibility(View.GONE);
			ivList.add(iv);
		}
		
	    if(Url != null)
	    {
	    	Logger.Log("URL????", Url.size()+"");
			for (int index = 0; index < Url.size(); index++) 
				imgUrl.add(getString(R.string.network_api_url)+Url.get(index));
			
			myPagerAdapter = new DetailProductAdapters(getSupportFragmentManager(), this);
			myPagerAdapter.setData(imgUrl);
			
			myPagerAdapter.setListener(new PositionListener()
			{
				@Override
				public void sendMessage(int strItem) 
				{}});
			myViewPager = (MyViewPager) findViewById(R.id.pager);
			myViewPager.setPagingEnabled(true);
			myViewPager.setAdapter(myPagerAdapter);
			myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) 
				{
					Logger.Log("O2O",arg0 + "arg0");
					// Maps the pager's large position back to an image index. For example, with 3
					// images the start page 9000 gives 0, and page 9004 gives 1.
					int pos = arg0 % Url.size();
					// Only ten dots exist, so with more than ten images, positions of 10 and up
					// highlight nothing.
					if(pos < ivList.size())
						setThumIconColor(pos);
				}
				@Override
				public void onPageSelected(int arg0) {}
				@Override
				public void onPageScrollStateChanged(int arg0) 
				{
					Logger.Log("O2O","onPageScrollStateChanged ; "+arg0 + "arg0");
				}
			});
			
			// Starts at a multiple of the image count so the first image shows first, far from 0
			// so the user can also swipe backwards. For example, 4 images start at page 12000.
			myViewPager.setCurrentItem(Url.size() * 3000, false);
	    }
	    // Runs even when Url is null, so the first dot gets the highlight background while hidden.
	    setThumIconColor(0);
	}
	
	
	/**
	 * Resets every dot to the grey circle, then highlights one; pos must be below ivList.size() or
	 * get throws.
	 */
	private void setThumIconColor(int pos)
	{
		for (int index = 0; index < ivList.size(); index++) 
			ivList.get(index).setBackgroundResource(R.drawable.img_circle_dfdfdf);
		
		ivList.get(pos).setBackgroundResource(R.drawable.img_circle_navi);
	}
	
	
	/**
	 * Builds the similar-item pager from option A products; its position callback updates
	 * subTitleA's current marker.
	 */
	private void setRollingPromoteImage(ArrayList<SupportProductData> data)
	{
		myPromoteAdapter = new MyProductSupportAdapters(getSupportFragmentManager(), this);
		myPromoteAdapter.setData(data);
		
		myPromoteAdapter.setListener(new PositionListener()
		{
			@Override
			public void sendMessage(int strItem) {
				Logger.Log("PositionListenerType2", strItem+"");
				subTitleA.setCurrent(strItem);
			}
		});
		promoteViewPager = (MyViewPager) findViewById(R.id.promote_items);
		promoteViewPager.setPagingEnabled(true);
		promoteViewPager.setAdapter(myPromoteAdapter);
		// 350000 is the start page; how that page maps to an item is up to
		// MyProductSupportAdapters.
		promoteViewPager.setCurrentItem(ADAPTER_COUNT_PROMOTE/2, false);
	}
	
	/**
	 * Builds the suggested-item pager from option B products; same layout as the promote pager,
	 * but it reports to subTitleB.
	 */
	private void setRollingRelatedImage(ArrayList<SupportProductData> data)
	{
		myRelatedAdapter = new MyProductSupportAdapters(getSupportFragmentManager(), this);
		myRelatedAdapter.setData(data);
				
		myRelatedAdapter.setListener(new PositionListener()
		{
			@Override
			public void sendMessage(int strItem) {
				
				subTitleB.setCurrent(strItem);
			}
		});
		
		relatedViewPager = (MyViewPager) findViewById(R.id.related_items);
		relatedViewPager.setPagingEnabled(true);
		relatedViewPager.setAdapter(myRelatedAdapter);
		relatedViewPager.setCurrentItem(ADAPTER_COUNT_PROMOTE/2, false);
	}
	
	
	
	public class bState {
		int step = 0;
	}
	/**
	 * AsyncTask that does the same promote and related pager setup as rollTaskhandler, but in
	 * doInBackground.
	 */
	public class rollTask extends AsyncTask<Context, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Context... params) {
			return downloadBitmap(params[0]);
		}

		/**
		 * Builds each pager only when its list has at least one item. It returns null in every
		 * case, so onPostExecute receives null.
		 */
		private Boolean downloadBitmap(Context context) {
			if(productItemData.getOptionAProductList() != null && productItemData.getOptionAProductList().size() > 0){
				setRollingPromoteImage(productItemData.getOptionAProductList());
			}
			if(productItemData.getOptionBProductList() != null && productItemData.getOptionBProductList().size() > 0)
			{
				setRollingRelatedImage(productItemData.getOptionBProductList());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean flag) {
			
		}
	}
	
	/*************************************************/
	
    final Handler handler = new Handler(){
    	
   	 	// Runs on the main thread, where the handler was built, so setData can touch views; the
   	 	// JSON arrives under the DATA bundle key.
   	 	public void handleMessage(Message msg) 
   	 	{
   	 		setData(msg.getData().getString("DATA"));
   	 	}
   	 };
   	 
   	/**
   	 * Posted by setData 200 ms after the views are filled. It builds the similar and suggested
   	 * pagers only for lists with at least one item, and it needs productItemData to be non-null.
   	 */
   	private Runnable rollTaskhandler = new Runnable() 
	{
	    
	  public void run() 
	  {   	 		
	 	  if(productItemData.getOptionAProductList() != null && productItemData.getOptionAProductList().size() > 0){
	 		  setRollingPromoteImage(productItemData.getOptionAProductList());
	 	  }
	 	  if(productItemData.getOptionBProductList() != null && productItemData.getOptionBProductList().size() > 0)
	 	  {
	 		  setRollingRelatedImage(productItemData.getOptionBProductList());
	 	  }
	  }
  };
   	 
   	/**
   	 * Shows the blocking overlay, builds the detail URL and loads it in the WebView. The response
   	 * comes back through onPageFinished, then processHTML, then handler, then setData.
   	 */
   	public void getAsyncList()
   	{
   		proglayout.setVisibility(View.VISIBLE);
   		// Sends a result's string form to handler from a short-lived worker thread, so setData
   		// still runs on the main thread.
   		ThreadResult mListener = new ThreadResult()
   		{
   			@Override
   			public void sendMessage(final Object data) 
   			{
   				new Thread()
   				{
   					public void run() 
   					{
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
   		Bundle data = new Bundle();
   		// A null or empty product id sends the fixed string "ww" as pcs_num.
   		if(CurrentItemID != null && CurrentItemID.length()>0){
   			
   			data.putString("pcs_num", CurrentItemID);
   		} else {
   			
   			data.putString("pcs_num", "ww");
   		}
   		
   		// Joins the API base URL, the product-detail path and the pcs_num parameter through
   		// Utils.getUrl.
   		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.product_detailed_info), data);
   		// When offline, only a toast is shown and the overlay is hidden; no load is tried and
   		// setData never runs.
   		if(!Utils.isConnected(getApplicationContext()))
   		{
   			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
   			proglayout.setVisibility(View.GONE);	
   		}
   		else
   		{
   			wv.loadUrl(urls);
	        // Starts the ten-second timer that drives _pb from the WebView's progress.
	        getWebProgess(_pb);
   		}
   	}
   	 
   	 /**
   	  * Parses the detail JSON into a fresh ProductDetailData, then fills the price, text, image,
   	  * label and etc views and schedules the support pagers. It expects a non-null string on the
   	  * main thread.
   	  */
   	 public void setData(String jSonData)
   	 {   
   		 productItemData = new ProductDetailData();
			 
			 try
			 {
				 JSONObject object = new JSONObject(jSonData.toString());
				 Iterator<String> objKeys = object.keys();
				 while(objKeys.hasNext())
				 {
					 Object element = objKeys.next();
					 // Keys are visited in iterator order. If RESULT_OK is "N", the method returns
					 // before any view update, though fields parsed from earlier keys stay in
					 // productItemData.
					 if(element.toString().equals("RESULT_OK"))
					 {
						 if(object.get(element.toString()).equals("N"))
							 return;
					 }
					 else if(element.toString().contains("prod_de"))
					 {
						 JSONArray jsonArray = (JSONArray)object.get(element.toString());
						 for(int i = 0; i<jsonArray.length(); i++)
						 {
							 JSONObject subObject = jsonArray.getJSONObject(i);
							 Iterator<String> subObjectKeys = subObject.keys();
							 while(subObjectKeys.hasNext())
							 {
								 ConveienceData data = new ConveienceData();
								 Object subElement = subObjectKeys.next();
								 // Each array element is checked for the keys basic, etc, img,
								 // prod_list_1 and prod_list_2; any other key is ignored.
								 if(subElement.toString().equals("basic"))
								 {
									 JSONObject json = (JSONObject)subObject.get(subElement.toString());
									 Iterator<String> productKeys = json.keys();
									 while(productKeys.hasNext())
									 {
										 Object productElement =  productKeys.next();
										 // Each basic field has its own setter. If a key appears
										 // more than once across elements, the last value read
										 // wins.
										 if(productElement.toString().equals("pcs_num"))
										 {
											 productItemData.setProductSpecialID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("s_label_1"))
										 {
											 if(!TextUtils.isEmpty(json.getString(productElement.toString()))){
												 
												 // Label paths become absolute URLs here; an empty
												 // value leaves any earlier URL in place.
												 labelAUrl = getString(R.string.network_api_url)+ json.getString(productElement.toString());
											 }
										 }
										 if(productElement.toString().equals("s_label_2"))
										 {
											 if(!TextUtils.isEmpty(json.getString(productElement.toString()))){
												 
												 labelBUrl = getString(R.string.network_api_url)+ json.getString(productElement.toString());
											 }
										 }
										 
										 if(productElement.toString().equals("p_num"))
										 {
											 productItemData.setProductID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("max_cnt"))
										 {
											 productItemData.setMaxCnt(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("custom_barcode"))
										 {
											 productItemData.setProductWeightSpecialID(json.getString(productElement.toString()));
										 }
										 
										 if(productElement.toString().equals("c_num"))
										 {
											 productItemData.setProductChainStoreID(json.getString(productElement.toString()));
										 }
										 
										 if(productElement.toString().equals("s_num"))
										 {
											 productItemData.setProductConvenienceID(json.getString(productElement.toString()));
										 }
										 
										 if(productElement.toString().equals("p_nm"))
										 {
											 productItemData.setProductName(json.getString(productElement.toString()));
										 }
										 
										 if(productElement.toString().equals("price"))
										 {
											 productItemData.setOriginValue(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("tax_price"))
										 {
											 productItemData.setProductTaxPrice(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("price_dc"))
										 {
											 productItemData.setDisCountValue(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("made"))
										 {											
											 productItemData.setMadeByContury(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("weight"))
										 {
											 productItemData.setProductWeight(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("comm"))
										 {
											 productItemData.setProductDetailedInfo(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("ps_comm"))
										 {
											 productItemData.setProductAuthComment(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("p_size"))
										 {
											 productItemData.setProductLocalSize(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("b_num"))
										 {
											 productItemData.setProductBrandID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("b_nm"))
										 {
											 productItemData.setProductBrandName(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("img_ef"))
										 {
											 productItemData.setProductDetailInfoImage(json.getString(productElement.toString()));
										 }
									 }
								 }
								 else if(subElement.toString().equals("etc"))
								 {
									 // Each etc object becomes one ProductEtcData row made from nm
									 // and comm; rnum and totalno are read and their values
									 // dropped.
									 JSONObject json = (JSONObject)subObject.get(subElement.toString());
									 Logger.Log("O2Oindex = " +i , json.toString());
									 Iterator<String> productKeys = json.keys();
									 Logger.Log("O2OproductKeys = "  , productKeys.toString());
									 
									 ProductEtcData productEtcData = new ProductEtcData();
									 while(productKeys.hasNext())
									 {
										 Object productElement =  productKeys.next();
										 if(productElement.toString().equals("rnum"))
										 {
											 json.getString(productElement.toString());
																							 
										 }
										 if(productElement.toString().equals("totalno"))
										 {
											 json.getString(productElement.toString());
										 }
										 if(productElement.toString().equals("nm"))
										 {
											 productEtcData.setOptionTitle(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("comm"))
										 {
											 productEtcData.setOptionDetailed(json.getString(productElement.toString()));
										 }
									 }
									 productItemData.addProductEtcDataList(productEtcData);
								 }
								 else if(subElement.toString().equals("img"))
								 {
									 // Each img object adds exactly one entry, its img_if path, or
									 // an empty string if that key is missing.
									 JSONObject json = (JSONObject)subObject.get(subElement.toString());
									 String ImgData = "";
									 ArrayList<String> UrlList = new ArrayList<String>();
									 Iterator<String> productKeys = json.keys();
									 while(productKeys.hasNext())
									 {
										 Object productElement =  productKeys.next();
										 if(productElement.toString().equals("rnum"))
										 {
											 json.getString(productElement.toString());											
										 }
										 if(productElement.toString().equals("totalno"))
										 {
											 json.getString(productElement.toString());
										 }
										 if(productElement.toString().equals("img_if"))
										 {
											 ImgData = json.getString(productElement.toString());
										 }
									 }
									 productItemData.addProductImageList(ImgData);
								 }
								 else if(subElement.toString().equals("prod_list_1"))
								 {
									 // prod_list_1 entries go to option A, the similar-item pager,
									 // and prod_list_2 entries go to option B, the suggested-item
									 // pager; the field mapping is the same for both.
									 JSONObject json = (JSONObject)subObject.get(subElement.toString());
									 SupportProductData supportProductData = new SupportProductData();
									 Iterator<String> productKeys = json.keys();
									 while(productKeys.hasNext())
									 {
										 Object productElement =  productKeys.next();
										 if(productElement.toString().equals("rnum"))
										 {
											 supportProductData.setCurrentNUM(json.getString(productElement.toString()));											
										 }
										 if(productElement.toString().equals("totalno"))
										 {
											 supportProductData.setTotalCNT( json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("pcs_num"))
										 {
											 supportProductData.setProductSpecialID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("p_num"))
										 {
											 supportProductData.setProductID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("c_num"))
										 {
											 supportProductData.setChainStoreID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("s_num"))
										 {
											 supportProductData.setConvenienceID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("p_nm"))
										 {
											 supportProductData.setProductName(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("price"))
										 {
											 supportProductData.setProductPrice(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("price_dc"))
										 {
											 supportProductData.setProductDiscountPrice(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("img_mf"))
										 {
											 supportProductData.setProductImageURL(json.getString(productElement.toString()));
										 }
									 }
									 productItemData.addOptionAProductList(supportProductData);
								 }
								 else if(subElement.toString().equals("prod_list_2"))
								 {
									 JSONObject json = (JSONObject)subObject.get(subElement.toString());
									 SupportProductData supportProductData = new SupportProductData();
									 Iterator<String> productKeys = json.keys();
									 while(productKeys.hasNext())
									 {
										 Object productElement =  productKeys.next();
										 if(productElement.toString().equals("rnum"))
										 {
											 supportProductData.setCurrentNUM(json.getString(productElement.toString()));											
										 }
										 if(productElement.toString().equals("totalno"))
										 {
											 supportProductData.setTotalCNT( json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("pcs_num"))
										 {
											 supportProductData.setProductSpecialID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("p_num"))
										 {
											 supportProductData.setProductID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("c_num"))
										 {
											 supportProductData.setChainStoreID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("s_num"))
										 {
											 supportProductData.setConvenienceID(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("p_nm"))
										 {
											 supportProductData.setProductName(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("price"))
										 {
											 supportProductData.setProductPrice(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("price_dc"))
										 {
											 supportProductData.setProductDiscountPrice(json.getString(productElement.toString()));
										 }
										 if(productElement.toString().equals("img_mf"))
										 {
											 supportProductData.setProductImageURL(json.getString(productElement.toString()));
										 }
									 }
									 productItemData.addOptionBProductList(supportProductData);
								 }
								 
							 }
						 }
	
					 }
				 }
				 
			 }
			 catch(JSONException e)
			 {
				 // A parse error is only logged; the view updates below still run with whatever
				 // fields were set before the error.
				 e.printStackTrace();
			 }
			 cmCnt.setMax(productItemData.getMaxCnt());
				// The tariff line is the currency label, a space, then tax_price; it is skipped
				// when tax_price is empty.
				if(!TextUtils.isEmpty(productItemData.getProductTaxPrice()) ){
					
					TextView tarrifTV = (TextView)findViewById(R.id.item_product_detail_tariff);
					tarrifTV.setText(getString(R.string.str_cny_won) +" "+productItemData.getProductTaxPrice());
				}
			 productDetailItem.setProductName(productItemData.getProductName());
			 // An empty, missing or "0" discount price falls back to the original price. For
			 // example, price "1200" with price_dc "0" gives setProductValue("1200", "1200"); with
			 // no price at all, the discount is set to the literal "WRONG".
			 if(productItemData.getDisCountValue() == null 
					 || productItemData.getDisCountValue().length() == 0 
					 || productItemData.getDisCountValue().equals("0"))
			 {
				 if(productItemData.getOriginValue() != null)
					 productItemData.setDisCountValue(productItemData.getOriginValue());
				 else
					 productItemData.setDisCountValue("WRONG");
			 }
			 productDetailItem.setProductValue(productItemData.getDisCountValue(), productItemData.getOriginValue());
			 if(productItemData.getProductDetailedInfo() != null)
			 {
				 String varChange = productItemData.getProductDetailedInfo();
				 if(varChange.length() == 0)
					 tvProductDetailed.setVisibility(View.GONE);
				 else
				 {
					 // Each "*#*" marker becomes a line break; for example, "A*#*B" shows as two
					 // lines.
					 varChange = varChange.replace("*#*", "\n");
					 tvProductDetailed.setText(varChange);
				 }
			 }
			 else
				 tvProductDetailed.setVisibility(View.GONE);
			 if(productItemData.getProductImageList() != null)
			 {
				 // More than one image gets the looping pager. Otherwise the first path is loaded
				 // into the fixed pagerImage, and setRollingProductImage(null) hides the dots.
				 if(productItemData.getProductImageList().size() > 1)
					 setRollingProductImage(productItemData.getProductImageList());
				 else
				 {
					 ImageView _iv = (ImageView) findViewById(R.id.pagerImage);
					 ProgressBar _iv_prog = (ProgressBar)findViewById(R.id.pagerImage_prog);					 
					 new ImgLoader(getApplicationContext()).DisplayImage(getString(R.string.network_api_url)+productItemData.getProductImageList().get(0), this, _iv, _iv_prog);					
					 setRollingProductImage(null);
				 }
			 }
			 
			 if(!TextUtils.isEmpty(labelAUrl)){
				 // Each label icon is loaded with a new, unattached ProgressBar as the loader's
				 // progress view.
				 new ImgLoader(getApplicationContext()).DisplayImage(labelAUrl,  this, ivIconA, new ProgressBar(getApplicationContext()));
			 }
			 
			 if(!TextUtils.isEmpty(labelBUrl)){
				 new ImgLoader(getApplicationContext()).DisplayImage(labelBUrl,  this, ivIconB, new ProgressBar(getApplicationContext()));
					
			 }
			 
			 // llEtc and llDeliveryInfo are also assigned in onCreate, so the tab listeners set up
			 // there can use them before setData has run.
			 llEtc = (LinearLayout)findViewById(R.id.item_product_etc);
			 llDeliveryInfo = (LinearLayout)findViewById(R.id.item_product_delivery);
			 
			 new ArrayList<ProductEtcData>();
			 ProductEtcData _data1 = new ProductEtcData();
			 _data1.setOptionDetailed(productItemData.getProductBrandName());
			 _data1.setOptionTitle("品牌");

			 ProductEtcData _data2 = new ProductEtcData();
			 _data2.setOptionDetailed(productItemData.getMadeByContury());
			 _data2.setOptionTitle("生产地");

			 ProductEtcData _data3 = new ProductEtcData();
			 _data3.setOptionDetailed(productItemData.getProductWeight());
			 _data3.setOptionTitle("重量");

			 ProductEtcData _data4 = new ProductEtcData();
			 _data4.setOptionDetailed(productItemData.getProductLocalSize());
			 _data4.setOptionTitle("规格尺寸");
			 
			 // Rows show in this order: brand, origin, weight and size with their fixed titles,
			 // then the server's etc rows; a fixed row with an empty value is dropped.
			 ArrayList<ProductEtcData> mData = new ArrayList<ProductEtcData>();
			 
			 if(_data1.getOptionDetailed().length() > 0)
				 mData.add(_data1);
			 
			 if(_data2.getOptionDetailed().length() > 0)
				 mData.add(_data2);
			 
			 if(_data3.getOptionDetailed().length() > 0)
				 mData.add(_data3);
			 
			 if(_data4.getOptionDetailed().length() > 0)
				 mData.add(_data4);
			 
			 if(productItemData.getProductEtcDataList() != null)
				 mData.addAll(productItemData.getProductEtcDataList());
				 
			 if(mData != null && mData.size() > 0)
		     {
				 // Adds one ProdEtcItem per entry to llEtc, which setData keeps hidden until the
				 // center tab is picked.
				 for(int _i = 0; _i < mData.size(); _i++)
				 {
             		ProdEtcItem etcI = new ProdEtcItem(getApplicationContext());
             		etcI.setText(mData.get(_i).getOptionTitle(), mData.get(_i).getOptionDetailed());
             		llEtc.addView(etcI);
				 }
			 }
		  		 
			
			 // The detail image is loaded only when its path is longer than 5 characters;
			 // otherwise the image view is hidden.
			 if(productItemData.getProductDetailInfoImage() != null && productItemData.getProductDetailInfoImage().length() > 5)
			 {
				 new productImgLoader(getApplicationContext()).DisplayImage(getString(R.string.network_api_url)+productItemData.getProductDetailInfoImage(), this, ivDetailed, null);
			 }
			 else
				 ivDetailed.setVisibility(View.GONE);
			 // Puts the panes back to the left-tab layout: details shown, etc and delivery hidden.
			 llEtc.setVisibility(View.GONE);	
			 llDeliveryInfo.setVisibility(View.GONE);	
			 llDetails.setVisibility(View.VISIBLE);
			 // The support pagers are built 200 ms later on the main thread, after the main views
			 // are filled.
			 timeoutHandler.postDelayed(rollTaskhandler, 200);
	 }
   	
   	/**
   	 * Opens another product's detail screen and finishes this one, so Back does not return to the
   	 * current product.
   	 */
   	public void StartThisActivity(String pID)
   	{
   		Intent intent = new Intent(getApplicationContext(), ProductDetailedActivity.class);
		intent.putExtra("PRODUCT_ID", pID);
		startActivity(intent);
		finish();
   	}
	
   	/**
   	 * Hides the placeholder image; processHTML calls this on the main thread once the page is
   	 * done.
   	 */
   	public void RollingImageSuccess(){
   		if(ivLowImage.getVisibility() == View.VISIBLE){
   			ivLowImage.setVisibility(View.GONE);
   		}
   	}
   	
	/**
	 * Passes PRODUCT_IMG only when non-empty, which makes the new screen hide its placeholder at
	 * once.
	 */
	public void StartThisActivity(String pID, String img)
   	{
   		Intent intent = new Intent(getApplicationContext(), ProductDetailedActivity.class);
		intent.putExtra("PRODUCT_ID", pID);
		if(!TextUtils.isEmpty(img)){
			
			intent.putExtra("PRODUCT_IMG", img);
		}
		startActivity(intent);
		finish();
   	}
	private ProgressBar _pb;
	private WebView wv;
	/**
	 * _index counts timer ticks up to 30; _iPer is the progress level below which progress counts
	 * as started.
	 */
	private int _index = 0, _iPer = 100;
	/**
	 * Becomes true on the first tick where the WebView reports less than 100 percent, which marks
	 * that a real load has begun.
	 */
	private boolean bStartWvProgress = false;
	
	class MyJavaScriptInterface
    {
        /**
         * Called from the WebView's JavaScript bridge rather than the main thread, so UI work goes
         * through runOnUiThread and parsing goes through handler.
         */
        @JavascriptInterface
        public void processHTML(final String html) 
        {
        	runOnUiThread(new Runnable() 
        	{
        	    @Override
        	    public void run() {
        	    	RollingImageSuccess();
        	    	proglayout.setVisibility(View.GONE);
        	    }
        	});
        	new Thread()
			{
				public void run() 
				{
					Message msg = handler.obtainMessage();
	                Bundle datas = new Bundle();
	                try {
	                	// Cut the JSON body out of the rendered page
	                	String _res = html.substring(html.indexOf("{"), html.length());
	                	_res = _res.substring(0, _res.indexOf("</bod"));
	                	datas.putString("DATA", _res.toString());
	                    msg.setData(datas);
	                    handler.sendMessage(msg); 	
	                    Logger.Log("O2O", _res.toString());
	                } catch (Exception e) {
					}
				}
			}.start();
        }
    }
	
	/**
	 * Polls the WebView's progress every 50 ms for up to 10 seconds and mirrors it on the bar. The
	 * bar is hidden and polling stops once progress reaches 100 after it had been below 100.
	 */
	public void getWebProgess(ProgressBar pb)
    {
		// Reset so that a new load must first report progress below 100 before a 100 reading hides
		// the bar.
		bStartWvProgress = false;
		final ProgressBar _pb = pb;
		CountDownTimer cdt = new CountDownTimer(10000, 50) {

		     public void onTick(long millisUntilFinished) 
		     {
		    	int _prog = wv.getProgress();
		    	Logger.Log("O2O",_index + " : " + _prog + "%");
		    	if(_index < 30)
		    		_index ++;
		    	if(bStartWvProgress && _prog == 100)
		    	{
		    		Logger.Log("O2O", "OPEN");
		    		_pb.setProgress(_prog);
		    		_pb.setVisibility(View.GONE);
		    		cancel();
		    	}
		    	else if(bStartWvProgress && _prog < 100)
		    	{
		    		_pb.setProgress(_prog);
		    	}
		    	else
		    	{
		    		// Until a load is seen to start, the bar is shown at zero. If the WebView
		    		// reports 100 on every tick, it stays that way until the timer ends.
		    		_pb.setProgress(0);
		    		_pb.setVisibility(View.VISIBLE);
		    	}
		    	if(!bStartWvProgress && _iPer > _prog)
		    		bStartWvProgress = true;
		     }

		     // After 10 seconds the bar is left in whatever state the last tick set.
		     public void onFinish() 
		     {
		    	 Logger.Log("O2O", " : " + "onFinish" + "%");
		     }
		 };
		 cdt.start();
    }
	
	/**
	 * Plain FragmentPagerAdapter over a fixed fragment list. setProductImage passes an empty title
	 * list, so every page title is an empty string.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null when the list is empty; getCount is then 0, so the pager asks for no
			// items.
			return fragmentList != null && fragmentList.size() != 0 ? fragmentList.get(position) : null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}
}
