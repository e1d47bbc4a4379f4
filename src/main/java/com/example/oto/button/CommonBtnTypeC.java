/*
 * Clickable title view built from the common_button_type_c_active layout. Constructors inflate
 * before init, which keeps the common_select_text child as the title for setTitle and turns a tap
 * on the whole view into DefaultListener.sendMessage.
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

public class CommonBtnTypeC extends RelativeLayout{
	private Context mContext;
	private TextView tvTitle;
	private TextView tvOptionCnt;
	private RelativeLayout rlOptions;
	private Button btnOption;
	private Button btnBack;

	/**
	 * Public, so callers can assign it directly as well as through setListener; onClick reads it
	 * at tap time either way.
	 */
	public DefaultListener mListener;
	
	public CommonBtnTypeC(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_c_active, this);
		mContext = context;
		init();
		
	}
	public CommonBtnTypeC(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_c_active, this);
		mContext = context;
		init();
	}
	public CommonBtnTypeC(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_c_active, this);
		mContext = context;
		init();
	}

	public void setListener(DefaultListener listener){
		mListener = listener;
	}
	
	
	public void init(){
		tvTitle = (TextView)findViewById(R.id.common_select_text);
		
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A missing listener makes taps a no-op.
				if(mListener != null){
					mListener.sendMessage();
				}
			}
		});
	}
	
	public void setTitle(String text){
		tvTitle.setText(text);
	}
	
}
