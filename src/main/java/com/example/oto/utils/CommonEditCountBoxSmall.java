/*
 * A small quantity stepper built from a layout of minus, count and plus labels inflated into this
 * RelativeLayout. The count exists only as the text of tvCnt. Every step parses that text, moves
 * it, clamps it between 1 and curMax, writes it back and reports the result to an optional
 * PositionListener. Taps on minus and plus step by one, while setLongCnt moves by ten with the
 * same clamp.
 */
package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class CommonEditCountBoxSmall extends RelativeLayout {
	private Context mContext;
	private RelativeLayout rlOptions;
	private TextView tvCnt, tvPlus, tvMinus, tvOptionCnt;
	private Button btnOption, btnBack;
	private float mLastMotionX = 0, mLastMotionY = 0;
	private Constants.NavigationEvent curEvent;
	private PositionListener mListener;
	/**
	 * Upper bound for both step methods. setMax changes it for later steps only and leaves the
	 * shown text as it is.
	 */
	private int curMax=99;

 

 
	public CommonEditCountBoxSmall(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box_small, this);
		setInit();
	}

	public CommonEditCountBoxSmall(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box_small, this);
		setInit();
	}

	public CommonEditCountBoxSmall(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box_small, this);

		setInit();

	}

	public void setInit() {
		tvMinus 	= (TextView) findViewById(R.id.common_edit_minus);
		tvCnt		= (TextView) findViewById(R.id.common_edit_cnt);
		tvPlus		= (TextView) findViewById(R.id.common_edit_plus);
		
		tvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count showing "0" ignores the minus tap. Any other value goes through
				// setCnt(false), which never writes below 1.
				if(tvCnt.getText().toString().equals("0")){
				}else{
					setCnt(false);
				}
			}
		});
		
		tvMinus.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				
				return false;
			}
		});

		tvPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCnt(true);;
			}
		});
	}
	
	/**
	 * Writes the value exactly as given, with no clamp and no listener call.
	 */
	public void setCnt(int count){
		tvCnt.setText(count+"");
	}
	
	public void setCnt(boolean flag){
		// Integer.parseInt throws NumberFormatException if the shown text is not a whole number.
		int cnt = Integer.parseInt(tvCnt.getText().toString());
		
		if(flag){
			  cnt = cnt + 1 ;			
		}else{
		      cnt = cnt - 1 ;
		}
		// With curMax 99, "99" plus one gives 100 and shows 99, "2" minus one gives 1 and shows 1,
		// and "5" plus one shows 6.
		if(cnt >= curMax){
			tvCnt.setText(curMax+"");
			cnt=curMax;
		}else if(cnt<=1){
			tvCnt.setText("1");
			cnt=1;
		}else{
			tvCnt.setText(cnt+"");
		}

		// Sends the clamped value, not the raw sum.
		if(mListener != null){
			mListener.sendMessage(cnt);
		}
	}

	public void setLongCnt(boolean flag){
		int cnt = Integer.parseInt(tvCnt.getText().toString());
		
		if(flag){
			cnt = cnt + 10 ;			
		}else{
			cnt = cnt - 10 ;
		}
		if(cnt >= curMax){
			tvCnt.setText(curMax+"");
			cnt=curMax;
		}else if(cnt<1){
			tvCnt.setText("1");
			cnt=1;
		}else{
			tvCnt.setText(cnt+"");
		}
		
		if(mListener != null){
			mListener.sendMessage(cnt);
		}
	}
	
	/**
	 * Reads the count back from the label text, so it reflects setCnt(int) values even outside
	 * 1..curMax.
	 */
	public int getCnt(){
		return Integer.parseInt(tvCnt.getText().toString());
	}
	
	public void setListener(PositionListener listener){
		mListener = listener;
	}
	
	public void setMax(int max){
		curMax = max ;
	}

	

}
