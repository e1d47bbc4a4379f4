/*
 * On/off settings row with a single title, inflated from setting_item_single_text_on_off. setInit
 * binds the title and the setting_item_on and setting_item_off panes, then starts in the off
 * state. A tap on either pane toggles through setSwitch and stores the returned state in the
 * public bSwitch. Toggles are not reported to anyone, so callers read bSwitch.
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

public class SettingItemSwitch extends RelativeLayout {
	
	// member----------------------------------------------------------------------------------------------------------------
	public BooleanListener mListener;
	private Context mContext;

	/**
	 * True exactly while switchOn is the visible pane, as long as every setSwitch result is
	 * written back here.
	 */
	public Boolean bSwitch;
	
	// UI--------------------------------------------------------------------------------------------------------------------
	public TextView tvTitle;

	public RelativeLayout switchOn;
	public RelativeLayout switchOff;

	
	// initialize--------------------------------------------------------------------------------------------------------------
	public SettingItemSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_single_text_on_off, this);
		setInit();
	}

	public SettingItemSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_single_text_on_off, this);
		setInit();

	}
	
	public SettingItemSwitch(Context context) {
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.setting_item_single_text_on_off, this);
		setInit();
	}
	
	// initialize--------------------------------------------------------------------------------------------------------------
	public void setInit(){
		tvTitle = (TextView) findViewById(R.id.setting_item_title);
		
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
		// Start state: the off pane is shown and the flag is false; changing one without the other
		// breaks the toggle.
		switchOn.setVisibility(View.GONE);
		switchOff.setVisibility(View.VISIBLE);
		bSwitch = false;
	}
	
	// Setter------------------------------------------------------------------------------------------------------------
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * Example: with bSwitch true, it shows switchOff and returns false; with bSwitch false, it
	 * shows switchOn and returns true. The method does not write bSwitch, so a direct caller must
	 * do so.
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
