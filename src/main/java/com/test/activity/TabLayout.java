/*
 * A three-tab bar with an underline that slides under the selected tab. Tapping a tab first
 * reports its index 0–2 to the registered PositionListener and then animates the line to that tab.
 * Callers can also move the line by index without notifying the listener. _rect is shared by both
 * paths and holds where the last animation ended, so each slide starts from the previously
 * selected tab.
 */
package com.test.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class TabLayout extends RelativeLayout {

	TextView tabA, tabB, tabC;

	ImageView iv;
	TextView movingLine;
	/**
	 * The x position where the last slide ended, used as the starting x of the next slide.
	 */
	float _rect = 0;

	private PositionListener PL;
	private Context mContext;

	public TabLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.tablayout, this);
		mContext = context;
		init();
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tablayout, this);
		mContext = context;
		init();
	}

	public TabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.tablayout, this);
		mContext = context;
		init();
	}

	
	
	/**
	 * TranslateAnimation takes fromX, toX, fromY and toY offsets relative to the line's own layout
	 * position. Here x goes from _rect to the tab's x, and y uses the tab's y at both ends, so it
	 * does not change during the slide. fillAfter keeps the line drawn at the end point, because
	 * the animation does not move the view's layout.
	 */
	public void setTranslateView(View target) {
		
		TranslateAnimation ta = new TranslateAnimation(
				_rect, target.getX(), 
				target.getY(), target.getY());
		ta.setFillAfter(true);
		ta.setDuration(200);
		ta.setInterpolator(new DecelerateInterpolator());
		movingLine.startAnimation(ta);
		_rect = target.getX();
	}

	
	/**
	 * Index 0 maps to tab A, 1 to tab B, and any other value, including negatives or values above
	 * 2, to tab C.
	 */
	public void setTranslateView(int index) {
		
		View target;
		
		
		if (index == 0) {
			target = tabA;
		}else if (index == 1) {
			target = tabB;
		}else {
			target = tabC;
		}
		
		TranslateAnimation ta = new TranslateAnimation(
				_rect, target.getX(), 
				target.getY(), target.getY());
		ta.setFillAfter(true);
		ta.setDuration(200);
		ta.setInterpolator(new DecelerateInterpolator());
		movingLine.startAnimation(ta);
		_rect = target.getX();
	}
	
	public void setListener(PositionListener pl){
		PL = pl;
	}
	
	private void init() {

		tabA = (TextView) findViewById(R.id.sa);
		tabB = (TextView) findViewById(R.id.sb);
		tabC = (TextView) findViewById(R.id.sc);
		movingLine = (TextView) findViewById(R.id.sd);

		// measure(0, 0) passes UNSPECIFIED specs, so each tab reports its natural width before
		// layout. The line then takes tab B's width.
		tabB.measure(0, 0);
		tabA.measure(0, 0);
		tabC.measure(0, 0);
		
		// The measured width is already in pixels, so it is used as is.
		float tabWidth = ( tabB.getMeasuredWidth() ) ;
		
		movingLine.setWidth((int)tabWidth);

		tabA.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered, a tap does nothing at all, including the animation.
				if(PL != null){
					PL.sendMessage(0);
					setTranslateView(v);
				}
				
			}
		});
		tabB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(PL != null){
					PL.sendMessage(1);
					setTranslateView(v);
				}
				
			}
		});
		tabC.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(PL != null){
					PL.sendMessage(2);
					setTranslateView(v);
				}
				
			}
		});

		// The first slide starts from tab A's x position at the time of construction.
		_rect = tabA.getX();

	}

	
}
