/*
 * Single-line payment list header that inflates its layout and lets callers set its one title
 * text.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class PaymentListItemNormal extends RelativeLayout {
	private Context mContext;
	private TextView tvTitle;
	
	public PaymentListItemNormal(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_a, this);
		mContext = context;
		init();
	}
	
	public PaymentListItemNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_a, this);
		mContext = context;
		init();
	}

	public PaymentListItemNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_a, this);
		mContext = context;
		init();
	}
	
	/**
	 * Looks up the title view from the layout inflated in each constructor, and setTitle relies on
	 * this having run.
	 */
	public void init(){
		tvTitle = (TextView)findViewById(R.id.title_a);
	}
	
	/**
	 * Replaces the whole title text each time.
	 */
	public void setTitle(String text){
		tvTitle.setText(text);
	}
}
