/*
 * Menu row like the other My Page rows but inflated from the bottom-row layout: an icon, a title
 * and an optional "new" badge. A tap sends the stored position to a PositionListener. setData
 * wires the click handler, which reads the listener and position fields only when tapped, so
 * calling order among setData, setCurrentPosion and setListener does not matter.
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

public class MyPageItemsButtom extends RelativeLayout{

	private Context mContext;
	private PositionListener mListener;
	
	/**
	 * Starts at -1, which keeps taps silent until a real position is given.
	 */
	private int iPosition = -1;
	
	public MyPageItemsButtom(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mypage_item_image_text_new_right_arrow_bottom, this);
		mContext = context;
	}
	public MyPageItemsButtom(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mypage_item_image_text_new_right_arrow_bottom, this);
		mContext = context;
	}
	public MyPageItemsButtom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.mypage_item_image_text_new_right_arrow_bottom, this);
		mContext = context;
	}

	public void setData(int icon, String name, boolean isNew) {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.item_layout);
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent unless a listener exists and the position is 0 or greater.
				if(mListener!=null&&iPosition>=0)
				{
					mListener.sendMessage(iPosition);
				}
			}
		});
		ImageView iv = (ImageView)findViewById(R.id.mypage_item_type_icon);
		// The resource id is used as a background drawable.
		iv.setBackgroundResource(icon);
		
		ImageView ivNew = (ImageView)findViewById(R.id.mypage_item_new);
		// The badge is either shown or fully removed from layout.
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
	 * The value set here is what the click handler passes to sendMessage.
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
