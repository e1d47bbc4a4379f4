/*
 * Compound view that inflates custom_layout_big into itself and exposes the custom_big_a
 * LinearLayout as customLayout for callers to fill. Each constructor inflates before calling
 * setInit, since the id lookup finds nothing until the layout is attached.
 */
package com.custom.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.oto.listener.BundleListener;
import com.jalnobex.chaoshi.R;

public class CustomLayoutBig  extends RelativeLayout{
	
	private Context mContext;
	public LinearLayout customLayout;
	public  BundleListener  BL;
	
	public CustomLayoutBig(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_layout_big, this);
		mContext = context;
		setInit();
	}
    public CustomLayoutBig(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_big, this);
        mContext = context;
        setInit();
   }
    public CustomLayoutBig(Context context, AttributeSet attr, int defStyle ) {
        super(context, attr, defStyle);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_big, this);
        mContext = context;
        setInit();
    }	
	public void setInit(){
		// The cast throws ClassCastException if custom_big_a is not a LinearLayout, and a missing
		// id leaves customLayout null.
		customLayout = (LinearLayout) findViewById(R.id.custom_big_a);
	}
}
