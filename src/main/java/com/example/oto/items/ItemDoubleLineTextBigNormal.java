/*
 * Custom row view that inflates a two-line text layout, a larger title and a normal subtitle, into
 * itself and fills both lines through setText. Each constructor inflates the same layout with this
 * view as the root, so the child TextViews can be found with findViewById.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class ItemDoubleLineTextBigNormal extends RelativeLayout{

	private TextView tvTitle;
	private TextView tvsubTitle;
	private Context mContext;
	
	public ItemDoubleLineTextBigNormal(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_double_line_big_normal_text, this);
		mContext = context;
	}
	public ItemDoubleLineTextBigNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.item_double_line_big_normal_text, this);
		mContext = context;
	}
	public ItemDoubleLineTextBigNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.item_double_line_big_normal_text, this);
		mContext = context;
	}
	
	/**
	 * Looks up both TextViews on every call instead of caching them at construction, so it works
	 * after any constructor; the fields only hold the result of the latest lookup.
	 */
	public void setText(String text1, String text2)
	{
		tvTitle = (TextView) findViewById(R.id.item_double_line_big_text);
		tvTitle.setText(text1);

		tvsubTitle = (TextView) findViewById(R.id.item_double_line_normal_text);
		tvsubTitle.setText(text2);
	}
}
