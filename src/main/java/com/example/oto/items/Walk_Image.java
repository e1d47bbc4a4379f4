/*
 * Wrapper view that inflates margin_item into itself. In setInit it keeps a public reference,
 * marginLayout, to the child RelativeLayout with id setting_item_on, so callers can adjust it.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class Walk_Image extends RelativeLayout {
	
	// member----------------------------------------------------------------------------------------------------------------

	private Context mContext;
	
	// UI--------------------------------------------------------------------------------------------------------------------
	public RelativeLayout marginLayout;

	
	// initialize--------------------------------------------------------------------------------------------------------------
	public Walk_Image(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		// Inflation must come before setInit, because findViewById searches the children this call
		// attaches; the three constructors differ only in the super call.
		LayoutInflater.from(context).inflate(R.layout.margin_item, this);
		setInit();
	}

	public Walk_Image(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.margin_item, this);
		setInit();

	}
	
	public Walk_Image(Context context) {
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.margin_item, this);
		setInit();
	}
	
	// initialize--------------------------------------------------------------------------------------------------------------
	public void setInit(){
		// Callers reach the child through marginLayout rather than looking it up again.
		marginLayout = (RelativeLayout) findViewById(R.id.setting_item_on);
	}

}
