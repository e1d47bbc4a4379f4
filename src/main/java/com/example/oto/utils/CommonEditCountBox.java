/*
 * Inflates common_edit_count_box and wires its minus and plus labels to step the number shown in
 * the middle label, which getCnt reads back. The displayed text is the only store of the count, so
 * every step parses it first.
 */
package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.jalnobex.chaoshi.R;

public class CommonEditCountBox extends RelativeLayout {
	private Button btnBack, btnOption;
	private TextView tvOptionCnt;
	private TextView tvMinus,tvCnt,tvPlus;
	private RelativeLayout rlOptions;
	private Context mContext;
	private Constants.NavigationEvent curEvent;

	/**
	 * Upper bound applied on each step; setMax changes it but does not re-clamp the number already
	 * shown.
	 */
	private int curMax = 99;
	
	public CommonEditCountBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box, this);
		setInit();
	}

	public CommonEditCountBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box, this);
		setInit();
	}

	public CommonEditCountBox(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_edit_count_box, this);
		setInit();
	}


	public void setInit(){
		tvMinus = (TextView) findViewById(R.id.common_edit_minus);

		tvCnt = (TextView) findViewById(R.id.common_edit_cnt);

		tvPlus = (TextView) findViewById(R.id.common_edit_plus);

		tvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus is skipped only when the text is exactly 0; from 1 it steps to 0, which
				// setCnt raises back to 1.
				if(!tvCnt.getText().toString().equals("0"))
					setCnt(false);
			}
		});

		tvPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCnt(true);
			}
		});
	}

	// Steps the count and keeps it between 1 and curMax
	public void setCnt(boolean isPlus){

		int cnt = Integer.parseInt(tvCnt.getText().toString());

		if(isPlus)
		{
			cnt++;
		}else{
			cnt--;
		}

		// With curMax 99, a plus on 99 gives 100 and shows 99, and a minus on 1 gives 0 and shows
		// 1. Text that is not an integer makes parseInt throw a NumberFormatException.
		if(cnt >= curMax)
		{
			tvCnt.setText(curMax + "");
		}
		else if(cnt <= 0)
		{
            tvCnt.setText("1");
		}
		else
		{
			tvCnt.setText(cnt + "");
		}

	}

	public void setMax(int cnt){
		curMax = cnt;
	}

	public int getCnt(){
		return Integer.parseInt(tvCnt.getText().toString());
	}
	
}
