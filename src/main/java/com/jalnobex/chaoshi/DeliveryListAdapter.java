/*
 * Adapts a list of DeliveryData to rows inflated from delivery_list_item. Recycled rows are
 * reused, and each row is tagged with a DeliveryListHolder recording the position it currently
 * shows.
 */
package com.jalnobex.chaoshi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.DeliveryData;
import com.example.oto.listener.PositionListener;

import java.util.ArrayList;

public class DeliveryListAdapter extends ArrayAdapter<DeliveryData> {

	public Context contextThis;			// 부모Activity의 context
	public PositionListener mPositionListener;
	public ArrayList<Boolean> mFlags;
    public int item1 = -1;
    public int item2, item3, item4;

	/**
	 * Refers to the list given to the constructor, the same list handed to ArrayAdapter.
	 */
	public ArrayList<DeliveryData> items;

	public DeliveryListAdapter(Context context, int textViewResourceId, ArrayList<DeliveryData> items) {
		super(context, textViewResourceId, items);
		this.items=items;
		contextThis = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DeliveryListHolder holder = null;

		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// its tag is reused.
		if (v == null) {

			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.delivery_list_item, null);

			holder = new DeliveryListHolder();
			v.setTag(holder);

		} else {

			holder = (DeliveryListHolder) v.getTag();
		} 

		// The index is refreshed on every bind because a recycled row may now show a different
		// position.
		holder.index = position;

		DeliveryData data = items.get(position);


		return v;
	}
	
	public class DeliveryListHolder {
		public int index;
		public boolean bMoved;

		public DeliveryListHolder() {
			bMoved = false;
		}
	}
	
}
