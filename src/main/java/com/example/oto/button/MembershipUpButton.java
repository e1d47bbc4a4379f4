/*
 * Inflates the membership-up layout into this RelativeLayout and keeps the context. It looks up no
 * children and sets no listeners, so its content and behaviour come entirely from that layout.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class MembershipUpButton extends RelativeLayout
{

	private Button  		   btnBack;
	private Button  		   btnOption;
	private RelativeLayout 	   rlOptions;
	private TextView		   tvOptionCnt;
	private Context            mContext;


	public MembershipUpButton(Context context) 
	{
		super(context);
		// All three constructors inflate the same layout, so the view is identical whether it is
		// created in code or from XML.
		LayoutInflater.from(context).inflate(R.layout.membership_up,this);
		mContext = context;
	}

	public MembershipUpButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.membership_up,this);
		mContext = context;
	}

	public MembershipUpButton(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.membership_up,this);
	    mContext = context;
	}
}
