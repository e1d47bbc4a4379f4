/*
 * On/off setting row that inflates setting_item_double_text_on_off and shows its state as one of
 * two panes, setting_item_on or setting_item_off. setInit starts it in the off state. A tap on
 * whichever pane is showing calls setSwitch and stores the returned state in bSwitch. It binds no
 * text and reports toggles to no one; callers read the public bSwitch.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class SettingDoubleItemSwitch extends RelativeLayout {
	
	// member----------------------------------------------------------------------------------------------------------------

	private Context mContext;
	/**
	 * Must match the visible pane: true while switchOn is shown.
	 */
	public Boolean bSwitch;
	
	// UI--------------------------------------------------------------------------------------------------------------------

	public RelativeLayout switchOn;
	public RelativeLayout switchOff;

	
	// initialize--------------------------------------------------------------------------------------------------------------
	public SettingDoubleItemSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_double_text_on_off, this);
		setInit();
	}

	public SettingDoubleItemSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_double_text_on_off, this);
		setInit();

	}
	
	public SettingDoubleItemSwitch(Context context) {
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_double_text_on_off, this);
		setInit();
	}
	
	// initialize--------------------------------------------------------------------------------------------------------------
	public void setInit(){
		switchOn = (RelativeLayout) findViewById(R.id.setting_item_on);
		switchOn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bSwitch = setSwitch();
			}
		});
		switchOff = (RelativeLayout) findViewById(R.id.setting_item_off);
		switchOff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bSwitch = setSwitch();
			}
		});
		switchOn.setVisibility(View.GONE);
		switchOff.setVisibility(View.VISIBLE);
		bSwitch = false;
	}

	/**
	 * Flips the panes according to bSwitch and returns the new state without storing it. Callers
	 * must assign the result to bSwitch, as the click handlers do, or the flag and the panes drift
	 * apart. Example: with bSwitch false, it shows switchOn and returns true.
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
