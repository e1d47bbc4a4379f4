/*
 * Inflates common_item_layout into this LinearLayout and keeps its title TextView, so callers set
 * the row's text with setText.
 */
package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

/**
 * Text item placed inside a scrolling option row.
 */
public class ItemLinearLayout extends LinearLayout {
	private TextView tvTitle;

	public ItemLinearLayout(Context context) {
		super(context);
		init(context);
	}
	public ItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this as the root attaches the inflated views as children of this layout, which
		// lets the findViewById on the next line find the title.
		LayoutInflater.from(context).inflate(R.layout.common_item_layout, this);
		tvTitle = (TextView) findViewById(R.id.common_item_title);
	}

	public void setText(String text) {
		tvTitle.setText(text);
	}
}
