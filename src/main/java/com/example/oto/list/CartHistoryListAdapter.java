/*
 * Lays out cart history entries two per row: row n shows entries 2n and 2n+1 in left and right
 * MyCartInsertItem views. Each bind refills both views. Both get a listener that forwards their
 * (int, int) messages straight to the adapter's PositionListenerType2, and both are tagged with
 * the row index.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.CartHistoryData;
import com.example.oto.items.MyCartInsertItem;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CartHistoryListAdapter extends ArrayAdapter<CartHistoryData> {

	/**
	 * Holds the two half-row views and the forwarding listener, stored in the row's tag for reuse.
	 */
	public class ProductHolder {
		public PositionListenerType2 mBL;

		public MyCartInsertItem holder1st;
		public MyCartInsertItem holder2nd;
	}

	public ArrayList<CartHistoryData> items;

	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;

	public ArrayList<Boolean> mFlags;
	public PositionListenerType2 mListener;

	public CartHistoryListAdapter(Context context, int textViewResourceId, ArrayList<CartHistoryData> items, PositionListenerType2 bl) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mListener = bl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ProductHolder holder;
		int rowPosition = position;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.my_cart_list_item, null);

			holder = new ProductHolder();
			holder.holder1st = (MyCartInsertItem) v.findViewById(R.id.cart_history_left);
			holder.holder2nd = (MyCartInsertItem) v.findViewById(R.id.cart_history_right);

			v.setTag(holder);

		} else {
			holder = (ProductHolder) v.getTag();
		}

		// each row shows two consecutive items
		CartHistoryData tempItem1 = items.get(position * 2);
		// Row 3 reads entries 6 and 7, so the list needs an entry at 2n+1 for every row n the list
		// view asks for.
		CartHistoryData tempItem2 = items.get(position * 2 + 1);

		// A fresh forwarding wrapper on each bind; it passes both arguments on unchanged.
		holder.mBL = new PositionListenerType2() {

			@Override
			public void sendMessage(int strItem, int position) {
				mListener.sendMessage(strItem, position);
			}
		};

		holder.holder1st.setListener(holder.mBL);
		// Both halves get the row index, not the entry index, so the receiver sees the same number
		// for either half.
		holder.holder1st.setIHolderNumber(rowPosition);
		holder.holder1st.setItemImage(tempItem1.getURL());
		holder.holder1st.setThum(tempItem1.getThumURL());
		// The count is turned into text by string concatenation.
		holder.holder1st.setCnt(tempItem1.getTotalCNT() + "");
		holder.holder1st.setChainStoreName(tempItem1.getConvenienceName());
		// Neither half is drawn with the purchase flag set.
		holder.holder1st.setPurchaseFlag(false);

		holder.holder2nd.setListener(holder.mBL);
		holder.holder2nd.setIHolderNumber(rowPosition);
		holder.holder2nd.setItemImage(tempItem2.getURL());
		holder.holder2nd.setThum(tempItem2.getThumURL());
		holder.holder2nd.setCnt(tempItem2.getTotalCNT() + "");
		holder.holder2nd.setChainStoreName(tempItem2.getConvenienceName());
		holder.holder2nd.setPurchaseFlag(false);

		return v;
	}

}
