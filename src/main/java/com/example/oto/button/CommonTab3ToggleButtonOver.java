/*
 * Three-option toggle that inflates a layout with left, center and right text views. Each view has
 * a click handler that activates the tapped view and deactivates the other two. The handler gives
 * the tapped view the input colour and the others the info colour, then reports left, center or
 * right as an EnumsData.Type3Event to an optional Type3EventListener. Every constructor inflates
 * before init, so the lookups find the children. The starting state has the left option activated,
 * with colours left as the layout defines them until a tap.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class CommonTab3ToggleButtonOver extends RelativeLayout
{
	private Button  		   	btnBack;
	private Button  		   	btnOption;
	private RelativeLayout 	   	rlOptions;
	private TextView		   	tvOptionCnt;
	private Context            	mContext;
	
	private TextView 		   	tvLeft;
	private TextView 		   	tvCenter;
	private TextView 		   	tvRight;
	
	/**
	 * Read only inside the click handlers; while null, taps still change the views but send
	 * nothing.
	 */
	private Type3EventListener  mListner;

	public CommonTab3ToggleButtonOver(Context context) 
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_tab_3_over,this);
		mContext = context;
		init();
	}

	public CommonTab3ToggleButtonOver(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_tab_3_over,this);
		mContext = context;
		init();
	}

	public CommonTab3ToggleButtonOver(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.common_tab_3_over,this);
	    mContext = context;
	    init();
	}
	
	public void init()
	{
		// The ids map t01 to left, t02 to center and t03 to right, and the title setters below
		// write to views by that mapping.
		tvRight        = (TextView)findViewById(R.id.t03_text);
		tvCenter       = (TextView)findViewById(R.id.t02_text);
		tvLeft         = (TextView)findViewById(R.id.t01_text);
		
		tvLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				tvLeft.setActivated(true);
				tvCenter.setActivated(false);
				tvRight.setActivated(false);
				
				tvLeft.setTextColor(getResources().getColor(R.color.common_input_text_color));
				tvRight.setTextColor(getResources().getColor(R.color.common_info_text_color));
				tvCenter.setTextColor(getResources().getColor(R.color.common_info_text_color));
				
				if(mListner != null)
				{
					mListner.sendMessage(EnumsData.Type3Event.left);
				}
			}
		});
		tvCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				tvCenter.setActivated(true);
				tvLeft.setActivated(false);
				tvRight.setActivated(false);
				
				tvCenter.setTextColor(getResources().getColor(R.color.common_input_text_color));
				tvLeft.setTextColor(getResources().getColor(R.color.common_info_text_color));
				tvRight.setTextColor(getResources().getColor(R.color.common_info_text_color));
				
				// The event is sent after all three views are updated, so a listener that reads
				// their activated state sees the new choice.
				if(mListner != null)
				{
					mListner.sendMessage(EnumsData.Type3Event.center);
				}
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				tvLeft.setActivated(false);
				tvCenter.setActivated(false);
				tvRight.setActivated(true);
				
				tvRight.setTextColor(getResources().getColor(R.color.common_input_text_color));
				tvLeft.setTextColor(getResources().getColor(R.color.common_info_text_color));
				tvCenter.setTextColor(getResources().getColor(R.color.common_info_text_color));
				
				if(mListner != null)
				{
					mListner.sendMessage(EnumsData.Type3Event.right);
				}
			}
		});
		// No event is sent for this default, so a listener registered later learns of a choice
		// only when a tab is tapped.
		tvLeft.setActivated(true);
	}
	
	public void setListner(Type3EventListener listner)
	{
		mListner = listner;
	}
	
	public void setLeftTitle(String title)
	{
		tvLeft.setText(title);
	}
	
	public void setCenterTitle(String title)
	{
		tvCenter.setText(title);
	}
	
	public void setRightTitle(String title)
	{
		tvRight.setText(title);
	}
}
