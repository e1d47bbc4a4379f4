package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnobex.chaoshi.R;

/**
 * CommonSelectBox whose layout takes the height it is given instead of a fixed one.
 */
public class CommonSelectBoxVariable extends CommonSelectBox {

	public CommonSelectBoxVariable(Context context) {
		super(context);
	}
	public CommonSelectBoxVariable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_select_box_variable_height;
	}
}
