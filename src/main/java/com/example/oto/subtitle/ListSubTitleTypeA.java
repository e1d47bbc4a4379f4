/*
 * Shows a subtitle bar with a title text, an option text and a tappable right area, all inflated
 * from common_list_sub_title_type_a. Tapping the right area calls sendMessage on the
 * DefaultListener given to setListener, and does nothing while no listener is set.
 */
package com.example.oto.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class ListSubTitleTypeA extends RelativeLayout{
	
	private TextView tvTitle;
	private TextView tvOption;
	private RelativeLayout rlRight;
	private Context mContext;
	private DefaultListener mListener;
	
	public ListSubTitleTypeA(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_a, this);
		mContext = context;
		setInit();
	}
	
	public ListSubTitleTypeA(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_a, this);
		mContext = context;
		setInit();
	}
	
	public ListSubTitleTypeA(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_a, this);
		mContext = context;
		setInit();
	}
	
	public void setListener(DefaultListener result){
		mListener = result;
	}
	
	/**
	 * Must run after the inflate in each constructor, since it looks up the inflated children by
	 * id.
	 */
	public void setInit(){
		tvTitle = (TextView) findViewById(R.id.title_list_sub_title_bar_type_a_title_a);
		tvOption = (TextView) findViewById(R.id.title_list_sub_title_bar_type_a_title_b);
		
		rlRight = (RelativeLayout) findViewById(R.id.right_on_click);
		rlRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage();
				}
			}
		});
	}

	public void setTitle(String title){
		tvTitle.setText(title);
	}
	
	/**
	 * Sets the second text view, the one looked up by the title_b id.
	 */
	public void setOption(String option){
		tvOption.setText(option);
	}
	
	
}
