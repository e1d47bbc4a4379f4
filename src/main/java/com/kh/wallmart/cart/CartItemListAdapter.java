/*
 * Binds a list of CartData entries into rows built from MyCartItem views, and routes each row's
 * callbacks back into that same list. getView keeps one ProductHolder per inflated row, stored in
 * the row's tag. On every bind it installs fresh listeners: a row click runs setPostionSelected,
 * and a count change runs setPostionItemCount. Both methods change the CartData at the given index
 * and then notify mListener. The list passed to the constructor is shared with ArrayAdapter, so
 * changes made here are what later binds display.
 */
package com.kh.wallmart.cart;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.CartData;
import com.example.oto.constants.Logger;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CartItemListAdapter extends ArrayAdapter<CartData> {

	public PositionListener mListener;
	public ArrayList<CartData> items;
	public PositionListener PLLong;
	public ArrayList<Boolean> mFlags;
	public Context contextThis;

	public int item2, item3, item4;
	public int item1 = -1;
	/**
	 * Stays null unless the Activity constructor is used; getView checks it to pick the
	 * image-loading path.
	 */
	public Activity mActiviy = null;

	public CartItemListAdapter(Activity activiy, Context context, int textViewResourceId,
			ArrayList<CartData> items, PositionListener bl, PositionListener plLong) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mListener = bl;
		PLLong = plLong;
		mActiviy = activiy;
	}

	public CartItemListAdapter(Context context, int textViewResourceId,
			ArrayList<CartData> items, PositionListener bl, PositionListener plLong) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mListener = bl;
		PLLong = plLong;
	}

	/**
	 * Stores the new count on the item at pos and passes the count, not the position, to
	 * mListener. An index outside items throws before the listener runs.
	 */
	public int setPostionItemCount(int cnt, int pos){
		items.get(pos).updateCount(cnt);
		mListener.sendMessage(cnt);
		return pos;
	}
	
	/**
	 * Flips the item's stored selection flag, for example true to false, and then passes the
	 * position to mListener.
	 */
	public int setPostionSelected(int pos){
		if(items.get(pos).getSelectFlag()==true){
			items.get(pos).setSelectFlag(false);
		}else{
			items.get(pos).setSelectFlag(true);
		}
		mListener.sendMessage(pos);
		Logger.Log("setPostionSelected", "setPostionSelected : "+items.get(pos).getSelectFlag());
		return pos; 
	}
	public CartItemListAdapter(Context context, int textViewResourceId,
			ArrayList<CartData> items, PositionListener bl) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mListener = bl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ProductHolder holder;
		// A new row is inflated once and its MyCartItem is cached in the tag, so recycled rows
		// skip findViewById.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.my_cart_detailed_list_item_se, null);
			holder = new ProductHolder();
			holder.holder1st = (MyCartItem) v.findViewById(R.id.cart_item);
			v.setTag(holder);

		} else {
			holder = (ProductHolder) v.getTag();
		}

		// Storing the index in the row lets MyCartItem's callbacks report the current position
		// even after the view is recycled for another item.
		int itemPosition = position;
		final CartData tempItem;
		tempItem = items.get(position);

		holder.mBL = new PositionListener() {
			@Override
			public void sendMessage(int strItem) {
				setPostionSelected(strItem);
			}
		};

		holder.mItemCntListener = new PositionListenerType2(){
			@Override
			public void sendMessage(int strItem, int position) {
				setPostionItemCount(strItem, position);
			}
		};
		holder.holder1st.setListener(holder.mBL);
		holder.holder1st.setCntListener(holder.mItemCntListener);
		holder.holder1st.setIHolderNumber(itemPosition);
		// With an Activity, the image reloads only when the URL differs from the one this row view
		// last loaded. A recycled row that last showed URL A and is now bound to B reloads;
		// binding A again skips the load.
		if(mActiviy!=null){
			// 상품 이미지
			String returns = holder.holder1st.getUrlString();
			Logger.Log(returns, returns+"\n :tempItem : "+tempItem.getURL());
			if(!returns.equals(tempItem.getURL())){
				holder.holder1st.setItemImage(mActiviy, tempItem.getURL());
			}
		}else{
			// 상품 이미지
			holder.holder1st.setItemImage(tempItem.getURL());
		}
		// 상품 이름
		holder.holder1st.setItemName(tempItem.getProductName());
		// 상품 가격
		holder.holder1st.setItemPrice("" + tempItem.getPrice());
		// 상품 선택하기
		holder.holder1st.setSelected(tempItem.getSelectFlag());
		// 상품 갯수표시
		holder.holder1st.setCnt(tempItem.getCount());
		// PLLong is null when the four-argument constructor is used; MyCartItem checks for null
		// before calling it.
		holder.holder1st.setLongListener(PLLong);
		holder.holder1st.setMaxCnt(tempItem.getMaxCnt());

		return v;

	}

	private class ProductHolder{
		public MyCartItem holder1st;
		public PositionListenerType2 mItemCntListener;
		public PositionListener mBL;
		public PositionListener mLong;
	}
}
