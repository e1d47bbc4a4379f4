/*
 * Renders notices as expandable rows. Each row shows a title and date, and whether it is expanded
 * comes from the notice's getbOpen on every bind. An open notice with a URL loads that URL,
 * appended to the API base string, into the row's WebView, then a polling timer reveals the detail
 * area once the WebView reports full progress. Row clicks only pass the position to the
 * PositionListener. The timer and its counters are shared by the whole adapter, and starting a new
 * poll cancels the old one, so only the open row bound most recently is tracked.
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

import com.example.oto.beans.NoticeData;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class NoticeListAdapter  extends ArrayAdapter<NoticeData>  {
	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	public ArrayList<NoticeData> items;
	public Context contextThis;
	public PositionListener mPositionListener;
	public ArrayList<Boolean> mFlags;
	/**
	 * Shared state for the single WebView poll. cdt is the running timer, _index counts ticks and
	 * marks completion with 100, and bStartWvProgress records that loading was seen in progress.
	 */
	private CountDownTimer cdt;
	private int _index = 0;
	/**
	 * Progress threshold: any reading below 100 counts as loading under way.
	 */
	private int _iPer = 100;
	private boolean bStartWvProgress = false;
	
	public NoticeListAdapter(Context context, int textViewResourceId,
			ArrayList<NoticeData> items,PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mPositionListener = pl;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final NoticeListHolder holder;
		// Final copy of the position for the click listener. holder.index is also rewritten
		// because convertView may be a recycled row that was built for another position.
		final int _t = position;
		
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.notice_list_to_expand, null);
			holder = new NoticeListHolder();
			holder.holder1st = (LinearLayout) v.findViewById(R.id.notice_list_to_expand_item);
			holder.holder2nd = (RelativeLayout) v.findViewById(R.id.notice_list_to_expand_layout);

			holder.tvTitle = (TextView) v.findViewById(R.id.notice_title);
			holder.tvDate = (TextView) v.findViewById(R.id.notice_date);
			holder.ivToggle = (ImageView)v.findViewById(R.id.notice_list_to_toggle);
			holder.pb = (ProgressBar)v.findViewById(R.id.mypage_faq_to_prog);
			holder.wvLink = (WebView)v.findViewById(R.id.notice_web_link);
			
			
			v.setTag(holder);
		} else {
			holder = (NoticeListHolder) v.getTag();
		}
		holder.index = _t;
		final NoticeData tempItem = items.get(position);

		// A fresh listener is attached on every bind, so a recycled row reports its current
		// position rather than the one it was created for.
		holder.holder1st.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(_t);
				Logger.Log("TEST","MESSAGE"+_t);
			}
		});
		holder.tvTitle.setText(tempItem.getTitle());
		holder.tvDate.setText(tempItem.getCreateDate());
		// The toggle is enabled only while the notice is closed.
		holder.ivToggle.setEnabled(!tempItem.getbOpen());
		if(tempItem.getbOpen()){
			// Only a URL longer than five characters is loaded. For example, a null URL or one of
			// length 5 leaves the WebView untouched.
			if(tempItem.getURL()!=null && tempItem.getURL().length() > 5){
				// Without a network connection only a toast is shown, and no poll starts.
				if( !Utils.isConnected( getContext())){
					Toast.makeText(getContext(), getContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
				}else{
					holder.wvLink.loadUrl(contextThis.getApplicationContext().getString(R.string.network_api_url)+tempItem.getURL());
					getWebProgess(holder);
				}
			}
		}else{
			holder.holder2nd.setVisibility(View.GONE);
		}
		return v;
	}
	public class NoticeListHolder {
		public TextView tvTitle;
		public TextView tvDate;
		public TextView tvContents;
		public LinearLayout holder1st;
		public RelativeLayout holder2nd;
		public ProgressBar pb;
		public ImageView ivToggle;
		public int index;
		public WebView wvLink;
		public boolean bMoved = false;
	}

	/**
	 * Polls the holder's WebView and drives its ProgressBar and detail area. Each call restarts
	 * the shared timer, so the tracked row is the last open row bound.
	 */
	public void getWebProgess(final NoticeListHolder _holder){
		bStartWvProgress = false;
		// Cancelling the previous timer keeps two timers from writing the shared counters at once.
		if( cdt!=null ){
			cdt.cancel();
			_index = 0;
			bStartWvProgress = false;
		}
		 // Runs for 10 seconds with a tick every 50 ms, so up to 200 ticks.
		 cdt = new CountDownTimer(10*1000, 50){
			@Override
			public void onTick(long millisUntilFinished) {
				int _prog = _holder.wvLink.getProgress();
	            Logger.Log("O2O", _index+" : "+_prog+"%");
				// _index climbs to at most 30 while waiting. Only a reveal sets it to 100, and the
				// _index < 100 checks keep the reveal from running twice.
				if( _index < 30 ) _index++;
				// For example, if the first tick reads 40, tracking starts and the bar is reset to
				// 0. Later ticks copy 70, then 90, into the bar, and the first tick that reads 100
				// shows the detail area and hides the bar.
				if( bStartWvProgress && _prog==100 && _index<100){
					Logger.Log("O2O", "OPEN");
					_holder.pb.setProgress(_prog);
					_holder.holder2nd.setVisibility(View.VISIBLE);
					_holder.pb.setVisibility(View.GONE);
					_index = 100;
				}else if( bStartWvProgress &&_prog < 100 ){
					_holder.pb.setProgress(_prog);
				}

				// Tracking starts on the first tick that sees progress below 100, and the bar is
				// reset to 0. If the WebView already reports 100 on that tick, tracking never
				// starts and onFinish reveals the page.
				if( !bStartWvProgress && _iPer > _prog ){
					bStartWvProgress = true;
					_index = 0;
					_holder.pb.setProgress(0);
					_holder.pb.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFinish() {
				// Fallback after 10 seconds: if no tick revealed the page but the WebView now
				// reports 100, reveal it. If progress is still below 100, the detail area stays
				// hidden.
				if( _index<100 && _holder.wvLink.getProgress()==100 ){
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
	 * Performs one progress check like a single timer tick. It has its own bStartWvProgress and
	 * _index, which hide the adapter's, so it never changes the timer's state, but it does read
	 * the adapter's _iPer. It needs the holder constructor, because doInBackground reads holder.
	 */
	public class NoticeAsyn extends AsyncTask<String, Void, String> {
		private NoticeListHolder holder;
		
		private boolean bStartWvProgress = false;
		private int _index = 0;
		public NoticeAsyn(){}
		public NoticeAsyn(NoticeListHolder _holder){
			holder = _holder;
		}
		public NoticeAsyn execute(String value){return null; }
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... regIds) {
			int _prog = holder.wvLink.getProgress();
            Logger.Log("O2O", _index+" : "+_prog+"%\n"+"bStartWvProgress : "+bStartWvProgress);
			// For a fresh instance, a reading of 100 never starts tracking and so shows nothing. A
			// reading of 60 starts tracking and shows the bar at 60 in the same call.
			if(!bStartWvProgress &&  _iPer > _prog ){
				bStartWvProgress = true;
			}
			if( bStartWvProgress &&_prog==100){
				Logger.Log("O2O", "OPEN");
				holder.pb.setProgress(_prog);
				holder.holder2nd.setVisibility(View.VISIBLE);
				holder.pb.setVisibility(View.GONE);
			}else if( bStartWvProgress &&_prog < 100 ){
				holder.pb.setVisibility(View.VISIBLE);
				holder.pb.setProgress(_prog);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String data) {
		}
	}
}
