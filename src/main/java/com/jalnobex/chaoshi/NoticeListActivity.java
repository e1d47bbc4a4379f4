/*
 * Shows a paged list of notices whose data arrives through a WebView. getAsyncList builds a URL
 * with per_page and page and loads it in the WebView. When the page finishes, injected JavaScript
 * passes its HTML to MyJavaScriptInterface.processHTML, which cuts out the JSON text on a worker
 * thread and posts it to handler. On the main thread, handler hides the spinner, clears loading
 * and calls setData, which parses the notices and appends them to the adapter. Tapping a notice
 * opens it and closes all others. Scrolling to the bottom fetches the next page while TotalCnt is
 * larger than the loaded count.
 */
package com.jalnobex.chaoshi;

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
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.NoticeData;
import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.list.NoticeListAdapter;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.network.ThreadResult;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends Activity {

	private ListView mListView;
	private NoticeListAdapter noticeListAdapter;
	private RelativeLayout proglayout;
	private Button listTop;
	private WebView wv;

	private RelativeLayout rlMoving;
	private RelativeLayout rlFixed;

	private Animation animaUp;
	private Animation animaDwon;

	private ArrayList<NoticeData> mGroupList = new ArrayList<NoticeData>();

	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private Button slide;

	private int expandItems = -1;

	private Handler timeoutHandler = new Handler();
	/**
	 * Hides the top button; onScrollStateChanged posts this 2500 ms after scrolling stops.
	 */
	private Runnable finalizer = new Runnable() {
		public void run() {

			listTop.setVisibility(View.GONE);
		}
	};

	/**
	 * Position of a notice to open once data arrives, taken from the ACTIVITY_POS extra; -1 means
	 * none. It is reset to -1 only when applied. For example, with 25 and a first page of 20
	 * notices it waits; once page 2 brings the count to 40, notice 25 opens.
	 */
	private long _Push_POS=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_view_);

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle(getString(R.string.str_notice));
		Type3EventListener listener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();

			}
		};
		cn.setListener(listener);
		wv = ((WebView) findViewById(R.id.test_url));
		// JavaScript and the HTMLOUT interface must both be present for the call injected in
		// onPageFinished to reach processHTML.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// hand the loaded page's HTML back to processHTML
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			}
		});

		mListView = (ListView) findViewById(R.id.notice_view_list);
		mGroupList = new ArrayList<NoticeData>();
		proglayout = (RelativeLayout) findViewById(R.id.prog_layout);
		// The empty click listener makes the spinner layer clickable, so taps on it are consumed
		// instead of reaching the list underneath.
		proglayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		listTop = (Button) findViewById(R.id.list_btn_top);
		listTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				mListView.setSelection(0);
			}
		});

		PositionListener pl = new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				// Tapping an open notice closes it; tapping a closed one opens it and closes every
				// other, so at most one notice is open after the tap.
				if (noticeListAdapter.items.get(strItem).getbOpen()) {
					noticeListAdapter.items.get(strItem).setbOpen(false);
				} else {
					for (int index = 0; index < noticeListAdapter.items.size(); index++) {
						if (index == strItem) {
							noticeListAdapter.items.get(index).setbOpen(true);
						} else {
							noticeListAdapter.items.get(index).setbOpen(false);
						}
						Logger.Log("O2O",
								index
										+ " "
										+ noticeListAdapter.items.get(index)
												.getbOpen());
					}

				}
				noticeListAdapter.notifyDataSetChanged();
			}
		};

		noticeListAdapter = new NoticeListAdapter(this,
				R.layout.common_item_scrollview, new ArrayList<NoticeData>(),
				pl);
		mListView.setAdapter(noticeListAdapter);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					listTop.setVisibility(View.GONE);
				}

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					listTop.setVisibility(View.GONE);
				}

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Removing the pending hide before posting a new one makes the button
					// disappear 2500 ms after the latest stop, not after an earlier one.
					timeoutHandler.removeCallbacks(finalizer);
					listTop.setVisibility(View.VISIBLE);
					timeoutHandler.postDelayed(finalizer, 2500);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				Logger.Log("O2O", "firstVisibleItem" + firstVisibleItem);
				Logger.Log("O2O", "visibleItemCount" + visibleItemCount);
				Logger.Log("O2O", "totalItemCount" + totalItemCount);

				// True when the list is scrolled to the end and the server holds more than is
				// loaded. For example, with 20 items, 8 visible and first visible 12, 20 - 8 = 12,
				// so the next page is requested. Each call advances page.
				if (!loading && TotalCnt > totalItemCount && totalItemCount > visibleItemCount
						&& (totalItemCount - visibleItemCount) == firstVisibleItem) {

					getAsyncList();
				}
			}
		});

		
		proglayout.setVisibility(View.VISIBLE);
		// page must be 0 so the first getAsyncList clears the adapter and requests page 1.
		page = 0;
		
		_Push_POS = getIntent().getLongExtra("ACTIVITY_POS",-1);
		
		getAsyncList();

	}

	private void setFlags(int pos) {

		for (int index = 0; index < noticeListAdapter.items.size(); index++) {
			if (index == pos) {
				noticeListAdapter.items.get(index).setbOpen(true);
			} else {
				noticeListAdapter.items.get(index).setbOpen(false);
			}

		}

	}

	/**
	 * Sent as the page size on every request.
	 */
	int per_page = 20;
	/**
	 * Number of the last page requested; getAsyncList increments it before each request.
	 */
	int page = 0;
	/**
	 * Server-side notice count, set from "totalno" in setData and compared with the loaded count
	 * in onScroll.
	 */
	int TotalCnt = 0;
	/**
	 * Set before a load starts and cleared when handler receives the result, so onScroll can't
	 * start a second request while one is pending.
	 */
	private boolean loading = false;

	public void getAsyncList() {
		
		// A page value of 0 means a fresh load, so old items are dropped; the increment below then
		// makes the first request page 1.
		if(page==0)noticeListAdapter.items.clear();

		page++;
		new ThreadResult() {
			@Override
			public void sendMessage(Bundle data) {

			}

			@Override
			public void sendMessage(final Object data) {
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
		Bundle bData = new Bundle();
		bData.putString("per_page", per_page + "");
		bData.putString("page ", page + "");

		// The request parameters in bData are passed to Utils.getUrl together with the notice-list
		// address, and the resulting URL is what the WebView loads.
		String urls = Utils.getUrl(getString(R.string.network_api_url)
				+ getString(R.string.mypage_info_notice_list), bData);

		// With no network the spinner is hidden and nothing loads, so page is stepped back.
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT)
					.show();
			proglayout.setVisibility(View.GONE);
			page--;
		} else {
			loading = true;
			// The result does not come back from this call; it arrives later through
			// onPageFinished, processHTML and handler.
			wv.loadUrl(urls);
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there. This
	 * lets the worker threads in processHTML and sendMessage change views through it.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			proglayout.setVisibility(View.GONE);
			loading = false;
			setData(msg.getData().getString("DATA"));

		}
	};

	public void setData(String jSonData) {

		// Expects a top-level object with RESULT_OK and a key containing "list". That key holds an
		// array of objects, and each value in those objects is itself an object with fields such
		// as title, comm, in_dt and totalno. Each such inner object becomes one NoticeData.
		ArrayList<NoticeData> pdList = new ArrayList<NoticeData>();
		JSONObject tmpJson = null;
		try {
			JSONObject jObject = new JSONObject(jSonData.toString());
			Logger.Log("O2O", jObject.toString());
			Iterator<String> jIter = jObject.keys();

			while (jIter.hasNext()) {

				String jObjctElement = jIter.next();
				Logger.Log("O2O", jObjctElement.toString());

				if (jObjctElement.toString().equals("RESULT_OK")) {
					// "N" with no notice loaded shows the empty text and returns.
					if (jObject.get(jObjctElement.toString()).equals("N") && noticeListAdapter.items.isEmpty()) {
						TextView t = (TextView) findViewById(R.id.mypage_notice_view_empty);
						t.setVisibility(View.VISIBLE);
						return;
					}

				} else {
					if (jObjctElement.toString().contains("list")) {

						JSONArray tmpAnswerJson = (JSONArray) jObject
								.get(jObjctElement.toString());
						Logger.Log("O2O", tmpAnswerJson.toString());

						for (int index = 0; index < tmpAnswerJson.length(); index++) {
							JSONObject tmpJSon = tmpAnswerJson
									.getJSONObject(index);
							Iterator<String> tmpIter = tmpJSon.keys();

							while (tmpIter.hasNext()) {
								NoticeData pdData = new NoticeData();
								String tmpKey = tmpIter.next();
								tmpJson = (JSONObject) tmpJSon.get(tmpKey
										.toString());

								Logger.Log("O2Oindex = " + index,
										tmpJson.toString());

								Iterator<String> tKeyIter = tmpJson.keys();

								while (tKeyIter.hasNext()) {
									String answerElement = tKeyIter.next();

									if (answerElement.toString().equals("title"))
										pdData.setTitle(tmpJson.getString(answerElement.toString()));

									if (answerElement.toString().equals("comm"))
										pdData.setURL(tmpJson.getString(answerElement.toString()));

									if (answerElement.toString().equals("in_dt"))
										pdData.setCreateDate(tmpJson.getString(answerElement.toString()));

									// Each item carrying totalno overwrites TotalCnt, so the last
									// one parsed sets the value.
									if (answerElement.toString()
											.equals("totalno"))
										TotalCnt = Integer.parseInt(tmpJson.getString(answerElement.toString()));
									if (answerElement.toString().equals("rnum"))
										continue;

								}

								pdList.add(pdData);
							}
						}
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// pdList is appended after the try block, so notices parsed before a JSONException are
		// still added.
		noticeListAdapter.items.addAll(pdList);
		
		int _t_pos = (int)_Push_POS;
		
		

		if (noticeListAdapter.items != null && noticeListAdapter.items.size() > 0) {
			
			// The position is applied only once it is within the loaded notices; it is then
			// cleared so later pages don't reopen it.
			if(_t_pos>= 0 && _t_pos < noticeListAdapter.items.size()){
				_Push_POS = -1;
				// Uses the same toggle as the tap listener: the notice is opened alone, or closed
				// if it was already open.
				if (noticeListAdapter.items.get(_t_pos).getbOpen()) {
					noticeListAdapter.items.get(_t_pos).setbOpen(false);
				} else {
					for (int index = 0; index < noticeListAdapter.items.size(); index++) {
						if (index == _t_pos) {
							noticeListAdapter.items.get(index).setbOpen(true);
						} else {
							noticeListAdapter.items.get(index).setbOpen(false);
						}

					}

				}
			}
			
			noticeListAdapter.notifyDataSetChanged();
			
		} else {
			// Reached when no notice is loaded at all, for this page or any earlier one.
			TextView t = (TextView) findViewById(R.id.mypage_notice_view_empty);
			t.setVisibility(View.VISIBLE);
		}
	}
	

	
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(String html) {
			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					Bundle datas = new Bundle();

					// cut the JSON payload out of the page body
					int _s = html.indexOf("{");
					// For example, "<body>{"a":1}</body>" gives "{"a":1}</body>" here and
					// "{"a":1}" after the cut below.
					String _res = _s < 0 ? "" : html.substring(_s,
							html.length());
					// The payload is everything between "{" and a later "</bod"; without both
					// it is empty.
					int _e = _res.indexOf("</bod");
					_res = _e < 0 ? "" : _res.substring(0, _e);
					// The HTML-escaped angle brackets are restored so the JSON text matches what
					// the server sent.
					_res = _res.replace("&lt;", "<").replace("&gt;", ">");
					// Removing "amp;" turns the HTML-escaped "&amp;" back into "&".
					if (_res.contains("amp;")) {
						_res = _res.replaceAll("amp;", "");
					}
					datas.putString("DATA", _res.toString());
					msg.setData(datas);
					handler.sendMessage(msg);
					Logger.Log("O2O", _res.toString());

				}

			}.start();

		}
	}

}
