/*
 * Compound view for a cash balance with a collapsible detail panel. The constructors only inflate
 * the layout into this view, and setData then finds the children and wires the toggling. The
 * panel's visibility follows the toggle button. Tapping the holder row or the open panel flips the
 * toggle, and the toggle's own listener keeps the panel in step. setData must run before
 * setSubTitle, because the subtitle view is only looked up there.
 */
package com.example.oto.mypage.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.example.oto.tab.ProductItemSubTabCard;
import com.jalnobex.chaoshi.R;

public class MyPageCashBalance extends RelativeLayout{

	/**
	 * The expandable detail area. setData hides it and the toggle shows or hides it after that.
	 */
	public LinearLayout llOpen;
	private Context mContext;
	private ToggleButton tb;
	private RelativeLayout rlHolder;
	private ProductItemSubTabCard subType;
	public MyPageCashBalance(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mypage_cash_history_balance, this);
		mContext = context;
	}
	public MyPageCashBalance(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mypage_cash_history_balance, this);
		mContext = context;
	}
	public MyPageCashBalance(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.mypage_cash_history_balance, this);
		mContext = context;
	}

	public void setData() {
		tb = (ToggleButton) findViewById(R.id.mypage_cash_hisoty_btn);
		llOpen = (LinearLayout) findViewById(R.id.mypage_cash_hisoty_opened);
		// The panel starts collapsed each time setData runs.
		llOpen.setVisibility(View.GONE);
		rlHolder = (RelativeLayout) findViewById(R.id.mypage_holder);
		rlHolder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the toggle. setChecked also fires the checked-change listener below, which
				// sets the same visibility, so both paths agree.
				if(!tb.isChecked())
				{
					tb.setChecked(true);
					llOpen.setVisibility(View.VISIBLE);
				}
				else
				{
					tb.setChecked(false);
					llOpen.setVisibility(View.GONE);
				}
			}
		});
		subType = (ProductItemSubTabCard) findViewById(R.id.item_subtitle);

		// Covers taps on the toggle button itself, keeping the panel's visibility equal to the
		// checked state.
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					llOpen.setVisibility(View.VISIBLE);
				} else {
					llOpen.setVisibility(View.GONE);
				}
			}
		});
		
		// A GONE view gets no clicks, so in practice a tap on the panel finds the toggle checked
		// and collapses it.
		llOpen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!tb.isChecked())
				{
					tb.setChecked(true);
					llOpen.setVisibility(View.VISIBLE);
				}
				else
				{
					tb.setChecked(false);
					llOpen.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Throws NullPointerException if called before setData, since subType is still null.
	 */
	public void setSubTitle(String string) {
		subType.setText(string);
	}
}
