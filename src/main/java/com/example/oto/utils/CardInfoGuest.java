/*
 * Inflates card_info_for_guest, then wires its login and join buttons to report taps through an
 * optional listener that takes two numbers.
 */
package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

public class CardInfoGuest extends RelativeLayout {
	
	private Context mContext;
	private Button btnLogin, btnJoin;
	private PositionListenerType2 dl;
	
	
	/**
	 * May be called after construction, since the click handlers read dl only when tapped; taps
	 * are ignored while it is null.
	 */
	public void setListener(PositionListenerType2 mDL) {
		dl = mDL;
	}
	

	public CardInfoGuest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.card_info_for_guest, this);
		mContext = context;
		init();
	}

	public CardInfoGuest(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.card_info_for_guest, this);
		mContext = context;
		init();
	}

	public CardInfoGuest(Context context) {
		super(context);
		
		LayoutInflater.from(context).inflate(R.layout.card_info_for_guest, this);
		mContext = context;
		init();
	}
	
	
	/**
	 * Must run after inflation, because both buttons are looked up in the inflated layout.
	 */
	public void init(){
		
		btnLogin = (Button) findViewById(R.id.card_info_login);
		btnJoin = (Button) findViewById(R.id.card_info_join);
		

		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(dl != null)
				{
					// Both buttons send 1 as the first argument; the second tells them apart, 0
					// for login here and 1 for join below.
					dl.sendMessage(1, 0);
				}
			}
		});
		
		btnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dl != null)
				{
					dl.sendMessage(1, 1);
				}
			}
		});
		
	}

	public void setText(String text){
		
	}
	
	
	
}
