/*
 * Compound view that shows a year-and-month title with previous and next buttons. A single
 * Calendar, created at the current time in setInit, is moved by one month per click and then
 * formatted into the title by getYYMMDD. setListener stores a BooleanListener that this view does
 * not call.
 */
package com.example.oto.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.jalnobex.chaoshi.R;

import java.util.Calendar;

public class SelectYYMMDD extends RelativeLayout {

	private Context mContext;
	private Calendar cal;
	private BooleanListener mListener;
	private TextView tvTitle;
	private Constants.NavigationEvent curEvent;
	private RelativeLayout btnLeft, btnRight;
	private Button btnBack, btnOption;
	private RelativeLayout rlOptions;
	private TextView tvOptionCnt;
	
	public SelectYYMMDD(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.time_view_select_yymmdd, this);
		setInit();
	}
	public SelectYYMMDD(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.time_view_select_yymmdd, this);
		setInit();
	}
	public SelectYYMMDD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.time_view_select_yymmdd, this);
		setInit();
	}  
	
	public void setListener(BooleanListener bl){
		mListener = bl;
	}
	
	public void setInit(){
		cal = Calendar.getInstance();
		btnLeft = (RelativeLayout) findViewById(R.id.delivery_dialog_time_view_prev);
		btnLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Calendar.add carries into the year, so going back from January shows December of
				// the previous year.
				cal.add(Calendar.MONTH, -1);
				getYYMMDD(cal);
			}
		});
		btnRight = (RelativeLayout) findViewById(R.id.delivery_dialog_time_view_next);
		btnRight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cal.add(Calendar.MONTH, 1);
				getYYMMDD(cal);
			}
		});
		tvTitle = (TextView) findViewById(R.id.delivery_dialog_time_view_title);
		
		getYYMMDD(cal);
		
		// Logs the current time string cut before its last '.'. The string must contain a '.',
		// since lastIndexOf would return -1 and substring would throw.
		Logger.Log("O2O", Utils.getCurrentYMDTime().substring(0, Utils.getCurrentYMDTime().lastIndexOf(".")));
	}
	
	public void getYYMMDD(Calendar mCal){
		
		String time = mCal.get(Calendar.YEAR) + ".";
		// MONTH is zero-based, so indices above 8 (October onward) already have two digits after
		// adding one. For example, index 2 becomes "03" and index 9 becomes "10".
		if(mCal.get(Calendar.MONTH) > 8){
			time += (mCal.get(Calendar.MONTH)+1);
		}else{
			time += "0" + (mCal.get(Calendar.MONTH)+1);
		}
		
		tvTitle.setText(time);
	}
}
