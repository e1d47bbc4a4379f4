/*
 * Compound view that inflates the delivery date-picker layout into itself. Each of the three
 * constructors inflates it and then calls setInit, which does nothing, so the view shows only the
 * static layout.
 */
package com.example.oto.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.jalnobex.chaoshi.R;

public class DeliveryDialgoSelecYYMMDD extends RelativeLayout {

	private Context mContext;

	private Constants.NavigationEvent curEvent;
	private Button btnBack, btnOption;
	private RelativeLayout rlOptions;
	private TextView tvOptionCnt;
	
	public DeliveryDialgoSelecYYMMDD(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_time_view_select_yymmdd, this);
		setInit();
	}
	public DeliveryDialgoSelecYYMMDD(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_time_view_select_yymmdd, this);
		setInit();
	}
	public DeliveryDialgoSelecYYMMDD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_time_view_select_yymmdd, this);
		setInit();
	}  
	/**
	 * Runs after inflation in every constructor, so child views from the layout can already be
	 * looked up here.
	 */
	public void setInit(){

	}
}
