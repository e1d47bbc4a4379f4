/*
 * Two-option toggle that inflates a layout with left and right text views. A tap on either one
 * activates it and deactivates the other, gives the tapped view the input text colour and the
 * other the info colour, then reports the choice as a boolean to an optional BooleanListener. init
 * runs from every constructor after inflation and leaves the left option activated, though the
 * colours stay as the layout defines them until the first tap. The listener is read only at click
 * time, so setListner can be called after construction.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.BooleanListener;
import com.jalnobex.chaoshi.R;

public class CommonTab2ToggleButtonOver extends RelativeLayout
{
	private Button  		   btnBack;
	private Button  		   btnOption;
	private RelativeLayout 	   rlOptions;
	private TextView		   tvOptionCnt;
	private Context            mContext;
	
	private TextView 		   tvLeft;
	private TextView 		   tvRight;
	
	/**
	 * Null until setListner is called; taps then still update the views but report nothing.
	 */
	private BooleanListener    mListner;

	public CommonTab2ToggleButtonOver(Context context) 
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_tab_2_over,this);
		mContext = context;
		init();
	}

	public CommonTab2ToggleButtonOver(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_tab_2_over,this);
		mContext = context;
		init();
	}

	public CommonTab2ToggleButtonOver(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.common_tab_2_over,this);
	    mContext = context;
	    init();
	}
	
	public void init()
	{
		tvRight        = (TextView)findViewById(R.id.t02_text);
		tvLeft         = (TextView)findViewById(R.id.t01_text);
		
		tvLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// A left tap ends with left activated in the input colour and right in the info
				// colour, and reports true; a right tap mirrors this and reports false.
				tvLeft.setActivated(true);
				tvRight.setActivated(false);
				
				tvLeft.setTextColor(getResources().getColor(R.color.common_input_text_color));
				tvRight.setTextColor(getResources().getColor(R.color.common_info_text_color));

				if(mListner != null)
				{
					mListner.sendMessage(true);
				}
			}
		});
		tvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				tvLeft.setActivated(false);
				tvRight.setActivated(true);
				
				tvLeft.setTextColor(getResources().getColor(R.color.common_info_text_color));
				tvRight.setTextColor(getResources().getColor(R.color.common_input_text_color));

				if(mListner != null)
				{
					mListner.sendMessage(false);
				}
			}
		});
		
		tvRight        = (TextView)findViewById(R.id.t02_text);
		tvLeft         = (TextView)findViewById(R.id.t01_text);
		// Only the activated flag is set here, and no event is sent for this initial left choice.
		tvLeft.setActivated(true);
	}
	
	public void setListner(BooleanListener listner)
	{
		mListner = listner;
	}
	
	public void setLeftTitle(String title)
	{
		tvLeft.setText(title);
	}
	
	public void setRightTitle(String title)
	{
		tvRight.setText(title);
	}
}
