/*
 * Product detail row that shows a product name and either a single price or a discounted price
 * beside the original price. The constructors only inflate the layout; each setter looks up its
 * TextView on every call, so no init step is needed. Prices arrive as ready-formatted strings and
 * get a currency label from the string resources as a prefix.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class ItemProductDetailItem extends RelativeLayout{
	private Context mContext;
	
	/************************************************************
	 * Main structure
	 ***********************************************************/
	public ItemProductDetailItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_product_detail_info, this);
		this.mContext = context;
	}

	public ItemProductDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_product_detail_info, this);
		this.mContext = context;
	}

	public ItemProductDetailItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.item_product_detail_info, this);
		this.mContext = context;
	}
	
	/************************************************************
	 * Method
	 ***********************************************************/
	public void setProductName(String strName)
	{
		TextView tvName = (TextView) findViewById(R.id.item_product_detail_info_name);
		tvName.setText(strName);
	}
	
	public void setProductValue(String strDiscountValue, String strOriginValue) 
	{
		// Compares strings, not numbers: "10" and "10.00" count as different, so both prices are
		// shown. strDiscountValue must not be null. When the two strings match, only one price is
		// shown.
		if (strDiscountValue.equals(strOriginValue)) 
		{
			TextView tvDiscount = (TextView) findViewById(R.id.item_product_detail_info_discount);
			tvDiscount.setText(getContext().getString(R.string.str_cny_won) + " " + strOriginValue);
			
			TextView tvOrigin = (TextView) findViewById(R.id.item_product_detail_info_original);
			tvOrigin.setText("");
			// GONE rather than INVISIBLE, so the original-price line takes no space; the else
			// branch sets it visible again if the same view is filled a second time.
			tvOrigin.setVisibility(View.GONE);
		}
		else 
		{
			TextView tvDiscount = (TextView) findViewById(R.id.item_product_detail_info_discount);
			tvDiscount.setText(getContext().getString(R.string.str_cny_won) + " " + strDiscountValue);
			
			TextView tvOrigin = (TextView) findViewById(R.id.item_product_detail_info_original);
			tvOrigin.setText(getContext().getString(R.string.str_cny_won) + " " + strOriginValue);
			tvOrigin.setVisibility(View.VISIBLE);
		}
	}
}
