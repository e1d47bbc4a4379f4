/*
 * Inflates product_list_sub_title_type_b into this RelativeLayout and lets callers set its title,
 * icon, arrow direction and body background. A tap on the body becomes one sendMessage call on an
 * optional listener; init runs after inflation because it looks up and wires the child views.
 */
package com.example.oto.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class ProductItemSubTabCard extends RelativeLayout {
	private ImageView ivArrow,ivTitle;
	private TextView tvTitle;
	private LinearLayout rlBody;
	private Context mContext;
	private DefaultListener dl;

	public ProductItemSubTabCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.product_list_sub_title_type_b, this);
		mContext = context;

		init();
	}

	public ProductItemSubTabCard(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.product_list_sub_title_type_b, this);
		mContext = context;

		init();
	}

	public ProductItemSubTabCard(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.product_list_sub_title_type_b, this);
		mContext = context;

		init();
	}

	/**
	 * Can be set at any time after construction, because the click handler reads the field when
	 * tapped; taps do nothing while it is null.
	 */
	public void setListener(DefaultListener dl) {
		this.dl = dl;
	}

	public void init(){

		this.tvTitle = (TextView) findViewById(R.id.product_list_sub_title_type_b_title_a);
		this.ivTitle = (ImageView) findViewById(R.id.product_list_sub_title_type_b_main_icon);
		this.rlBody = (LinearLayout) findViewById(R.id.product_list_sub_title_type_b_body);
		this.rlBody.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(dl != null)
				{
					dl.sendMessage();
				}
			}
		});
		this.ivArrow = (ImageView) findViewById(R.id.product_list_sub_title_arrow);
	}

	public void setIcon(int regId){
		ivTitle.setBackgroundResource(regId);
	}

	/**
	 * True shows category_arrow_n and false shows arrow_top; a null Boolean throws a
	 * NullPointerException when it is unboxed in the test.
	 */
	public void setArrow(Boolean flag){

		if(flag)
		{
			ivArrow.setBackgroundResource(R.drawable.category_arrow_n);
		}
		else
		{
			ivArrow.setBackgroundResource(R.drawable.arrow_top);
		}
	}

	public void setText(String text){
		tvTitle.setText(text);
	}

	/**
	 * Changes the background of the clickable body container, not of this view itself.
	 */
	public void setBacground(int id){
		rlBody.setBackgroundResource(id);
	}

}
