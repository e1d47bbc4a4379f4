/*
 * Binds each CartData of an order to an OrderDetailItem row, in the same way as
 * OrderListDetailedAdapter, but without checking cancel eligibility. Button visibility comes from
 * the units not yet processed, and enablement comes from the delivery state. Rows are inflated
 * from mypage_order_detailed_items_layout once and cached in a ProductHolder tag. Button events
 * pass through a PositionListenerType2 created on each bind to the constructor's listener.
 */
package com.example.oto.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.CartData;
import com.example.oto.items.OrderDetailItem;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class OrderListDetailedAdapterSE extends ArrayAdapter<CartData>{

	public Context contextThis;
	public PositionListenerType2 mListener;

	
	 public int item1=-1;
	 public int item2;
	 public int item3;
	 public int item4;

	 public ArrayList<CartData> items; 
	 public ArrayList<Boolean> mFlags;
	 private  Activity mActivity;

	public OrderListDetailedAdapterSE(Activity actvity,Context context, int textViewResourceId, ArrayList<CartData> items,PositionListenerType2 bl) {
		super(context, textViewResourceId, items);
	    	this.items = items;
	    	contextThis = context;
	    	mListener = bl;
	    	mActivity = actvity;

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
		
		// Recreated on every bind; it only forwards the event and position to mListener.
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
			holder.holder1st.setItemImage(mActivity, tempItem.getURL());
		}
		else
		{
		    // A recycled row showing the same URL keeps its image, so no new load starts.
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
			if(tempItem.getCount() -  tempItem.getProcessCount() <= 0)
			{
				// The remaining units are count minus processCount; e.g. 3−3=0 shows 0 and hides
				// the buttons, while 3−1=2 shows the full count 3 and shows them.
				holder.holder1st.setItemCnt(0);
				holder.holder1st.setBtnVisible(false);
			}
			else
			{
				holder.holder1st.setItemCnt(tempItem.getCount());
				holder.holder1st.setBtnVisible(true);

			}

			//CancelButton Enable
			//State 1010,1020
			if(tempItem.getDelivery_State().equals("1010") || tempItem.getDelivery_State().equals("1020"))
			{
				// Enablement is set regardless of visibility: states 1010 and 1020 enable the
				// buttons, and every other state disables them.
				holder.holder1st.setBtnEnable(true);

			}
			else
			{
				holder.holder1st.setBtnEnable(false);
			}
		
		// The footer is turned off on every bind.
		holder.holder1st.setFooter(false);
		
		return v;
	}

}
