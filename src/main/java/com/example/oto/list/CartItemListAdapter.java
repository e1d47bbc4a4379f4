/*
 * Shows one cart product per row in a MyCartItem view. Taps and count changes inside the item come
 * back through per-row listeners into setPostionSelected and setPostionItemCount. Those methods
 * change the CartData in items and then notify the adapter's PositionListener. The long-press
 * listener and the Activity come only from the longer constructors. When an Activity is given, the
 * product image is reloaded only if its URL changed.
 */
package com.example.oto.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.CartData;
import com.example.oto.constants.Logger;
import com.example.oto.items.MyCartItem;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CartItemListAdapter extends ArrayAdapter<CartData> {

	/**
	 * Per-row listeners plus the item view, kept in the row tag.
	 */
	private class ProductHolder {
		public PositionListener mBL;
		public PositionListener mLong;

		public PositionListenerType2 mItemCntListener;

		public MyCartItem holder1st;
	}

	public ArrayList<CartData> items;

	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;

	public PositionListener mListener;

	public ArrayList<Boolean> mFlags;

	/**
	 * Long-press listener handed to every item; it is null when the four-argument constructor is
	 * used.
	 */
	public PositionListener PLLong;
	/**
	 * When set, getView takes the Activity image path with the URL comparison.
	 */
	public Activity mActiviy = null;

	public CartItemListAdapter(Context context, int textViewResourceId, ArrayList<CartData> items, PositionListener bl) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mListener = bl;
	}

	public CartItemListAdapter(Activity activiy, Context context, int textViewResourceId, ArrayList<CartData> items, PositionListener bl, PositionListener plLong) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mListener = bl;
		PLLong = plLong;
		mActiviy = activiy;
	}
	public CartItemListAdapter(Context context, int textViewResourceId, ArrayList<CartData> items, PositionListener bl, PositionListener plLong) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mListener = bl;
		PLLong = plLong;
	}
	/**
	 * 아이템 개수 표시 업데이트 함수
	 * 
	 * @param cnt
	 *            : 개수
	 * @param pos
	 *            : 선택 위치
	 * @return int : 선택 위치값
	 */
	public int setPostionItemCount(int cnt, int pos) {
		// Writes the new count into the stored CartData, then passes on the count, not the
		// position; pos must be a valid index into items.
		items.get(pos).updateCount(cnt);
		mListener.sendMessage(cnt);

		return pos;
	}

	/**
	 * 아이템 선택 표시 업데이트 함수
	 * 
	 * @param pos
	 *            : 선택 위치
	 * @return int : 선택 위치값
	 */
	public int setPostionSelected(int pos) {

		// Flips the flag, true to false or false to true, before the listener gets the position.
		if (items.get(pos).getSelectFlag()) {
			items.get(pos).setSelectFlag(false);
		} else {
			items.get(pos).setSelectFlag(true);
		}

		mListener.sendMessage(pos);
		Logger.Log("setPostionSelected", "setPostionSelected : " + items.get(pos).getSelectFlag());

		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ProductHolder holder;
		int rowPosition = position;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.my_cart_detailed_list_item, null);

			holder = new ProductHolder();

			holder.holder1st = (MyCartItem) v.findViewById(R.id.cart_item);
			v.setTag(holder);

		} else {
			holder = (ProductHolder) v.getTag();
		}

		final CartData tempItem = items.get(position);

		// Routes a tap from the item view to setPostionSelected, which uses the received int as
		// the index into items.
		holder.mBL = new PositionListener() {

			@Override
			public void sendMessage(int strItem) {
				setPostionSelected(strItem);
			}
		};

		// Routes a count change to setPostionItemCount, with the first value as the new count and
		// the second as the index.
		holder.mItemCntListener = new PositionListenerType2() {

			@Override
			public void sendMessage(int strItem, int position) {
				setPostionItemCount(strItem, position);
			}
		};

		holder.holder1st.setListener(holder.mBL);
		holder.holder1st.setCntListener(holder.mItemCntListener);
		holder.holder1st.setIHolderNumber(rowPosition);
		if (mActiviy != null) {
			// Compares the URL the view already holds with the entry's URL. When they are equal,
			// the setItemImage call is skipped for a recycled row that already shows this product.
			String returns = holder.holder1st.getUrlString();
			
			Logger.Log(returns, returns + "\n :" + "tempItem : " + tempItem.getURL());
			// reload the image only when the URL changed
			if (!returns.equals(tempItem.getURL())) {
				holder.holder1st.setItemImage(mActiviy, tempItem.getURL());
			}
		} else {
			// Without an Activity, the image is set on every bind.
			holder.holder1st.setItemImage(tempItem.getURL());
		}
		holder.holder1st.setItemName(tempItem.getProductName());
		holder.holder1st.setItemPrice(tempItem.getPrice() + "");

		// Selection, count and limit are reapplied on each bind, because the view may come from
		// another row.
		holder.holder1st.setSelected(tempItem.getSelectFlag());
		holder.holder1st.setCnt(tempItem.getCount());
		holder.holder1st.setLongListener(PLLong);

		holder.holder1st.setMaxCnt(tempItem.getMaxCnt());

		return v;
	}

}
