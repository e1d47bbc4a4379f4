/*
 * Clickable view from the common_button_type_b_short layout with a settable text. Constructors
 * inflate then call init, which finds common_select_text and makes a tap on the whole view call
 * send on the nested CommonNavigationClickListener.
 */
package com.example.oto.button;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class CommonBtnTypeB_Short extends RelativeLayout{
	private Context mContext;
	private TextView tvOptionCnt;
	private RelativeLayout rlOptions;
	private Button btnOption;
	private Button btnBack;

	public CommonNavigationClickListener mListener;
	
	public CommonBtnTypeB_Short(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_b_short, this);
		mContext = context;
		init();
	}
	public CommonBtnTypeB_Short(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_b_short, this);
		mContext = context;
		init();
	}
	public CommonBtnTypeB_Short(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_button_type_b_short, this);
		mContext = context;
		init();
	}

	public void setListener(CommonNavigationClickListener listener){
		mListener = listener;
	}
	
	
	
	public void init(){
		tvOptionCnt = (TextView)findViewById(R.id.common_select_text);
		
		setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mListener != null){
					// Always passes null, so an implementation must check the Bundle for null
					// before reading from it.
					mListener.send(null);
				}
				
			}
		});
	}
	
	/**
	 * Relies on init having found the text view, which every constructor ensures.
	 */
	public void setText(String text){
		tvOptionCnt.setText(text);
	}
	
	/**
	 * Being nested, this is a distinct type from
	 * CommonBtnTypeA_Normal.CommonNavigationClickListener, so one implementation fits both classes
	 * only if it implements both interfaces.
	 */
	public interface CommonNavigationClickListener {
    	public void send(Bundle data);
    }
	
}
