/*
 * Date stepper that shows a day as YYYY.MM.DD and moves it one day back or forward with the prev
 * and next controls. The shown day starts at today and cannot go before today's date, and forward
 * steps have no limit. Each accepted step reports its direction to the BooleanListener, false for
 * back and true for forward.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.BooleanListener;
import com.jalnobex.chaoshi.R;

import java.util.Calendar;

public class PaymentItemDeliveryYYMMDD extends RelativeLayout {
	private Context mContext;
	private TextView tvTitle;
	private RelativeLayout rlRight;
	private RelativeLayout rlLeft;
	private BooleanListener mBL;
	private Calendar cal;
	private int boundary = 0;
	private Calendar Curcal;
	private int finalLimit = 3;
	public PaymentItemDeliveryYYMMDD(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_time_view_select_yymmdd, this);
		mContext = context;
		init();
	}
	
	public PaymentItemDeliveryYYMMDD(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_time_view_select_yymmdd, this);
		mContext = context;
		init();
	}

	public PaymentItemDeliveryYYMMDD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_time_view_select_yymmdd, this);
		mContext = context;
		init();
	}
	
	public void setEnableRange(int start, int end){
	}
	
	/**
	 * Navigation only works after a listener is set here, because both click handlers return
	 * without moving the date while it is null.
	 */
	public void setListenr(BooleanListener bl){
		this.mBL = bl;
	}
	
	public void init(){
		// cal is the shown date and is moved in place. Curcal holds the moment of init and is the
		// lower bound for backward steps.
		cal = Calendar.getInstance();
		Curcal = Calendar.getInstance();
		
		rlLeft = (RelativeLayout)findViewById(R.id.delivery_dialog_time_view_prev);
		rlRight = (RelativeLayout)findViewById(R.id.delivery_dialog_time_view_next);
		tvTitle = (TextView)findViewById(R.id.current_date);
		getYYMMDD(cal);
		
		rlLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mBL != null){
					// The date is moved first and checked afterwards. A rejected step is undone by
					// adding the day back, which leaves the display unchanged and sends nothing.
					cal.add(Calendar.DATE, -1);
					if( cal.after(Curcal) ){
						getYYMMDD(cal);
						mBL.sendMessage(false);
					}else{
						// same calendar day as today is still allowed
						if( cal.get(Calendar.YEAR) == Curcal.get(Calendar.YEAR)
								&& cal.get(Calendar.DAY_OF_YEAR) == Curcal.get(Calendar.DAY_OF_YEAR) ){
							
							getYYMMDD(cal);
							mBL.sendMessage(false);
						}else{
							cal.add(Calendar.DATE, 1);
						}
					}
				}
			}
		});
		
		rlRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mBL != null){
					cal.add(Calendar.DATE, 1);
					getYYMMDD(cal);
					if( mBL != null ){
						mBL.sendMessage(true);
					}
				}
			}
		});
	}
	
	/**
	 * Calendar months start at 0, so 1 is added. Month and day get a leading zero below 10, so
	 * month index 2 and day 5 give ".03.05".
	 */
	public void getYYMMDD(Calendar mCal){
		String time = mCal.get(Calendar.YEAR)+".";
		if( mCal.get(Calendar.MONTH) > 8 ){
			time += (mCal.get(Calendar.MONTH)+1)+".";
		}else{
			time += "0"+(mCal.get(Calendar.MONTH)+1)+".";
		}
		
		if( mCal.get(Calendar.DATE) >= 10 ){
			time += mCal.get(Calendar.DATE);
		}else{
			time += "0"+(mCal.get(Calendar.DATE));
		}
		tvTitle.setText(time);
	}
	
	/**
	 * Returns the displayed text in the YYYY.MM.DD form, not a Calendar.
	 */
	public String getDate(){
		return tvTitle.getText().toString();
	}
}
