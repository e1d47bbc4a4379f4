/*
 * Shows the product list for one tab index and loads its data by pointing a WebView at an API URL,
 * then reading the JSON back out of the rendered page. After a page loads, injected JavaScript
 * passes the HTML to MyJavaScriptInterface. That class cuts out the JSON text on a worker thread
 * and posts it to handler, which calls setData on handler's thread to fill the adapter and edList
 * and to show or hide the header image. onCreate, onCreateView and onActivityCreated depend on one
 * another in that order, because each uses the index, views or list set by the one before. A
 * floating top button appears for 2.5 seconds after scrolling stops.
 */
package com.example.oto.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.EventData;
import com.example.oto.beans.ProductData;
import com.example.oto.constants.Logger;
import com.example.oto.function.ImgDBLoader;
import com.example.oto.function.Utils;
import com.example.oto.list.ProductListOrderAdapter;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.navigation.FooterButtom;
import com.example.oto.network.ThreadResult;
import com.jalnobex.chaoshi.ProductList_MainActivity;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataListFragment extends Fragment {
	private ListView mListView;
	private ProductListOrderAdapter mAdapter;
	private View header;
	private View footer;
	private CountDownTimer listTopTimer;
	private Button listTop;
	private Activity activity;
	private ProgressBar _pb;
	/**
	 * Tab index from the arguments. A value of 1 sets the adapter's last constructor flag to true,
	 * 2 selects the discount endpoint, and the index also picks which edList entry backs the
	 * header image.
	 */
	private int index = 0;
	private FooterButtom fb;
	/**
	 * finalizer hides listTop. Removing the pending finalizer before posting it again restarts the
	 * 2.5-second delay instead of stacking several hides.
	 */
	private Handler timeoutHandler = new Handler();
	private Runnable finalizer = new Runnable() {
		@Override
		public void run() {
			listTop.setVisibility(View.GONE);
		}
	};
	boolean bCallFlag = false;
	/**
	 * Bound to the looper of the thread that builds the fragment. Worker threads reach setData
	 * only through sendMessage, with the payload under the DATA key, so setData can touch views.
	 */
	final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setData(msg.getData().getString("DATA"));
		}
	};
	private ImageView iv;
	private Display display;
	private Point DeviceSize;
	private WebView wv;

	/**
	 * setData appends to this list on every call and does not clear it. The entry at index
	 * supplies both the header image URL and the event id sent on a tap.
	 */
	private ArrayList<EventData> edList = new ArrayList<EventData>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Needs an arguments bundle, because getArguments returns null without one; a missing
		// index key falls back to 0.
		index = getArguments().getInt("index", 0);
		Logger.Log("DATALISTFRAGMENT", index+"");
		
		display = getActivity().getWindowManager().getDefaultDisplay();
		DeviceSize = new Point();
		display.getSize(DeviceSize);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v;
		String resDrawableName = "@layout/list_fragment";
		Logger.Log("resDrawableName", resDrawableName);
		int resourceDrawable = getActivity().getResources().getIdentifier( resDrawableName, "layout", getActivity().getPackageName() );
		v = inflater.inflate(R.layout.list_fragment, container,false);
		wv = (WebView)v.findViewById(R.id.test_url);
		// JavaScript must be enabled for the script injected in onPageFinished to run, and the
		// bridge name HTMLOUT matches window.HTMLOUT in that script.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient(){
			 // After a page load, the script wraps the html element's innerHTML in a head tag and
			 // passes it to processHTML, which is how a loadUrl in getAsyncList produces data.
			 @Override 
	         public void onPageFinished(WebView view, String url) { 
			 // hand the loaded page content back to processHTML
			 wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');"); 
			 }
		});
		
		mListView = (ListView)v.findViewById(R.id.product_list);
		ArrayList<ProductData> list = new ArrayList<ProductData>();
		LayoutInflater inflater_head = LayoutInflater.from(getActivity());
		// Header and footer are inflated without a parent and are attached to the list only in
		// onActivityCreated.
		header = inflater_head.inflate(R.layout.paperview, null,false);
		footer = inflater_head.inflate(R.layout.main_list_footer, null,false);
		fb = (FooterButtom)footer.findViewById(R.id.footer_buttoms);
		// Footer positions are forwarded only when the host is a ProductList_MainActivity; in any
		// other host the tap does nothing.
		fb.setListener(new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				Activity activity = getActivity();
				if(activity instanceof ProductList_MainActivity){
					((ProductList_MainActivity)activity).setFooterEvent(strItem);
				}	
			}
		});
		iv = (ImageView)header.findViewById(R.id.paperview_search);
		
		Calendar tempC = Calendar.getInstance();
		Logger.Log("O2O",tempC.get(Calendar.MONTH)+" "+tempC.get(Calendar.DAY_OF_MONTH));
		// Sends the event id of edList entry index. setData hides this image whenever that entry
		// is missing or has an empty URL.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if(activity instanceof ProductList_MainActivity){
					((ProductList_MainActivity)activity).setEventConn(edList.get(index).getEventID());
				}
			}
		});
		TextView tv = (TextView)header.findViewById(R.id.paperview_notify_text);
		
		   tv.setText("以下商品标价均不包含税金，详情请参见商品详情");
        // The notice shows whenever the stored chain store id contains the substring 118, so ids
        // such as 1180 or 2118 also show it.
        if(Utils.getObjPref(getActivity(), getString(R.string.preference_chainstore_id)).contains("118")){
        	tv.setVisibility(View.VISIBLE);
        }else{
        	tv.setVisibility(View.GONE);
        }
		
		listTop = (Button)v.findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
			}
		});
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// _pb is looked up here because getView returns the inflated layout only after
		// onCreateView has returned.
		_pb = (ProgressBar)getView().findViewById(R.id.wv_to_prog);
		
		// Header and footer are added before setAdapter below, which older Android versions
		// require when a list uses header views.
		if(header!=null)
		mListView.addHeaderView(header);
		
		if(footer!=null)
		mListView.addFooterView(footer);

		// The two branches differ only in the final boolean given to ProductListOrderAdapter,
		// which is true for tab 1. Both branches look up the tapped product through
		// mAdapter.getItem.
		if (index==1) {
			mAdapter = new ProductListOrderAdapter(getActivity(),getActivity(), R.layout.search_result_item,
					new ArrayList<ProductData>(), new PositionListenerType2() {
						@Override
						public void sendMessage(int strItem, int position) {
							Activity activity = getActivity();
							if(activity instanceof ProductList_MainActivity){
								((ProductList_MainActivity)activity).setItemEvent(strItem, position, mAdapter.getItem(position));
							}	
						}
					}, new DefaultListener() {
						@Override
						public void sendMessage() {
						}
					}, true);
		}else{
			mAdapter = new ProductListOrderAdapter(getActivity(),getActivity(), R.layout.search_result_item,
					new ArrayList<ProductData>(), new PositionListenerType2() {
						@Override
						public void sendMessage(int strItem, int position) {
							Activity activity = getActivity();
							if(activity instanceof ProductList_MainActivity){
								((ProductList_MainActivity)activity).setItemEvent(strItem, position, mAdapter.getItem(position));
							}
						}
					}, new DefaultListener() {
						@Override
						public void sendMessage() {
						}
					}, false);
		}

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// IDLE is checked twice. The first check hides the button and the third block
				// shows it again and schedules finalizer, so on idle the button stays up for 2.5
				// seconds. A touch scroll hides it at once.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					listTop.setVisibility(View.GONE);
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					listTop.setVisibility(View.GONE);
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// show the "top" button briefly once scrolling stops
					timeoutHandler.removeCallbacks(finalizer); 
					listTop.setVisibility(View.VISIBLE);
					timeoutHandler.postDelayed(finalizer, 2500);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		
		// Requests data only while the adapter holds no items.
		if (mAdapter.items == null || mAdapter.items.size() == 0) {
			getAsyncList(index);
		}

	}

	/**
	 * Builds a 2-second timer that shows listTop on each 1-second tick and hides it when done.
	 * This method only creates the timer and does not start it.
	 */
	private void setListTopTimer() {
		if (listTopTimer != null) {
			listTopTimer = null;
		}
		listTopTimer = new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				listTop.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFinish() {
				listTop.setVisibility(View.GONE);
			}
		};
	}
	/**
	 * _index counts progress ticks and stops at 30. _iPer is the threshold below which a WebView
	 * progress reading marks the load as started, and bStartWvProgress records that it has
	 * started.
	 */
	private int _index = 0;
	private int _iPer = 100;
	private boolean bStartWvProgress = false;
	/**
	 * Shows the activity's progress indicator, builds the request URL for the tab and loads it
	 * into wv. The response arrives later through onPageFinished and processHTML.
	 */
	public void getAsyncList(int tab) {
		activity = getActivity();
		if(activity instanceof ProductList_MainActivity){
			((ProductList_MainActivity) activity).setProgVisible(true);
		}
		new ThreadResult() {

			@Override
			public void sendMessage(Bundle data) {}

			@Override
			public void sendMessage(final Object data) {
				if(activity instanceof ProductList_MainActivity){
					((ProductList_MainActivity) activity).setProgVisible(false);
				}
				new Thread(){
					public void run(){
						Message msg = handler.obtainMessage();
				        Bundle datas = new Bundle();
				        datas.putString("DATA", data.toString());
				        msg.setData(datas);
				        handler.sendMessage(msg);
					}
				}.start();
			}
		
		};
		
		String urls="";
		// Tab 2 sends the convenience and chain store ids to the best-discount endpoint. Every
		// other tab sends the convenience id with prod_cnt 33 to the best-products endpoint.
		if (tab==2) {
			Bundle data = new Bundle();
			data.putString( "s_num" , Utils.getObjPref(getActivity(), getActivity().getString(R.string.preference_convenience_id)));
			data.putString( "c_num" , Utils.getObjPref(getActivity(), getActivity().getString(R.string.preference_chainstore_id)));
			urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.product_list_best_discount), data);
			Logger.Log("O2O", urls);
			
			// With no connection, a toast is shown, the progress indicator is hidden and nothing
			// is loaded.
			if (!Utils.isConnected(getActivity().getApplicationContext()) ){
				Toast.makeText(getActivity().getApplicationContext(), getActivity().getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT ).show();
				if(activity instanceof ProductList_MainActivity){
					((ProductList_MainActivity) activity).setProgVisible(false);
				}
				return;
			}else{
				wv.loadUrl(urls);
			}
			
		} else {

			Bundle data = new Bundle();
			data.putString( "s_num" , Utils.getObjPref(getActivity(), getActivity().getString(R.string.preference_convenience_id)));
			data.putString( "prod_cnt" , "33");
			urls = Utils.getUrl(getString(R.string.network_api_url) + getString(R.string.product_list_best), data);
			if (!Utils.isConnected(getActivity().getApplicationContext()) ){
				Toast.makeText(getActivity().getApplicationContext(), getActivity().getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT ).show();
				if(activity instanceof ProductList_MainActivity){
					((ProductList_MainActivity) activity).setProgVisible(false);
				}
				return;
			}else{
				wv.loadUrl(urls);
				// Only this branch drives _pb from the WebView's load progress.
				getWebProgess(_pb);
			}
		}
	}
	
	/**
	 * Parses a response whose keys are RESULT_OK, evt, and any key containing "list", each holding
	 * an array of objects whose values are product objects. A JSONException or
	 * IllegalStateException is printed, and the products collected up to that point still replace
	 * the adapter items.
	 */
	public void setData(String jSonData){
		
		ArrayList<ProductData> pdList = new ArrayList<ProductData>();
		ProductData productData = null;

		try {
			JSONObject objects = new JSONObject(jSonData.toString());

			// The return on N happens wherever RESULT_OK falls among the keys. Events read before
			// it stay in edList, and the adapter keeps its previous items.
			for (Iterator<String> iter = objects.keys(); iter.hasNext();) {
				Object elementKey = iter.next();

				if (elementKey.toString().equals("RESULT_OK")) {
					if (objects.get(elementKey.toString()).equals("N"))
						return;
				} else if (elementKey.toString().equals("evt")) {
					JSONArray jsonArray = (JSONArray) objects.get(elementKey
							.toString());
					// This loop variable hides the field index only inside the loop.
					for (int index = 0; index < jsonArray.length(); index++) {
						EventData ed = new EventData();
						JSONObject customJson = jsonArray
								.getJSONObject(index);
						if(!customJson.isNull("c_img")){
							// Image paths arrive relative and are prefixed with network_api_url;
							// the same holds for labels and product images below.
							String _url = getString(R.string.network_api_url)+customJson.getString("c_img");
							ed.setURL(_url);
						}
						if(!customJson.isNull("order")){
							String _order = customJson.getString("order");
							ed.setEventOrder(_order);
						}
						if(!customJson.isNull("e_id")){
							String _event_id = customJson.getString("e_id");
							ed.setEventID(_event_id);
						}
						edList.add(ed);
					}
				} else if (elementKey.toString().contains("list")) {
					JSONArray jsonArray = (JSONArray) objects.get(elementKey
							.toString());
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject subObject = jsonArray.getJSONObject(index);
						// Each key of an array element produces its own ProductData, read from the
						// nested object stored under that key.
						for (Iterator<String> subIterator = subObject.keys(); subIterator
								.hasNext();) {
							productData = new ProductData();
							JSONObject json = (JSONObject) subObject
									.get(subIterator.next().toString());
							for (Iterator<String> item = json.keys(); item
									.hasNext();) {
								Object element = item.next();
								if (element.toString().equals("stock")) {
									productData.setOptionHilight(json.getString(element.toString()));
								}
								if (element.toString().equals("s_label_1")) {
									if(!TextUtils.isEmpty(json.getString(element.toString()))){
										productData.setLabelA(getString(R.string.network_api_url)+json.getString(element.toString()));
									}
								}
								if (element.toString().equals("s_label_2")) {
									if(!TextUtils.isEmpty(json.getString(element.toString()))){
										productData.setLabelB(getString(R.string.network_api_url)+json.getString(element.toString()));
									}
								}
								if (element.toString().equals("admin_comm")) {
									if(!TextUtils.isEmpty(json.getString(element.toString()))){
										productData.setAdmin_Comm(json.getString(element.toString()));
									}
								}
								if (element.toString().equals("price")) {
									productData.setOriginValue(json.getString(element.toString()));
								}
								if (element.toString().equals("c_num")) {
									productData.setChainStoreID(json.getString(element.toString()));
								}
								if (element.toString().equals("pcs_num")) {
									productData.setProductSpecialID(json.getString(element.toString()));
								}
								if (element.toString().equals("s_num")) {
									productData.setConvenienceID(json.getString(element.toString()));
								}
								if (element.toString().equals("p_nm")) {
									productData.setTitle(json.getString(element.toString()));
								}
								if (element.toString().equals("totalno")) {

								}
								// If both img_mf and img_f are present, the key iterated later
								// decides the URL.
								if (element.toString().equals("img_mf")) {
									productData.setURL(getString(R.string.network_api_url)+json.getString(element.toString()));
								}
								if (element.toString().equals("img_f")) {
									productData.setURL(getString(R.string.network_api_url)+json.getString(element.toString()));
								}
								if (element.toString().equals("price_dc")) {
									// An empty price_dc leaves the discount value unset, so the
									// check after this loop treats the product as undiscounted.
									if(json.getString(element.toString())!=null&&json.getString(element.toString()).length()>0){
										productData.setDisCountValue(json.getString(element.toString()));
									}
								}
								if(element.toString().equals("rnum")){
									productData.setOptions("");
								}
							}
							// For example, price 1200 with price_dc 990 is kept as it is, while
							// price 1200 with price_dc 0 or no price_dc ends with discount value
							// 1200 and an empty origin value.
							if(productData!=null){
								// without a discount the regular price is shown as the selling price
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
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// The list object the adapter was built with is refilled in place rather than replaced.
		mAdapter.items.clear();
		mAdapter.items.addAll(pdList);
		mAdapter.notifyDataSetChanged();
		// An evt array shorter than index + 1 entries hides the header image.
		if(edList.size() > index && !TextUtils.isEmpty(edList.get(index).getURL())){
			iv.setVisibility(View.VISIBLE);
			// Loads the event image into the header, passing activity as last set by getAsyncList
			// or processHTML, and _pb.
			new ImgDBLoader(getActivity()).DisplayImage(edList.get(index).getURL(), activity, iv, _pb);
		}else{
			iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Polls wv.getProgress every 50 ms for up to 10 seconds. Until a reading below _iPer (100) has
	 * been seen, each tick resets the bar to 0 and shows it. After that, readings under 100 are
	 * copied to the bar, and a reading of 100 fills it, hides it and cancels the timer. Example: a
	 * leftover 100 on the first tick only resets the bar, a 10 starts tracking, and a later 100
	 * closes it.
	 */
	public void getWebProgess(final ProgressBar pb){
		bStartWvProgress = false;
		CountDownTimer cdt = new CountDownTimer(10000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
            	int _prog = wv.getProgress();
            	Logger.Log("O2O",_index+" : "+_prog+"%");
            	if( _index<30 ) 
            		_index++;
            	if( bStartWvProgress && _prog==100 ){
            		Logger.Log("O2O", "OPEN");
            		pb.setProgress(_prog);
            		pb.setVisibility(View.GONE);
            		cancel();
            	}else{
            		if( bStartWvProgress&&_prog<100 ){
            			pb.setProgress(_prog);
            		}else{
            			pb.setProgress(0);
            			pb.setVisibility(View.VISIBLE);
            		}
            	}
            	// A reading under _iPer switches tracking on for later ticks only, since this tick
            	// has already taken the reset branch.
            	if( !bStartWvProgress&&_iPer>_prog )
            		bStartWvProgress = true;
            }
            @Override
            public void onFinish() {
            	Logger.Log("O2O", " : onFinish%");
            }
        };
        cdt.start();
	}
	class MyJavaScriptInterface
	{
	
	    @JavascriptInterface
	    public void processHTML(final String html)
	    {
	    	activity = DataListFragment.this.getActivity();
			if(activity instanceof ProductList_MainActivity){
				((ProductList_MainActivity) activity).setProgVisible(false);
			}
	    	new Thread(){
				public void run(){
					Message msg = handler.obtainMessage();
			        Bundle datas = new Bundle();
			        // cut the JSON payload out of the page body
			        int _start = html.indexOf("{");
			        if(_start < 0) return;
			        String _res = html.substring(_start, html.length());
			        // For "<body>{"a":1}</body>" this leaves {"a":1}. Without any "{", or without
			        // "</bod" after it, nothing is passed on from this
			        // worker thread.
			        if(_res.indexOf("</bod") < 0) return;
			        _res = _res.substring(0, _res.indexOf("</bod"));
			        datas.putString("DATA", _res.toString());
			        msg.setData(datas);
			        handler.sendMessage(msg);
			        Logger.Log("O2O", _res.toString());
				}
			}.start();
	    }
	}
	/**
	 * Serves pages from a fragment list, with titles taken from a parallel list. getCount is 0 for
	 * a null list, and getPageTitle falls back to an empty string when titleList is shorter than
	 * position + 1.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,
				List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns null for a null or empty list. Otherwise an out-of-range arg0 throws from
			// List.get.
			if (null == fragmentList || fragmentList.size() == 0)
				return null;
			else
				return fragmentList.get(arg0);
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
