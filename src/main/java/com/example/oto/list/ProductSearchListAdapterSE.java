/*
 * Binds ProductData records to search_result_item rows in the same way as
 * ProductSearchListAdapter, but sets only image, title, prices and option text, with no label
 * icons or admin comment, and takes no Activity. A ProductHolder in each row's tag keeps the
 * ProductSearchItem lookup across recycles, and row messages go straight to the constructor's
 * listener.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.ProductData;
import com.example.oto.constants.Logger;
import com.example.oto.items.ProductSearchItem;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class ProductSearchListAdapterSE extends ArrayAdapter<ProductData> {
	
	public int item1 = -1;
	public ArrayList<ProductData> items;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	public PositionListenerType2 mListener;
	public ArrayList<Boolean> mFlags;
	
	public ProductSearchListAdapterSE(Context context, int textViewResourceId, ArrayList<ProductData> objects, PositionListenerType2 bl) {
		super(context, textViewResourceId, objects);
		items = objects;
		contextThis = context;
		mListener = bl;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v=convertView;
		
		final ProductHolder holder;
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.search_result_item, null);
			holder = new ProductHolder();		
			// Looked up once per inflated row; recycled rows reach it through the tag instead.
			holder.holder1st = (ProductSearchItem)v.findViewById(R.id.product_item);
			
			v.setTag(holder);
		}else{
			holder = (ProductHolder)v.getTag();
		}
		final int itemPosition = position;
		final ProductData tempItem = items.get(position);
		
		// Rebuilt on each bind so the row forwards to this adapter's listener; index and flag pass
		// through untouched.
		holder.mBL = new PositionListenerType2() {
			
			@Override
			public void sendMessage(int index, int flag) {
				mListener.sendMessage(index, flag);
				
			}
		};
		
		holder.holder1st.setListener(holder.mBL);
		holder.holder1st.setIHolderNumber(itemPosition);
		
		// Only reload the image when the recycled view shows a different URL
		String returns = holder.holder1st.getUrlString();
		Logger.Log(returns, returns + "\n" + " :tempItem : " + tempItem.getURL());
		// A row bound to URL a and then to URL b reloads its image; binding b to it again does
		// not, because the stored URL already matches.
		if(returns.equals(tempItem.getURL())){
			;
		}else{
			holder.holder1st.setItemImage(tempItem.getURL());
		}
		
		holder.holder1st.setTitle(tempItem.getTitle());
		holder.holder1st.setDiscountedValue(tempItem.getDisCountValue());
		holder.holder1st.setOriginValue(tempItem.getOriginValue());
		holder.holder1st.setOptionDetail(tempItem.getOptionDetail());
		holder.holder1st.setOptionDetailOption(tempItem.getOptionHilight());
		
		return v;
	}
	
	public class ProductHolder{
		public ProductSearchItem holder1st;
		public PositionListenerType2 mBL;
	}
}
