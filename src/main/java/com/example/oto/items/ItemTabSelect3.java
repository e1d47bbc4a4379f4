/*
 * Three-tab selector in which one TextView at a time is activated, and that activated state drives
 * how the tabs look. init caches the tabs, attaches their click handlers and activates the first
 * tab. A click on an inactive tab sends its left, center or right event to the Type3EventListener
 * and then moves the activation; a click on the tab that is already active sends nothing.
 * setSelect moves the activation from code without sending any event.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class ItemTabSelect3 extends RelativeLayout{

	/************************************************************
	 * Collection and Value
	 ***********************************************************/
	private TextView tv_a;
	private TextView tv_b;
	private TextView tv_c;

	private Context mContext;
	private Type3EventListener mListener;

	/************************************************************
	 * Main structure
	 ***********************************************************/
	public ItemTabSelect3(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_tab_3, this);
		this.mContext = context;
		init();
	}

	public ItemTabSelect3(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_tab_3, this);
		init();
		this.mContext = context;
	}

	public ItemTabSelect3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_tab_3, this);
		init();
		this.mContext = context;
	}

	/************************************************************
	 * Method
	 ***********************************************************/
	private void init() {
		tv_a = (TextView) findViewById(R.id.tab_type_a);
		tv_b = (TextView) findViewById(R.id.tab_type_b);
		tv_c = (TextView) findViewById(R.id.tab_type_c);

		tv_a.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The check runs before the activation changes below, so the listener fires only
				// when the selection really moves. Tapping the left tab twice sends one left
				// event, and tapping it right after construction sends none.
				if(!tv_a.isActivated())
				{				
					if(mListener != null)
						mListener.sendMessage(EnumsData.Type3Event.left);
				}
				
				tv_a.setActivated(true);
				tv_b.setActivated(false);
				tv_c.setActivated(false);
			}
		});
		// Left tab is the initial selection; a caller wanting another tab uses setSelect, which
		// sends no event.
		tv_a.setActivated(true);

		tv_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tv_b.isActivated())
				{				
					if(mListener != null)
						mListener.sendMessage(EnumsData.Type3Event.center);
				}
				
				tv_a.setActivated(false);
				tv_b.setActivated(true);
				tv_c.setActivated(false);
			}
		});
		
		tv_c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!tv_c.isActivated())
				{				
					if(mListener != null)
						mListener.sendMessage(EnumsData.Type3Event.right);
				}
				
				tv_a.setActivated(false);
				tv_b.setActivated(false);
				tv_c.setActivated(true);
			}
		});

	}

	public void setText(String type_a, String type_b, String type_c) {
		tv_a.setText(type_a);
		tv_b.setText(type_b);
		tv_c.setText(type_c);
	}

	public void setListener(Type3EventListener listener) {
		this.mListener = listener;
	}
	
	/************************************************************
	 * Method
	 ***********************************************************/
	public void setSelect(int pos)
	{
		// All three tabs are cleared first, so exactly one remains activated whatever pos is.
		tv_a.setActivated(false);
		tv_b.setActivated(false);
		tv_c.setActivated(false);
		
		// Any value other than 0 or 1, including negative ones, selects the third tab;
		// setSelect(5) activates tab c.
		if(pos == 0)
			tv_a.setActivated(true);
		else if(pos == 1)
			tv_b.setActivated(true);
		else
			tv_c.setActivated(true);
	}

}
