/*
 * A title bar view that inflates its own layout and reports which of its two controls was tapped
 * through a single boolean callback: true for the back button, false for the option text. Every
 * constructor inflates the layout into this view before setInit looks up the children, so that the
 * lookups can find them. The setters change the title, the option text and the visibility of the
 * two controls, and each setter checks its view for null before using it.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.listener.BooleanListener;
import com.jalnobex.chaoshi.R;

public class NavigationBackOption extends RelativeLayout
{
	private Context mContext;
	private Constants.NavigationEvent curEvent;
	private BooleanListener mListener;
	private Button btnBack;
	private TextView tvTitle;
	private TextView tvOption;
	
	public NavigationBackOption(Context context) 
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.navigation_back_option_select, this);
		setInit();
	}

	public NavigationBackOption(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_back_option_select, this);
		setInit();
	}
	
	public NavigationBackOption(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.navigation_back_option_select, this);
		setInit();
	}
	
	/**
	 * Only one listener is held. A new call replaces the old one, and passing null turns both
	 * clicks into no-ops.
	 */
	public void setListener(BooleanListener listener)
	{
		this.mListener=listener;
	}	
	
	/**
	 * Must run after inflation, because findViewById searches only this view's children. A missing
	 * back or option id would throw when its click listener is attached.
	 */
	public void setInit()
	{
		btnBack=(Button)findViewById(R.id.navigation_bar_back_option_back);
		btnBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
				{
					mListener.sendMessage(true);
				}
			}
		});
		
		tvTitle=(TextView)findViewById(R.id.navigation_bar_back_option_title);
		
		tvOption =(TextView)findViewById(R.id.navigation_bar_back_option_change);		
		tvOption.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
				{
					mListener.sendMessage(false);
				}			
			}
		});
	}

	public void setTitle(String text)
	{
		if(tvTitle!=null)
			tvTitle.setText(text);
	}
	
	public void setOption(String text)
	{
		if(tvOption!=null)
			tvOption.setText(text);
	}
	
	/**
	 * Hides with GONE rather than INVISIBLE, so the hidden view takes no space in the layout. A
	 * null Boolean throws when it is unboxed in the test.
	 */
	public void setOptionVisible(Boolean flag)
	{
		if(tvOption!=null)
		{
			if(!flag)
				tvOption.setVisibility(View.GONE);
			else
				tvOption.setVisibility(View.VISIBLE);
		}
	}
	
	public void setBackVisible(Boolean flag)
	{
		if(btnBack!=null)
		{
			if(!flag)
				btnBack.setVisibility(View.GONE);
			else
				btnBack.setVisibility(View.VISIBLE);
		}
	}
	
}
