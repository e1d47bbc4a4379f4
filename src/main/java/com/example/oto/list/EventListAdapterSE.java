/*
 * Binds EventData rows into an inflated list item that shows a title, contents and a "start ~ end"
 * date line, plus an expandable section that appears only when the item reports itself open. Child
 * views are looked up once per inflated row and cached in an EventListHolder kept as the view's
 * tag, so recycled rows skip the lookups. A header click reports the row position to the
 * PositionListener given at construction. The adapter never flips the open flag itself, so the
 * caller must change the item and refresh the list. The width passed to setWid decides, for image
 * links, whether a device marker is spliced into the URL before the web view loads it.
 */
package com.example.oto.list;

import android.content.Context;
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
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class EventListAdapterSE extends ArrayAdapter<EventData>{
	/**
	 * This is the list also handed to the superclass, and getView reads rows from it by position.
	 */
	public ArrayList<EventData> items;
	public Context contextThis;
	public int item1 = -1, item2, item3, item4;
	public ArrayList<Boolean> mFlags;
	/**
	 * Holds the screen width passed to setWid; it is 0 until set, and only the value 720 changes
	 * how image URLs are built.
	 */
	public int _width = 0;
	/**
	 * Receives the position of a clicked row header, so it must be non-null before any header is
	 * clicked.
	 */
	public PositionListener mPositionListener;
	
	
	public EventListAdapterSE(Context context, int textViewResourceId, ArrayList<EventData> items, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		mPositionListener = pl;
	}
	
	/**
	 * The new width only affects rows bound after this call, because getView reads the width while
	 * binding.
	 */
	public void setWid(int wid){
		_width = wid;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final EventListHolder holder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are cached in a holder.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_evenlist_item_layout, null);
			holder = new EventListHolder();
			
			holder.holder1st = (LinearLayout)v.findViewById(R.id.mypage_eventlist_expand_item);
			holder.holder2nd = (RelativeLayout)v.findViewById(R.id.mypage_eventlist_expand_layout);
			holder.tvTitle = (TextView)v.findViewById(R.id.mypage_eventlist_item_title);
			holder.tvContents = (TextView)v.findViewById(R.id.mypage_eventlist_item_sub_detail);
			holder.ivState = (ImageView) v.findViewById(R.id.mypage_eventlist_item_progress_state);
			holder.tvDate = (TextView)v.findViewById(R.id.mypage_eventlist_item_progress_date);
			holder.ivToggle = (ImageView)v.findViewById(R.id.event_list_to_toggle);
			holder.ivNew = (ImageView)v.findViewById(R.id.event_list_to_new);
			holder.wvLink = (WebView)v.findViewById(R.id.event_web_link);
			holder.ivLink = (ImageView)v.findViewById(R.id.event_web_img);

			v.setTag(holder);
		}else{
			// A recycled row reuses its cached holder, and every field below is rewritten because
			// the row may still show another item's data.
			holder = (EventListHolder)v.getTag();
		}
		
		final int _t = position;
		holder.index = _t;
		// A fresh listener is set on each bind so that the captured position matches the item now
		// shown; a listener kept from an earlier position would report the wrong index.
		holder.holder1st.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(_t);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		
		EventData tempItem = items.get(position);
		holder.tvTitle.setText(tempItem.getTitle());
		holder.tvContents.setText(tempItem.getContents());
		holder.tvDate.setText(tempItem.getStartDate() + " ~ " + tempItem.getEndDate());
		// The toggle state and the expanded section both follow getbOpen, so the item's open flag
		// alone decides how the row looks.
		holder.ivToggle.setEnabled(!tempItem.getbOpen());
		
		if(tempItem.getbOpen()){
			holder.holder2nd.setVisibility(View.VISIBLE);
			// With a null URL nothing is loaded, so the web view keeps any page it already holds.
			if(tempItem.getURL() != null){
				// An image link is detected by the substring png or jpg anywhere in the URL; both
				// branches hide the image view and show the link through the web view.
				if(tempItem.getURL().contains("png") || tempItem.getURL().contains("jpg")){
					holder.ivLink.setVisibility(View.GONE);
					// The URL must contain the event_sub string here, or substring(0, -1) throws.
					// Example: if the last event_sub starts at index 10, characters 0 to 9 are
					// kept, the marker is appended, then the rest from index 10, and the API base
					// string is put in front.
					if(_width == 720){
						// insert the 720-device marker before the last event_sub part of the image URL
						String _urls = tempItem.getURL().substring(0, tempItem.getURL().lastIndexOf(getContext().getString(R.string.event_sub)));
						_urls += getContext().getString(R.string.event_add_device_720);
						_urls += (tempItem.getURL().substring(tempItem.getURL().lastIndexOf(getContext().getString(R.string.event_sub)), tempItem.getURL().length()));
						holder.wvLink.loadUrl(contextThis.getApplicationContext().getString(R.string.network_api_url) + _urls);
					}else{
						holder.wvLink.loadUrl(contextThis.getApplicationContext().getString(R.string.network_api_url) + tempItem.getURL());
					}
				}else{
					holder.ivLink.setVisibility(View.GONE);
					holder.wvLink.loadUrl(contextThis.getApplicationContext().getString(R.string.network_api_url) + tempItem.getURL());
				}
			}
		}else{
			// Closed items hide the section, so an earlier open item cannot leave it visible on a
			// recycled row.
			holder.holder2nd.setVisibility(View.GONE);
		}
		
		return v;
	}
	
	/**
	 * Caches the child views of one inflated row and is stored as that row's tag; index is updated
	 * to the bound position on every bind.
	 */
	public class EventListHolder{
		public LinearLayout holder1st;
		public RelativeLayout holder2nd;
		public int index;
		public TextView tvTitle, tvContents, tvDate;
		public ImageView ivState, ivToggle, ivNew, ivLink;
		public WebView wvLink;
		public boolean bMoved = false;
	}
}
