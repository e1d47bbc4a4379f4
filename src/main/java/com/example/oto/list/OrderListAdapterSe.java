/*
 * Binds each OrderData to one order row showing the store name and image, the total price, the
 * order time, a delivery-state label, and up to five product thumbnails with counts. getView
 * inflates mypage_orderlist_items only when no recycled view is passed in, and caches the child
 * views plus five PaymentItemImage slots in an orderListHolder stored as the view's tag. After
 * that, every call refills the row from items. Tapping a row sends its position to the
 * PositionListener given to the constructor. Order-state codes select entries of the
 * delivery_state_list string array, which the constructor loads once.
 */
package com.example.oto.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.CartData;
import com.example.oto.beans.OrderData;
import com.example.oto.constants.Logger;
import com.example.oto.function.ImgLoader;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentItemImage;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class OrderListAdapterSe extends ArrayAdapter<OrderData>{
	
	/**
	 * View holder kept as the row view's tag, so findViewById and thumbnail creation run only when
	 * a row is first inflated; recycled rows reuse it.
	 */
	private class orderListHolder{
		
		   public RelativeLayout holderLayout;
		   public ImageView ivTitle;
		   public TextView tvTitle;
		   public TextView tvPrice;
		   public LinearLayout llProductList;
		   public ImageView  ivProductListMore;
		   public TextView   tvOrderTime;
		   public TextView   tvOrderState;
		   public ProgressBar pb;
		   public int index;
		  /**
		   * The five thumbnail slots are added to llProductList in this order when the row is
		   * created, and getView addresses them by that child index.
		   */
		  public PaymentItemImage cntImg1,cntImg2,cntImg3,cntImg4,cntImg5;
		  public boolean bMoved = false;
	}
	
    
    public String[] arrDeliveryState;
    
	public Context contextThis;
	 public int item1=-1;
	 public int item2;
	 public int item3;
	 public int item4;
	 public ArrayList<OrderData> items; 
	 public ArrayList<Boolean> mFlags;
	 public PositionListener mPositionListener;

	//Constructor
	public OrderListAdapterSe(Activity activity, Context context, int textViewResourceId, ArrayList<OrderData> items,ArrayList<Boolean> flags,PositionListener pl) {
		// The same list is handed to ArrayAdapter and kept in items, so the row count and the data
		// read in getView come from one list object.
		super(context, textViewResourceId, items);
	    	this.items = items;
	    	contextThis = context;
	    	mPositionListener = pl;
	    	mFlags = flags;
	    	mActivity = activity;
	    	// Loaded once here; getView reads indices 0 to 7, so this resource array needs at
	    	// least eight entries.
	    	arrDeliveryState = context.getResources().getStringArray(R.array.delivery_state_list);
	}
	
    private Activity mActivity;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		View v = convertView;
		orderListHolder holder;
		if (v == null){
			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_orderlist_items, null);
			
			//findViewById() on the new OrderItem
			holder = new orderListHolder();
			holder.holderLayout =  (RelativeLayout)v.findViewById(R.id.event_layout); 
			holder.ivTitle = (ImageView)v.findViewById(R.id.item_chainstore_type_image);
			holder.tvTitle = (TextView)v.findViewById(R.id.payment_cart_shop_name);
			holder.tvPrice = (TextView)v.findViewById(R.id.payment_cart_shop_price);
			holder.llProductList = (LinearLayout)v.findViewById(R.id.shopping_list);
			holder.ivProductListMore = (ImageView)v.findViewById(R.id.list_etc);
			holder.tvOrderTime = (TextView)v.findViewById(R.id.mypage_orderlist_time);
			holder.tvOrderState = (TextView)v.findViewById(R.id.mypage_orderlist_state);
			holder.pb = (ProgressBar)v.findViewById(R.id.img_prog);
			
			holder.cntImg1 = new PaymentItemImage(contextThis);
			holder.cntImg2 = new PaymentItemImage(contextThis);
			holder.cntImg3 = new PaymentItemImage(contextThis);
			holder.cntImg4 = new PaymentItemImage(contextThis);
			holder.cntImg5 = new PaymentItemImage(contextThis);
			
			holder.llProductList.addView(holder.cntImg1);
			holder.llProductList.addView(holder.cntImg2);
			holder.llProductList.addView(holder.cntImg3);
			holder.llProductList.addView(holder.cntImg4);
			holder.llProductList.addView(holder.cntImg5);
			
			v.setTag(holder);
		} else{
			holder = (orderListHolder)v.getTag();
		}
		
		final int pos = position;
		
		holder.index = pos;
		// A new listener is attached on every bind, so the captured pos always matches the item
		// the row currently shows, not one it showed before recycling.
		holder.holderLayout.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				mPositionListener.sendMessage(pos);
				Logger.Log("TEST","MESSAGE" + pos);
			}
		});
		
		//Receive data from an array into items
		OrderData od = items.get(pos);

		// set all values for the new items
		
		int loopCnt = od.getCartDataList().size();
		Logger.Log("LoopCNT",""+loopCnt);
		
		// Only five slots exist, so the count is capped at five and the "more" indicator tracks
		// the overflow; e.g. 7 cart entries fill slots 0–4 and show it, while 3 entries fill slots
		// 0–2 and hide it.
		if(loopCnt > 5){loopCnt = 5;holder.ivProductListMore.setVisibility(View.VISIBLE);}else{holder.ivProductListMore.setVisibility(View.GONE);}
		
		// Every slot is visited, not only the used ones, so a recycled row that had more products
		// hides its leftover thumbnails.
		for(int index = 0;index < 5;index++)
		{
			if(index >= loopCnt)
			{
				((PaymentItemImage) holder.llProductList.getChildAt(index)).setVisibility(View.GONE); 
			}
			else
			{
				// The cast relies on children 0 to 4 of llProductList being the PaymentItemImage
				// views added at creation.
				PaymentItemImage itemImage = ((PaymentItemImage) holder.llProductList.getChildAt(index));
				
				itemImage.setVisibility(View.VISIBLE); 
				itemImage.setImag(od.getCartDataList().get(index).getURL());
				itemImage.setCnt(od.getCartDataList().get(index).getCount());
				Logger.Log("O2O",od.getCartDataList().size()+"");
			}
		}
		
		// The price text is the currency string, a space, then the order price.
		holder.tvPrice.setText(getContext().getString(R.string.str_cny_won)  + " " + od.getOrderPrice());
		holder.tvTitle.setText(od.getChainStoreName());
		holder.tvOrderTime.setText(Utils.modifyYYMMDDTime(od.getOrderTime()));

		// Codes map to fixed label indices: 1010→0, 1020→1, 1030→2, 1040→3, 1050→4, 1070→5,
		// 1110→6, 1140→7; any other code, such as 1060, gets no label.
		if(od.getOrderState().equals("1010") ) 
		{
			holder.tvOrderState.setText(arrDeliveryState[0]);
		}
		else if(od.getOrderState().equals("1020") )
		{
			holder.tvOrderState.setText(arrDeliveryState[1]);
		}
		else if(od.getOrderState().equals("1030") )
		{
			holder.tvOrderState.setText(arrDeliveryState[2]);
		}
		else if(od.getOrderState().equals("1040") )
		{
			holder.tvOrderState.setText(arrDeliveryState[3]);
		}
		else if(od.getOrderState().equals("1050") )
		{
			holder.tvOrderState.setText(arrDeliveryState[4]);
		}
		else if(od.getOrderState().equals("1070") )
		{
			holder.tvOrderState.setText(arrDeliveryState[5]);
		}
		else if(od.getOrderState().equals("1110") )
		{
			holder.tvOrderState.setText(arrDeliveryState[6]);
		}
		else if(od.getOrderState().equals("1140") )
		{
			holder.tvOrderState.setText(arrDeliveryState[7]);
		}
		else
		{
			// Clearing the text keeps a recycled row from showing the previous order's state.
			holder.tvOrderState.setText("");
		}
		// With no store image URL the drawable is cleared, so a recycled row cannot keep another
		// store's image; otherwise ImgLoader loads it into ivTitle and is given the progress bar
		// pb.
		if(od.getChainStoreImageURL() != null && od.getChainStoreImageURL().length() > 0)
		new ImgLoader(contextThis).DisplayImage(od.getChainStoreImageURL(), mActivity, holder.ivTitle,holder.pb);
		else
		holder.ivTitle.setImageDrawable(null);

		return v;
	}

}
