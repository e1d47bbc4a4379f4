/*
 * Binds each CartData of an order to an OrderDetailItem row and decides which buttons are shown
 * and enabled, based on cancel eligibility, delivery state, the counts and the C_num value.
 * getView inflates mypage_order_detailed_items_layout only when no recycled view is passed in and
 * caches the item in a ProductHolder tag. Button events from the item pass through a
 * PositionListenerType2 created on each bind to the listener given to the constructor. The product
 * image is reloaded only when the row's current URL differs from the item's.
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
import com.example.oto.items.OrderDetailItem;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class OrderListDetailedAdapter extends ArrayAdapter<CartData>{
	
	public String DeliveryType = "";
	public Context contextThis;
	public PositionListenerType2 mListener;

	
	 public int item1=-1;
	 public int item2;
	 public int item3;
	 public int item4;

	 public ArrayList<CartData> items; 
	 public ArrayList<Boolean> mFlags;
	 private  Activity mActivity;

	public OrderListDetailedAdapter(Activity actvity ,Context context, int textViewResourceId, ArrayList<CartData> items,PositionListenerType2 bl) {
		super(context, textViewResourceId, items);
	    	this.items = items;
	    	contextThis = context;
	    	mListener = bl;
	    	mActivity = actvity;

	}
	
	public void setDeliveryType(String type){

		DeliveryType = type;
	}
	

	
	public class ProductHolder{
		public OrderDetailItem holder1st;
		public PositionListenerType2 mItemCntListener;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		View v = convertView;
		ProductHolder holder;
		if (v == null){
			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_order_detailed_items_layout, null);
			
			holder = new ProductHolder();
			holder.holder1st = (OrderDetailItem)v.findViewById(R.id.order_item);

			v.setTag(holder);
		} else{
			holder = (ProductHolder)v.getTag();
		}
		
		final int pos = position;
		
		CartData tempItem = items.get(position);
		
		// Recreated on every bind; it only forwards the item's event and position to mListener.
		holder.mItemCntListener = new PositionListenerType2() {
			
			public void sendMessage(int strItem,int position) {
				mListener.sendMessage(strItem, position);
			}
		};
		
		holder.holder1st.setListener(holder.mItemCntListener);
		//Position Number
		holder.holder1st.setIHolderNumber(pos);
		
		//ImageUrl
		if(holder.holder1st.getUrl() == null)
		{
			// A freshly inflated row has no URL yet, so the image is always loaded.
			holder.holder1st.setItemImage(mActivity, tempItem.getURL());
		}
		else
		{
		    // Skipping equal URLs avoids restarting an image load when a recycled row already
		    // shows this product.
		    if(! holder.holder1st.getUrl().equals(tempItem.getURL()))
		    {
		    	holder.holder1st.setItemImage(mActivity,tempItem.getURL());
		    }
		}
		//Item title
		holder.holder1st.setTitle(tempItem.getProductName());

		
		//price
		holder.holder1st.setPrice(contextThis.getString(R.string.str_cny_won) + tempItem.getTot_Price());
		                                                           
		//Item CNT
		//cancel enabled
		if(tempItem.getCancelEnableYN().contains("Y")){
			
			// A count of one or less is shown as 0; e.g. count 1 shows 0 and count 3 shows 3.
			if(tempItem.getCount() <= 1)
			{
				holder.holder1st.setItemCnt(0);
			}
			else
			{
				holder.holder1st.setItemCnt(tempItem.getCount());
			}

			
			// Buttons are made visible first; the state checks below may then disable or hide them
			// again.
			holder.holder1st.setBtnVisible(true);

			//State 1010,1020
			if(tempItem.getDelivery_State().equals("1010") || tempItem.getDelivery_State().equals("1020"))
			{
				// States 1010 and 1020 enable the buttons.
				holder.holder1st.setBtnEnable(true);

			}
            //State 1030,1040
			else if(tempItem.getDelivery_State().equals("1030") || tempItem.getDelivery_State().equals("1040"))
			{
				// For 1030 and 1040, when every unit is processed (e.g. count 2, processCount 2
				// gives 0), all buttons are disabled; otherwise setBtnEnable(false) is used.
				if(tempItem.getCount() - tempItem.getProcessCount()== 0 )
                {
                	holder.holder1st.setBtnAllUnable();
                }
                else
    			{

                	holder.holder1st.setBtnEnable(false);
    			}

			}
			else
			{

				// Any other state hides the buttons even though cancelling is allowed.
				holder.holder1st.setBtnVisible(false);

			}
			
			
		}
		//cancel disabled
		else
		{

			//Count 0
			holder.holder1st.setItemCnt(0);
		//Button Visible False
			holder.holder1st.setBtnVisible(false);

		}
		
		// A C_num matches when "118" appears anywhere in it, e.g. "1181" as well as "118".
		if(!TextUtils.isEmpty(tempItem.getC_num()))
		{
			if(tempItem.getC_num().contains("118"))
			{
				// This runs after the branches above, so it applies whether or not cancelling is
				// enabled.
				holder.holder1st.setBtnReturn(false);

			}
		}
	
		
		// The footer is turned off on every bind.
		holder.holder1st.setFooter(false);
		
		return v;
	}

}
