/*
 * Renders expandable event rows whose header shows title, contents, date range and a running or
 * ended label; when the event's open flag is set, a detail area shows its linked content. Linked
 * URLs are relative and get the network_api_url string as a prefix. On API 21 and above, png or
 * jpg links appear as an image with a device-size suffix inserted; other links, and all links on
 * older versions, go to the row's WebView. Tapping the header only reports the position, so the
 * caller must flip the open flag and refresh.
 */
package com.example.oto.list;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.EventData;
import com.example.oto.constants.Logger;
import com.example.oto.function.ImageLoader;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class EventListAdapter extends ArrayAdapter<EventData> {

	public ArrayList<EventData> items;
	public ArrayList<Boolean> mFlags;
	public Context contextThis;
	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;

	public  int _width = 0;

	public PositionListener mPositionListener;

	public EventListAdapter(Context context, int textViewResourceId, ArrayList<EventData> items, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		this.mPositionListener = pl;

	}

	public void setWid(int wid) {
		_width = wid;
	}


	public class EventListHolder {
		public LinearLayout holder1st;
		public RelativeLayout holder2nd;
		public ImageView ivToggle;
		public ImageView ivNew;
		public TextView tvTitle;
		public TextView tvContents;
		public TextView tvDate;
		public ImageView ivState;
		public WebView wvLink;
		public ImageView ivLink;

		public int index;

		public boolean bMoved = false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final EventListHolder holder;
		if (v == null) {

			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_evenlist_item_layout, null);

			holder = new EventListHolder();

			holder.holder1st = (LinearLayout)v.findViewById(R.id.mypage_eventlist_expand_item);
			holder.holder2nd = (RelativeLayout)v.findViewById(R.id.mypage_eventlist_expand_layout);
			holder.tvTitle = (TextView)v.findViewById(R.id.mypage_eventlist_item_title);
			holder.tvContents = (TextView)v.findViewById(R.id.mypage_eventlist_item_sub_detail);
			holder.ivState = (ImageView)v.findViewById(R.id.mypage_eventlist_item_progress_state);
			holder.tvDate = (TextView)v.findViewById(R.id.mypage_eventlist_item_progress_date);
			holder.ivToggle = (ImageView)v.findViewById(R.id.event_list_to_toggle);
			holder.ivNew = (ImageView)v.findViewById(R.id.event_list_to_new);
			holder.wvLink = (WebView)v.findViewById(R.id.event_web_link);
			holder.ivLink = (ImageView)v.findViewById(R.id.event_web_img);
			v.setTag(holder);
		} else {
			holder = (EventListHolder)v.getTag();
		}

		// holder.index records which position the recycled holder now represents.
		final int pos = position;
		holder.index = pos;

		holder.holder1st.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(pos);

				Logger.Log("TEST", "MESSAGE" + pos);
			}
		});

		final EventData tempItem = items.get(position);
		holder.tvTitle.setText(tempItem.getTitle());
		holder.tvContents.setText(tempItem.getContents());
		holder.tvDate.setText(tempItem.getStartDate() + " ~ " +tempItem.getEndDate());
		// The toggle image is enabled only while the event is closed, the inverse of getbOpen.
		holder.ivToggle.setEnabled(!tempItem.getbOpen());
		if (tempItem.getUse_YN()) {
			holder.ivState.setBackgroundResource(R.drawable.label_ing);
		} else {
			holder.ivState.setBackgroundResource(R.drawable.label_end);
		}

		if (tempItem.getbOpen()) {
			holder.holder2nd.setVisibility(View.VISIBLE);
			// With a null URL the detail area is shown but neither link view is changed.
			if (tempItem.getURL() != null) {
				// The test is a plain substring match anywhere in the URL, so "a/png/page.html"
				// counts as an image while "photo.JPG" does not.
				if (
					(tempItem.getURL().contains("png")) ||
					(tempItem.getURL().contains("jpg"))
					
				) {
					if (Build.VERSION.SDK_INT >= 21) {
						holder.wvLink.setVisibility(View.GONE);
						holder.ivLink.setVisibility(View.VISIBLE);
						
						// Insert the device-size suffix before the last event_sub marker of the image URL
						String _url = tempItem.getURL().substring(0, tempItem.getURL().lastIndexOf(getContext().getString(R.string.event_sub)));
						// The URL must contain the event_sub string, or lastIndexOf returns -1 and
						// substring(0, -1) throws. For a URL written as P + S + T, where S is the
						// last event_sub occurrence, the result is P + the event_add_device_720
						// string + S + T.
						_url = _url + getContext().getString(R.string.event_add_device_720) + tempItem.getURL().substring(tempItem.getURL().lastIndexOf(getContext().getString(R.string.event_sub)), tempItem.getURL().length());
						
						new ImageLoader(contextThis).DisplayImage(contextThis.getApplicationContext().getString(R.string.network_api_url) + _url, 0 , holder.ivLink, true);
						
					} else {
						holder.ivLink.setVisibility(View.GONE);
						holder.wvLink.loadUrl(contextThis.getApplicationContext().getString(R.string.network_api_url) + tempItem.getURL());
					}

				} else {
					holder.ivLink.setVisibility(View.GONE);
					holder.wvLink.setVisibility(View.VISIBLE);
					holder.wvLink.loadUrl(contextThis.getApplicationContext().getString(R.string.network_api_url) + tempItem.getURL());
				}
			}



		} else {
			// Collapsed rows hide the whole detail area, including both link views.
			holder.holder2nd.setVisibility(View.GONE);
		}

		return v;

	}


}
