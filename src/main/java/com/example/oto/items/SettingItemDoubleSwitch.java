/*
 * On/off setting row with a title and subtitle, inflated from setting_item_double_text_on_off.
 * setInit binds the two text views and the two panes and starts in the off state. A tap on either
 * pane toggles through setSwitch, stores the result in bSwitch, then passes it to the
 * BooleanListener given to setListener, if there is one. The listener therefore always receives
 * the state after the toggle.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.BooleanListener;
import com.jalnobex.chaoshi.R;

public class SettingItemDoubleSwitch extends RelativeLayout {
	
	// member----------------------------------------------------------------------------------------------------------------
	private Context mContext;
	/**
	 * Listener notified by the click handlers; while it is null, taps toggle without notifying
	 * anyone.
	 */
	private BooleanListener bl;

	public BooleanListener mListener;
	public Boolean bSwitch;
	
	// UI--------------------------------------------------------------------------------------------------------------------
	public TextView tvTitle;
	public TextView tvSubTitle;

	public RelativeLayout switchOn;
	public RelativeLayout switchOff;

	
	// initialize--------------------------------------------------------------------------------------------------------------
	public SettingItemDoubleSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_double_text_on_off, this);
		setInit();
	}

	public SettingItemDoubleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_double_text_on_off, this);
		setInit();

	}
	
	public SettingItemDoubleSwitch(Context context) {
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_double_text_on_off, this);
		setInit();
	}
	
	// initialize--------------------------------------------------------------------------------------------------------------
	public void setInit(){
		tvTitle = (TextView) findViewById(R.id.setting_item_title);
		tvSubTitle = (TextView) findViewById(R.id.setting_item_sub_title);
		
		switchOn = (RelativeLayout) findViewById(R.id.setting_item_on);
		switchOn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bSwitch = setSwitch();
				if(bl != null){
					// Sent after bSwitch is updated, so a tap from the off state delivers true.
					bl.sendMessage(bSwitch);
				}
			}
		});
		
		switchOff = (RelativeLayout) findViewById(R.id.setting_item_off);
		switchOff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bSwitch = setSwitch();
				if(bl != null){
					bl.sendMessage(bSwitch);
				}
			}
		});
		switchOn.setVisibility(View.GONE);
		switchOff.setVisibility(View.VISIBLE);
		// The initial flag must agree with the panes just set: the off pane is showing and the
		// flag is false.
		bSwitch = false;
	}
	
	public void setListener(BooleanListener listener){
		this.bl = listener;
	}
	
	// Setter------------------------------------------------------------------------------------------------------------
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	public void setSubTitle(String subTitle) {
		tvSubTitle.setText(subTitle);
	}
	
	

	/**
	 * Reads bSwitch, swaps the pane visibility and returns the new state without storing it. A
	 * direct caller must assign bSwitch itself, and the listener given to setListener is not
	 * called on that path.
	 */
	public boolean setSwitch() {
		boolean bSet = false;
		if(bSwitch){
			switchOn.setVisibility(View.GONE);
			switchOff.setVisibility(View.VISIBLE);	
		}
		else{
			switchOn.setVisibility(View.VISIBLE);
			switchOff.setVisibility(View.GONE);
			bSet = true;
		}
		
		return bSet;
	}

}
