/*
 * Compound view that CustomLayoutItemView builds for each group of up to three beans. It inflates
 * custom_layout_divide_big into itself, then setInit keeps the left_part_a and right_part_b
 * LinearLayouts as the two halves; every constructor keeps that inflate-then-setInit order because
 * the lookups need the inflated children.
 */
package com.custom.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.oto.listener.BundleListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CustomLayoutDivideBig extends RelativeLayout{
	private Context mContext;
	public LinearLayout customLayoutLeft;
	public LinearLayout customLayoutRight;
	public  BundleListener  BL;
	
	public CustomLayoutDivideBig(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.custom_layout_divide_big, this);
		mContext = context;
		setInit();
	}
    public CustomLayoutDivideBig(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_divide_big, this);
        mContext = context;
        setInit();
   }
    public CustomLayoutDivideBig(Context context, AttributeSet attr, int defStyle ) {
        super(context, attr, defStyle);
        LayoutInflater.from(context).inflate(R.layout.custom_layout_divide_big, this);
        mContext = context;
        setInit();
    }	
	public void setInit(){
		customLayoutLeft = (LinearLayout) findViewById(R.id.left_part_a);
		customLayoutRight = (LinearLayout) findViewById(R.id.right_part_b);

	}
	/**
	 * Receives one to three beans in list order; when CustomLayoutItemView builds the group, the
	 * first has Type "1" or "2".
	 */
	public void setData(ArrayList<CustomLayoutBean> _item){

	}
}
