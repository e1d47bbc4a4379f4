/*
 * Row view that inflates a fixed sub-title layout into itself and keeps the creating context; it
 * exposes no setters, so what it shows comes entirely from that layout.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class PaymentListItemRightArrowWithCount extends RelativeLayout{
	private Context mContext;
	
	public PaymentListItemRightArrowWithCount(Context context) {
		super(context);
		
	    // Passing this as the root attaches the layout's views as children of this RelativeLayout;
	    // all three constructors do the same, so code creation and XML inflation give the same
	    // row.
	    LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_b, this);
	    
	    mContext = context;
	}
	
	public PaymentListItemRightArrowWithCount(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_b, this);
	    mContext = context;
	}
	
	public PaymentListItemRightArrowWithCount(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	    LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_b, this);
	    mContext = context;
	}
	
	public void init(){
		
	}

}
