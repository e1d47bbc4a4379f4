/*
 * A quantity stepper that works like the small count box but inflates the
 * common_edit_count_box_small_se layout into this RelativeLayout. The shown text of tvCnt is its
 * only state. Each minus or plus tap parses it, adds or subtracts one, clamps to 1..curMax, writes
 * it back and passes the clamped number to the PositionListener when one is set. setLongCnt does
 * the same with steps of ten.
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

public class CommonEditCountBoxSmallCart extends RelativeLayout {
	private Context mContext;
	private RelativeLayout rlOptions;
	private TextView tvCnt, tvPlus, tvMinus, tvOptionCnt;
	private Button btnOption, btnBack;
	private float mLastMotionX = 0, mLastMotionY = 0;
	private Constants.NavigationEvent curEvent;
	private PositionListener mListener;
	/**
	 * Upper limit read on every step. Changing it through setMax does not re-clamp a count already
	 * on screen.
	 */
	private int curMax=99;

 

 
	public CommonEditCountBoxSmallCart(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box_small_se, this);
		setInit();
	}

	public CommonEditCountBoxSmallCart(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box_small_se, this);
		
		setInit();
	}

	public CommonEditCountBoxSmallCart(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box_small_se, this);
		setInit();

	}

	public void setInit() {
		tvMinus 	= (TextView) findViewById(R.id.common_edit_minus);
		tvCnt		= (TextView) findViewById(R.id.common_edit_cnt);
		tvPlus		= (TextView) findViewById(R.id.common_edit_plus);

		tvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decrement is skipped only when the label reads exactly "0".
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
	 * Direct write with no bounds check and no listener notification.
	 */
	public void setCnt(int count){
		tvCnt.setText(count+"");
	}
	
	public void setCnt(boolean flag){
		int cnt = Integer.parseInt(tvCnt.getText().toString());
		
		if(flag){
			  cnt = cnt + 1 ;			
		}else{
		      cnt = cnt - 1 ;
		}
		// A result at or above curMax shows curMax, and a result of 1 or less shows 1.
		if(cnt >= curMax){
			tvCnt.setText(curMax+"");
			cnt=curMax;
		}else if(cnt<=1){
			tvCnt.setText("1");
			cnt=1;
		}else{
			tvCnt.setText(cnt+"");
		}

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
		// With curMax 99, "95" plus ten gives 105 and shows 99, while "5" minus ten gives -5 and
		// shows 1.
		if(cnt >= curMax){
			tvCnt.setText(curMax+"");
			cnt=curMax;
		}else if(cnt<1){
			tvCnt.setText("1");
			cnt=1;
		}else{
			tvCnt.setText(cnt+"");
		}
		
		// Listener gets the value after clamping.
		if(mListener != null){
			mListener.sendMessage(cnt);
		}
	}
	
	public int getCnt(){
		// Throws NumberFormatException when the label text is not a whole number.
		return Integer.parseInt(tvCnt.getText().toString());
	}
	
	public void setListener(PositionListener listener){
		mListener = listener;
	}
	
	public void setMax(int max){
		curMax = max ;
	}

	

}
