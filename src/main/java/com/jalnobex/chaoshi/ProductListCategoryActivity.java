/*
 * Shows a two-level category list for the chain store saved in preferences, and tapping a
 * sub-category opens a product search filtered by the group and sub-category IDs. onCreate fills
 * the group and child ID lists from bundled string arrays, wires the top bar, footer and bottom
 * bar, then calls getAsyncList, which loads the category URL into a WebView. When a page finishes,
 * injected JavaScript hands its markup to MyJavaScriptInterface, which cuts out the JSON on a
 * worker thread and posts it to handler. setData then parses it on the main thread and replaces
 * the adapter's groups and the three index-aligned lists. A loading overlay blocks touches from
 * getAsyncList until markup arrives, while getWebProgess drives a separate progress bar from the
 * WebView's load progress.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.oto.account.AccountLoginActivity;
import com.example.oto.beans.CategoryData;
import com.example.oto.beans.CategorysubListData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.convenience.ConvenienceDeliveryDialog;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.CategoryExpandableAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.navigation.NavigationButtom;
import com.example.oto.navigation.NavigationLocationSearchQR;
import com.example.oto.network.ThreadResult;
import com.kh.wallmart.cart.MyPageCartActivity;
import com.kh.wallmart.chainstore.ConvenienceSearchProductActivity;
import com.kh.wallmart.mypage.MyPageActivity;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;
import com.kh.wallmart.zxing.CaptureActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListCategoryActivity extends Activity 
{
	
	private ArrayList<String> 				mGroupList = null;
    private ArrayList<ArrayList<String>> 	mChildList = null; 
    /**
     * mGroupListID, mChildList and mChildListID are index-aligned: entry i of each describes group
     * position i, and the child click listener reads all three by groupPosition, so every group
     * added must add one entry to each list.
     */
    private ArrayList<String> 				mGroupListID = new ArrayList<String>();
    private ArrayList<ArrayList<String>> 	mChildListID = new ArrayList<ArrayList<String>>(); 
    private ArrayList<String> 				mChildListContent = null;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so it
     * binds to the main looper and setData runs where views may be changed.
     */
    final          Handler 					handler = new Handler()
    {
    	@Override
        public void handleMessage(Message msg)
        {
			// The JSON text travels under the "DATA" key, set both by the worker thread in
			// processHTML and by the ThreadResult callback.
			setData(msg.getData().getString("DATA"));
        };
	};
	
	private ExpandableListView 				mListView;
	private CategoryExpandableAdapter 		mAdapter;
	/**
	 * -1 means no group has been expanded yet, so the first expansion has nothing to collapse.
	 */
	private int 							lastExpandedPosition = -1;
	private int 							CurPos;
	private ArrayList<ImageView> 			ivList;
	
	private RelativeLayout 					proglayout;
	
	private FooterButtom 					fb;

	private View 							footer;
	
	private ProgressBar 					_pb;
	private WebView 						wv;
	
	public void setData(String jSonData)
	{
		
		// After onCreate mChildList is non-null, so the server data clears and replaces the lists
		// filled from bundled resources.
		if(mChildList!=null)
		{
			mGroupListID.clear();
			mChildList.clear();
			mChildListID.clear();
		}
		else
		{
			mGroupListID 					= new ArrayList<String>();
			mChildList 						= new ArrayList<ArrayList<String>>(); 
			mChildListID 					= new ArrayList<ArrayList<String>>(); 
		}
		
		ArrayList<CategoryData>	mCateList 	= new ArrayList<CategoryData>();
		
		if(!TextUtils.isEmpty(jSonData))
		{
			try 
			{
				JSONObject objects 			= new JSONObject(jSonData.toString());
				// The response must carry RESULT_OK with a non-empty value; any value other than
				// "N", for example "Y", is accepted as success.
				if(!objects.isNull("RESULT_OK"))
				{
					String result_YN 		= objects.getString("RESULT_OK");
					if(!TextUtils.isEmpty(result_YN))
					{
						if(!result_YN.equals("N"))
						{
							if(!objects.isNull("cate_list"))
							{
								// cate_list is read as a string and reparsed, so it is accepted
								// whether the server sends a JSON array or a string holding one.
								String jSonStr = objects.getString("cate_list");
								JSONArray cusJsonArr 				= new JSONArray(jSonStr);
								for(int i=0; i<cusJsonArr.length(); i++)
								{
									JSONObject customJson 			= cusJsonArr.getJSONObject(i);
									// Entries without a "cate" object are skipped and add nothing
									// to any list, so group positions stay aligned with mCateList.
									if(!customJson.isNull("cate"))
									{
										JSONObject _subJson 			= new JSONObject(customJson.getString("cate").toString());
										CategoryData cd 				= new CategoryData();
										if(!_subJson.isNull("cl_num"))
										{
											cd.setID(_subJson.getString("cl_num").toString());
											mGroupListID.add(_subJson.getString("cl_num").toString());
										}
										else
										{
											// An empty string stands in for a missing cl_num so
											// that mGroupListID keeps one entry per group.
											mGroupListID.add("");
										}
										if(!_subJson.isNull("cl_nm"))
										{
											cd.setTitle(_subJson.getString("cl_nm").toString());
										}
										if(!_subJson.isNull("img_off"))
										{
											// Image paths from the server are relative and are
											// prefixed with the API base URL from resources.
											cd.setImgURIOff(getString(R.string.network_api_url)+_subJson.getString("img_off").toString());
										}
										if(!_subJson.isNull("img_on"))
										{
											cd.setImgURIOn(getString(R.string.network_api_url)+_subJson.getString("img_on").toString());
										}
										if(!_subJson.isNull("child_list"))
										{
											JSONArray _Arr 				= new JSONArray(_subJson.getString("child_list").toString());
											ArrayList<CategorysubListData> subList = new ArrayList<CategorysubListData>();
											ArrayList<String> mChildContents = new ArrayList<String>();
											ArrayList<String> mChildContentsID = new ArrayList<String>();
											for(int _subIndex=0; _subIndex<_Arr.length(); _subIndex++)
											{
												JSONObject subListObj 		= _Arr.getJSONObject(_subIndex);		
												CategorysubListData _subCD 	= new CategorysubListData();
												if(!subListObj.isNull("cl_num"))
												{
													_subCD.setID(subListObj.getString("cl_num").toString());
												}
												if(!subListObj.isNull("cm_num"))
												{
													_subCD.setSubID(subListObj.getString("cm_num").toString());
													mChildContentsID.add(subListObj.getString("cm_num").toString());
												}
												if(!subListObj.isNull("cm_nm"))
												{
													_subCD.setName(subListObj.getString("cm_nm").toString());
													mChildContents.add(subListObj.getString("cm_nm").toString());
												}
												subList.add(_subCD);
											}
											mChildList.add(mChildContents);
											mChildListID.add(mChildContentsID);
											cd.setCdList(subList);
										}
										else
										{
											// Groups without child_list still get empty name and
											// ID lists so later groups keep their positions.
											mChildList.add(new ArrayList<String>());
											mChildListID.add(new ArrayList<String>());
										}
										mCateList.add(cd);
										
									}
								}
							}
						}
					}
				}
			} 
			catch (JSONException e) 
			{
				// A parse error stops the loop, but groups already added to mCateList are still
				// handed to the adapter below.
				e.printStackTrace();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
		}
		
		if(mCateList!=null)
		{
			// If no group was parsed, for example when RESULT_OK is "N", the adapter keeps the
			// groups it already shows.
			if(mCateList.size()>0)
			{
				mAdapter.groupList.clear();
				mAdapter.groupList.addAll(mCateList);
				// The adapter gets the child name lists; the child IDs stay in mChildListID for
				// the click listener.
				mAdapter.setChildList(this.mChildList);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Returns from the delivery-location dialog opened by the top bar's left button.
		if(requestCode==Constants.ConvenienceLocationDialog)
		{
			// When the dialog is cancelled data may be null, and the resulting exception from
			// getIntExtra is swallowed here.
			try
			{
				int result 					= data.getIntExtra("TYPE", -100);
				Logger.Log("TYPE", result+"");
				Logger.Log("resultCode", resultCode+"");
				if(result==Constants.STEP_ONE_LOCATION_CHANGE)
				{
					if(resultCode==Activity.RESULT_OK)
					{
						// A confirmed location change makes this activity close with RESULT_OK and
						// NEXT set to STEP_CHAINSTORE_LIST, passing the next step to its caller.
						Intent intent 		= new Intent();
						intent.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
			catch(Exception e)
			{
				// itentional blank
			}
		}
		else if(requestCode==Constants.BarcodeSacn)
		{
			// A scanned barcode opens the product search with empty category filters and BARCODE
			// set, so the search is driven by BARCODE_ID alone.
			if(resultCode==Activity.RESULT_OK)
			{
				Intent intent 			= new Intent(getApplicationContext(), ProductListSearchActivity.class);
				intent.putExtra("CATEGORY_L", "");
				intent.putExtra("CATEGORY_M", "");
				intent.putExtra("CATEGORY_S", "");
				intent.putExtra("TITLE", "");
				intent.putExtra("BARCODE", true);
				intent.putExtra("BARCODE_ID", data.getExtras().getString("BARCODE_ID"));
				// The scanned value is shown as a toast only when CURRENT_VERSION is false.
				if(!Constants.CURRENT_VERSION)
				{
					Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), 1000).show();
				}
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Appends to the existing ID and child lists without clearing them, so the new groups take
	 * positions after those already present.
	 */
	public void setCateList(ArrayList<CategoryData> data)
	{
		
		for(int index=0; index<data.size(); index++)
		{
			mGroupListID.add(data.get(index).getID());
			ArrayList<String> mChildContents = new ArrayList<String>();
			ArrayList<String> mChildContentsID = new ArrayList<String>();
			for(int _index=0; _index<data.get(index).getCdList().size(); _index++)
			{
				mChildContents.add(data.get(index).getCdList().get(_index).getName());
				mChildContentsID.add(data.get(index).getCdList().get(_index).getSubID());
			}
			mChildList.add(mChildContents);
			mChildListID.add(mChildContentsID);
		}
		
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_expandable_list);
        
        _pb = (ProgressBar) findViewById(R.id.wv_to_prog);
        
        wv = (WebView) findViewById(R.id.test_url);
        // JavaScript must be on for the markup-extracting script injected in onPageFinished to
        // run.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        wv.setWebViewClient(new WebViewClient()
        		{
        		    @Override
        		    public void onPageFinished(WebView view, String url)
        		    {
        		        // Runs after every page load and passes the document's markup, wrapped in
        		        // head tags, to processHTML through the HTMLOUT interface.
        		        wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        		    }
        		});
        
        proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
        proglayout.setOnClickListener
        (
        	new View.OnClickListener() 
	        {
	            @Override
	            public void onClick(View v) 
	            {
	                // swallows clicks while the loading overlay is shown
	            }
	        }
        );
        
        // Left opens the delivery dialog and right opens the barcode scanner, both for results
        // handled in onActivityResult; center opens product search.
        NavigationLocationSearchQR naviagtion = (NavigationLocationSearchQR) findViewById(R.id.convenience_store_main_navigation);
        Type3EventListener mListener = new Type3EventListener()
 		{
        	@Override
 			public void sendMessage(EnumsData.Type3Event data) 
 			{
 				if(data==EnumsData.Type3Event.left)
 				{
 					Intent intent 		= new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);
 					startActivityForResult(intent, Constants.ConvenienceLocationDialog);
 				}
 				else if(data==EnumsData.Type3Event.center)
 				{
 					Intent intent 		= new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
 			        startActivity(intent);
 				}
 				else if(data==EnumsData.Type3Event.right)
 				{
 					
 					Intent intent 		= new Intent(getApplicationContext(), CaptureActivity.class);
 					startActivityForResult(intent, Constants.BarcodeSacn);
 				}
 			}
 		};
 		naviagtion.setListener(mListener);
 		naviagtion.setHint("请输入商品名");
        
 		mListView= (ExpandableListView) findViewById(R.id.common_expandable_list);
	    mListView.setGroupIndicator(null);
	    mListView.setChildIndicator(null);
	    mListView.setChildDivider(getResources().getDrawable(R.color.bottom_navigation_line_color)); 
		 
		mChildList = new ArrayList<ArrayList<String>>();
		String[] categoryString = getResources().getStringArray(R.array.category_list);
		ArrayList<CategoryData> mCategoryGroupList = new ArrayList<CategoryData>();
		for(int index=0; index<categoryString.length; index++) 
		{
			// Each bundled entry holds a four-character ID followed by the title; "0101Fruit"
			// would give title "Fruit", ID "0101" and image name "category_0101".
			CategoryData cd = new CategoryData(categoryString[index].substring(4, categoryString[index].length()), "category_"+categoryString[index].substring(0, 4)); 
			mCategoryGroupList.add(cd);
			mGroupListID.add(categoryString[index].substring(0, 4));
			// Each category needs an array resource named after its ID, such as
			// "category_list_expanded_0101"; if none exists getIdentifier returns 0 and
			// getStringArray throws.
			String resName = "category_list_expanded_"+categoryString[index].subSequence(0, 4);
		
			int resourceId = getApplicationContext().getResources().getIdentifier(resName , "array", getPackageName() ); 
			String[] _subCategory = getResources().getStringArray(resourceId);
			ArrayList<String> mChildContents = new ArrayList<String>();
			ArrayList<String> mChildContentsID = new ArrayList<String>();
			for(int _index=0; _index<_subCategory.length; _index++)
			{
				// Child entries use the same layout: the first four characters are the
				// sub-category ID and the rest is the shown name.
				mChildContents.add(_subCategory[_index].substring(4, _subCategory[_index].length()));
				mChildContentsID.add(_subCategory[_index].substring(0, 4));
			}
			
			mChildList.add(mChildContents);
			mChildListID.add(mChildContentsID);
			
		} 

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		footer = layoutInflater.inflate(R.layout.main_list_footer, null, false);
		fb = (FooterButtom) footer.findViewById(R.id.footer_buttoms);
        fb.setListener
	    (
        		new PositionListener()
				{
					@Override
					public void sendMessage(int strItem) 
					{
						if(strItem==0)
						{
							String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
							Logger.Log("USER_INFO", info);
							// A stored token string longer than ten characters is taken as a
							// logged-in user; otherwise the login screen opens.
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
						else if(strItem==1)
						{
							Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
					        startActivity(intent);
						}
						else if(strItem==2)
						{
							Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
					        startActivity(intent);
						}
						else if(strItem==3)
						{
							// Opens a chooser of mail apps addressed to the configured inquiry
							// address with a preset subject and body.
							Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.mypage_inquiry_email)));
				            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
				            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
				            startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
						}
					}
				}
		);
		mListView.addFooterView(footer);
	   
		// The adapter starts with no groups, so group rows appear only after setData has parsed
		// server data.
		mAdapter = new CategoryExpandableAdapter(this, this, new ArrayList<CategoryData>(), mChildList);
	    mListView.setAdapter(mAdapter);
	    mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
	    {
	     	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
	     	{
	    		// Returning false lets the list perform its default expand or collapse.
	    		return false;
	     	}
	    });
	        
	    mListView.setOnChildClickListener
	    (
	     		new ExpandableListView.OnChildClickListener() 
			    {
	     			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
					{
	     				Intent intent 							= new Intent(getApplicationContext(), ProductListSearchActivity.class);
	     				// For group 1, child 2, CATEGORY_L is mGroupListID[1] and CATEGORY_M is
	     				// mChildListID[1][2], with the shown name as TITLE.
	     				ArrayList<String> _temp					= mChildListID.get(groupPosition);
	     				intent.putExtra("TITLE", mChildList.get(groupPosition).get(childPosition).toString());
	     				intent.putExtra("CATEGORY_L", mGroupListID.get(groupPosition));
	     				intent.putExtra("CATEGORY_M", _temp.get(childPosition));
	     				startActivity(intent);
						return false;
					}
	   		    }
	    );
	    
	    mListView.setOnGroupCollapseListener
	    (
	    		new ExpandableListView.OnGroupCollapseListener()
				{
					@Override
					public void onGroupCollapse(int groupPosition) 
					{
					}
				}
	    );
	    
	    mListView.setOnGroupExpandListener
	    (
	    		new ExpandableListView.OnGroupExpandListener() 
				{
				      public void onGroupExpand(int groupPosition) 
				      {
				        // keep only one group expanded at a time
				        if(lastExpandedPosition != -1 && groupPosition != lastExpandedPosition)
				        {
				            mListView.collapseGroup(lastExpandedPosition);
				        }
				        
				        lastExpandedPosition = groupPosition;
				        // Scrolls so the newly expanded group is at the top of the list.
				        mListView.setSelection(groupPosition);
				      }
				 }
		);
	       
		NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
		// Position 1 marks this category screen as the current tab.
		bottomNavi.setCurrentFocus(1);
		bottomNavi.setListener
		(
			new PositionListener() 
			{
				public void sendMessage(int strItem) 
				{
					if(strItem == 0) 
					{
						finish();
					}
					else if(strItem == 1) 
					{
						// Restarts this screen as a new activity and finishes the old one, which
						// reloads the categories.
						Intent intent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
				        startActivity(intent);
				        finish();
					}
					else if(strItem == 2) 
					{
						String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
						// Uses the same token-length test as the footer; without login the cart is
						// not opened and this screen stays open.
						if(info!=null && info.length()>10)
						{
							Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
					        startActivity(intent);
					        finish();
						}
						else
						{
							Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
					        startActivity(intent);
						}
					}
					else if(strItem == 3) 
					{
						Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
				        startActivity(intent);
				        finish();
					}
				}
			}
		);
		
		getAsyncList();
		
    }
    
    public void getAsyncList()
    {
    	 
    	// The overlay stays visible until processHTML receives markup or the network check fails.
    	proglayout.setVisibility(View.VISIBLE);
    	 
    	ThreadResult mResult = new ThreadResult() 
		{
			@Override
			public void sendMessage(Object data) 
			{
				Logger.Log("O2O", data.toString());
		    	new Thread()
			    {
				   public void run()
				   {
					   Message msg 					= handler.obtainMessage();
					   Bundle datas 				= new Bundle();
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
		
		Bundle data 						= new Bundle();
		// The category list is requested for the chain store ID saved in preferences.
		String CNUM 						= Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id));
		data.putString("c_num", CNUM);
		String urls							= Utils.getUrl(getString(R.string.network_api_url)+getString(R.string.category_list_url), data);
		if(!Utils.isConnected(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
		}
		else
		{
			// The response arrives through onPageFinished and processHTML, not through a return
			// value; the progress watcher starts alongside.
			wv.loadUrl(urls);
			getWebProgess(_pb);
		}
    }
    
    private void ListCategory()
    {
    	
    }
	
    //WebViews JS
    class MyJavaScriptInterface 
    {
    	@JavascriptInterface
        public void processHTML(final String html)
        {
    		// JavaScript interface methods are called off the UI thread, so the overlay is hidden
    		// through runOnUiThread; it is hidden as soon as markup arrives, even if extraction
    		// later fails.
    		ProductListCategoryActivity.this.runOnUiThread(
    		new Runnable() 
    		{
        	    @Override
        	    public void run() 
        	    {
        	    	proglayout.setVisibility(View.GONE);
        	    }
        	});
    		
    		new Thread()
		    {
			   public void run()
			   {
				   Message msg 					= handler.obtainMessage();
				   Bundle datas 				= new Bundle();
				   try
				   {
					   // cut the JSON payload out of the page markup
					   String _res = html.substring(html.indexOf("{"), html.length());
					   // Keeps text up to the closing body tag, so
					   // "<head>…<body>{"RESULT_OK":"Y"}</body>" yields {"RESULT_OK":"Y"}; the
					   // first "{" anywhere in the markup starts the cut.
					   _res = _res.substring(0, _res.indexOf("</bod"));
					   // The WebView markup escapes these entities; &amp; is decoded last so
					   // "&amp;lt;" becomes "&lt;" rather than "<".
					   _res = _res.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
					   datas.putString("DATA", _res.toString());
					   msg.setData(datas);
					   handler.sendMessage(msg);
					   Logger.Log("O2O", _res.toString());
				   }
				   catch(Exception e)
				   {
					   
				   }
			   }
		   	}.start();
        }
    }
    
    /**
     * _index is a log counter that stops at 30 and is not reset between calls; _iPer is the 100
     * percent threshold for the start latch.
     */
    private int 					_index 		= 0;
    private int 					_iPer 		= 100;
    private boolean 				bStartWvProgress = false;
    public void getWebProgess(final ProgressBar pb)
    {
    	bStartWvProgress 			= false;
    	// Checks the WebView every 50 ms for up to 10 s, at most 200 ticks.
    	final CountDownTimer cdt 	= new CountDownTimer(10000, 50)
	    {
			@Override
		    public void onTick(long millisUntilFinished)
				{
					// Worked example with readings 100 (left over), 10, 60, 100: the first two
					// ticks show 0, the second sets the latch, the third shows 60 and the fourth
					// shows 100, hides the bar and cancels.
					int _prog 			= wv.getProgress();
					Logger.Log("O2O", _index+" : "+_prog+"%");
					if(_index<30)
					{
						_index++;
					}
					// bStartWvProgress becomes true only after a reading below 100 has been seen.
					// This keeps a leftover 100 from an earlier page from hiding the bar at once.
					// If 100 is never reached within 10 s, the bar is hidden when the timer ends.
					if(bStartWvProgress&&_prog==100)
					{
						Logger.Log("O2O", "OPEN");
						pb.setProgress(_prog);
						pb.setVisibility(View.GONE);
						cancel();
					}
					else if(bStartWvProgress&&_prog<100)
					{
						pb.setProgress(_prog);
					}
					else
					{
						// Until the latch is set the bar shows 0, even on the tick whose reading
						// below 100 sets it, because the latch is checked after this choice.
						pb.setProgress(0);
						pb.setVisibility(View.VISIBLE);
					}
					if(!bStartWvProgress)
					{
						if(_iPer>_prog)
						{
							bStartWvProgress 			= true;
						}
					}
				}
				@Override
				public void onFinish() 
				{
					Logger.Log("O2O", " : onFinish%");
					// Reached only when no tick saw 100 after the latch, since cancel stops the
					// timer before onFinish.
					pb.setVisibility(View.GONE);
				}
		      };
		      cdt.start();
    }
}
