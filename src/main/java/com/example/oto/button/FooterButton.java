/*
 * Footer view that inflates its layout into itself and, in Init, finds the one text view that
 * setTitle writes to. setListener stores a DefaultListener in a package-visible field.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class FooterButton extends RelativeLayout
{
	private TextView 	  tvText;
	private Context 	  mContext;
	
	DefaultListener		  mListener;
	
	public FooterButton(Context context) 
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.bottom_footer, this);
		mContext = context;
		Init();
	}

	public FooterButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bottom_footer, this);
		mContext = context;
		Init();
	}

	public FooterButton(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.bottom_footer, this);
	    mContext = context;
	    Init();
	}
	
	public void setListener(DefaultListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Init must run after inflation, as every constructor does, or tvText stays null and setTitle
	 * throws.
	 */
	public void Init()
	{
		tvText = (TextView)findViewById(R.id.image_text);
	}
	
	public void setTitle(String str)
	{
		tvText.setText(str);
	}

}
