/*
 * Binds each ProductData to a single MainListProductItem view per row and passes it the image URL,
 * title, discounted and original values and the option fields. The row view is inflated once, kept
 * in a ProductHolder tag, and rebound on every getView call. Events from the item view are relayed
 * to the PositionListenerType2 given at construction, and the item view also receives its row
 * number through setIHolderNumber.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.ProductData;
import com.example.oto.items.MainListProductItem;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class MainProductListAdapter extends ArrayAdapter<ProductData>{
	public ArrayList<ProductData> items;
	public Context contextThis;
	public int item1 = -1, item2, item3, item4;
	public ArrayList<Boolean> mFlags;
	/**
	 * Receives the relayed events, so it must be non-null before an item view sends one.
	 */
	public PositionListenerType2 mListener;
	
	public MainProductListAdapter(Context context, int textViewResourceId, ArrayList<ProductData> items, PositionListenerType2 bl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		mListener = bl;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ProductHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.main_product_list_item_detail, null);
			holder = new ProductHolder();
			
			holder.holder1st = (MainListProductItem)v.findViewById(R.id.product_item);

			v.setTag(holder);
		}else{
			holder = (ProductHolder)v.getTag();
		}
		
		final int _t = position;
		ProductData tempItem = items.get(position);

		// forwards item events to the adapter's listener
		holder.mBL = new PositionListenerType2() {
			
			@Override
			public void sendMessage(int strItem, int position) {
				mListener.sendMessage(strItem, position);
			}
		};
		// The listener and the row number are set again on every bind, because a recycled row view
		// may still carry those of its previous position.
		holder.holder1st.setListener(holder.mBL);
		holder.holder1st.setIHolderNumber(_t);
		
		// Every product field is rewritten on each bind, so no value from a recycled row's earlier
		// product remains.
		holder.holder1st.setItemImage(tempItem.getURL());
		holder.holder1st.setTitle(tempItem.getTitle());
		holder.holder1st.setDiscountedValue(tempItem.getDisCountValue());
		holder.holder1st.setOriginValue(tempItem.getOriginValue());
		holder.holder1st.setOptionDetail(tempItem.getOptionDetail());
		holder.holder1st.setOptionDetailOption(tempItem.getOptions());
		holder.holder1st.setOptionDetailHilight(tempItem.getOptionHilight());
		return v;
	}
	
	/**
	 * Caches the row's product view and the relay listener most recently set on it.
	 */
	public class ProductHolder{
		public MainListProductItem holder1st;
		public PositionListenerType2 mBL;
	}
}
