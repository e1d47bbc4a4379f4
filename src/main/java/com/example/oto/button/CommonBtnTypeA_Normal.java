/*
 * Compound view that delays inflating common_button_type_a_normal until it is first attached to a
 * window, so it has no children before then. It stores a listener of its own nested
 * CommonNavigationClickListener type.
 */
package com.example.oto.button;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class CommonBtnTypeA_Normal extends RelativeLayout{
	private Context mContext;
	private TextView tvOptionCnt;
	private RelativeLayout rlOptions;
	private Button btnOption;
	private Button btnBack;
	private boolean mInflated;

	public CommonNavigationClickListener mListener;
	
	public CommonBtnTypeA_Normal(Context context) {
		super(context);
	}
	public CommonBtnTypeA_Normal(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public CommonBtnTypeA_Normal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(CommonNavigationClickListener listener){
		mListener = listener;
	}
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag makes inflation happen once; without it, detaching and reattaching would add a
		// second copy of the layout.
		if (!mInflated) {
			inflate(getContext(), R.layout.common_button_type_a_normal, this);
			mInflated = true;
		}
	}
	
	/**
	 * Distinct from CommonBtnTypeB_Short's nested interface of the same name, since each nested
	 * interface is its own type.
	 */
	public interface CommonNavigationClickListener {
    	public void send(Bundle data);
    }
	
}
