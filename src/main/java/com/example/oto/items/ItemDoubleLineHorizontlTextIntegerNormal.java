/*
 * Compound view that builds a two-line horizontal row of text and an integer from the
 * item_horizontal_double_line_normal_integer_text layout; each of the three constructors, from
 * code or XML, does the same inflate and keeps the context.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class ItemDoubleLineHorizontlTextIntegerNormal extends RelativeLayout {

	private Context mContext;
	
	public ItemDoubleLineHorizontlTextIntegerNormal(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Passing this as the root adds the layout's views as children of this RelativeLayout
		// instead of returning a separate tree.
		LayoutInflater.from(context).inflate(R.layout.item_horizontal_double_line_normal_integer_text, this);
		mContext = context;
	}

	public ItemDoubleLineHorizontlTextIntegerNormal(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.item_horizontal_double_line_normal_integer_text, this);
		mContext = context;
	}

	public ItemDoubleLineHorizontlTextIntegerNormal(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.item_horizontal_double_line_normal_integer_text, this);
		mContext = context;
	}

}
