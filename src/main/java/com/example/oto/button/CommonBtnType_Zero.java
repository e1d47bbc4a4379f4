/*
 * Compound view that inflates its layout into itself, finds the title text view, and forwards a
 * click on the whole view to an optional DefaultListener. Every constructor inflates before
 * calling init, so init can find the inflated children. setTitle and setBackground both act on
 * that title view, so they depend on init having run.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class CommonBtnType_Zero extends RelativeLayout
{
	private TextView  		   tvTitle;
	private Button  		   btnBack;
	private Button  		   btnOption;
	private RelativeLayout 	   rlOptions;
	private TextView		   tvOptionCnt;
	private Context            mContext;

	/**
	 * Public and may stay null; the click handler checks it on each click, so it can be set or
	 * replaced at any time, directly or through setListener.
	 */
	public DefaultListener     mListener;
	
	public CommonBtnType_Zero(Context context) 
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_zero,this);
		mContext = context;
		init();
	}

	public CommonBtnType_Zero(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_zero,this);
		mContext = context;
		init();
	}

	public CommonBtnType_Zero(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.common_button_type_zero,this);
	    mContext = context;
	    init();
	}
	
	public void setListener(DefaultListener listener)
	{
		mListener = listener;
	}
	
	public void init()
	{
		tvTitle    = (TextView)findViewById(R.id.common_select_text);
		// The listener is registered on this container rather than on the title view, so a tap on
		// the view as a whole triggers sendMessage.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				if(mListener != null)
				{
					mListener.sendMessage();
				}
			}
		});
	}
	
	public void setTitle(String title)
	{
		tvTitle.setText(title);
	}
	
	public void setBackground(int resId)
	{
		// The background goes on the title view only; the container's own background is not
		// changed.
		tvTitle.setBackgroundResource(resId);
	}
}
