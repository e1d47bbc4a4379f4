/*
 * Spacer view that inflates a margin layout into itself and exposes the inner RelativeLayout
 * through the public marginLayout field, so callers can adjust it directly.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class MarginItem extends RelativeLayout {

	public RelativeLayout marginLayout;
	private Context mContext;
	
	public MarginItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.margin_item, this);
		mContext = context;
		setInit();
	}
	public MarginItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.margin_item, this);
		mContext = context;
		setInit();
	}
	public MarginItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.margin_item, this);
		mContext = context;
		setInit();
	}
	
	public void setInit()
	{
		// Runs from each constructor after inflation; marginLayout is null if the inflated layout
		// has no view with this id.
		marginLayout = (RelativeLayout) findViewById(R.id.setting_item_on);
	}
	
}
