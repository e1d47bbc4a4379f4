/*
 * Supplies CustomLayoutBeanItem rows to an Android list, each drawn by the CustomLayoutItemView
 * inside an inflated custom_item_view layout. getView reuses a recycled row when offered one,
 * keeping the looked-up child in a ListHolder tag so findViewById runs once per inflated row, then
 * gives the child the shared BundleListener, its position and its item.
 */
package com.custom.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.listener.BundleListener;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CustomLayoutAdapter extends ArrayAdapter<CustomLayoutBeanItem> {

	public PositionListener mDeletePositionListener;
	public ArrayList<CustomLayoutBeanItem> items;
	public Context contextThis;
	public  BundleListener mBL;
	
	public CustomLayoutAdapter(Context context, int textViewResourceId,
			ArrayList<CustomLayoutBeanItem> items, BundleListener bl) {
		super(context, textViewResourceId, items);

		this.items = items;

		contextThis = context;
		
		mBL = bl;
	}

	private class ListHolder {
		public CustomLayoutItemView customItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ListHolder _holder;
		final int get_id = position;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.custom_item_view, null);

			_holder = new ListHolder();
			_holder.customItem = (CustomLayoutItemView) v
					.findViewById(R.id.custom_view_item_);

			v.setTag(_holder);
		} else {
			_holder = (ListHolder) v.getTag();
		}

		final CustomLayoutBeanItem _item = items.get(position);
		// Set on every call, since a recycled row still holds the listener, position and beans of
		// the row it showed before.
		_holder.customItem.setListener(mBL);
		_holder.customItem.setID(get_id);
		_holder.customItem.setData(_item);

		return v;
	}

	
}
