/*
 * Compound view that inflates custom_layout_item into itself from any of the three standard view
 * constructors, so it can be created in code or from layout XML. It looks up none of the inflated
 * children and exposes no fields for them.
 */
package com.custom.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class CustomLayoutItem   extends RelativeLayout{
	
	private Context mContext;
	
	
	public CustomLayoutItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_layout_item, this);
		mContext = context;
	}
    public CustomLayoutItem(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_item, this);
        mContext = context;
   }
    public CustomLayoutItem(Context context, AttributeSet attr, int defStyle ) {
        super(context, attr, defStyle);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_item, this);
        mContext = context;
    }
}
