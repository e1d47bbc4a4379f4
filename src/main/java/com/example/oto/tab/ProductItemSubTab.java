/*
 * Inflates product_list_sub_title_type_a into this RelativeLayout, then offers setters for the
 * title, the icon and a three-dot rolling indicator. Each constructor inflates before init looks
 * up the child views, so the setters work once construction returns.
 */
package com.example.oto.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class ProductItemSubTab extends RelativeLayout {
	private ImageView ivIcon;
	private ImageView ivRolling1,ivRolling2,ivRolling3;
	private TextView tvTitle;
	private Context mContext;
	
	/**
	 * Index of the highlighted dot; it starts at 0 and wraps, so it stays 0, 1 or 2 rather than
	 * following the position value.
	 */
	private int cnt = 0;
	/**
	 * Position from the previous setCurrent call; the starting -1 makes a first call with any
	 * position of 0 or more count as a forward move.
	 */
	private int _pos = -1;

	public ProductItemSubTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.product_list_sub_title_type_a, this);
		mContext = context;
		init();
	}

	public ProductItemSubTab(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.product_list_sub_title_type_a, this);
		mContext = context;
		init();
	}

	public ProductItemSubTab(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.product_list_sub_title_type_a, this);
		mContext = context;
		init();
	}

	private void init(){

		this.tvTitle = (TextView) findViewById(R.id.product_list_sub_title_bar_type_b_title_a);
		this.ivIcon = (ImageView) findViewById(R.id.product_list_sub_title_bar_type_b_main_icon);

		this.ivRolling1 = (ImageView) findViewById(R.id.rolling_current_1);
		this.ivRolling2 = (ImageView) findViewById(R.id.rolling_current_2);
		this.ivRolling3 = (ImageView) findViewById(R.id.rolling_current_3);
		
	}
	
	public void setTitle(String text){
		tvTitle.setText(text);
	}
	
	public void setIcon(int regId){
		ivIcon.setBackgroundResource(regId);
	}
	
	public void setCurrent(int pos){
		ivRolling1.setBackgroundResource(R.drawable.img_circle);
		ivRolling2.setBackgroundResource(R.drawable.img_circle);
		ivRolling3.setBackgroundResource(R.drawable.img_circle);
		
		// Only the direction decides the step: a larger position advances the dot, an equal or
		// smaller one steps back. From a fresh view, calls with 0, 1 and 2 give counters 1, 2 and
		// 0, lighting the second, third, then first dot.
		if(_pos < pos)
		{
			cnt++;

			if(cnt == 3)
			{
				cnt = 0;
			}
		}else{
			cnt--;
			
			if(cnt < 0)
			{
				cnt = 2;
			}
			
		}
		
		_pos = pos;

		if(cnt == 0)
		{
			ivRolling1.setBackgroundResource(R.drawable.img_circle_navi);
		}
		else if(cnt == 1)
		{
			ivRolling2.setBackgroundResource(R.drawable.img_circle_navi);
		}
		else if(cnt == 2)
		{
			ivRolling3.setBackgroundResource(R.drawable.img_circle_navi);
		}

	}
	
}
