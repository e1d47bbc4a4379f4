/*
 * A title bar with three tappable regions, left, center and right, each reporting a tap through
 * Type3EventListener as the matching left, center or right event. It also displays a location text
 * and a search field hint. Each constructor inflates the layout before setInit looks up the
 * children and attaches the click listeners.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class NavigationLocationSearchQR extends RelativeLayout
{
	private Context mContext;
	private Constants.NavigationEvent curEvent;
	private Type3EventListener mListener;
	private TextView tvLoc,tvSearch;
	private RelativeLayout rlLeft,rlRight,rlCenter;
	
	public NavigationLocationSearchQR(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.navigation_chainstore_common, this);
		setInit();
	}

	public NavigationLocationSearchQR(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_chainstore_common, this);
		setInit();
	}
	
	public NavigationLocationSearchQR(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.navigation_chainstore_common, this);
		setInit();
	}
	
	public void setLoccation(final String text)
	{
		tvLoc.setText(text);
	}
	
	public void setListener(Type3EventListener listener)
	{
		this.mListener=listener;
	}
	
	/**
	 * Sets only the hint, not the text, so any text already in the field stays.
	 */
	public void setHint(final String text)
	{
		tvSearch.setHint(text);
	}
	
	/**
	 * The lookups come first because each setOnClickListener call needs its view. A click that
	 * arrives before setListener is dropped by the null check.
	 */
	public void setInit()
	{
		tvSearch=(TextView)findViewById(R.id.navigation_item_search);	
		rlLeft=(RelativeLayout)findViewById(R.id.left_option);
		rlRight=(RelativeLayout)findViewById(R.id.right_option);
		rlCenter=(RelativeLayout)findViewById(R.id.center_option);
		tvLoc=(TextView)findViewById(R.id.navigation_bar_chainstore_location_city);
		rlLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
				{
					mListener.sendMessage(EnumsData.Type3Event.left);
				}
			}
		});
		rlCenter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
				{
					mListener.sendMessage(EnumsData.Type3Event.center);
				}
			}
		});
		rlRight.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
				{
					mListener.sendMessage(EnumsData.Type3Event.right);
				}
			}
		});
	}
}
