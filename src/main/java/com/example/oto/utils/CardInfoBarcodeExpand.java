/*
 * Inflates card_info_for_user into this RelativeLayout from each of its three constructors and
 * keeps the context; it looks up no child views and wires no events.
 */
package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class CardInfoBarcodeExpand extends RelativeLayout {
	
	private Context mContext;
	
	/**
	 * Used when inflated from XML with a style; the other two constructors cover XML without a
	 * style and creation from code.
	 */
	public CardInfoBarcodeExpand(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.card_info_for_user, this);
		mContext = context;
	}

	public CardInfoBarcodeExpand(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.card_info_for_user, this);
		mContext = context;
	}

	public CardInfoBarcodeExpand(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.card_info_for_user, this);
		mContext = context;
	}

	public void setText(String text){

	}


}
