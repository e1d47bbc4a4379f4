/*
 * Payment list row with a left title, a right text with an arrow, a button area and a clickable
 * body. Taps on the button area go to the button listener, or to the body listener when no button
 * listener is set. Taps on the body go only to the body listener. The right text and arrow are
 * shown or hidden together through setRight.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class PaymentListItemRightArrow extends RelativeLayout {
	private Context mContext;
	private TextView tvTitleLeft;
	private TextView tvTitleRight;
	private RelativeLayout rlBtn;
	private RelativeLayout rlBody;		//sub layout 전체 적용
	private DefaultListener mListener;
	private DefaultListener mBodyListener;
	private ImageView ivRightOption;
	
	public PaymentListItemRightArrow(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_b, this);
		mContext = context;
		init();
	}
	
	public PaymentListItemRightArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_b, this);
		mContext = context;
		init();
	}

	public PaymentListItemRightArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_list_sub_title_type_b, this);
		mContext = context;
		init();
	}
	
	public void init(){
		tvTitleLeft = (TextView)findViewById(R.id.title_a);
		tvTitleRight = (TextView)findViewById(R.id.title_b);
		rlBtn = (RelativeLayout)findViewById(R.id.title_b_btn);
		rlBody = (RelativeLayout)findViewById(R.id.layout_body);
		ivRightOption = (ImageView)findViewById(R.id.title_b_right_option);
		rlBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button listener takes priority, so setting it stops button-area taps from
				// reaching the body listener.
				if( mListener != null ){
					mListener.sendMessage();
				}else{
					if( mBodyListener != null ){
						mBodyListener.sendMessage();
					}
				}
			}
		});
		rlBody.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While no body listener is set, body taps do nothing.
				if( mBodyListener != null ){
					mBodyListener.sendMessage();
				}
			}
		});
		
	}
	
	public void setListener(DefaultListener listener){
		this.mListener = listener;
	}
	
	public void setBodyListener(DefaultListener listener){
		this.mBodyListener = listener;
	}
	
	public void setLeft(String text){
		tvTitleLeft.setText(text);
	}
	
	public void setRight(String text){
		// Empty text hides both the right text and the arrow. Non-empty text makes them
		// visible again. Null text throws a NullPointerException.
		if( text.length() == 0 ){
			tvTitleRight.setVisibility(View.GONE);
			ivRightOption.setVisibility(View.GONE);
		}else{
			tvTitleRight.setText(text);
			tvTitleRight.setVisibility(View.VISIBLE);
			ivRightOption.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * setTextColor takes a color value, so the argument is used as a color and not looked up as a
	 * resource id.
	 */
	public void setLeftTextColor(int id){
		tvTitleLeft.setTextColor(id);
	}
	
	public void setRightTextColor(int id){
		tvTitleRight.setTextColor(id);
	}
	
	/**
	 * Overridden so the color goes to the inner body layout instead of this view's own background.
	 */
	@Override
	public void setBackgroundColor(int id){
		rlBody.setBackgroundColor(id);
	}
}
