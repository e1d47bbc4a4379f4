/*
 * Binds each ProductData to a ProductSuggestItem row showing the image, title, discounted and
 * original values, option detail and highlight, labels, two label icons and an admin comment. The
 * three constructors set progressively more collaborators: the item-event listener; a
 * DefaultListener that getView calls when it binds a position beyond 70% of the item count; and an
 * Activity plus a flag for image loading and showing a 1-based order number. Item events pass
 * through a PositionListenerType2 created on each bind to mListener.
 */
package com.example.oto.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.ProductData;
import com.example.oto.items.ProductSuggestItem;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class ProductListOrderAdapter extends ArrayAdapter<ProductData>{

	public Context contextThis;
	public PositionListenerType2 mListener;
	
	public int item1=-1;
	public int item2;
	public int item3;
	public int item4;
	/**
	 * Stays false unless the third constructor sets it, so order numbers show as 0 by default.
	 */
	private Boolean holderFlag = false;
	public ArrayList<ProductData> items; 
	public ArrayList<Boolean> mFlags;

	
	/**
	 * Null unless the third constructor is used; getView then uses the image overload without an
	 * Activity.
	 */
	public  Activity mActivity;

	/**
	 * Null when the first constructor is used, which disables the near-end callback.
	 */
	public DefaultListener dL;
	 // Constructor
	public ProductListOrderAdapter(Context context, int textViewResourceId, ArrayList<ProductData> items,PositionListenerType2 bl) {
		super(context, textViewResourceId, items);
	    	this.items = items;
	    	contextThis = context;
	    	mListener = bl;
         
	}
	 // Constructor
	public ProductListOrderAdapter(Context context, int textViewResourceId, ArrayList<ProductData> items,PositionListenerType2 bl,DefaultListener dl) {
		super(context, textViewResourceId, items);
	    	this.items = items;
	    	contextThis = context;
	    	mListener = bl;
	    	dL = dl;
         
	}
	 // Constructor
	public ProductListOrderAdapter(Activity activity,Context context, int textViewResourceId, ArrayList<ProductData> items,PositionListenerType2 bl,DefaultListener dl,Boolean Holderflag) {
		super(context, textViewResourceId, items);
	    	this.items = items;

	    	contextThis = context;
	    	mListener = bl;
	    	dL = dl;
	    	mActivity = activity;
	    	holderFlag = Holderflag;
         
	}
	
	private class ProductHolder{
		
		public ProductSuggestItem holder1st;
		public PositionListenerType2 itemListener;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ProductHolder holder;
		if (v == null){
			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.suggest_result_item, null);
			
			holder = new ProductHolder();
			holder.holder1st = (ProductSuggestItem)v.findViewById(R.id.product_suggest);

			v.setTag(holder);
		} else{
			holder = (ProductHolder)v.getTag();
		}
		
		final int pos = position;
		
		ProductData tempItem = items.get(position);
		// Recreated on every bind; it only forwards the event and position to mListener.
		holder.itemListener = new PositionListenerType2() {
			
			public void sendMessage(int strItem,int position) {
				mListener.sendMessage(strItem, position);
			}
		};
		
		holder.holder1st.setListener(holder.itemListener);
		
		holder.holder1st.setIHolderNumber(pos);
		
		// The Activity-taking overload is used only when an Activity was supplied.
		if(mActivity != null)
		{
			holder.holder1st.setItemImage(mActivity,tempItem.getURL()); 
		}
		else
		{

			holder.holder1st.setItemImage(tempItem.getURL()); 
		}
		holder.holder1st.setTitle(tempItem.getTitle());
		
		holder.holder1st.setDiscountedValue(tempItem.getDisCountValue());
		
		holder.holder1st.setOriginValue(tempItem.getOriginValue());
		
		//Show  sub Title
		holder.holder1st.setOptionDetail(tempItem.getOptionDetail());
        //Highlight Sub title
		holder.holder1st.setOptionDetailOption(tempItem.getOptionHilight());
		
		//Show label
		holder.holder1st.setLabels(tempItem.getSuggestList());
		
		
		//Label A
		holder.holder1st.setIconA(mActivity,tempItem.getLabelA());
		//Label B
		holder.holder1st.setIconB(mActivity,tempItem.getLabelB());
		//set comment
		holder.holder1st.setIconTxt( tempItem.getAdmin_Comm());

		
		// With the flag set, rows show a 1-based order (position 0 shows 1); otherwise 0 is
		// passed.
		if(holderFlag){holder.holder1st.setCurrnetOrder(pos+1);}else{holder.holder1st.setCurrnetOrder(0);}
		
		// The callback fires on every bind past the threshold, not once: with 10 items, positions
		// 8 and 9 each trigger it (7 is not above 7.0), and rebinding them triggers it again.
		if(position > items.size()*0.7 && dL != null)
		{
			dL.sendMessage();
		}
		
		return v;
	}
}
