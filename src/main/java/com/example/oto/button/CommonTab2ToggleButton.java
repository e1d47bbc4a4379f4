/*
 * Inflates the two-tab layout into this RelativeLayout and does nothing more. It keeps the context
 * but looks up no children and attaches no listeners, so any tab behaviour comes from the layout
 * itself or from the caller.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class CommonTab2ToggleButton extends RelativeLayout
{
	private Button  		   btnBack;
	private Button  		   btnOption;
	private RelativeLayout 	   rlOptions;
	private TextView		   tvOptionCnt;
	private Context            mContext;


	public CommonTab2ToggleButton(Context context) 
	{
		super(context);
		// Inflating with this view as the root attaches the layout's views as its children.
		LayoutInflater.from(context).inflate(R.layout.common_tab_2,this);
		mContext = context;
	}

	public CommonTab2ToggleButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_tab_2,this);
		mContext = context;
	}

	public CommonTab2ToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.common_tab_2,this);
	    mContext = context;
	}
}
