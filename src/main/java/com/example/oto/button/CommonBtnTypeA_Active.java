/*
 * Clickable view built from the common_button_type_a_active layout that shows one text and reports
 * taps. Constructors inflate, then init finds the common_select_text view and registers a click
 * listener on this whole view; taps are forwarded to the DefaultListener given through
 * setListener.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class CommonBtnTypeA_Active extends RelativeLayout{
	private Context mContext;
	private TextView tvOptionCnt;
	private RelativeLayout rlOptions;
	private Button btnOption;
	private Button btnBack;

	private DefaultListener mListener;
	
	public CommonBtnTypeA_Active(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_a_active, this);
		mContext = context;
		init();
	}
	public CommonBtnTypeA_Active(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_a_active, this);
		mContext = context;
		init();
		
	}
	public CommonBtnTypeA_Active(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_a_active, this);
		mContext = context;
		init();
		
	}

	public void setListener(DefaultListener listener){
		mListener = listener;
	}
	
	public void setText(String text){
		tvOptionCnt.setText(text);
	}
	
	/**
	 * Reads back whatever text the view currently shows, converted to a String.
	 */
	public String getText(){
		return tvOptionCnt.getText().toString();
	}
	
	public void init(){
		tvOptionCnt = (TextView)findViewById(R.id.common_select_text);
		
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Taps before setListener, or after it was given null, are ignored rather than
				// failing.
				if(mListener != null){
					mListener.sendMessage();
				}
			}
		});
	}
}
