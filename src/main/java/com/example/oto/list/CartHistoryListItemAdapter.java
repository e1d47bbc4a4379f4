/*
 * Shows cart history two entries per row. The row count comes from the Boolean items list handed
 * to ArrayAdapter, and the entry data comes from the CartHistoryData list named flags. Row n binds
 * entries 2n and 2n+1; a missing entry throws on get, and the catch hides that half instead of
 * failing the row. Each half gets a forwarding listener and its own entry index, and entry 0 is
 * always drawn with a fixed label and the purchase flag on.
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

public class CartHistoryListItemAdapter extends ArrayAdapter<Boolean> {

	public class ProductHolder {
		public PositionListenerType2 mBL;

		public MyCartInsertItem holder1st;
		public MyCartInsertItem holder2nd;
	}

	public ArrayList<Boolean> items;
	public ArrayList<CartHistoryData> flags;

	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;

	public PositionListenerType2 mListener;

	public CartHistoryListItemAdapter(Context context, int textViewResourceId, ArrayList<Boolean> items, ArrayList<CartHistoryData> flags, PositionListenerType2 bl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.flags = flags;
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

		// Reset first, because a recycled row may have had a half hidden by an earlier bind.
		holder.holder1st.setVisibility(View.VISIBLE);
		holder.holder2nd.setVisibility(View.VISIBLE);

		holder.mBL = new PositionListenerType2() {

			@Override
			public void sendMessage(int strItem, int position) {
				mListener.sendMessage(strItem, position);
			}
		};

		try {
			CartHistoryData tempItem1 = flags.get(position * 2);

			holder.holder1st.setListener(holder.mBL);
			// An entry index, unlike the row index: row 2 gives 4 here and 5 for the right half.
			holder.holder1st.setIHolderNumber(rowPosition * 2 + 0);
			holder.holder1st.setItemImage(tempItem1.getURL());
			holder.holder1st.setThum(tempItem1.getThumURL());
			holder.holder1st.setName(tempItem1.getConvenienceName());
			holder.holder1st.setCnt(tempItem1.getTotalCNT() + "");
			holder.holder1st.setChainStoreName(tempItem1.getChainStoreName());
			// Only entry 0 takes the fixed label below instead of a purchase date.
			if (rowPosition * 2 > 0) {
				holder.holder1st.setDate(tempItem1.getPurchaseDate());
			} else {
				holder.holder1st.setDate("当前购物车");
			}

			// The left entry of row 0 is always marked; every other left entry uses its stored
			// cart flag.
			if (position == 0) {
				holder.holder1st.setPurchaseFlag(true);
			} else {
				holder.holder1st.setPurchaseFlag(tempItem1.getCartFlag());
			}
		} catch (Exception e) {
			// no item for the left slot
			holder.holder1st.setVisibility(View.GONE);

		}

		// A missing right entry is made INVISIBLE, which keeps its space in the layout, whereas a
		// missing left entry is removed with GONE.
		try {
			CartHistoryData tempItem2 = flags.get(position * 2 + 1);

			holder.holder2nd.setListener(holder.mBL);
			holder.holder2nd.setIHolderNumber(rowPosition * 2 + 1);
			holder.holder2nd.setItemImage(tempItem2.getURL());
			holder.holder2nd.setThum(tempItem2.getThumURL());
			holder.holder2nd.setName(tempItem2.getConvenienceName());
			holder.holder2nd.setCnt(tempItem2.getTotalCNT() + "");
			holder.holder2nd.setChainStoreName(tempItem2.getChainStoreName());
			// The right half is always drawn with the purchase flag off.
			holder.holder2nd.setPurchaseFlag(false);
			holder.holder2nd.setDate(tempItem2.getPurchaseDate());

		} catch (Exception e) {
			// no item for the right slot
			holder.holder2nd.setVisibility(View.INVISIBLE);
		}

		return v;
	}

}
