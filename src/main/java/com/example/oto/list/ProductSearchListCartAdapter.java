/*
 * Binds ProductData records to rows from the search_result_item_cart layout, each with one
 * ProductSearchItemCart view showing image, title, prices and option text. Rows are recycled
 * through a ProductHolder kept in the view tag. Every Bundle a row sends is stamped with the row
 * view's current X and Y within its parent before being handed to the BundleListener given at
 * construction, so the receiver learns where the row sat when the message was sent.
 */
package com.example.oto.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.ProductData;
import com.example.oto.constants.Logger;
import com.example.oto.items.ProductSearchItemCart;
import com.example.oto.listener.BundleListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class ProductSearchListCartAdapter extends ArrayAdapter<ProductData> {
	
	public int item1 = -1;
	public ArrayList<ProductData> items;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	public BundleListener mListener;
	public ArrayList<Boolean> mFlags;
	
	public ProductSearchListCartAdapter(Context context, int textViewResourceId, ArrayList<ProductData> objects, BundleListener bl) {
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
			v = vi.inflate(R.layout.search_result_item_cart, null);
			
			holder = new ProductHolder();		
			holder.holder1st = (ProductSearchItemCart)v.findViewById(R.id.product_item);
			v.setTag(holder);
		}else{
			holder = (ProductHolder)v.getTag();
		}
		final int itemPosition = position;
		
		// The coordinates logged here are read when the row is bound; messages read them again
		// when sent. A view that has not been laid out yet reads 0, 0.
		final View rowView = v;
		final float viewX = v.getX();
		final float viewY = v.getY();
		Logger.Log("POS", String.valueOf(viewX));
		Logger.Log("POS", String.valueOf(viewY));
		
		final ProductData tempItem = items.get(position);
		
		// Attach the row's position to every message passed on
		holder.mBL = new BundleListener() {
			@Override
			public void sendMessage(Bundle bundle) {
				// Reading rowView at send time, rather than using viewX and viewY, means a row
				// that has scrolled since binding reports where it is now; the X and Y keys
				// replace any values the bundle already carries under those names.
				bundle.putFloat("X", rowView.getX());
				bundle.putFloat("Y", rowView.getY());
				mListener.sendMessage(bundle);
			}
		};
		holder.holder1st.setListener(holder.mBL);
		holder.holder1st.setIHolderNumber(itemPosition);
		
		// Unlike the search adapters, the image is set on every bind without comparing URLs first.
		holder.holder1st.setItemImage(tempItem.getURL());
		holder.holder1st.setTitle(tempItem.getTitle());
		holder.holder1st.setDiscountedValue(tempItem.getDisCountValue());
		holder.holder1st.setOriginValue(tempItem.getOriginValue());
		holder.holder1st.setOptionDetail(tempItem.getOptionDetail());
		holder.holder1st.setOptionDetailOption(tempItem.getOptionHilight());
		
		return v;
	}
	
	public class ProductHolder{
		public ProductSearchItemCart holder1st;
		public BundleListener mBL;
	}
}
