/*
 * Shows a two-level product category list in an expandable list view, with a footer of account,
 * notice, FAQ and email buttons. The list is first filled from bundled string arrays keyed by a
 * four-character code prefix. It then requests the category list from the network API, and parsed
 * JSON replaces the adapter's groups. Network results and text pulled from a WebView through a
 * JavaScript bridge both reach setData through the shared handler, which also hides the progress
 * overlay. mGroupListID, mChildList and mChildListID are parallel lists indexed by group position,
 * and the child click listener reads all three to start a product search.
 */
package com.main.tab.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.list.CategoryExpandableAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.network.ThreadResult;
import com.example.oto.network.httpGetConnAsyncTask;
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.ProductListSearchActivity;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.mypage.MyPageFAQListActivity;
import com.kh.wallmart.mypage.MyPageSettingActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment
{
	// 대분류 항목 리스트
	private ArrayList<String> mGroupList = null;	
	/**
	 * Child display names per group; its outer index must match mGroupListID and mChildListID
	 * because onChildClick reads all three with the same groupPosition.
	 */
	private ArrayList<ArrayList<String>> mChildList = null;	
	// 대분류 ID 항목 리스트
	private ArrayList<String> mGroupListID = 		new ArrayList<String>();	
	private ArrayList<ArrayList<String>> mChildListID = new ArrayList<ArrayList<String>>();
	private ArrayList<String> mChildListContent = null;
	private ExpandableListView mListView;
	private CategoryExpandableAdapter mAdapter;
	private ProgressBar _pb;
	private WebView wv;
	private RelativeLayout proglayout;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so worker threads hand their
	 * results here instead of touching views; each message carries its payload under the Bundle
	 * key "DATA".
	 */
	final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			proglayout.setVisibility(View.GONE);
			setData(msg.getData().getString("DATA"));
		}
	};
	
	private void ListCategory()
	{
	}
	private ArrayList<Boolean> mFlags =new ArrayList<Boolean>();	
	private FooterButtom fb;
	private View footer;
	
	// Listview group expanded listener
	private int lastExpandedPosition = -1;
	private int CurPos;
	private ArrayList<ImageView> ivList;
	
	/**
	 * Expects {"RESULT_OK":...,
	 * "cate_list":[{"cate":{"cl_num","cl_nm","img_off","img_on","child_list":[{"cl_num","cm_num","cm_nm"}]}}]};
	 * every key is optional and is checked with isNull before reading.
	 */
	public void setData(String jSonData)
	{
		if(mChildList!=null)
		{
			mGroupListID.clear();
			mChildList.clear();
			mChildListID.clear();
		}else{
			mGroupListID = new ArrayList<String>();	
			mChildList= new ArrayList<ArrayList<String>>();
			mChildListID=new ArrayList<ArrayList<String>>();
		}
		ArrayList<CategoryData> mCateList = new ArrayList<CategoryData>();
		if(!TextUtils.isEmpty(jSonData))
		{
			try
			{
				JSONObject objects = new JSONObject(jSonData.toString());
				if(!objects.isNull("RESULT_OK"))
				{
					String result_YN = objects.getString("RESULT_OK");
					if(!TextUtils.isEmpty(result_YN))
					{
						// Any value other than exactly "N" counts as success, so "Y" or "OK" both
						// proceed to parse cate_list.
						if(!result_YN.equals("N"))
						{
							if(!objects.isNull("cate_list"))
							{
								String jSonStr = objects.getString("cate_list");
								JSONArray cusJsonArr = new JSONArray(jSonStr);
								for(int i=0;i<cusJsonArr.length();i++)
								{
									JSONObject customJson = cusJsonArr.getJSONObject(i);
									// Entries without a "cate" object are skipped entirely and add
									// nothing to any of the parallel lists.
									if(!customJson.isNull("cate"))
									{
										JSONObject _subJson = new JSONObject(customJson.getString("cate").toString());
										CategoryData cd = new CategoryData();
										// A missing cl_num still adds an empty ID, so this group
										// keeps the same index in mGroupListID as in mChildList.
										if(!_subJson.isNull("cl_num"))
										{
											cd.setID(_subJson.getString("cl_num").toString());
											mGroupListID.add(_subJson.getString("cl_num").toString());
										}
										else
											mGroupListID.add("");
										if(!_subJson.isNull("cl_nm"))
											cd.setTitle(_subJson.getString("cl_nm").toString());
										// Image paths arrive relative and are prefixed with the
										// network_api_url resource to form full addresses.
										if(!_subJson.isNull("img_off"))
											cd.setImgURIOff(getString(R.string.network_api_url)+_subJson.getString("img_off").toString());
										if(!_subJson.isNull("img_on"))
											cd.setImgURIOn(getString(R.string.network_api_url)+_subJson.getString("img_on").toString());
										// Each parsed group adds exactly one entry to mChildList
										// and mChildListID, either its children or an empty list
										// in the else branch.
										if(!_subJson.isNull("child_list"))
										{
											JSONArray _Arr = new JSONArray(_subJson.getString("child_list").toString());
											ArrayList<CategorysubListData> subList = new ArrayList<CategorysubListData>();
											ArrayList<String> mChildContents = new ArrayList<String>();
											ArrayList<String> mChildContentsID = new ArrayList<String>();
											for(int _subIndex = 0;_subIndex<_Arr.length();_subIndex++)
											{
												JSONObject subListObj = _Arr.getJSONObject(_subIndex);
												CategorysubListData _subCD = new CategorysubListData();
												if(!subListObj.isNull("cl_num"))
													_subCD.setID(subListObj.getString("cl_num").toString());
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
			} catch (JSONException e) { e.printStackTrace(); } catch (java.lang.IllegalStateException e) { e.printStackTrace(); }
		}
		// mCateList is never null here; only a non-empty result replaces the adapter's groups, so
		// empty input, a JSON error or RESULT_OK "N" leaves the previous groups on screen.
		if(mCateList!=null)
		{
			if(mCateList.size()>0)
			{
				mAdapter.groupList.clear();
				mAdapter.groupList.addAll(mCateList);
				mAdapter.setChildList(mChildList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.store_category_fragment, container, false);
		// 프로그레스바 설정        
		_pb = (ProgressBar)view.findViewById(R.id.wv_to_prog);
        wv = (WebView)view.findViewById(R.id.test_url);
        wv.getSettings().setJavaScriptEnabled(true);
        // The bridge is exposed to page scripts as window.HTMLOUT; after each page load the
        // injected script passes the html element's innerHTML, wrapped in head tags, to
        // processHTML.
        wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
        wv.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	        }
       });
        
		proglayout = (RelativeLayout)view.findViewById(R.id.prog_layout);
		// The empty listener makes the overlay consume taps, so the list underneath can't be
		// clicked while loading.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//목록 등록(Expandable 형태로 화면 구성
		mListView = (ExpandableListView) view.findViewById(R.id.common_expandable_list);
		// 화살표 아이콘 제거
		mListView.setGroupIndicator(null);
		mListView.setChildIndicator(null);
		// 차일드 하단에 보이는 선의 색상 추가
		mListView.setChildDivider(getResources().getDrawable(R.color.bottom_navigation_line_color));
		mChildList = new ArrayList<ArrayList<String>>();

		// Each entry is a four-character code followed by the name, e.g. "0001Food" gives title
		// "Food", image key "category_0001", group ID "0001" and child array
		// "category_list_expanded_0001".
		String[] categoryString = getResources().getStringArray(R.array.category_list);
		ArrayList<CategoryData> mCategoryGroupList = new ArrayList<CategoryData>();

		for (int index=0; index<categoryString.length; index++)
		{	
			//카테고리 나누기
			CategoryData cd = new CategoryData(categoryString[index].substring(4, categoryString[index].length()), "category_"+categoryString[index].substring(0, 4));
			mCategoryGroupList.add(cd);
			mGroupListID.add(categoryString[index].substring(0, 4));
			// 하단 리스트값 추가
	        String resName = "category_list_expanded_"+categoryString[index].subSequence(0, 4);
	        int resourceId;
	    	// getIdentifier returns 0 when no array has that name, and getStringArray then throws,
	    	// so every code in category_list needs a matching expanded array.
	    	resourceId = getActivity().getResources().getIdentifier(resName, "array", getActivity().getPackageName());
	    	String[] _subCategory = getResources().getStringArray(resourceId);
			ArrayList<String> mChildContents = new ArrayList<String>();
			ArrayList<String> mChildContentsID = new ArrayList<String>();
			for (int _index = 0; _index < _subCategory.length; _index++) {
				// Child entries use the same layout: characters 0–3 are the ID passed as
				// CATEGORY_M, the rest is the displayed name.
				mChildContents.add(_subCategory[_index].substring(4, _subCategory[_index].length()));
				mChildContentsID.add(_subCategory[_index].substring(0, 4));
			}
			mChildList.add(mChildContents);
			mChildListID.add(mChildContentsID);
		}
		
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		footer = mInflater.inflate(R.layout.main_list_footer, null, false);
		fb = (FooterButtom)footer.findViewById(R.id.footer_buttoms);
		fb.setListener(new PositionListener()
		{
			@Override
			public void sendMessage(int strItem)
			{
				// Item 0 treats a stored token longer than 10 characters as logged in and opens
				// settings, otherwise login; 1 opens notices, 2 opens the FAQ, 3 opens an email
				// chooser prefilled from string resources.
				if(strItem==0)
				{
					String info = Utils.getObjPref(getActivity(), getString(R.string.preference_user_token_info));
					Logger.Log("USER_INFO", info);
					if(info!=null)
					{
						if(info.length()>10)
						{
							Intent intent  = new Intent(getActivity(), MyPageSettingActivity.class);
							startActivity(intent);	
						}else{
							Intent intent  = new Intent(getActivity(), AccountLoginActivity.class);
							startActivity(intent);
						}
					}else{
						Intent intent  = new Intent(getActivity(), AccountLoginActivity.class);
						startActivity(intent);
					}
				}else if(strItem==1){
					Intent intent  = new Intent(getActivity(), NoticeListActivity.class);
					startActivity(intent);
				}else if(strItem==2){
					Intent intent  = new Intent(getActivity(), MyPageFAQListActivity.class);
					startActivity(intent);
				}else if(strItem==3){
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.mypage_inquiry_email)));
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
				}
			}
		});
		// 푸터 적용.
		mListView.addFooterView(footer);
		// 커스텀 전개형 어댑터
		mAdapter = new CategoryExpandableAdapter(getActivity(), getActivity(), new ArrayList<CategoryData>(), mChildList);
		mListView.setAdapter(mAdapter);
				
		//부모 클릭시 동작.	
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() 
		{	
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list run its default expand and collapse on group taps.
				return false;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The child name is passed as TITLE, with group and child codes as CATEGORY_L and
				// CATEGORY_M, all looked up by the same positions.
				Intent intent=new Intent(getActivity(),ProductListSearchActivity.class);
				ArrayList<String> _temp = mChildListID.get(groupPosition);
				
				
				intent.putExtra("TITLE", mChildList.get(groupPosition).get(childPosition).toString());
				intent.putExtra("CATEGORY_L", mGroupListID.get(groupPosition));
				intent.putExtra("CATEGORY_M", _temp.get(childPosition));
				startActivity(intent);
				return false;
			}
		});
		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps a single group open: expanding 2 and then 5 collapses 2 and stores 5;
				// setSelection then scrolls the expanded group into view.
				if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
					mListView.collapseGroup(lastExpandedPosition);	
				}
				lastExpandedPosition = groupPosition;
				mListView.setSelection(groupPosition);
			}
		});	
		// Must run after proglayout is assigned above, because getAsyncList shows it immediately.
		getAsyncList();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Shows the overlay and builds the category URL with the stored chain store ID as c_num;
	 * offline, it toasts and hides the overlay, otherwise the GET result flows through the Object
	 * overload of sendMessage to the handler and then setData.
	 */
	public void getAsyncList()
	{
		proglayout.setVisibility(View.VISIBLE);
		ThreadResult tr = new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) { }
			@Override
			public void sendMessage(final Object data)
			{
				Logger.Log("O2O", data.toString());
				// The thread only posts a message; setData and the overlay change run on the
				// handler's thread.
				new Thread()
				{
					public void run()
					{
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						datas.putString("DATA", data.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
					};
				}.start();
			}
		};
		Bundle data = new Bundle();
		String CNUM = Utils.getObjPref(getActivity(), getString(R.string.preference_chainstore_id));
		
		data.putString("c_num", CNUM);
        String urls = Utils.getUrl(getString(R.string.network_api_url)+ getString(R.string.category_list_url), data);
        if(!Utils.isConnected(getActivity()))
        {
        	Toast.makeText(getActivity(), getActivity().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			proglayout.setVisibility(View.GONE);
        }else{
        	new httpGetConnAsyncTask(urls, tr).execute();
        }
	}
	
	/**
	 * Polls WebView progress every 50 ms for up to 10 s. Example: a tick at 100 before loading
	 * starts shows an empty bar and does not start tracking; a tick at 10 resets the bar and sets
	 * the flag; 40 is then mirrored; 100 hides the bar and cancels the timer.
	 */
	public void getWebProgess(final ProgressBar pb)
	{
		// Reset so each call waits for progress to drop below _iPer before tracking, ignoring a
		// stale 100 from the previous page.
		bStartWvProgress = false;
		CountDownTimer cdt = new CountDownTimer(10000,50) {
			@Override
			public void onTick(long millisUntilFinished) {
				int _prog = wv.getProgress();
				Logger.Log("O2O", ""+_index+" : "+_prog+"%");
				if(_index<30)
				_index++;
				// 시작과 끝을 지정한다.
				if(bStartWvProgress==true&&_prog==100)
				{
					Logger.Log("O2O", "OPEN");
					pb.setProgress(_prog);
					pb.setVisibility(View.GONE);
					cancel();
				}else if(bStartWvProgress==true&& _prog < 100)
		        {
		        	pb.setProgress(_prog);
		        }else{
		        	pb.setProgress(0);
		        	pb.setVisibility(View.VISIBLE);
		        }

				if(bStartWvProgress == false)
				{
					if(_iPer>_prog)
					bStartWvProgress = true;
				}
			}
			@Override
			public void onFinish() {
				Logger.Log("O2O"," : "+"onFinish"+"%");
			}
		};
		cdt.start();
	}
	/**
	 * Tick counter capped at 30 and used only in the log line; it is not reset between calls.
	 */
	private int _index = 0;
	/**
	 * Threshold that progress must fall below before tracking starts in getWebProgess.
	 */
	private int _iPer = 100;
	private boolean bStartWvProgress = false;
	/**
	 * Methods run on a thread owned by the WebView, not the UI thread, hence the hand-off to
	 * handler.
	 */
	class MyJavaScriptInterface
	{
	    @SuppressWarnings("unused")
	    @JavascriptInterface
	    public void processHTML(final String html) {
	    	// 어떤 이벤트를 처리하기 위한 스레드 호출
				new Thread()
				{
					public void run()
					{
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						try
						{
							// Keeps the text from the first "{" up to "</bod", e.g.
							// "<head>…<body>{"RESULT_OK":"Y"}</body>" gives {"RESULT_OK":"Y"}; if
							// either marker is missing, indexOf returns -1, substring throws, and
							// the catch drops the message silently.
							String _res = html.substring(html.indexOf("{"), html.length());
							_res = _res.substring(0,_res.indexOf("</bod"));
							// &amp; is decoded last, so "&amp;lt;" becomes the literal "&lt;"
							// rather than "<".
							_res = _res.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
							datas.putString("DATA", _res.toString());
							msg.setData(datas);
							handler.sendMessage(msg);
							Logger.Log("O2O", _res.toString());
						}catch(Exception e){
						}
					};
				}.start();

	    }
	}
}
