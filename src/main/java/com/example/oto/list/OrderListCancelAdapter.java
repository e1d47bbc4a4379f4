/*
 * Binds each CartData of an order to a single OrderCancelItem row showing the product image, name,
 * total price with a currency prefix, count and a delivery-state label. getView inflates
 * mypage_order_cancel_items_layout only when no recycled view is passed in and caches the
 * OrderCancelItem in a holder tag; every call then rewrites all fields from items. The state label
 * comes from the delivery_state_list array loaded in the constructor, and only codes 1070, 1110
 * and 1140 produce text.
 */
package com.example.oto.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.CartData;
import com.example.oto.constants.Logger;
import com.example.oto.items.OrderCancelItem;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class OrderListCancelAdapter extends ArrayAdapter<CartData>{

	public Context contextThis;
	public PositionListenerType2 mListener;
	 public String[] arrDeliveryState;

	
	 public int item1=-1;
	 public int item2;
	 public int item3;
	 public int item4;

	 public ArrayList<CartData> items; 
	 public ArrayList<Boolean> mFlags;

	public OrderListCancelAdapter(Activity actvity ,Context context, int textViewResourceId, ArrayList<CartData> items,PositionListenerType2 bl) {
		super(context, textViewResourceId, items);
	    	this.items = items;
	    	contextThis = context;
	    	mListener = bl;
	    	mActvity = actvity;
	    	// getView reads up to index 7, so the array needs at least eight entries.
	    	arrDeliveryState = context.getResources().getStringArray(R.array.delivery_state_list);

	}
	
  public  Activity mActvity;
	
	
	/**
	 * Holder stored as the row's tag, so the OrderCancelItem lookup runs only on first inflation.
	 */
	private class OrderCancelHolder{

		public OrderCancelItem holder1st;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		View v = convertView;
		OrderCancelHolder holder;
		if (v == null){
			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_order_cancel_items_layout, null);
			
			//find viewById holder
			holder = new OrderCancelHolder();
			holder.holder1st = (OrderCancelItem)v.findViewById(R.id.cancel_item);
			
			v.setTag(holder);
		} else{
			holder = (OrderCancelHolder)v.getTag();
		}
		
		final int pos = position;
		
		CartData tempItem = items.get(position);
		
		//Set ID
		holder.holder1st.setIHolderNumber(pos);
		//Set image
		holder.holder1st.setItemImage(mActvity,tempItem.getURL());
		
		//Set title
		holder.holder1st.setTitle(tempItem.getProductName());
		
		//Set price
		holder.holder1st.setPrice(getContext().getString(R.string.str_cny_won)  + " " +tempItem.getTot_Price());
		
		holder.holder1st.setItemCnt(tempItem.getCount());
		
		//Set Delivery state
		
		Logger.Log("O2O", pos + " is state : " + tempItem.getDelivery_State());
		// TextUtils.isEmpty covers null and empty, which would otherwise fail or mismatch in the
		// equals checks below; both cases clear the label.
		if(!TextUtils.isEmpty(tempItem.getDelivery_State()))
		{

				// The mapping uses the same indices as the order list: 1070→5, 1110→6, 1140→7.
				if(tempItem.getDelivery_State().equals("1070") )
				{
					holder.holder1st.setState(arrDeliveryState[5]);
					Logger.Log("O2O", pos + " is  Flag state : " + tempItem.getDelivery_State());
				}
				else if(tempItem.getDelivery_State().equals("1110") )
				{
					holder.holder1st.setState(arrDeliveryState[6]);
				}
				else if(tempItem.getDelivery_State().equals("1140") )
				{
					holder.holder1st.setState(arrDeliveryState[7]);
				}
				else
				{
					Logger.Log("O2O", pos + " is  Flag state : " + "NULL");
					// Any other code clears the label, so a recycled row does not keep a stale
					// state.
					holder.holder1st.setState("");
				}
		}
		else
		{
			Logger.Log("O2O", pos + " is  Flag state : " + "HveNULL");
			holder.holder1st.setState("");
		}
		
		return v;
	}

}
