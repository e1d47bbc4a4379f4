/*
 * Binds each ConveienceData entry to a chain-store selection row showing the convenience name,
 * chain store name and a thumbnail, and marks selected rows from a Boolean list matched to the
 * data list by index. Rows are recycled: getView inflates the layout only when no view is handed
 * in, and otherwise reuses the ListHolder stored in the view's tag. A tap on a row's container
 * reports only its position to the PositionListener, so the caller decides what selection means
 * and must update the flags and redraw.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.oto.beans.ConveienceData;
import com.example.oto.constants.Logger;
import com.example.oto.function.ImageDownloaderTask;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CommonConvenienceListAdapter extends ArrayAdapter<ConveienceData> {

	public ArrayList<ConveienceData> items;
	/**
	 * Read by position in getView, so it needs at least as many entries as items and no null
	 * entries, since comparing a null Boolean with true unboxes it and throws a
	 * NullPointerException.
	 */
	public ArrayList<Boolean> mFlags;
	public Context contextThis;
	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;

	public PositionListener mPositionListener;

	/**
	 * The same list reference goes to the superclass and into items, so getView indexes the list
	 * the adapter counts.
	 */
	public CommonConvenienceListAdapter(Context context, int textViewResourceId, ArrayList<ConveienceData> items,  ArrayList<Boolean> flags, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		this.mPositionListener = pl;
		this.mFlags = flags;
	}

	public class ListHolder {
		public LinearLayout holder1st;
		public ImageView holderSelect;
		public ImageView ivTitle;
		public TextView tvTitle;
		public TextView tvSubTitle;

		public int index;

		public boolean bMoved = false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ListHolder holder;
		if (v == null) {

			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_chainstore_select, null);

			holder = new ListHolder();

			holder.holder1st = (LinearLayout)v.findViewById(R.id.list_to_expand_item);
			holder.holderSelect = (ImageView)v.findViewById(R.id.item_chainstore_option_image_select);
			holder.tvTitle = (TextView)v.findViewById(R.id.item_chainstore_type_text);
			holder.tvSubTitle = (TextView)v.findViewById(R.id.item_chainstore_option_text);
			holder.ivTitle = (ImageView)v.findViewById(R.id.item_chainstore_type_image);

			v.setTag(holder);
		} else {
			holder = (ListHolder)v.getTag();
		}

		final int pos = position;

		holder.index = pos;

		final ConveienceData o = items.get(position);
		holder.tvTitle.setText(o.getConvenienceName());
		holder.tvSubTitle.setText(o.getChainStoreName());
		   if (o.getURL() != null && o.getURL().length() > 0) {
			   new ImageDownloaderTask(holder.ivTitle).execute(o.getURL());
		   } else {
			   holder.ivTitle.setBackgroundResource(R.drawable.thum_sq_default_220);
		   }
		// A new listener is attached on every bind so the captured pos matches the row the
		// recycled view now shows, replacing the listener from its previous position.
		holder.holder1st.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(pos);

				Logger.Log("TEST", "MESSAGE" + pos);
			}
		});

		// Both branches set visibility because a recycled view keeps whatever state its last row
		// left.
		if (mFlags.get(position) == true)
			holder.holderSelect.setVisibility(View.VISIBLE);
		else
			holder.holderSelect.setVisibility(View.GONE);

		return v;

	}


}
