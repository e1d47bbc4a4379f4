/*
 * Text button whose layout, common_button_type_c_normal, is inflated inside init rather than in
 * the constructors. Each constructor stores the context first because init inflates with mContext;
 * init then finds the text and the button_layout child, and taps on that child go to
 * DefaultListener.sendMessage.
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

public class CommonBtnTypeC_Normal extends RelativeLayout{
	private Context mContext;
	private TextView tvText;
	private RelativeLayout rlOptions;
	private Button btnOption;
	private Button btnBack;
	private RelativeLayout btnLayout;

	private DefaultListener mListener;
	
	public CommonBtnTypeC_Normal(Context context) {
		super(context);

		mContext = context;
		init();
	}
	public CommonBtnTypeC_Normal(Context context, AttributeSet attrs){
		super(context, attrs);
		
		mContext = context;
		init();
	}
	public CommonBtnTypeC_Normal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		init();
	}

	public void setListener(DefaultListener listener){
		mListener = listener;
	}
	
	
	
	public void setText(String text){
		tvText.setText(text);
	}
	
	/**
	 * Depends on mContext already being set, so the call must stay after the assignment in each
	 * constructor.
	 */
	public void init(){
		LayoutInflater.from(mContext).inflate(R.layout.common_button_type_c_normal, this);
		tvText = (TextView)findViewById(R.id.common_select_text);
		btnLayout = (RelativeLayout)findViewById(R.id.button_layout);
		
		// The listener sits on button_layout, not on this view, so only taps that reach that child
		// trigger sendMessage.
		btnLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage();
				}
			}
		});
		
		
	}
	
	
}
