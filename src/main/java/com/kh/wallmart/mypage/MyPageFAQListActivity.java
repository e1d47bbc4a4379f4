/*
 * Shows FAQ entries page by page, fetching each page by loading the API URL into a WebView. When a
 * page finishes, the injected script passes the markup to MyJavaScriptInterface.processHTML, which
 * cuts out the JSON text and posts it through handler so setData runs on the main thread. setData
 * appends the parsed FAQData rows and records TotalCnt. The scroll listener then calls
 * getAsyncList for the next page once the last row is visible, fewer rows are loaded than TotalCnt
 * and no load is pending. A row position from the ACTIVITY_POS extra is opened once its page has
 * arrived.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.beans.FAQData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.FAQListAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageFAQListActivity extends Activity {

	private ListView mListView;
	private FAQListAdapter listAdapter;
	private Animation animaUp, animaDwon; 
	private Button slide, listTop;
	private RelativeLayout rlFixed;
	private RelativeLayout rlMoving;
	private RelativeLayout proglayout;
	private ArrayList<FAQData> mGroupList = new ArrayList<FAQData>();
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private WebView wv;
	
	private int expandItems = -1;
	/**
	 * Row to expand once it has been loaded, read from the ACTIVITY_POS extra; -1 means none.
	 */
	private long _Push_POS = -1;

	private Handler timeoutHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mypage_faq_view_);
		
		mListView = (ListView)findViewById(R.id.mypage_faq_listview);
		
		CommonNavigation cn = (CommonNavigation)findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle(getString(R.string.str_faq));
		
		cn.setListener(new Type3EventListener() {
			
			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();	
			}
		});
		
		wv = (WebView)findViewById(R.id.test_url);

        // JavaScript must be on for the javascript: URL in onPageFinished to run, and HTMLOUT is
        // the name that script calls.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
 
        // Once the page has loaded, hand its HTML back to processHTML
        wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Wraps the markup in head tags. processHTML keeps only the text from the first {
                // up to the next </bod, so the wrapper never reaches setData.
                wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }
        });
 
        
		// Tapping the open row closes it; tapping another opens it and closes all others, so at
		// most one row is open.
		PositionListener pl = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				if(listAdapter.items.get(strItem).getbOpen()){
					listAdapter.items.get(strItem).setbOpen(false);
				}else{
					for(int index = 0; index < listAdapter.items.size(); index++){
						if(index == strItem){
							listAdapter.items.get(index).setbOpen(true);
						}else{
							listAdapter.items.get(index).setbOpen(false);
						}
					}
				}
				
				listAdapter.notifyDataSetChanged();
			}
		};
		
		listTop = (Button)findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mListView.setSelection(0);
			}
		});
		
		listAdapter = new FAQListAdapter(this, R.layout.common_item_scrollview, mGroupList, pl);
		
		mListView.setAdapter(listAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// On idle, the first check hides the top button and the second shows it again.
				// Touch scrolling hides it, and flinging leaves it as it is.
				if(scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE){
					listTop.setVisibility(View.GONE);
				}
				if(scrollState == ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					listTop.setVisibility(View.GONE);
				}
				
				if(scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE){
					// Removing any pending finalizer before posting restarts the timer, so the
					// button hides 2.5 seconds after scrolling last stopped.
					timeoutHandler.removeCallbacks(finalizer);
					listTop.setVisibility(View.VISIBLE);
					timeoutHandler.postDelayed(finalizer, 2500);			
				}
			}
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				Logger.Log("O2O","firstVisibleItem" + firstVisibleItem);
				Logger.Log("O2O","visibleItemCount" + visibleItemCount);
				Logger.Log("O2O","totalItemCount" + totalItemCount);
				
				// Asks for the next page only when the server reported more rows than the list
				// holds, no load is running and the last row is in view. With TotalCnt 25, 10 rows
				// loaded, 5 visible and first visible 5, 10 - 5 == 5, so page 2 is requested;
				// loading blocks repeat calls until it arrives.
				if(TotalCnt > totalItemCount && !loading){
					if((totalItemCount - visibleItemCount) == firstVisibleItem){
						getAsyncList();
					}
				}
			}
		});
		
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// getAsyncList does not show the overlay itself, so only the first load covers the screen;
		// later pages load beneath the visible list.
		proglayout.setVisibility(View.VISIBLE);
		
		_Push_POS = this.getIntent().getLongExtra("ACTIVITY_POS", -1);
		
		getAsyncList();
	}
	
	private Runnable finalizer = new Runnable() {
		
		@Override
		public void run() {
			listTop.setVisibility(View.GONE);	
		}
	};
	
	/**
	 * WebView calls processHTML off the main thread, so the result goes through handler instead of
	 * touching views here.
	 */
	class MyJavaScriptInterface {
		@JavascriptInterface
	    public void processHTML(final String html) {
	          new Thread(){
	        	  public void run() {
	        		  Message msg = handler.obtainMessage();
	        		  Bundle datas = new Bundle();
	        		  Logger.Log("O2O",html.toString());
	        		  
	        		  // Keeps the text from the first "{" up to the next "</bod". For example,
	        		  // <body>{"a":1}</body> gives {"a":1}. Without both markers, the text is
	        		  // left empty.
	        		  int _start = html.indexOf("{");
	        		  String _res = _start >= 0 ? html.substring(_start, html.length()) : "";
	        		  int _end = _res.indexOf("</bod");
	        		  _res = _end >= 0 ? _res.substring(0, _end) : "";
	        		  
	        		  // innerHTML escapes & as &amp;, and dropping "amp;" turns "a&amp;b" back
	        		  // into "a&b".
	        		  if(_res.contains("amp;")){
	        			  _res = _res.replaceAll("amp;", "");
	        		  }

	        		  datas.putString("DATA", _res.toString());
	  				  msg.setData(datas); 
	        		  handler.sendMessage(msg);
		  			  Logger.Log("O2O",_res.toString());
		  			  
	        	  };
	          }.start();
	          
	    }
	}

	/**
	 * TotalCnt comes from the totalno field of the rows. page is the number of the last page
	 * requested, and loading is true from wv.loadUrl until handler receives a result.
	 */
	private int TotalCnt = 0;
	private int perPage = 10;
	private int page = 0;
	private boolean loading = false;

	public void getAsyncList(){
		
		// The list is cleared only before the first request. page is raised before use, so the
		// first request asks for page 1 and each later one for the next number.
		if(page == 0){
			listAdapter.items.clear();
		}
		page++;
		
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Object data) {

				new Thread(){
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					};
				}.start();
			}

			@Override
			public void sendMessage(Bundle data) {
				
			}
		};
		
		Bundle data = new Bundle();
		data.putString("per_page", "" + perPage);
		data.putString("page", "" + page);
		
		String urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.mypage_info_faq_list), data);
		
		// When offline, a toast is shown, the overlay is hidden and page is stepped back, so the
		// next attempt asks for the same page. loading stays false, so scrolling can retry.
		if(!Utils.isConnected(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
			page--;
		}else{
			loading = true;
			wv.loadUrl(urls);
		}
	}
	
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// loading is cleared before parsing, so a later scroll can request more even if
			// parsing fails.
			loading = false;
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		};
	};
	
	/**
	 * Expects a top-level object with RESULT_OK and keys containing "list", each holding an array
	 * of objects whose values are row objects. A RESULT_OK of "N" returns at once: no rows are
	 * added, rows parsed from earlier keys are dropped and the list is not refreshed.
	 */
	public void setData(String jSonData){
		ArrayList<FAQData> pdList = new ArrayList<FAQData>();
		
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O",objects.toString());
			
			Iterator<String> objKeys = objects.keys();
			
			while(objKeys.hasNext()){
				Object element = objKeys.next();
				Logger.Log("O2O",element.toString());
				
				if(element.toString().equals("RESULT_OK")){
					if(objects.get(element.toString()).equals("N")){
						return;
					}
				}else if(element.toString().contains("list")){
					JSONArray jsonArray = (JSONArray)objects.get(element.toString());
					Logger.Log("O2O",jsonArray.toString());
					
					for(int index = 0; index < jsonArray.length(); index++){
						JSONObject subObject = jsonArray.getJSONObject(index);
						Iterator<String> subObjectKeys = subObject.keys();
						
						while(subObjectKeys.hasNext()){
							FAQData noticeData = new FAQData();
							Object subElement = subObjectKeys.next();
							JSONObject json = (JSONObject)subObject.get(subElement.toString());
							Logger.Log("O2Oindex = " + index,json.toString());
							
							Iterator<String> productKeys = json.keys();
							
							while(productKeys.hasNext()){
								Object productElement = productKeys.next();
								
								if(productElement.toString().equals("title")){
									noticeData.setTitle(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("comm")){
									noticeData.setURL(json.getString(productElement.toString()));
								}
							
								
								if(productElement.toString().equals("faq_cate_num")){
									noticeData.setCategoryID(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("cate_nm")){
									noticeData.setCategoryName(json.getString(productElement.toString()));
								}
								
								if(productElement.toString().equals("rnum")){
								}
								
								// Each row may carry totalno, and the last one parsed wins. For
								// "25", TotalCnt becomes 25. An empty value leaves it unchanged,
								// and a non-numeric one throws NumberFormatException, which is not
								// caught here.
								if(productElement.toString().equals("totalno")){
									if(json.getString(productElement.toString()).length() > 0){
										TotalCnt = Integer.parseInt(json.getString(productElement.toString()));
									}
								}							
							}
							
							pdList.add(noticeData);
							
						}
					}
				}
			}
		}catch(JSONException e){
			// Rows parsed before the error are still appended below.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
		// Appends, so each page adds to the rows already shown; clearing happens only in
		// getAsyncList before page 1.
		listAdapter.items.addAll(pdList);
		
		
		// The bounds check is needed because the requested position may lie beyond the rows loaded
		// so far. It is applied once, then cleared so later pages leave the row alone.
		if(_Push_POS >= 0 && _Push_POS < listAdapter.items.size()){
			// Uses the same toggle as a row tap. With _Push_POS 3 and ten rows loaded, row 3 opens
			// and the others close, unless row 3 was already open, in which case it closes.
			if(listAdapter.items.get((int)_Push_POS).getbOpen()){
				listAdapter.items.get((int)_Push_POS).setbOpen(false);
			}else{
				for(int index = 0; index < listAdapter.items.size(); index++){
					if(index == (int)_Push_POS){
						listAdapter.items.get(index).setbOpen(true);
					}else{
						listAdapter.items.get(index).setbOpen(false);
					}
				}
			}			
			_Push_POS = -1;
		}
		
		listAdapter.notifyDataSetChanged();
		
		proglayout.setVisibility(View.GONE);
	}
}
