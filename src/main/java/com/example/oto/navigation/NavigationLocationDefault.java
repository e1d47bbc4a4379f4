/*
 * A title bar with a location area on the left and an option area on the right, each reporting a
 * tap through Type3EventListener as left or right. The option area shows either a text label or a
 * close icon. setOption picks one of the two depending on whether its text is empty, while
 * setOptionVisible shows or hides both together. The title and location setters write straight to
 * their text views.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class NavigationLocationDefault extends RelativeLayout
{
	private Context mContext;
	private Constants.NavigationEvent curEvent;
	private Type3EventListener mListener;
	private TextView tvLoc,tvOption,tvtitle;
	private RelativeLayout rlOptions,rlLoc;
	private ImageView ivClose;
	
	public NavigationLocationDefault(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.navigation_location_text_textbutton, this);
		setInit();
	}

	public NavigationLocationDefault(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_location_text_textbutton, this);
		setInit();
	}
	
	public NavigationLocationDefault(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.navigation_location_text_textbutton, this);
		setInit();
	}
	
	public void setInit()
	{
		// Must run after inflation so that these lookups find the children of the inflated layout.
		rlLoc=(RelativeLayout)findViewById(R.id.navigation_bar_select_location);
		rlLoc.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
					mListener.sendMessage(EnumsData.Type3Event.left);
			}
		});
		
		rlOptions=(RelativeLayout)findViewById(R.id.navigation_bar_select_option);
		rlOptions.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if(mListener!=null)
					mListener.sendMessage(EnumsData.Type3Event.right);
			}
		});
		
		tvLoc=(TextView)findViewById(R.id.navigation_bar_convenience_location_city);
		tvtitle=(TextView)findViewById(R.id.navigation_bar_convenience_location_main);
		tvOption=(TextView)findViewById(R.id.navigation_bar_convenience_close);
		ivClose=(ImageView)findViewById(R.id.navigation_bar_convenience_close_img);
	}
	
	public void setListener(Type3EventListener listener)
	{
		this.mListener=listener;
	}
	
	public void setTitle(final String text)
	{
		tvtitle.setText(text);
	}
	
	public void setLocation(final String text)
	{
		tvLoc.setText(text);
	}
	
	/**
	 * An empty string shows the close icon instead of the label, and a null text throws on
	 * length(). For example, setOption("Cancel") shows the label and hides the icon, while
	 * setOption("") does the reverse.
	 */
	public void setOption(final String text)
	{
		if(text.length()>0)
		{
			tvOption.setText(text);
			tvOption.setVisibility(View.VISIBLE);
			ivClose.setVisibility(View.GONE);
		}
		else
		{
			ivClose.setVisibility(View.VISIBLE);
			tvOption.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unlike setOption, this gives the label and the icon the same state. Calling it with true
	 * after setOption therefore shows both at once.
	 */
	public void setOptionVisible(Boolean flag)
	{
		if(flag)
		{
			ivClose.setVisibility(View.VISIBLE);
			tvOption.setVisibility(View.VISIBLE);
		}
		else
		{
			ivClose.setVisibility(View.GONE);
			tvOption.setVisibility(View.GONE);
		}
	}
}
