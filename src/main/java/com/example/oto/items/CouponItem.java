/*
 * Compound view for a chain store coupon entry; each constructor inflates the
 * chainstore_coupon_item layout into itself, and the class adds no behaviour.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class CouponItem extends RelativeLayout {

	private Context mContext;
	
	public CouponItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Using this as the root makes the layout's children direct children of this view.
		LayoutInflater.from(context).inflate(R.layout.chainstore_coupon_item, this);
		mContext = context;
	}
	
	public CouponItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.chainstore_coupon_item, this);
		mContext = context;
	}
	
	public CouponItem(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.chainstore_coupon_item, this);
		mContext = context;
	}
	
}
