/*
 * Plain settings row that inflates setting_item_single_text into itself and exposes only a title
 * setter; it handles no clicks of its own.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class SettingItemNormal extends RelativeLayout {
	
	// member----------------------------------------------------------------------------------------------------------------

	private Context mContext;

	
	// UI--------------------------------------------------------------------------------------------------------------------
	private TextView tvTitle;

	private RelativeLayout rlLayout;

	
	// initialize--------------------------------------------------------------------------------------------------------------
	public SettingItemNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		// Inflating with this as root attaches the layout's children here, and init must follow
		// because tvTitle is looked up among them. The three constructors differ only in the super
		// call.
		LayoutInflater.from(context).inflate(R.layout.setting_item_single_text, this);
		init();
	}

	public SettingItemNormal(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_single_text, this);
		init();

	}
	
	public SettingItemNormal(Context context) {
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_single_text, this);
		init();
	}
	
	// initialize--------------------------------------------------------------------------------------------------------------
	
	private void init() {
		// Binds only the title; every constructor calls this once, right after inflation.
		tvTitle = (TextView) findViewById(R.id.setting_item_title);
	}
	
	// Setter------------------------------------------------------------------------------------------------------------
	public void setTitle(String title) {
		// Relies on init having run in the constructor; the same tvTitle is reused for every call.
		tvTitle.setText(title);
	}

}
