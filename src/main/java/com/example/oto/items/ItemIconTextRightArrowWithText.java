/*
 * List row with a left icon and title, plus an optional right-hand text and arrow icon; a tap on
 * either right-hand view notifies one DefaultListener. Each constructor inflates the row layout
 * into this view and then calls init, which caches the four child views and wires the click
 * handlers. The setters use those cached references, so they rely on init having run. setRight
 * decides whether the right-hand pair is shown at all.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class ItemIconTextRightArrowWithText extends RelativeLayout {

	/************************************************************
	 * Collection and Value
	 ***********************************************************/
	private ImageView ivLeft;

	private TextView tvLeft;
	private TextView tvRight;
	private ImageView ivRight;

	private Context mContext;
	private DefaultListener mListener;

	/************************************************************
	 * Main structure
	 ***********************************************************/
	public ItemIconTextRightArrowWithText(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_zero, this);
		this.mContext = context;
		init();
	}

	public ItemIconTextRightArrowWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_zero, this);
		this.mContext = context;
		init();
	}

	public ItemIconTextRightArrowWithText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_zero, this);
		this.mContext = context;
		init();
	}
	/************************************************************
	 * Method
	 ***********************************************************/
	private void init() {
		ivLeft = (ImageView) findViewById(R.id.list_type_a_main_icon);
		ivRight = (ImageView) findViewById(R.id.list_type_a_arrow_icon);
		tvLeft = (TextView) findViewById(R.id.list_type_a_title_a);
		tvRight = (TextView) findViewById(R.id.list_type_a_title_b);

		// Both right-hand views forward to the same no-argument callback, so the listener cannot
		// tell which one was tapped. With no listener set, a tap does nothing, so setListener may
		// be called at any time.
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.sendMessage();
			}
		});
		
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.sendMessage();
			}
		});

	}
	
	public void setListener(DefaultListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * The resource is applied as the ImageView background, not as its image source.
	 */
	public void setIcon(int resid)
	{
		ivLeft.setBackgroundResource(resid);
	}
	
	public void setLeft(String text)
	{
		tvLeft.setText(text);
	}
	
	public void setRight(String text)
	{
		// text must not be null. A non-empty string shows the text together with the arrow, and an
		// empty string hides both as a pair.
		if(text.length() > 0)
		{
			tvRight.setText(text);
			tvRight.setVisibility(VISIBLE);
			ivRight.setVisibility(VISIBLE);
		}
		else
		{
			// A later non-empty call sets them back to visible.
			tvRight.setVisibility(GONE);
			ivRight.setVisibility(GONE);
		}
	}
}
