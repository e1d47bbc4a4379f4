/*
 * Shows a subtitle bar with a leading icon, a title and a trailing arrow image, all inflated from
 * common_list_sub_title_type_b. Tapping the options area, found by the move_to_map id, calls
 * sendMessage on the DefaultListener given to setListener, and does nothing while none is set.
 * Callers can swap both images and hide or show the arrow.
 */
package com.example.oto.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class ListSubTitleTypeB extends RelativeLayout{
	
	private TextView tvTitle;
	private ImageView ivFront;
	private ImageView ivLast;
	private RelativeLayout rlOptions;
	private Context mContext;
	private DefaultListener mListener;
	
	public ListSubTitleTypeB(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_b, this);
		mContext = context;
		setInit();
	}
	
	public ListSubTitleTypeB(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_b, this);
		mContext = context;
		setInit();
	}
	
	public ListSubTitleTypeB(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_list_sub_title_type_b, this);
		mContext = context;
		setInit();
	}
	
	public void setListener(DefaultListener Listener){
		mListener = Listener;
	}
	
	/**
	 * Reuses the type A title id for its title text, and must run after the inflate so that the
	 * lookups find the children.
	 */
	public void setInit(){
		tvTitle = (TextView) findViewById(R.id.title_list_sub_title_bar_type_a_title_a);
		ivFront = (ImageView) findViewById(R.id.title_list_sub_title_bar_type_main_icon);
		ivLast = (ImageView) findViewById(R.id.title_list_sub_title_bar_type_b_arrow_btn);
		
		rlOptions = (RelativeLayout) findViewById(R.id.move_to_map);
		rlOptions.setOnClickListener(new OnClickListener() {
			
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
	 * Sets the image as the view's background rather than its source, so it is drawn stretched to
	 * the view's bounds.
	 */
	public void setFrontImag(int resid){
		ivFront.setBackgroundResource(resid);
	}
	
	public void setLastImag(int resid){
		ivLast.setBackgroundResource(resid);
	}
	
	/**
	 * Only the arrow image is hidden or shown; GONE also frees its space in the layout, while the
	 * options area stays clickable.
	 */
	public void optionVisible(boolean visible){
		if(!visible){
			ivLast.setVisibility(View.GONE);
		}else{
			ivLast.setVisibility(View.VISIBLE);
		}
	}
	
	
}
