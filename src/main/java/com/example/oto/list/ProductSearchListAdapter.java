/*
 * Binds ProductData records to rows built from the search_result_item layout, each holding one
 * ProductSearchItem view that gets the record's image URL, title, prices, option text, two label
 * icons and an admin comment. getView inflates a row only when no recycled view is offered, and
 * stores a ProductHolder in the view's tag so later binds reuse the same child lookup. Messages
 * the row view sends through PositionListenerType2 are passed unchanged to the listener given at
 * construction.
 */
package com.example.oto.list;

import android.app.Activity;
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

public class ProductSearchListAdapter extends ArrayAdapter<ProductData> {
	
	public int item1 = -1;
	public ArrayList<ProductData> items;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	public PositionListenerType2 mListener;
	public ArrayList<Boolean> mFlags;
	public Activity mActivity;
	
	/**
	 * The Activity is kept for the icon setters in getView; the four-argument constructor leaves
	 * mActivity null, so rows bound through it hand null to setIconA and setIconB.
	 */
	public ProductSearchListAdapter(Activity activity, Context context, int textViewResourceId, ArrayList<ProductData> objects, PositionListenerType2 bl) {
		super(context, textViewResourceId, objects);
		items = objects;
		contextThis = context;
		mActivity = activity;
		mListener = bl;
	}
	
	public ProductSearchListAdapter(Context context, int textViewResourceId, ArrayList<ProductData> objects, PositionListenerType2 bl) {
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
			final LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.search_result_item, null);
			holder = new ProductHolder();		
			holder.holder1st = (ProductSearchItem)v.findViewById(R.id.product_item);
			
			v.setTag(holder);
		}else{
			holder = (ProductHolder)v.getTag();
		}
		final int itemPosition = position;
		final ProductData tempItem = items.get(position);
		
		// A new forwarding listener is made on every bind and replaces the one the recycled row
		// held for its previous position; it relays index and flag exactly as the row view reports
		// them.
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
		// Equal URLs leave the image alone, so scrolling back to a row that already shows this
		// product skips a reload; any other URL, such as one left by a different product on a
		// recycled row, triggers setItemImage.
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
		holder.holder1st.setIconA(mActivity, tempItem.getLabelA());
		holder.holder1st.setIconB(mActivity, tempItem.getLabelB());
		holder.holder1st.setIconTxt(tempItem.getAdmin_Comm());
		
		return v;
	}
	
	public class ProductHolder{
		public ProductSearchItem holder1st;
		public PositionListenerType2 mBL;
	}
}
