/*
 * Binds each order to a reusable row with a store header, a strip of up to five product images, a
 * price, an order time, a state label and a delivery section. Rows are recycled through a holder
 * kept in the view's tag. Every bind resets each visibility and listener, so no state from a row's
 * previous order carries over. Taps on the store header, body and delivery button go to the
 * PositionListenerType2 with codes 0, 1 and 2 plus the row position. The tab order passed in by
 * the fragment decides whether state labels are written.
 */
package com.kh.wallmart.mypage.order;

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
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class OrderTotalListAdapter extends ArrayAdapter<OrderData> {
	
	/**
	 * This is the same list given to ArrayAdapter, so getView reads rows from it directly.
	 */
	public ArrayList<OrderData> items;

	public Context contextThis;
	
	
	public int item1 = -1;
	public int item2, item3, item4;
	
	public String[]	arrDeliveryState;
	private String c_id;
	
	public PositionListenerType2 mPositionListener;
	
	public ArrayList<Boolean> mFlags;
	/**
	 * Stays -1 with the six-argument constructor. Only 0 makes getView write state labels.
	 */
	private int	TabOrder	= -1;
	
	private Activity mActivity;

	public OrderTotalListAdapter(Activity activity, Context context, int textViewResourceId, ArrayList<OrderData> items, ArrayList<Boolean> flags, PositionListenerType2 ml) {
		
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mPositionListener = ml;
		mFlags = flags;
		this.mActivity	= activity;
		arrDeliveryState	= context.getResources().getStringArray(R.array.delivery_state_list);
		c_id	= Utils.getObjPref(activity, activity.getResources().getString(R.string.preference_chainstore_id));
	}
	
	/**
	 * Same as the constructor above, but also sets the tab order. The fragment uses this one.
	 */
	public OrderTotalListAdapter(Activity activity, Context context, int textViewResourceId, ArrayList<OrderData> items, ArrayList<Boolean> flags, PositionListenerType2 ml, int tOrder) {
		
		super(context, textViewResourceId, items);
		this.items = items;
		this.TabOrder = tOrder;
		contextThis = context;
		mPositionListener = ml;
		mFlags = flags;
		this.mActivity	= activity;
		arrDeliveryState	= context.getResources().getStringArray(R.array.delivery_state_list);
		c_id	= Utils.getObjPref(activity, activity.getResources().getString(R.string.preference_chainstore_id));
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		final orderListHolder holder;
		
		final int itemPosition  = position;

		// On first inflation the holder is built and exactly five PaymentItemImage slots are added
		// to the product strip. Later binds can then cast getChildAt(0) to getChildAt(4) without
		// adding views. Recycled rows reuse the holder from the tag.
		if (v == null) {
				LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.mypage_order_total_items, null);
				holder = new orderListHolder();
				
				holder.holderStore	= (RelativeLayout) v.findViewById(R.id.event_store);
				holder.holderBody	= (RelativeLayout) v.findViewById(R.id.event_layout);
				holder.holderDelivery	= (RelativeLayout) v.findViewById(R.id.event_delivery);
				
				holder.ivTitle	= (ImageView) v.findViewById(R.id.item_chainstore_type_image);
				holder.tvTitle	= (TextView) v.findViewById(R.id.payment_cart_shop_name);
				holder.tvPrice	= (TextView) v.findViewById(R.id.payment_cart_shop_price);
				
				holder.llProductList	= (LinearLayout) v.findViewById(R.id.shopping_list);
				holder.ivProductListMore	= (ImageView) v.findViewById(R.id.list_etc);
				
				holder.tvOrderTime	= (TextView) v.findViewById(R.id.mypage_orderlist_time);
				holder.tvOrderState	= (TextView) v.findViewById(R.id.payment_cart_delivery_state);
				
				holder.tvBtnDeliveryCheck	= (TextView) v.findViewById(R.id.event_delivery_btn);
				holder.tvOrderDeliveryMsg	= (TextView) v.findViewById(R.id.event_delivery_text);
				
				holder.pb	= (ProgressBar) v.findViewById(R.id.img_prog);
				
				holder.cntImg1	= new PaymentItemImage(contextThis);	
				holder.cntImg2	= new PaymentItemImage(contextThis);	
				holder.cntImg3	= new PaymentItemImage(contextThis);	
				holder.cntImg4	= new PaymentItemImage(contextThis);	
				holder.cntImg5	= new PaymentItemImage(contextThis);

				holder.llProductList.addView(holder.cntImg1);
				holder.llProductList.addView(holder.cntImg2);
				holder.llProductList.addView(holder.cntImg3);
				holder.llProductList.addView(holder.cntImg4);
				holder.llProductList.addView(holder.cntImg5);
				
				v.setTag(holder);
			} else {
				holder = (orderListHolder) v.getTag();
			}
		
		holder.index	= itemPosition;
			
			// Listeners are set again on every bind because a recycled row may now show a
			// different position. Each one captures the current itemPosition.
			holder.holderStore.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					mPositionListener.sendMessage(0, itemPosition);
					Logger.Log("TEST", "MESSAGE"+itemPosition);
				}
			});
			
			holder.holderBody.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPositionListener.sendMessage(1, itemPosition);
					Logger.Log("TEST", "MESSAGE"+itemPosition);
				}
			});
			
			holder.tvBtnDeliveryCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mPositionListener.sendMessage(2, itemPosition);
					Logger.Log("TEST", "MESSAGE"+itemPosition);
				}
			});
			
			OrderData od	= items.get(itemPosition);
			
			//リスト画像
			int loopCnt = od.getCartDataList().size();
			
			Logger.Log("LoopCNT", loopCnt+"");
			
			// Caps the strip at five images and flags the overflow. For example, 7 cart items give
			// loopCnt 5 with the "more" icon shown, while 3 items give loopCnt 3 with the icon
			// hidden.
			if(loopCnt > 5) {
				loopCnt	= 5;
				holder.ivProductListMore.setVisibility(View.VISIBLE);
			} else {
				holder.ivProductListMore.setVisibility(View.GONE);
			}
			
			for(int i=0; i<5; i++) {
				// Slots past loopCnt are hidden so a recycled row shows no images from an earlier
				// order. With 3 items, slots 3 and 4 are hidden.
				if(i>=loopCnt) {
					PaymentItemImage itemImage	= (PaymentItemImage) holder.llProductList.getChildAt(i);
					itemImage.setVisibility(View.GONE);
				} else {
					PaymentItemImage itemImage	= (PaymentItemImage) holder.llProductList.getChildAt(i);
					itemImage.setVisibility(View.VISIBLE);
					itemImage.setImag(od.getCartDataList().get(i).getURL());
					itemImage.setCnt(od.getCartDataList().get(i).getCount());
					
					Logger.Log("O2O", od.getCartDataList().size()+"");
				}
			}
			
			holder.tvPrice.setText(getContext().getString(R.string.str_cny_won)+" "+od.getOrderPrice());
			holder.tvTitle.setText(od.getChainStoreName());
			holder.tvOrderTime.setText(Utils.modifyYYMMDDTime(od.getOrderTime()));
			// This block and the next combine as follows. The delivery message is visible only for
			// this chain ID. The delivery section ends up visible for any chain unless the state
			// is "1010". For other chains, it is hidden here and then shown again in the next
			// block when the state is not "1010".
			if(od.getChainID().equals("10000118"))
			{
				holder.tvOrderDeliveryMsg.setVisibility(View.VISIBLE);
				holder.holderDelivery.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tvOrderDeliveryMsg.setVisibility(View.GONE);
				holder.holderDelivery.setVisibility(View.GONE);
			}
			if(od.getOrderState().equals("1010")){
				holder.holderDelivery.setVisibility(View.GONE);
			} else{
				
				if(!od.getChainID().equals("10000118")){
					holder.holderDelivery.setVisibility(View.VISIBLE);
				}
			}

			// A null or empty URL clears the image, so a recycled row does not keep the previous
			// store's image. Otherwise ImgLoader fills ivTitle and uses pb as its progress bar.
			if(od.getChainStoreImageURL() != null && od.getChainStoreImageURL().length() > 0) {
				new ImgLoader(contextThis).DisplayImage(od.getChainStoreImageURL(), mActivity, holder.ivTitle, holder.pb);
			} else {
				holder.ivTitle.setImageDrawable(null);
			}
			
			//注文がキャンセルになったら
			if(od.getOrderState().equals("1070")){
				holder.tvBtnDeliveryCheck.setVisibility(View.GONE);
				holder.holderDelivery.setVisibility(View.GONE);
			} else {
				holder.tvBtnDeliveryCheck.setVisibility(View.VISIBLE);
			}
			
			// States other than the four below show empty state text.
			if(TabOrder == 0) {
				holder.tvOrderState.setText("");
				//未配達注文
				if(od.getOrderState().equals("1010")) {
					holder.tvOrderState.setText("商品准备中");
				}
				if(od.getOrderState().equals("1040")) {
					holder.tvOrderState.setText("配送中");
				}
				if(od.getOrderState().equals("1050")) {
					holder.tvOrderState.setText("配送完成");
				}
				if(od.getOrderState().equals("1070"))
					holder.tvOrderState.setText("取消/退货完成");
			}
		return v;
	}
	
	/**
	 * Holds the row's child views, found once at inflation and stored in the view's tag. index is
	 * updated to the bound position on each getView.
	 */
	private class orderListHolder
	{
		public ImageView ivTitle;
		public ImageView ivProductListMore;
		public TextView tvTitle, tvPrice;
		public TextView tvOrderTime;
		public TextView tvOrderState;
		
		public TextView tvBtnDeliveryCheck;
		public TextView tvOrderDeliveryMsg;
		
		
		public RelativeLayout holderStore;
		public RelativeLayout holderLayout;
		public RelativeLayout holderBody;
		public RelativeLayout holderDelivery;
		
		public ProgressBar pb;
		
		public int index;
		public boolean bMoved = false;
		
		public PaymentItemImage cntImg1, cntImg2, cntImg3, cntImg4, cntImg5;
		public LinearLayout llProductList;
	}
}
