/*
 * Its constructors inflate nothing; the t_bottom_common children are added on the first
 * onAttachedToWindow, so lookups into them succeed only after the view is attached. A listener of
 * the nested type, which receives a Bundle, can be stored through setListener.
 */
package com.example.oto.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class CommonButtom extends RelativeLayout {
	private Button btnBack, btnOption;
	private TextView tvOptionCnt;
	private RelativeLayout rlOptions;
	private Context mContext;
	private boolean mInflated;
	public CommonNavigationClickListener mListener;

	public CommonButtom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonButtom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonButtom(Context context) {
		super(context);
	}

	public void setListener(CommonNavigationClickListener mListener) {
		this.mListener = mListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The layout is appended to this view on the first attach only.
		if (!mInflated) {
			inflate(getContext(), R.layout.t_bottom_common, this);
			// Stops a later attach, such as after the view is removed and added again, from
			// appending the children a second time.
			mInflated = true;
		}
	}

	public interface CommonNavigationClickListener {
		void send(Bundle data);
	}

}
