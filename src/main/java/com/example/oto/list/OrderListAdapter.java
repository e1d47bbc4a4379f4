/*
 * Renders one row per order. A row holds the store logo, store name, price with a currency label,
 * order time and state, and a thumbnail strip of up to four cart items with counts, plus a marker
 * when the cart holds more. Rows are recycled through an orderListHolder kept in the view tag.
 * Each bind rebuilds the strip from scratch and restarts the logo download after cancelling any
 * download still held for that view. Row clicks pass the position to the PositionListener.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.OrderData;
import com.example.oto.constants.Logger;
import com.example.oto.function.ImageDownloaderTask;
import com.example.oto.items.PaymentItemImage;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class OrderListAdapter  extends ArrayAdapter<OrderData>  {
	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	public ArrayList<OrderData> items;
	public Context contextThis;
	public PositionListener mPositionListener;
	public ArrayList<Boolean> mFlags;
	
	public OrderListAdapter(Context context, int textViewResourceId,
			ArrayList<OrderData> items,ArrayList<Boolean> flags, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mPositionListener = pl;
		mFlags = flags;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final orderListHolder holder;
		// Final copy of the position for the click listener created below.
		final int _t = position;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_orderlist_items, null);
			holder = new orderListHolder();
			holder.holderLayout = (RelativeLayout) v.findViewById(R.id.event_layout);
			holder.ivTitle = (ImageView)v.findViewById(R.id.item_chainstore_type_image);
			holder.tvTitle = (TextView)v.findViewById(R.id.payment_cart_shop_name);
			holder.tvPrice = (TextView)v.findViewById(R.id.payment_cart_shop_price);
			holder.llProductList = (LinearLayout)v.findViewById(R.id.shopping_list);
			holder.ivProductListMore = (ImageView)v.findViewById(R.id.list_etc);
			
			holder.tvOrderTime = (TextView)v.findViewById(R.id.mypage_orderlist_time);
			holder.tvOrderState = (TextView)v.findViewById(R.id.mypage_orderlist_state);
			
			holder.cntImg1 = new PaymentItemImage(contextThis);
			holder.cntImg2 = new PaymentItemImage(contextThis);
			holder.cntImg3 = new PaymentItemImage(contextThis);
			holder.cntImg4 = new PaymentItemImage(contextThis);
			holder.cntImg5 = new PaymentItemImage(contextThis);
			
			
			v.setTag(holder);
		} else {
			holder = (orderListHolder) v.getTag();
		}
		holder.index = _t;

		// A fresh listener is attached on every bind, so a recycled row reports the position it
		// now shows.
		holder.holderLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(_t);
				Logger.Log("TEST","MESSAGE"+_t);
			}
		});
		
		
		int _cnt;
		
		// The more indicator appears only above four cart items. For example, 5 items show it and
		// 4 do not.
		if( items.get(_t).getCartDataList().size() > 4 ){
			holder.ivProductListMore.setVisibility(View.VISIBLE);
		}else{
			holder.ivProductListMore.setVisibility(View.GONE);
		}
		// 4가지 이상 리스트는 감춘다.
		_cnt = items.get(_t).getCartDataList().size() > 4 ? 4 : items.get(_t).getCartDataList().size();
		// Clearing the strip first keeps a recycled row from keeping thumbnails of the order it
		// showed before.
		holder.llProductList.removeAllViews();
		// A new PaymentItemImage is made for each shown cart item, with its image URL and count.
		// For example, 7 cart items give _cnt = 4, 2 give 2, and an empty cart skips the loop and
		// leaves the strip empty.
		for(int i = 0 ; i < _cnt ; i++){
			PaymentItemImage cntImg;
			cntImg = new PaymentItemImage(contextThis);
			cntImg.setImag(items.get(_t).getCartDataList().get(i).getURL());
			cntImg.setCnt( items.get(_t).getCartDataList().get(i).getCount() );
			holder.llProductList.addView(cntImg);
		}
		// The price text is the localized currency string, a space, then the order price as
		// returned.
		holder.tvPrice.setText(getContext().getString(R.string.str_cny_won)+ " "+items.get(_t).getOrderPrice());
		
		holder.tvTitle.setText(items.get(_t).getChainStoreName());
		holder.tvOrderTime.setText(items.get(_t).getOrderTime());
		holder.tvOrderState.setText(items.get(_t).getOrderState());
		// Downloads only for a non-empty URL. Otherwise ivTitle stays empty.
		if(holder.logoTask != null){
			holder.logoTask.cancel(true);
			holder.logoTask = null;
		}
		// Clearing the logo first means a recycled row never shows the previous store's logo while
		// a new one downloads or when the URL is empty.
		holder.ivTitle.setImageDrawable(null);
		if(items.get(_t).getChainStoreImageURL()!=null && items.get(_t).getChainStoreImageURL().length()>0){
			holder.logoTask = new ImageDownloaderTask(holder.ivTitle);
			holder.logoTask.execute( items.get(_t).getChainStoreImageURL());
		}
		return v;
	}
	/**
	 * Keeps one row's views and its logo download task, so a later bind of the same view can
	 * cancel that task.
	 */
	private class orderListHolder {
		public ImageView ivTitle;
		public ImageDownloaderTask logoTask;
		public TextView tvTitle;
		public TextView tvPrice;
		public TextView tvOrderTime;
		public TextView tvOrderState;
		
		public RelativeLayout holderLayout;
		public int index;
		public boolean bMoved = false;
		
		public LinearLayout llProductList;
		public ImageView ivProductListMore;

		public PaymentItemImage cntImg1;
		public PaymentItemImage cntImg2;
		public PaymentItemImage cntImg3;
		public PaymentItemImage cntImg4;
		public PaymentItemImage cntImg5;
	}
}
