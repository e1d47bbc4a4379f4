/*
 * Builds one row per string, each row an inflated item layout whose top part reports its row
 * position to a PositionListener when tapped. The items list sets the row count through
 * ArrayAdapter. getView fills no text from it and only wires the click.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.example.oto.constants.Logger;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CartDetailedListAdapter extends ArrayAdapter<String> {

	/**
	 * View holder kept in the row's tag, so recycled rows skip findViewById.
	 */
	public class NoticeListHolder {
		public LinearLayout holder1st;
		public RelativeLayout holder2nd;
		public ToggleButton tb;

		public boolean bMoved = false;
		public int index;
	}

	public ArrayList<String> items;

	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;

	public PositionListener mPositionListener;
	public ArrayList<Boolean> mFlags;

	public CartDetailedListAdapter(Context context, int textViewResourceId, ArrayList<String> items, ArrayList<Boolean> flags, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mPositionListener = pl;
		mFlags = flags;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		NoticeListHolder holder;
		int rowPosition = position;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_evenlist_item_layout, null);

			holder = new NoticeListHolder();
			holder.holder1st = (LinearLayout) v.findViewById(R.id.mypage_eventlist_expand_item);
			holder.holder2nd = (RelativeLayout) v.findViewById(R.id.mypage_eventlist_expand_layout);

			v.setTag(holder);

		} else {
			holder = (NoticeListHolder) v.getTag();
		}

		// Updated on every bind, because a recycled row may have held another position.
		holder.index = rowPosition;

		// A new listener is attached on each bind so that the captured rowPosition matches the row
		// now shown. Keeping the old one would report the position the view had before it was
		// recycled.
		holder.holder1st.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage( rowPosition);
				Logger.Log("TEST", "MESSAGE" + rowPosition);
			}
		});

		return v;
	}

}
