/*
 * Shows one selectable payment method row with an image, a title, an option line and a toggle
 * indicator, and reports a tap on the row by its position. The row becomes selected through a tap
 * while a listener is set, or through setChecked. A tap on an already selected row sends nothing.
 * The view never clears its own toggle, so unselecting other rows is left to whoever receives the
 * position.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class PaymentChooseMethodDetailed extends RelativeLayout {
	private Context mContext;
	private PositionListener mListener;
	private RelativeLayout rlLayout;
	private ImageView ivImage;
	
	private ImageView ivToggle;

	private TextView tvTitle;
	private TextView tvOptions;

	private int iPosition;
	
	public PaymentChooseMethodDetailed(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method_detailed, this);
		mContext = context;
		init();
	}
	
	public PaymentChooseMethodDetailed(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method_detailed, this);
		mContext = context;
		init();
	}

	public PaymentChooseMethodDetailed(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_choose_method_detailed, this);
		mContext = context;
		init();
	}
	
	/**
	 * Looks up the inflated children, so it must run after the layout is inflated into this view.
	 * The click handler reads ivToggle only when a tap happens, which is why it can be registered
	 * before ivToggle is found.
	 */
	public void init(){
		rlLayout = (RelativeLayout) findViewById(R.id.layout_body);
		rlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mListener != null ){
					// This guard keeps repeated taps on the selected row silent, so the listener
					// hears a position only when the row changes to selected.
					if( !ivToggle.isActivated() ){
						ivToggle.setActivated(true);
						mListener.sendMessage(iPosition);
					}
					
				}
			}
		});
		
		ivToggle = (ImageView)findViewById(R.id.togglebutton_a);
		
		ivImage = (ImageView) findViewById(R.id.item_image);
		
		tvTitle = (TextView)findViewById(R.id.item_contents);
		tvOptions = (TextView)findViewById(R.id.item_options);
	}
	
	public void setListener( PositionListener listener){
		this.mListener = listener;
	}
	
	public void setChecked(Boolean flag){
		this.ivToggle.setActivated(flag);
	}
	
	public Boolean getActivated(){
		return this.ivToggle.isActivated();
	}
	
	/**
	 * Sets the resource as the image view's background, not its image content.
	 */
	public void setImage(int id){
		ivImage.setBackgroundResource(id);
	}
	
	public void setTitle(String text){
		tvTitle.setText(text);
	}
	
	public void setOptions(String text){
		tvOptions.setText(text);
	}
	
	/**
	 * This stored value is what a row tap sends to the listener, and it stays 0 until set.
	 */
	public void setPosition(int id){
		iPosition = id;
	}
}
