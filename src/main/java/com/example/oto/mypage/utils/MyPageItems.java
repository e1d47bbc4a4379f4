/*
 * One menu row showing an icon, a title and an optional "new" badge. A tap reports the row's
 * position to a PositionListener. setData binds the views and installs the click handler. That
 * handler reads the listener and position fields at click time, so setListener and
 * setCurrentPosion may be called before or after setData.
 */
package com.example.oto.mypage.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class MyPageItems extends RelativeLayout{

	private Context mContext;
	private PositionListener mListener;
	
	/**
	 * -1 means no position yet, and taps are ignored until a value of 0 or more is set.
	 */
	private int iPosition = -1;
	
	public MyPageItems(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mypage_item_image_text_new_right_arrow, this);
		mContext = context;
	}
	public MyPageItems(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mypage_item_image_text_new_right_arrow, this);
		mContext = context;
	}
	public MyPageItems(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.mypage_item_image_text_new_right_arrow, this);
		mContext = context;
	}

	public void setData(int icon, String name, boolean isNew) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.item_layout);
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both a listener and a non-negative position are needed; otherwise the tap is
				// dropped.
				if(mListener!=null&&iPosition>=0)
				{
					mListener.sendMessage(iPosition);
				}
			}
		});
		ImageView iv = (ImageView)findViewById(R.id.mypage_item_type_icon);
		// The icon resource id is applied as the view's background, not as its image source.
		iv.setBackgroundResource(icon);
		
		ImageView ivNew = (ImageView)findViewById(R.id.mypage_item_new);
		// isNew only toggles the badge between VISIBLE and GONE, so the title can move into its
		// space.
		if(isNew)
		{
			ivNew.setVisibility(View.VISIBLE);
		}
		else
			ivNew.setVisibility(View.GONE);
		
		TextView tv = (TextView) findViewById(R.id.mypage_item_title);
		tv.setText(name);
		
	}

	/**
	 * Stores the position that the click handler will report.
	 */
	public void setCurrentPosion(int pos)
	{
		iPosition = pos;
	}
	
	public void setListener(PositionListener l)
	{
		mListener = l;
	}
}
