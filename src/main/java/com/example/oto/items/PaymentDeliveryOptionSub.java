/*
 * Delivery choice row with three titles whose selection state lives on three separate toggle
 * buttons. Tapping a title checks whether its paired toggle button is enabled, clears the enabled
 * toggles, activates the paired toggle and sends left, center or right to the Type3EventListener.
 * setButtonA/B/C set a toggle's enabled and activated state together with its title text.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class PaymentDeliveryOptionSub extends RelativeLayout {
	private Context mContext;
	private Type3EventListener mListener;
	private ToggleButton btnA;
	private ToggleButton btnB;
	private ToggleButton btnC;
	private TextView tvSelectedTime;
	private TextView tvTitleA;
	private TextView tvTitleB;
	private TextView tvTitleC;
	
	public PaymentDeliveryOptionSub(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_items, this);
		mContext = context;
		setInit();
	}
	
	public PaymentDeliveryOptionSub(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_items, this);
		mContext = context;
		setInit();
	}

	public PaymentDeliveryOptionSub(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_delivery_items, this);
		mContext = context;
		setInit();
	}
	
	/**
	 * Binds the toggle buttons and titles from the inflated layout. The title TextViews receive
	 * taps while the toggle buttons hold the selected look, and the titles' own enabled state is
	 * never checked.
	 */
	public void setInit(){
		tvSelectedTime = (TextView)findViewById(R.id.payment_delivery_selected_time);
		btnA = (ToggleButton)findViewById(R.id.payment_delivery_button_a);
		btnB = (ToggleButton)findViewById(R.id.payment_delivery_button_b);
		btnC = (ToggleButton)findViewById(R.id.payment_delivery_button_c);
		tvTitleA = (TextView)findViewById(R.id.button_a_title);
		tvTitleB = (TextView)findViewById(R.id.button_b_title);
		tvTitleC = (TextView)findViewById(R.id.button_c_title);
		
		tvTitleA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping A is gated by its toggle button, as are B and C.
				if( btnA.isEnabled() ){
					// Clearing first leaves at most one enabled toggle activated after a tap.
					// setListener must have been called beforehand, because the listener is called
					// without a null check.
					setClearBtns();
					btnA.setActivated(true);
					mListener.sendMessage( EnumsData.Type3Event.left );
				}
			}
		});
		
		tvTitleB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( btnB.isEnabled() ){
					setClearBtns();
					btnB.setActivated(true);
					mListener.sendMessage( EnumsData.Type3Event.center );
				}
			}
		});
		
		tvTitleC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if( btnC.isEnabled() ){
					setClearBtns();
					btnC.setActivated(true);
					mListener.sendMessage( EnumsData.Type3Event.right );
				}
			}
		});
	}
	
	/**
	 * Only sets the displayed time text, and nothing in this view reads it back.
	 */
	public void setDeliveryTime(String text){
		this.tvSelectedTime.setText(text);
	}
	
	/**
	 * The enable flag controls whether taps on title A take effect and whether setClearBtns may
	 * deactivate it, and the activate flag sets its initial selected look.
	 */
	public void setButtonA(Boolean enable, Boolean activate, String title){
		btnA.setEnabled(enable);
		btnA.setActivated(activate);
		tvTitleA.setText(title);
	}
	
	public void setButtonB(Boolean enable, Boolean activate, String title){
		btnB.setEnabled(enable);
		btnB.setActivated(activate);
		tvTitleB.setText(title);
	}
	
	public void setButtonC(Boolean enable, Boolean activate, String title){
		btnC.setEnabled(enable);
		btnC.setActivated(activate);
		tvTitleC.setText(title);
	}
	
	public void setListener( Type3EventListener listener){
		this.mListener = listener;
	}
	
	/**
	 * A disabled toggle keeps its activated state, so it can stay shown as selected while another
	 * enabled choice is picked.
	 */
	public void setClearBtns(){
		if( btnA.isEnabled() ){
			btnA.setActivated(false);
		}
		if( btnB.isEnabled() ){
			btnB.setActivated(false);
		}
		if( btnC.isEnabled() ){
			btnC.setActivated(false);
		}
	}
}
