/*
 * Shows a paged list of products for a category, a text search or a barcode, and lets the user
 * open a product or drop it into the cart. getAsyncList builds a query URL and loads it into a
 * WebView. When the page finishes, injected JavaScript hands the page markup to
 * MyJavaScriptInterface, which cuts out the JSON text and posts it through handler to the UI
 * thread, where setData parses it and appends rows to the adapter. The bCallFlag, page and
 * TotalCnt fields are shared by the loader, the parser and the scroll listener, so a new page is
 * requested only after the previous one has been added and while fewer rows are held than the
 * server's total. getWebProgess polls the WebView's progress alongside each load to drive a
 * progress bar.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class ProductListSearchActivity extends Activity {

	 	 /**
	 	  * Category codes from the launching intent, sent as cl_num, cm_num and cs_num; each may
	 	  * be null after onCreate, in which case getAsyncList sends an empty string instead.
	 	  */
	 	 private String 			CATEGORY_L	             = "";
	 	 private String 			CATEGORY_M	             = "";
	 	 private String 			CATEGORY_S	             = "";
	 
		 private RelativeLayout    prog_layout            ;   // 프로그레스바
	 	 private ListView          mListView              ;
		 private Button            listTop                ;
		 private Button 		   btnIntentSearch	      ;
		 private ProductSearchListAdapter  mAdapter       ;
		 private CommonNavigation   naviagtion            ;
		 private PositionListenerType2 posListener        ;
		 private TextView          tvFavor                ;   // 즐겨찾기
		 private TextView          tvRecent               ;   // 최신순
	 	 private RelativeLayout    rlFavor                ;
		 private RelativeLayout    rlRecent               ;	 
		 private ProgressBar _pb                          ;   // 프로그레스바
		 private WebView wv                               ;
		 private TextView tvCnt                           ;   // 상품리스트 상품갯수
		 private RelativeLayout 	   rlEmpty		      ;
		 private TextView tvGotoMainList                  ;
	 	 private FooterButtom fb                          ;
		 private FooterButtom result_none_fb              ;
		 private View footer                              ;
		 public Handler timeoutHandler1 = new Handler();
		 /**
		  * Item total reported by the server in the totalno field; it stays 0 until the first
		  * response is parsed, which keeps the scroll listener from asking for a further page
		  * before then.
		  */
		 private int TotalCnt = 0;

		 /**
		  * Asks the navigation bar to refresh its cart count; onResume schedules it 100 ms later,
		  * and only when a cart number is already shown.
		  */
		 private Runnable finalizer1 = new Runnable() {
			    
			    @Override
				public void run() {
					naviagtion.getCartCurrentCnt();
				}
		 };

		 private Handler timeoutHandler = new Handler();

		 // Hides the "top" button after the list has been idle for a while
		 private Runnable finalizer = new Runnable() {

			    @Override
				public void run() {
					listTop.setVisibility(View.GONE);
				}
		 };

		 // Receives the loaded JSON text and fills the list on the UI thread
		 final Handler handler = new Handler() {
			    @Override
				public void handleMessage(Message msg) {
					// The loading overlay is hidden first, so even an empty or unparsable reply
					// clears it before setData decides between the list and the empty state.
					prog_layout.setVisibility(View.GONE);
					setData(msg.getData().getString("DATA"));
				}
		 };

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			    
				super.onActivityResult(requestCode, resultCode, data);
				if (resultCode == RESULT_OK) {
					if (data != null) {

						// A child that finishes with NEXT set to STEP_MAIN makes this screen pass
						// the same result to its own caller and close, so a chain of screens
						// unwinds back to the main screen; any other result leaves this screen
						// open.
						if (data.getIntExtra("NEXT",-1) == Constants.STEP_MAIN) {
							Intent intent = new Intent();
							intent.putExtra("NEXT",Constants.STEP_MAIN);
							setResult(RESULT_OK,intent);
							finish();
						} 
						
					}
				}
		 }

		@Override
		protected void onResume() {
			    
				super.onResume();	    

				// The refresh is skipped while the cart number text is missing or empty; posting
				// it with a delay runs it on a later pass of the main loop rather than inside
				// onResume.
				if (naviagtion != null && naviagtion.getCartNum() != null && naviagtion.getCartNum().length()> 0) {
					timeoutHandler1.postDelayed(finalizer1, 100);
				}   
		}

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.category_product_search_list);

	        _pb = (ProgressBar)findViewById(R.id.wv_to_prog);

			wv = (WebView)findViewById(R.id.test_url);
			// JavaScript must be enabled and the HTMLOUT bridge registered before the first
			// loadUrl in getAsyncList, since the reply can only reach Java through processHTML.
			wv.getSettings().setJavaScriptEnabled(true);
			wv.addJavascriptInterface(new MyJavaScriptInterface(),"HTMLOUT");
			
			wv.setWebViewClient(new WebViewClient() {
				 @Override
		         public void onPageFinished(WebView view, String url) {
				   // On every finished page the root element's inner markup is wrapped in head
				   // tags and passed to processHTML, so the JSON reply is read back as rendered
				   // page text rather than through a direct network call.
				   wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		 	     }
			});
			
			tvGotoMainList = (TextView)findViewById(R.id.mypage_selected_empty_event);
		    
			// Leaves the empty-result screen for the main product list and closes this one.
			tvGotoMainList.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		Intent intent = new Intent(getApplicationContext(), ProductList_MainActivity.class);
		    		startActivity(intent);
		    		finish();
		    	}
			});

		    rlEmpty = (RelativeLayout)findViewById(R.id.mypage_order_list_empty);
		    
			MoveScale = (ImageView)findViewById(R.id.myImage);
	
			CATEGORY_L =getIntent().getStringExtra("CATEGORY_L");
			CATEGORY_M =getIntent().getStringExtra("CATEGORY_M");
			CATEGORY_S =getIntent().getStringExtra("CATEGORY_S");
			
			if (CATEGORY_L != null) {
				Logger.Log("O2O", CATEGORY_L);
			}
			if (CATEGORY_M != null) {
				Logger.Log("O2O", CATEGORY_M);
			}
			if (CATEGORY_S != null) {
				Logger.Log("O2O", CATEGORY_S);
			}
		    
	        // The screen size is kept for the add-to-cart animation, whose horizontal slide ends
	        // at DeviceSize.x.
	        display = getWindowManager().getDefaultDisplay();
	        DeviceSize = new Point();
	        display.getSize(DeviceSize);
	        
	        btnIntentSearch = (Button)findViewById(R.id.btn_navi_search);
	        // Opening search replaces this screen rather than stacking on it, since finish follows
	        // startActivity.
	        btnIntentSearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),ConvenienceSearchProductActivity.class);
					startActivity(intent);
					finish();
				}
			});
	        
	        naviagtion = (CommonNavigation)findViewById(R.id.main_navigation);
	        
	        Type3EventListener mListener = new Type3EventListener() {
				
				@Override
				public void sendMessage(EnumsData.Type3Event data) {
					// Left returns to the main screen through the same NEXT result that
					// onActivityResult forwards; center does nothing; right opens the cart only
					// when the stored token is longer than ten characters, otherwise the login
					// screen.
					if (data == EnumsData.Type3Event.left) {
						
						Intent intent = new Intent();
						intent.putExtra("NEXT",Constants.STEP_MAIN);
						setResult(RESULT_OK,intent);
						finish();
						
					} else if (data == EnumsData.Type3Event.center) {
						
					} else if (data == EnumsData.Type3Event.right) {
						
						String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
						if (info.length() > 10) {
							Intent intent = new Intent(getApplicationContext(),MyPageCartActivity.class);
							intent.putExtra("CART_NUM", naviagtion.getCartNum());
							startActivityForResult(intent, Constants.STEP_CART_HISTORY);
						} else {
							Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
							startActivity(intent);
						}
					}
				}
			};
			
			final RelativeLayout flying = (RelativeLayout)findViewById(R.id.flying_product_layout);
			// Records where the finger touched inside the flying layout so the cart animation can
			// start at that height; returning false lets the touch continue to the row and its
			// buttons.
			flying.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Logger.Log("v.getX()", event.getX()+"");
					Logger.Log("v.getY()", event.getY()+"");
					pointSizeX = event.getX();
					pointSizeY = event.getY();
					return false;
				}
			});
			
			String title = getIntent().getStringExtra("TITLE");
			if (getIntent().getBooleanExtra("BARCODE", false)) {
				naviagtion.setTitle("条形码搜索结果");
			} else {
				naviagtion.setTitle(title);
			}
	        
			tvCnt = (TextView)findViewById(R.id.search_total_cnt);
			tvCnt.setText("0");
			 
			naviagtion.setListener(mListener);
	        naviagtion.setOptionImages(Constants.NavigationEvent.cart);
	        // Any message from the navigation's result listener shows the add-to-cart failure
	        // toast, whatever Boolean it carries.
	        naviagtion.setResultListener(new BooleanListener() {
				
				@Override
				public void sendMessage(Boolean data) {
					Toast.makeText(getApplicationContext(), getString(R.string.str_cart_add_fail), 1000).show();
				}
			});

			mListView = (ListView) findViewById(R.id.search_list);
			
	    	// Row events from the adapter: strItem 0 opens the product detail for that position,
	    	// and any other value runs the add-to-cart path.
	    	posListener = new PositionListenerType2() {
				
				@Override
				public void sendMessage(int strItem,int position) {
					if (strItem == 0) {
						Intent intent = new Intent(getApplicationContext(),ProductDetailedActivity.class);
						// The product id and, when present, the image URL are passed to the detail
						// screen; its result comes back through onActivityResult with request code
						// 1000.
						intent.putExtra("PRODUCT_ID", mAdapter.items.get(position).getProductSpecialID());
						if (!TextUtils.isEmpty(mAdapter.items.get(position).getURL())) {
							intent.putExtra("PRODUCT_IMG", mAdapter.items.get(position).getURL());
						}
						startActivityForResult(intent, 1000);
					} else {
						
					    Logger.Log("pointSizeX", pointSizeX+"");
					    Logger.Log("pointSizeY", pointSizeY+"");
						
					    // The row's image is loaded into the shared MoveScale view, which then
					    // slides from an offset of its own width toward the screen width, starting
					    // at the touch height less half its height, while it fades and shrinks
					    // from 0.9 to 0.1 over 500 ms; setFillAfter(false) returns it to its
					    // resting state afterwards.
					    new ImageLoader(getApplicationContext()).DisplayImage(mAdapter.getItem(position).getURL(), R.drawable.thum_sq_default_320,  MoveScale);
					    
						AnimationSet animSet = new AnimationSet(false);
						animSet.setFillAfter(false);
						animSet.setDuration(500);
						
						Animation animation = new TranslateAnimation(MoveScale.getWidth(),DeviceSize.x, pointSizeY - (MoveScale.getHeight() /2),MoveScale.getHeight());						
						animSet.addAnimation(animation);

						ScaleAnimation scale = new ScaleAnimation(0.9f, 0.1f, 0.9f, 0.1f, 0,(float)DeviceSize.x + (float)(MoveScale.getWidth() / 1.3),0, (float)(MoveScale.getHeight() /4.2));
					    
						Logger.Log("MoveScale", MoveScale.getHeight()+"");
						
					    Animation animationFade = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
						animSet.addAnimation(animationFade);
						
						animSet.addAnimation(scale);

						// 이미지 카트 에니메이션
						MoveScale.startAnimation(animSet);						
						// The animation plays even for guests; the cart request is made only with
						// a token longer than ten characters, a network connection and fewer than
						// 99 items already in the cart, so at 98 an item is added and at 99 the
						// cart-full toast shows.
						String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
						if (info != null && info.length()  > 10) {
							
							if (Utils.isConnected(getApplicationContext())) {   // 인터넷 사용 가능  
								
								int iCartMax = 0;
								iCartMax = naviagtion.getCurCartCnt();
								if (iCartMax < 99) {
									naviagtion.addCartProduct(mAdapter.items.get(position).getProductSpecialID());
								} else {
									Toast.makeText(getApplicationContext(), getString(R.string.str_cart_full_add_fail), 1000).show();
								}
								
							} else {
						    	 Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), 1000).show();
						    }
						} 
						// Clears the navigation's text cloud 300 ms later, whether or not an item
						// was added.
						MoveScale.postDelayed(new Runnable() {
							public void run() {
								naviagtion.setTextCloud("");							
							}
						}, 300);
					}
				}
			};
			
			ArrayList<ProductData> pdList = new ArrayList<ProductData>();
			
	        mAdapter = new ProductSearchListAdapter(this,this,R.layout.search_result_item,pdList,posListener);

	        rlFavor = (RelativeLayout)findViewById(R.id.btn_favor);
	        rlRecent = (RelativeLayout)findViewById(R.id.btn_recent);
	        
	        tvFavor = (TextView)findViewById(R.id.btn_favor_text);
	        tvRecent = (TextView)findViewById(R.id.btn_recent_text);
	        
	        // Both tabs only swap which label carries the highlight colour; neither reloads nor
	        // reorders the list here.
	        rlFavor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					tvFavor.setTextColor(getResources().getColor(R.color.navigation_background_color));
					tvRecent.setTextColor(getResources().getColor(R.color.common_info_text_color));
				}
			});
	        
	        rlRecent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tvFavor.setTextColor(getResources().getColor(R.color.common_info_text_color));
					tvRecent.setTextColor(getResources().getColor(R.color.navigation_background_color));
				}
			});
	      
	        tvFavor.setTextColor(getResources().getColor(R.color.navigation_background_color));

			listTop = (Button)findViewById(R.id.list_btn_top);
			// Jumps the list back to its first row.
			listTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListView.setSelection(0);
				}
			});
			
			prog_layout = (RelativeLayout)findViewById(R.id.prog_layout);
			// An empty click listener makes the loading overlay take the taps, so the rows beneath
			// it cannot be used while the first page loads.
			prog_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			});
			prog_layout.setVisibility(View.VISIBLE);

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			    
		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {
		        	
		        	Logger.Log("O2O", "scrollState"+scrollState);
		        	// When scrolling stops, the top button is shown and a hide is scheduled 2.5 s
		        	// later; removing the pending finalizer first restarts that delay on each
		        	// stop. A touch scroll hides the button at once.
		        	if (scrollState == SCROLL_STATE_IDLE) {
						listTop.setVisibility(View.GONE);
					}

		        	if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						listTop.setVisibility(View.GONE);
					} 
					
		        	if (scrollState == SCROLL_STATE_IDLE) {
						timeoutHandler.removeCallbacks(finalizer);
						listTop.setVisibility(View.VISIBLE);
						timeoutHandler.postDelayed(finalizer, 2500);
					} 
		        }
		        
		        @Override
		        public void onScroll(AbsListView view, int firstVisibleItem,  int visibleItemCount, int totalItemCount) {
		        	
		        	if (totalItemCount == 0) {
		        		rlEmpty.setVisibility(View.VISIBLE);
		        	} else {
		        		rlEmpty.setVisibility(View.GONE);
		        	}
		        	
		        	// A further page is requested only when the list is longer than the screen,
		        	// holds fewer rows than the server's total and shows its last row; for example
		        	// 10 rows with 6 visible ask for more once the first visible row is 4.
		        	// getAsyncList itself ignores the call while a request is pending.
		        	if (totalItemCount > visibleItemCount && totalItemCount < TotalCnt ) {
		        		if (totalItemCount - visibleItemCount == firstVisibleItem) { // 리스트 제일 아래 위치할때, 전문을 다시 가져온다.
		                	getAsyncList();
		                }
		        	}
		        }
		    });
			
			// One footer is inflated for the list and a second footer bar is found in the
			// empty-result layout; both route their buttons through selectFooterEvent.
			footer = LayoutInflater.from(this).inflate(R.layout.main_list_footer, null, false);
	        fb = (FooterButtom)footer.findViewById(R.id.footer_buttoms);
	        result_none_fb = (FooterButtom)findViewById(R.id.search_result_footer_buttoms);
	      
	        result_none_fb .setListener(new PositionListener() {
				
				@Override
				public void sendMessage(int strItem) {
					selectFooterEvent(strItem);
				}
			});
	        
	        
	        fb.setListener(new PositionListener() {
				
				@Override
				public void sendMessage(int strItem) {
					selectFooterEvent(strItem);
				}
			});
	        
	        mListView.addFooterView(footer);
	        mListView.setAdapter(mAdapter);

	        if (pdList.size() > 0) {
				mAdapter.items.addAll(pdList);
				mAdapter.notifyDataSetChanged();
			}
	        
	        // The first page is loaded at once when online; offline, the overlay is removed and
	        // nothing is requested.
	        if (Utils.isConnected(getApplicationContext())) {   // 인터넷 사용 가능  
	        	getAsyncList();
		    } else {
		    	prog_layout.setVisibility(View.GONE);
		    	Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		    }
	        
	    }
			
	    /**
	     * Maps footer buttons 0 to 3 to settings (or login without a stored token longer than ten
	     * characters), notices, FAQ, and an email chooser prefilled with the inquiry address,
	     * subject and text; any other index does nothing.
	     */
	    private void selectFooterEvent(int strItem) {
			
			if(strItem == 0) {
				String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
				if (info != null && info.length() > 10){
					Intent intent = new Intent(getApplicationContext(),MyPageSettingActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
				    startActivity(intent);
				}					
			} else if (strItem == 1) {
				Intent intent = new Intent(getApplicationContext(),NoticeListActivity.class);
				startActivity(intent);						
			} else if (strItem == 2) {
				Intent intent = new Intent(getApplicationContext(),MyPageFAQListActivity.class);
				startActivity(intent);
			} else if (strItem == 3) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse( "mailto:"+getString(R.string.mypage_inquiry_email)));
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));    
				startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
			}

		}
		    
	    /**
	     * Set while a page request is in flight and cleared at the end of setData, so scroll
	     * events cannot start a second request; page counts requests, and perPage asks for ten
	     * rows each time.
	     */
	    boolean bCallFlag = false;
	    private int perPage = 10;
	    private int page = 0;
	    
	    /**
	     * Builds the query for the next page and loads it into the WebView; the result arrives
	     * later through processHTML and setData. On the first call page is 0, so the adapter is
	     * emptied and page 1 is requested; the next call asks for page 2 without clearing.
	     */
	    public void getAsyncList() {
	    	
			if (!bCallFlag) {
				
				if (page == 0) {
					if (mAdapter != null) {
						mAdapter.items.clear();
					}
				}
		    	
		    	page++;
				bCallFlag = true;
				
				ThreadResult result = new ThreadResult() {
					
					@Override
					public void sendMessage(Bundle data) {}
					
					@Override
					public void sendMessage(final Object data) {
						
						bCallFlag = false;
						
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
				};
				
				Bundle data = new Bundle();
				
				data.putString("per_page", perPage+""); // 한번 호출 갯수
				data.putString("page ", page +"");
				// Chain-store and convenience-store ids come from stored preferences; category
				// codes are always sent, as empty strings when absent.
				data.putString("c_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id)));
				data.putString("s_num", Utils.getObjPref(getApplicationContext(), getString(R.string.preference_convenience_id)));
				
				if (CATEGORY_L != null && CATEGORY_L.length() > 0) {
					data.putString("cl_num", CATEGORY_L);
				} else {
					data.putString("cl_num", "");
				}
				if (CATEGORY_M != null && CATEGORY_M.length() > 0) {
					data.putString("cm_num", CATEGORY_M);
				} else {
					data.putString("cm_num", "");
				}
				if (CATEGORY_S != null && CATEGORY_S.length() > 0) {
					data.putString("cs_num", CATEGORY_S);
				} else {
					data.putString("cs_num", "");
				}
				
				// A text search adds the title as ser and a barcode launch adds BARCODE_ID as
				// b_cd; both are sent if both flags are set.
				if (getIntent().getBooleanExtra("SEARCH", false)) {
					data.putString("ser", getIntent().getStringExtra("TITLE"));
				}
				
				if (getIntent().getBooleanExtra("BARCODE", false)) {
					data.putString("b_cd", getIntent().getStringExtra("BARCODE_ID"));
				}
				
				Logger.Log("O2O", data.toString());
				// The request URL is built from the API base and the search path together with
				// this bundle, and is logged before loading.
				String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.product_list_search), data);
				Logger.Log("O2O", urls);
			    if (Utils.isConnected(getApplicationContext())) {   // 인터넷 사용 가능  
			    	wv.loadUrl(urls);
				    // Progress polling starts alongside the load; the overlay is hidden later by
				    // handler, not here.
				    getWebProgess(_pb);
			    } else {
			    	Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			    	prog_layout.setVisibility(View.GONE);
			    }
		    }
		}
	    
		 /**
		  * Bridge object registered as HTMLOUT; processHTML is called from JavaScript off the UI
		  * thread, so it hands its result to handler rather than touching views.
		  */
		 class MyJavaScriptInterface{
			 @JavascriptInterface
			 public void processHTML(final String html){
				 new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							Bundle datas = new Bundle();
							
							// The page text must contain a "{" and a later closing body tag.
							// Everything from the first "{" up to "</bod" is taken as the JSON; if
							// either marker is missing, an empty text is passed on instead.
							String _res = "";
							// For example, markup of <head></head><body>{"list":[]}</body> yields
							// {"list":[]}.
							int _start = html.indexOf("{");
							if (_start >= 0) {
								_res = html.substring(_start, html.length());
								int _end = _res.indexOf("</bod");
								_res = _end >= 0 ? _res.substring(0, _end) : "";
							}
							
							datas.putString("DATA", _res.toString());
							msg.setData(datas);
							handler.sendMessage(msg);
							Logger.Log("O2O", _res.toString());
						}
					}.start();  
			 }
		}
			
	    /**
	     * Parses one page of JSON, appends its products to the adapter and then chooses between
	     * the list and the empty views. The reply is an object whose keys are checked one by one:
	     * RESULT_OK may end early, and any key containing list holds an array of objects whose
	     * every value is one product's field object. Products parsed before a JSONException are
	     * kept; a reply that cannot be parsed at all, such as the empty text processHTML sends
	     * when its markers are missing, adds none.
	     */
	    public void setData(String jSonData) {
	    	
	    	TextView tv = (TextView)findViewById(R.id.paperview_notify_text);
	    	
	    	ArrayList<ProductData> pdList = new ArrayList<ProductData>();
		
			try {

				JSONObject objects = new JSONObject(jSonData.toString());
				Logger.Log("O2O", objects.toString());
				Iterator<String> objKeys = objects.keys();
				
				while(objKeys.hasNext()) {
					
					Object element = objKeys.next();
					Logger.Log("O2O", element.toString());
					
					// A "RESULT_OK" value of "N" on an empty list shows the empty state and returns
					// before anything is added to the adapter.
					if (element.toString().equals("RESULT_OK")) {
						if (objects.get(element.toString()).equals("N") && mAdapter.items.isEmpty()) {
							mListView.setVisibility(View.GONE);
							footer.setVisibility(View.GONE);
							result_none_fb.setVisibility(View.VISIBLE);
							tv.setVisibility(View.GONE);
							listTop.setVisibility(View.GONE);
							
							rlEmpty.setVisibility(View.VISIBLE);
							return;
						}
					} else if (element.toString().contains("list")) {
						JSONArray jsonArray = (JSONArray) objects.get(element.toString());
						Logger.Log("O2O", jsonArray.toString());
						
						for(int index=0; index<jsonArray.length(); index++) {
							JSONObject subObject = jsonArray.getJSONObject(index);
							Iterator<String> subObjectKeys = subObject.keys();
							
							// Each value in an array element is its own product, so one element
							// can yield several rows.
							while (subObjectKeys.hasNext()) {
								
								ProductData productData = new ProductData();
								Object subElement = subObjectKeys.next();
								JSONObject json = (JSONObject) subObject.get(subElement.toString());
								Logger.Log("O2Oindex = "+index, json.toString());
								Iterator<String> productKeys = json.keys();
								
								while (productKeys.hasNext()) {
									
									Object productElement = productKeys.next();
									
									// Field names map to ProductData setters; label and image
									// paths get the API base prepended, and empty labels or
									// comments are skipped.
									if (productElement.toString().equals("stock")) {
										productData.setOptionHilight(json.getString(productElement.toString()));
									}
									
									if (productElement.toString().equals("s_label_1")) {
										if (!TextUtils.isEmpty(json.getString(productElement.toString()))) {
											
											productData.setLabelA(getString(R.string.network_api_url)+json.getString(productElement.toString()));	
										}
									}
									
									if (productElement.toString().equals("s_label_2")) {
										if (!TextUtils.isEmpty(json.getString(productElement.toString()))) {
										productData.setLabelB(getString(R.string.network_api_url)+json.getString(productElement.toString()));	
										}
									}
									
									if (productElement.toString().equals("admin_comm")) {
										if (!TextUtils.isEmpty(json.getString(productElement.toString()))) {
											productData.setAdmin_Comm(json.getString(productElement.toString()));
										}
									}
									
									if (productElement.toString().equals("custom_barcode")) {
										productData.setProductWeightSpecialID(json.getString(productElement.toString()));
									}
									
									
									if (productElement.toString().equals("price")) {
										productData.setOriginValue(json.getString(productElement.toString()));
									}
									if (productElement.toString().equals("p_nm")) {
										productData.setTitle(json.getString(productElement.toString()));
									}
									if (productElement.toString().equals("pcs_num")) {
										productData.setProductSpecialID(json.getString(productElement.toString()));
									}
									
									// totalno updates the visible count and TotalCnt, which the
									// scroll listener compares against before asking for more; it
									// is read from whichever product carries it.
									if (productElement.toString().equals("totalno")) {
										tvCnt.setText(json.getString(productElement.toString()));
										TotalCnt = Integer.parseInt(json.getString(productElement.toString()));
									}
									
									if (productElement.toString().equals("img_f")) {
										productData.setURL(getString(R.string.network_api_url)+json.getString(productElement.toString()));
									}
									
									if (productElement.toString().equals("price_dc")) {
										if (json.getString(productElement.toString()) != null) {
											productData.setDisCountValue(json.getString(productElement.toString()));
										}
									}
									
									if (productElement.toString().equals("rnum")) {
										productData.setOptions("");	
									}
								}
								
								// A discount of 0 or an empty one means no sale: the regular price
								// moves into the discount slot and the original is blanked, so
								// price 500 with price_dc 0 ends as discount 500 and original
								// empty.
								if (productData.getDisCountValue().length() > 0 && !productData.getDisCountValue().equals("0")) {
									pdList.add(productData);
								} else {
									productData.setDisCountValue(productData.getOriginValue());
									productData.setOriginValue("");
									pdList.add(productData);
								}
							}
						}
					}
				}
			}catch (JSONException e) { e.printStackTrace(); }
			
			// Visibility follows every listed product, this response's and those already listed.
			if (pdList.size() + mAdapter.items.size() > 0) {
				result_none_fb.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				footer.setVisibility(View.VISIBLE);
				// The tax notice text is set on every non-empty result but shown only when the
				// stored chain-store id contains 118.
				String c_id = Utils.getObjPref(ProductListSearchActivity.this, getString(R.string.preference_chainstore_id));
				tv.setText("以下商品标价均不包含税金，详情请参见商品详情");
				if (c_id.contains("118")) {
					tv.setVisibility(View.VISIBLE);
				} else {
					tv.setVisibility(View.GONE);
				}
			} else {
				mListView.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
				result_none_fb.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
				listTop.setVisibility(View.GONE);
				rlEmpty.setVisibility(View.VISIBLE);
			}

			// Rows are appended, never replaced; clearing happens only in getAsyncList on its
			// first call.
			if (mAdapter != null) {
				mAdapter.items.addAll(pdList);
				mAdapter.notifyDataSetChanged();
			}
			// The guard is cleared only once the page has been added.
			bCallFlag = false;
	    }
	   
	    /**
	     * _index counts ticks up to 30 for the log only; _iPer is the 100 percent mark used to
	     * detect that a new load has begun.
	     */
	    private int _index = 0;
		private int _iPer = 100;
		private boolean bStartWvProgress = false;
	    /**
	     * Polls the WebView's progress every 50 ms for up to 10 s and mirrors it on pb. Polling
	     * counts as started only once progress drops below 100, so a value of 100 left from the
	     * previous page keeps the bar at zero and visible instead of hiding it at once. From then
	     * on the bar tracks progress and is hidden, with the timer cancelled, when 100 is reached.
	     * If the load never reaches 100 within 10 s, onFinish only logs and the bar stays visible.
	     */
	    public void getWebProgess(final ProgressBar pb) {
			bStartWvProgress = false;
			CountDownTimer cdt = new CountDownTimer(10000, 50) {
				 
				public void onTick(long millisUntilFinished) {
					
					final int _prog = wv.getProgress();
					Logger.Log("O2O", _index +" : "+_prog+"%");
					
					if (_index < 30) {
						_index++;
					}
					
					if (bStartWvProgress && _prog == 100) {
						Logger.Log("O2O", "OPEN");
						pb.setProgress(_prog);
						pb.setVisibility(View.GONE);
						cancel();
					} else if (bStartWvProgress && _prog < 100){
						pb.setProgress(_prog);
					} else {
						pb.setProgress(0);
						pb.setVisibility(View.VISIBLE);
					}
					
					if (!bStartWvProgress && _iPer > _prog) {
						bStartWvProgress = true;
					}
				}
	 
				public void onFinish() {
					Logger.Log("O2O", " : onFinish%");
				}
			};
			cdt.start();
	    }
	
		/**
		 * Screen size and the animated view are set in onCreate; pointSizeX and pointSizeY hold
		 * the last touch inside the flying layout, and only the y value places the animation.
		 */
		private Display display;
		private Point DeviceSize;
		private ImageView MoveScale;
		private float pointSizeX;
		private float pointSizeY;

}
