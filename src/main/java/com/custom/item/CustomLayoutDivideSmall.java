/*
 * Compound view that inflates custom_layout_divide_small into itself and keeps its left_part_a and
 * right_part_b LinearLayouts as public fields for callers to fill. Each constructor runs the
 * inflate before setInit, because the id lookups only find children once the layout is attached.
 */
package com.custom.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.oto.listener.BundleListener;
import com.jalnobex.chaoshi.R;

public class CustomLayoutDivideSmall  extends RelativeLayout{
	private Context mContext;
	public LinearLayout customLayoutLeft;
	public LinearLayout customLayoutRight;
	public  BundleListener  BL;
	
	public CustomLayoutDivideSmall(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_layout_divide_small, this);
		mContext = context;
		setInit();
	}
    public CustomLayoutDivideSmall(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_divide_small, this);
        mContext = context;
        setInit();
   }
    public CustomLayoutDivideSmall(Context context, AttributeSet attr, int defStyle ) {
        super(context, attr, defStyle);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_divide_small, this);
        mContext = context;
        setInit();
    }	
	public void setInit(){
		// Same ids as in CustomLayoutDivideBig; the lookup searches only this view's own children,
		// so sharing them does not clash.
		customLayoutLeft = (LinearLayout) findViewById(R.id.left_part_a);
		customLayoutRight = (LinearLayout) findViewById(R.id.right_part_b);

	}
}
