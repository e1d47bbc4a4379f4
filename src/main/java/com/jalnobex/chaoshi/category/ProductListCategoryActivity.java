/*
 * Shows a two-level expandable category list and opens a product search for the chosen
 * subcategory. onCreate fills group IDs and child names from string-array resources, wires the top
 * bar, footer and bottom navigation, and then calls getAsyncList. That method loads the category
 * API URL into a WebView. When each page finishes, injected JavaScript hands the page markup to
 * MyJavaScriptInterface.processHTML, which cuts out the JSON and posts it through handler so
 * setData runs on the main thread. setData rebuilds mGroupListID, mChildList and mChildListID in
 * step and refills the adapter, while getWebProgess mirrors WebView progress on a progress bar for
 * up to ten seconds.
 */
package com.jalnobex.chaoshi.category;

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
import com.jalnobex.chaoshi.NoticeListActivity;
import com.jalnobex.chaoshi.ProductListSearchActivity;
import com.jalnobex.chaoshi.R;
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

/**
 * 카테고리 현황 화면
 *
 */
public class ProductListCategoryActivity extends Activity  {
	
	private ExpandableListView mListView;
	private CategoryExpandableAdapter mAdapter;
	private ArrayList<String> mGroupList = null;
	/**
	 * Child names per group, indexed by group position and then child position; onCreate creates
	 * it, and setData recreates it if it is null.
	 */
	private ArrayList<ArrayList<String>> mChildList = null;
	/**
	 * Group IDs and per-group child IDs, kept index-aligned with mChildList so that one
	 * groupPosition and childPosition pick the same category in all three lists; the child click
	 * handler reads them by those indexes.
	 */
	private ArrayList<String> mGroupListID = new ArrayList<String>();
	private ArrayList<ArrayList<String>> mChildListID = new ArrayList<ArrayList<String>>();
	private ArrayList<String> mChildListContent = null;
	private View footer;
	private FooterButtom fb;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * background threads post the JSON string under the key DATA, and setData can then touch views
	 * directly.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setData(msg.getData().getString("DATA"));
		}
	};
	private RelativeLayout proglayout ;
	
	private ArrayList<ImageView> ivList;
	private int CurPos;
	/**
	 * -1 means no group has been expanded yet; onGroupExpand compares against it to close the
	 * previously open group.
	 */
	private int lastExpandedPosition = -1;
    /**
     * 화면 최초 시 호출되는 오버라이드 함수
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_expandable_list);
        
        _pb = (ProgressBar) findViewById(R.id.wv_to_prog);
		
        wv = (WebView) findViewById(R.id.test_url);
		// JavaScript must be enabled for the page-finished script below to call back into
		// MyJavaScriptInterface, which is registered under the name HTMLOUT that the script uses.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load: it serialises the html element's inner markup,
				// wraps it in a head tag and passes it to processHTML; the raw JSON response
				// appears as body text, so processHTML cuts it out before the closing body tag.
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});
		
		proglayout = (RelativeLayout)findViewById(R.id.prog_layout);
		// 로딩 중 아래 화면 터치를 막기 위한 빈 리스너
		proglayout.setOnClickListener(new View.OnClickListener() {
	        @Override
            public void onClick(View v) {
            }
		});
		
        // =====================================================================
        //
        // 최상단 네비게이션
        //
        // =====================================================================
        NavigationLocationSearchQR naviagtion = (NavigationLocationSearchQR) findViewById(R.id.convenience_store_main_navigation);
        // Top bar events: left opens the delivery/location dialog and center opens product search;
        // right starts the barcode scanner. The dialog and scanner results both come back to
        // onActivityResult.
        Type3EventListener mListener = new Type3EventListener() {
            @Override
            public void sendMessage(EnumsData.Type3Event data) {
                if(data == EnumsData.Type3Event.left) {

                    Intent intent = new Intent(getApplicationContext(), ConvenienceDeliveryDialog.class);
                    startActivityForResult(intent, Constants.ConvenienceLocationDialog);
                } else if(data == EnumsData.Type3Event.center) {

                	Intent intent = new Intent(getApplicationContext(), ConvenienceSearchProductActivity.class);
                    startActivity(intent);
                } else if(data == EnumsData.Type3Event.right) {
                    //CaptureActivity
                    Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
                    startActivityForResult(intent, Constants.BarcodeSacn);
                }
            } // sendMessage
        };
        naviagtion.setListener(mListener);
        naviagtion.setHint("\u8bf7\u8f93\u5165\u5546\u54c1\u540d");
        
        mListView = (ExpandableListView) findViewById(R.id.common_expandable_list);
        mListView.setGroupIndicator(null);
        mListView.setChildIndicator(null);
        mListView.setChildDivider(getResources().getDrawable(R.color.bottom_navigation_line_color));
        
        mChildList = new ArrayList<ArrayList<String>>();
        
        String[] categoryString = getResources().getStringArray(R.array.category_list);

        ArrayList<CategoryData> mCategoryGroupList = new ArrayList<CategoryData>();
        int resourceId;
        
        // 각 항목은 앞 4자리 ID + 이름 형식
        for(int index = 0; index < categoryString.length; index++) {
            // Splits an entry at index 4; for example, an entry "0001Fruit" gives the title
            // "Fruit", the icon key "category_0001" and the group ID "0001".
            CategoryData cd = new CategoryData(categoryString[index].substring(4, categoryString[index].length()),
                    "category_" + categoryString[index].substring(0, 4));
            mCategoryGroupList.add(cd);
            mGroupListID.add(categoryString[index].substring(0, 4));
            
            //Group별 cell 넣어주기
            String resName = "category_list_expanded_"+categoryString[index].subSequence(0, 4);
            // Looks up the child array named after the group ID, e.g. category_list_expanded_0001;
            // each group ID needs such an array, because getIdentifier returns 0 for an unknown
            // name and getStringArray(0) throws Resources.NotFoundException.
            resourceId = getApplicationContext().getResources().getIdentifier(resName, "array", getPackageName());
            String[] _subCategory = getResources().getStringArray(resourceId);
            ArrayList<String> mChildContents = new ArrayList<String>();
            ArrayList<String> mChildContentsID = new ArrayList<String>();
            // Child entries use the same four-character-ID-plus-name layout, so the name and ID
            // lists grow in step and share indexes.
            for(int _index = 0; _index < _subCategory.length; _index++) {
                mChildContents.add(_subCategory[_index].substring(4, _subCategory[_index].length()));
                mChildContentsID.add(_subCategory[_index].substring(0, 4));
            }
            // Appended once per group in resource order, keeping mChildList and mChildListID
            // aligned with mGroupListID.
            mChildList.add(mChildContents);
            mChildListID.add(mChildContentsID);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Inflated without a parent and attached with addFooterView below, so the footer buttons
        // scroll after the last group.
        footer = layoutInflater.inflate(R.layout.main_list_footer, null, false);
        
        //FooterButtons
        fb = (FooterButtom) footer.findViewById(R.id.footer_buttoms);
        fb.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				if (strItem == 0) {
					// A stored token string longer than 10 characters counts as signed in; a null
					// or shorter value sends the user to login instead of settings.
					String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
					Logger.Log("USER_INFO", info);
					if(info != null && info.length() > 10) {
						Intent intent = new Intent(getApplicationContext(), MyPageSettingActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
						startActivity(intent);
					}
				} else if(strItem == 1) {
					Intent intent = new Intent(getApplicationContext(), NoticeListActivity.class);
		    		startActivity(intent);
				} else if(strItem == 2) {
					Intent intent = new Intent(getApplicationContext(), MyPageFAQListActivity.class);
					startActivity(intent);
				} else if(strItem == 3) {
					// Item 3 opens a chooser for an email whose address, subject and body come
					// from string resources; the mailto URI limits handlers to mail apps.
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"+getString(R.string.mypage_inquiry_email)));
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.mypage_inquiry_subject));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mypage_inquiry_contents));
					startActivity(Intent.createChooser(emailIntent, "Chooser Title"));
				}
			}
		});
		mListView.addFooterView(footer);

        // The adapter starts with an empty group list and shares mChildList; groups show up only
        // after setData copies parsed categories into adapter.groupList.
        mAdapter = new CategoryExpandableAdapter(this, this, new ArrayList<CategoryData>(), mChildList);
        mListView.setAdapter(mAdapter);
        // 그룹 클릭 했을 경우 이벤트
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // Returning false lets the list perform its default expand or collapse when a
                // group is tapped.
                return false;
            }
        });
        
        // 차일드 클릭 했을 경우 이벤트
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                
                // Builds the search request from the aligned lists: TITLE is the child's name,
                // CATEGORY_L the group ID and CATEGORY_M the child ID at the same positions.
                Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
                ArrayList<String> _temp = mChildListID.get(groupPosition);
                intent.putExtra("TITLE", mChildList.get(groupPosition).get(childPosition).toString());
                intent.putExtra("CATEGORY_L", mGroupListID.get(groupPosition));
                intent.putExtra("CATEGORY_M", _temp.get(childPosition));
                startActivity(intent);
                return false;
            }
        });

        // 그룹이 닫힐 경우 이벤트
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        
        // 그룹이 열릴 경우 이벤트
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open; e.g. with group 2 open, expanding group 5
                // collapses 2 and records 5, while re-expanding the recorded group collapses
                // nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                	mListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
                // setSelection counts flat rows, so this lands on the group while the groups above
                // it are collapsed, which the collapse step keeps true.
                mListView.setSelection(groupPosition);
            }
        });
        
        NavigationButtom bottomNavi = (NavigationButtom) findViewById(R.id.bottom_navi);
        // Highlights tab 1, the tab for this screen.
        bottomNavi.setCurrentFocus(1);
        bottomNavi.setListener(new PositionListener() {

            @Override
            public void sendMessage(int strItem) {
                if(strItem == 0) {

                    // Tab 0 closes this screen and returns to whatever started it.
                    ProductListCategoryActivity.this.finish();
                } else if(strItem == 1) {

                    // Tab 1 starts a fresh instance of this screen and closes the current one,
                    // which reloads the categories.
                    Intent intent = new Intent(getApplicationContext(), ProductListCategoryActivity.class);
                    startActivity(intent);
                    ProductListCategoryActivity.this.finish();
                } else if(strItem == 2) {

                	String info = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_user_token_info));
    				// The cart uses the same sign-in test; the login branch leaves this screen
    				// open, so going back returns here.
    				if(info != null && info.length() > 10) {
    					
    					Intent intent = new Intent(getApplicationContext(), MyPageCartActivity.class);
                        startActivity(intent);
                        ProductListCategoryActivity.this.finish();
    				} else {
                        Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
                        startActivity(intent);
    				}
                } else if(strItem == 3) {

                    Intent intent = new Intent(getApplicationContext(), MyPageActivity.class);
                    startActivity(intent);
                    ProductListCategoryActivity.this.finish();
                }
            } // sendMessage
        });


        // Called last, so the overlay, WebView and adapter that the load path uses are already set
        // up.
        getAsyncList();
    }

    private ProgressBar _pb;
    private WebView wv;

    public void getAsyncList() {

        // =====================================================================
        //
        // 비동 네트워킹
        //
        // =====================================================================
        proglayout.setVisibility(View.VISIBLE);
        // Its object callback hands data.toString() to handler from a new thread, the same route
        // processHTML uses; the Bundle callback does nothing.
        new ThreadResult() {
            @Override
            public void sendMessage(Object data) {
                Logger.Log("O2O", data.toString());
                new Thread() {
                    @Override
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
            public void sendMessage(Bundle data) { }
        };
        // =====================================================================
        //
        // // 비동 네트워킹
        //
        // =====================================================================

        Bundle data = new Bundle();
        // The chain-store ID stored in preferences is sent as the c_num parameter when
        // Utils.getUrl builds the request URL.
        String CNUM = Utils.getObjPref(getApplicationContext(), getString(R.string.preference_chainstore_id));
        data.putString("c_num", CNUM);
        String urls = Utils.getUrl(getString(R.string.network_api_url) + ""
                + getString(R.string.category_list_url), data);
        
        // Offline: a toast is shown and the overlay is hidden, with no load, so the list keeps
        // whatever it already shows.
        if(!Utils.isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
            proglayout.setVisibility(View.GONE);
        } else {

            // 결과는 WebView를 통해 processHTML로 전달됨
            wv.loadUrl(urls);

            getWebProgess(_pb);
        }
    }

    private void ListCategory() {
    }
    /**
     * Polls the WebView every 50 ms for up to 10 s (about 200 ticks) and mirrors its progress on
     * pb. bStartWvProgress is reset first, so a reading of 100 left over from an earlier page is
     * not taken as done until a value below 100 has been seen.
     */
    public void getWebProgess(ProgressBar pb) {
        bStartWvProgress = false;

        CountDownTimer cdt = new CountDownTimer(10000L, 50L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int _prog  = wv.getProgress();
                Logger.Log("O2O", _index + " : " + _prog + "%");
                // _index only feeds the log line; it stops at 30 and is never reset between calls.
                if(_index < 30) {
                    _index++;
                }

                // Three states: finished (hide the bar and stop the timer), loading (show the real
                // progress) and not yet started (show 0).
                if(bStartWvProgress && _prog == 100) {

                    Logger.Log("O2O", "OPEN");
                    pb.setProgress(_prog);
                    pb.setVisibility(View.GONE);

                    cancel();
                } else if(bStartWvProgress && _prog < 100) {

                    pb.setProgress(_prog);
                } else {

                    pb.setProgress(0);
                    pb.setVisibility(View.VISIBLE);
                }

                // The flag is set after the display branch, so the tick that first reads below 100
                // still shows 0; e.g. readings 100, 100, 10, 45, 100 show 0, 0, 0, 45 and then
                // hide the bar.
                if(!bStartWvProgress && _iPer > _prog) {
                    bStartWvProgress = true;
                }
            } // onTick
            @Override
            public void onFinish() {
                // If 100 is never reached within 10 s, the bar keeps its last state.
                Logger.Log("O2O", " : onFinish%");
            }
        };
        cdt.start();
    }
    private int _index = 0;
    /**
     * Threshold for detecting that a load has begun: any progress below 100.
     */
    private int _iPer  = 100;
    private boolean bStartWvProgress;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Constants.ConvenienceLocationDialog) {

            try {
                // TYPE defaults to -100 when it is absent; if data is null, the call throws a
                // NullPointerException, which the empty catch ignores.
                int result = data.getIntExtra("TYPE", -100);
                Logger.Log("TYPE", result + "");
                Logger.Log("resultCode", resultCode + "");
                if(result == Constants.STEP_ONE_LOCATION_CHANGE && resultCode == RESULT_OK) {

                    // Passes STEP_CHAINSTORE_LIST under NEXT back to this screen's own caller and
                    // closes, so the location change continues at the caller.
                    Intent intent = new Intent();
                    intent.putExtra("NEXT", Constants.STEP_CHAINSTORE_LIST);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {}
        } else if(requestCode == Constants.BarcodeSacn && resultCode == RESULT_OK) {
            // A barcode search sends empty category and title extras, with BARCODE set and the
            // scanned ID from the scanner's result.
            Intent intent = new Intent(getApplicationContext(), ProductListSearchActivity.class);
            intent.putExtra("CATEGORY_L", "");
            intent.putExtra("CATEGORY_M", "");
            intent.putExtra("CATEGORY_S", "");
            intent.putExtra("TITLE", "");
            intent.putExtra("BARCODE", true);
            intent.putExtra("BARCODE_ID", data.getExtras().getString("BARCODE_ID"));
            // The scanned ID is also shown as a toast only when CURRENT_VERSION is false.
            if(!Constants.CURRENT_VERSION) { 
            	Toast.makeText(getApplicationContext(), data.getExtras().getString("BARCODE_ID"), Toast.LENGTH_SHORT).show();
            }
            startActivity(intent);
        }
    }

    /**
     * Appends each category's ID and its parallel child-name and child-ID lists without clearing
     * the existing ones and without notifying the adapter.
     */
    public void setCateList(ArrayList<CategoryData> data) {
        for(int index = 0; index < data.size(); index++) {
            mGroupListID.add(data.get(index).getID());
            ArrayList<String> mChildContents = new ArrayList<String>();
            ArrayList<String> mChildContentsID = new ArrayList<String>();
            for(int _index = 0; _index < data.get(index).getCdList().size(); _index++) {
                mChildContents.add(data.get(index).getCdList().get(_index).getName());
                mChildContentsID.add(data.get(index).getCdList().get(_index).getSubID());
            }
            mChildList.add(mChildContents);
            mChildListID.add(mChildContentsID);
        }
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(String html) {
            // The WebView calls interface methods off the main thread, so the overlay is hidden
            // through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    proglayout.setVisibility(View.GONE);
                }
            });
            new Thread() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    Bundle datas = new Bundle();
                    try {
                        // 페이지 본문에서 JSON 부분만 잘라냄
                        String _res = html.substring(html.indexOf("{"), html.length());
                        _res = _res.substring(0, _res.indexOf("</bod"));
                        // Undoes the escaping that markup serialisation applies to text; &amp; is
                        // replaced last, so "&amp;lt;" ends up as "&lt;" rather than "<".
                        _res = _res.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                        datas.putString("DATA", _res.toString());
                        msg.setData(datas);
                        handler.sendMessage(msg);
                        Logger.Log("O2O", _res.toString());
                    } catch(Exception e) {

                    }
                }
            }.start();
        } // processHTML
    }

    /**
     * 결과셋 파싱 후 ListView 변경
     * @param jSonData
     */
    public void setData(String jSonData) {

        // The three lists are emptied before parsing, whatever the response holds, and are then
        // rebuilt in group order.
        if(mChildList != null) {
            mChildList.clear();
            mChildListID.clear();
        } else {
            mChildList = new ArrayList<ArrayList<String>>();
            mChildListID = new ArrayList<ArrayList<String>>();
        }
        mGroupListID.clear();
        ArrayList<CategoryData> mCateList = new ArrayList<CategoryData>();

        if(!TextUtils.isEmpty(jSonData)) {
            try {

                JSONObject objects = new JSONObject(jSonData.toString());
                if (!objects.isNull("RESULT_OK")) {
                    String result_YN = objects.getString("RESULT_OK");
                    // Any non-empty value other than "N", such as "Y", counts as success.
                    if (TextUtils.isEmpty(result_YN) == false && !result_YN.equals("N")) {
                        if (!objects.isNull("cate_list")) {
                            String jSonStr = objects.getString("cate_list");
                            JSONArray cusJsonArr = new JSONArray(jSonStr);
                            for (int i = 0; i < cusJsonArr.length(); i++) {

                                JSONObject customJson = cusJsonArr.getJSONObject(i);
                                // Entries without "cate" are skipped whole, adding no group ID and
                                // no child lists, so the three lists stay aligned.
                                if (!customJson.isNull("cate")) {

                                    JSONObject _subJson = new JSONObject(customJson.getString("cate").toString());
                                    CategoryData cd = new CategoryData();

                                    if (!_subJson.isNull("cl_num")) {
                                        cd.setID(_subJson.getString("cl_num").toString());
                                    }

                                    if (!_subJson.isNull("cl_nm")) {
                                        cd.setTitle(_subJson.getString("cl_nm").toString());
                                    }

                                    if (!_subJson.isNull("img_off")) {
                                        // Image paths from the server are relative and are
                                        // prefixed with the API base URL.
                                        cd.setImgURIOff(getString(R.string.network_api_url) + _subJson.getString("img_off").toString());
                                    }

                                    if (!_subJson.isNull("img_on")) {
                                        cd.setImgURIOn(getString(R.string.network_api_url) + _subJson.getString("img_on").toString());
                                    }

                                    if (!_subJson.isNull("child_list")) {
                                        JSONArray _Arr = new JSONArray(_subJson.getString("child_list").toString());

                                        ArrayList<CategorysubListData> subList = new ArrayList<CategorysubListData>();
                                        ArrayList<String> mChildContents = new ArrayList<String>();
                                        ArrayList<String> mChildContentsID = new ArrayList<String>();

                                        for (int _subIndex = 0; _subIndex < _Arr.length(); _subIndex++) {

                                            JSONObject subListObj = _Arr.getJSONObject(_subIndex);

                                            CategorysubListData _subCD = new CategorysubListData();

                                            if (!subListObj.isNull("cl_num")) {
                                                _subCD.setID(subListObj.getString("cl_num").toString());
                                            }

                                            // A child's ID and name are each appended only when
                                            // present in that entry.
                                            if (!subListObj.isNull("cm_num")) {
                                                _subCD.setSubID(subListObj.getString("cm_num").toString());
                                                mChildContentsID.add(subListObj.getString("cm_num").toString());
                                            }

                                            if (!subListObj.isNull("cm_nm")) {
                                                _subCD.setName(subListObj.getString("cm_nm").toString());
                                                mChildContents.add(subListObj.getString("cm_nm").toString());
                                            }

                                            subList.add(_subCD);
                                        }
                                        mChildList.add(mChildContents);
                                        mChildListID.add(mChildContentsID);

                                        cd.setCdList(subList);
                                    } else {
                                        // A group without child_list still gets empty child lists,
                                        // so later groups keep their indexes.
                                        mChildList.add(new ArrayList<String>());
                                        mChildListID.add(new ArrayList<String>());
                                    }
                                    mCateList.add(cd);
                                    // Added in the same pass as this group's child lists, matching
                                    // their index.
                                    mGroupListID.add(cd.getID());
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The adapter is refreshed only when at least one category was parsed; otherwise it keeps
        // the groups it showed before.
        if(mCateList != null && mCateList.size() > 0) {
            // groupList is replaced in place and the child lists are handed over again before
            // notifyDataSetChanged redraws the list.
            mAdapter.groupList.clear();
            mAdapter.groupList.addAll(mCateList);
            mAdapter.setChildList(mChildList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
