/*
 * Compound view for a points balance with a collapsible detail panel, a subtitle and a subtitle
 * icon. The constructors only inflate the layout, and setData then finds the children and links a
 * toggle button to the panel. Tapping the holder row or the open panel flips the toggle, and the
 * toggle's listener keeps visibility equal to its checked state. setSubTitle and setSubIcon work
 * only after setData, because the subtitle view is looked up at its end.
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

public class MyPagePointBalance extends RelativeLayout{

	public LinearLayout llOpen, questionLayout;
	private Context mContext;
	
	private ProductItemSubTabCard subTitle;
	private ToggleButton tb;
	private RelativeLayout rlHolder;
	
	public MyPagePointBalance(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.mypage_point_history_balance, this);
		mContext = context;
	}
	public MyPagePointBalance(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mypage_point_history_balance, this);
		mContext = context;
	}
	public MyPagePointBalance(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.mypage_point_history_balance, this);
		mContext = context;
	}
	
	public void setData() {
		// Uses the same view ids as the cash-balance view, inside this view's own layout.
		tb = (ToggleButton) findViewById(R.id.mypage_cash_hisoty_btn);
		llOpen = (LinearLayout) findViewById(R.id.mypage_cash_hisoty_opened);
		
		rlHolder = (RelativeLayout) findViewById(R.id.mypage_holder);
		rlHolder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling via setChecked also runs the checked-change listener, which sets the
				// same visibility again.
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
		// Collapses the panel on every setData call, whatever it showed before.
		llOpen.setVisibility(View.GONE);

		// Handles taps on the toggle itself, so the panel follows its checked state.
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
		
		llOpen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The panel is clickable only while visible, which means the toggle is checked, so
				// a tap here collapses it.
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
		
		// Looked up last, so both subtitle setters need setData to have run first or they throw
		// NullPointerException.
		subTitle = (ProductItemSubTabCard) findViewById(R.id.item_subtitle);
	}
	
	public void setSubTitle(String name) {
		subTitle.setText(name);
	}
	
	/**
	 * Passes a drawable resource id on to the subtitle card's icon.
	 */
	public void setSubIcon(int resId) {
		subTitle.setIcon(resId);
	}
}
