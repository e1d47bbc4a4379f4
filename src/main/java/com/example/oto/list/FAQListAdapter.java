/*
 * Binds FAQData rows to an expandable item whose answer is a web page loaded from the API base
 * string plus the item's URL. getView caches child views in a NoticeListHolder tag and reports
 * header clicks to the PositionListener. For an open item with a network connection and a URL
 * longer than five characters, getView starts a load and then calls getWebProgess. That method
 * uses one CountDownTimer and the _index and bStartWvProgress fields for all rows, so starting it
 * for one row cancels the polling of the row before. The answer section is made visible only by
 * this polling, once it reads the page at 100 percent.
 */
package com.example.oto.list;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.FAQData;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class FAQListAdapter extends ArrayAdapter<FAQData>{
	public ArrayList<FAQData> items;
	public Context contextThis;
	public int item1 = -1, item2, item3, item4;
	public PositionListener mPositionListener;
	/**
	 * The adapter has one timer, and each getWebProgess call cancels the running timer before
	 * replacing it.
	 */
	private CountDownTimer cdt;
	/**
	 * _index counts ticks up to 30, and the value 100 marks that the answer has been shown. _iPer
	 * is the 100 percent threshold: the first reading below it starts the progress display.
	 */
	private int _index = 0, _iPer = 100;
	/**
	 * This flag is set once a tick reads the web view below 100 percent, which means a load is
	 * under way.
	 */
	private boolean bStartWvProgress = false;
	
	public FAQListAdapter(Context context, int textViewResourceId, ArrayList<FAQData> items, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		mPositionListener = pl;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final NoticeListHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_faq_list_to_expand, null);
			holder = new NoticeListHolder();
			
			holder.holder1st = (LinearLayout)v.findViewById(R.id.mypage_faq_to_expand_item);
			holder.holder2nd = (RelativeLayout)v.findViewById(R.id.mypage_faq_to_expand_layout);
			holder.tvTitle = (TextView)v.findViewById(R.id.faq_title);
			holder.tvContents = (TextView)v.findViewById(R.id.faq_details);
			holder.ivToggle = (ImageView)v.findViewById(R.id.mypage_faq_to_toggle);
			holder.wvLink = (WebView)v.findViewById(R.id.faq_web_link);
			holder.pb = (ProgressBar)v.findViewById(R.id.mypage_faq_to_prog);
			
			v.setTag(holder);
		}else{
			holder = (NoticeListHolder)v.getTag();
		}
		
		final int _t = position;
		FAQData tempItem = items.get(position);
		holder.index = _t;
		holder.holder1st.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(_t);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		
		holder.ivToggle.setEnabled(!tempItem.getbOpen());
		holder.tvTitle.setText(tempItem.getTitle());
		if(tempItem.getbOpen()){
			// Without a connection only a toast is shown, so an open item stays collapsed and its
			// section keeps its previous visibility.
			if(!Utils.isConnected(getContext())){
				Toast.makeText(getContext(), getContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			}else{
				if(tempItem.getURL() != null){
					// A URL of five characters or fewer is ignored, so nothing loads and no
					// polling starts.
					if(tempItem.getURL().length() > 5){
						holder.wvLink.loadUrl(contextThis.getApplicationContext().getString(R.string.network_api_url) + tempItem.getURL());
	
						// Polling starts right after loadUrl, so the first ticks may still read
						// the previous page's progress. bStartWvProgress waits for a reading below
						// 100 before a reading of 100 counts as done.
						getWebProgess(holder);
					}
				}
			}
		}else{
			// Only the closed case hides the section here; in the open case the timer shows it.
			holder.holder2nd.setVisibility(View.GONE);
		}
		return v;
	}
	
	// polls the web view's load progress and reveals the answer once the page is loaded
	public void getWebProgess(final NoticeListHolder _holder){
		// The timer runs for at most 10 s with 50 ms ticks, about 200 polls. onFinish reveals a
		// loaded page that no tick revealed; an unfinished load leaves the answer hidden and the bar visible.
		bStartWvProgress = false;
		// Cancelling and resetting here drops the earlier row's polling, so only the most recently
		// bound open row can be revealed by the timer.
		if(cdt != null){
			cdt.cancel();
			_index = 0;
			bStartWvProgress = false;
		}
		cdt = new CountDownTimer(10000, 50) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				int _prog = _holder.wvLink.getProgress();
				Logger.Log("O2O", _index+ " : " + _prog+"%");
				// _index stops at 30, which keeps it below 100 while polling, so the reveal test
				// below stays possible until _index is set to 100.
				if(_index<30) _index++;
				// Example: ticks read 100, 100, 35, 80, 100. The first two change nothing. The
				// reading of 35 starts the bar at 0 and resets _index, 80 updates the bar, and the
				// last 100 shows the answer, hides the bar and sets _index to 100 so later ticks
				// skip this branch.
				if(bStartWvProgress && _prog == 100 && _index<100){
					Logger.Log("O2O", "OPEN");
					_holder.pb.setProgress(_prog);
					_holder.holder2nd.setVisibility(View.VISIBLE);
		        	_holder.pb.setVisibility(View.GONE);
		        	_index = 100;
				}else if(bStartWvProgress && _prog < 100){
	        		_holder.pb.setProgress(_prog);
	        	}
				// This check runs after the two above, so the tick that first reads a partial load
				// only resets the bar, and its reading shows from the next tick.
				if(!bStartWvProgress && _iPer > _prog){
	        		bStartWvProgress = true;
	        		_index = 0;
		        	_holder.pb.setProgress(0);
		        	_holder.pb.setVisibility(View.VISIBLE);
	        	}
			}
			
			@Override
			public void onFinish() {
				// A page that is loaded but not yet revealed is revealed here. For example, a page
				// at 100 on every tick never sets bStartWvProgress, so it is shown only after the
				// full 10 seconds.
				if(_index<100 && _holder.wvLink.getProgress() == 100){
					_holder.pb.setProgress(100);
					_holder.holder2nd.setVisibility(View.VISIBLE);
					_holder.pb.setVisibility(View.GONE);
					_index = 100;
				}
			}
		};
		cdt.start();
	}
	
	/**
	 * Takes one progress reading in doInBackground, and onPostExecute then shows the answer and
	 * hides the bar whatever that reading was. Its own bStartWvProgress and _index fields shadow
	 * the adapter's fields.
	 */
	public class FAQAsyn extends AsyncTask<String, Void, String>{
    	private NoticeListHolder holder;
    	private boolean bStartWvProgress = false;
    	private int _index = 0;
    	
    	public FAQAsyn(){}
    	
    	/**
    	 * The no-argument constructor leaves holder null, so onPreExecute needs an instance built
    	 * with this constructor.
    	 */
    	public FAQAsyn(NoticeListHolder _holder){
    		holder = _holder;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		holder.pb.setVisibility(View.VISIBLE);
    	}
    	
		@Override
		protected String doInBackground(String... regIds) {
			int _prog = holder.wvLink.getProgress();
			Logger.Log("O2O", _index+ " : " + _prog+"%\n"+"bStartWvProgress : " + bStartWvProgress);
			if(!bStartWvProgress && _iPer > _prog){
        		bStartWvProgress = true;
        	}
			if(bStartWvProgress && _prog == 100){
				Logger.Log("O2O", "OPEN");
				holder.pb.setProgress(_prog);
        	}else if(bStartWvProgress && _prog < 100){
        		holder.pb.setProgress(_prog);
        	}
			return null;
		}

		@Override
		protected void onPostExecute(String _result) {
			holder.holder2nd.setVisibility(View.VISIBLE);
        	holder.pb.setVisibility(View.GONE);
		}
    }
	
	/**
	 * Caches the child views of one FAQ row and is stored as the row's tag; it is passed to
	 * getWebProgess so that the timer updates this row's views.
	 */
	public class NoticeListHolder{
		public LinearLayout holder1st;
		public RelativeLayout holder2nd;
		public int index;
		public TextView tvTitle, tvContents;
		public ImageView ivToggle;
		public WebView wvLink;
		public ProgressBar pb;
		public boolean bMoved = false;
	}
}
