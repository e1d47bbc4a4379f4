/*
 * Selectable prepaid card tile that reports its own position to a PositionListener when tapped.
 * init, run from every constructor, caches the text views and the selection overlay, hides the
 * overlay and makes the whole tile clickable. The owner calls setPosition and setListener so that
 * a tap reports a meaningful index, and calls setOnSelected to show or hide the overlay; the tile
 * never changes its own selection.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class ItemPrePaidCard extends RelativeLayout{
	/************************************************************
	 * Collection and Value
	 ***********************************************************/
	private TextView tvPoint;
	private TextView tvValue;
	private RelativeLayout rlSelected;
	/**
	 * Stays -1 until setPosition is called, so a tap before that sends -1 to the listener.
	 */
	private int position = -1;
	
	private Context mContext;
	private PositionListener mListener;
	
	/************************************************************
	 * Main structure
	 ***********************************************************/
	public ItemPrePaidCard(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.prepaid_card_item, this);
		this.mContext = context;
		init();
	}

	public ItemPrePaidCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.prepaid_card_item, this);
		this.mContext = context;
		init();
	}

	public ItemPrePaidCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.prepaid_card_item, this);
		this.mContext = context;
		init();
	}
	
	/************************************************************
	 * Method
	 ***********************************************************/
	public void init()
	{
		tvPoint = (TextView) findViewById(R.id.prepaid_card_item_point);
		tvValue = (TextView) findViewById(R.id.prepaid_card_item_value);
		rlSelected =  (RelativeLayout) findViewById(R.id.item_selected);
		// Every tile starts unselected; only setOnSelected(true) shows the overlay.
		rlSelected.setVisibility(View.GONE);

		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(mListener != null)
				{
					mListener.sendMessage(position);
				}
			}
		});
		
		
	}
	
	public void setOnSelected(Boolean flag)
	{
		// flag must not be null, because it is unboxed here.
		if(flag)
			rlSelected.setVisibility(View.VISIBLE);
		else
			rlSelected.setVisibility(View.GONE);
	}
	
	public void setListener(PositionListener listner)
	{
		this.mListener = listner;
	}
	
	public void setPosition(int p)
	{
		this.position = p;
	}
	

	
}
