/*
 * Compound view that inflates the payment_choose_method layout into itself and adds no behaviour
 * of its own; each constructor, from code or from XML, does the same inflate.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class CoPaymentChooseMethod extends RelativeLayout {

	private Context mContext;
	
	public CoPaymentChooseMethod(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		// Passing this as the root attaches the inflated children directly under this
		// RelativeLayout.
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method, this);
		mContext = context;
	}

	public CoPaymentChooseMethod(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method, this);
		mContext = context;
	}

	public CoPaymentChooseMethod(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method, this);
		mContext = context;
	}

}
