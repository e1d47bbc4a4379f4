/*
 * Shows a panel that slides up when the membership button is pressed and slides back down when the
 * panel itself is tapped. Each direction starts its animation on the moving layout and, 500 ms
 * later, shows or hides the background layout; hiding also hides the moving layout. The hidePanel
 * runnable is shared, so a new open can cancel a pending hide.
 */
package com.kh.wallmart.chainstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.example.oto.button.MembershipUpButton;
import com.jalnobex.chaoshi.R;

public class Convenience_test extends Activity {
	private RelativeLayout rlFixed;
	private RelativeLayout rlMoving;
	private Animation animaUp;
	private Animation animaDwon;
	private MembershipUpButton slide;
	/**
	 * Kept as a single field instance so that removeCallbacks in the open handler can find and
	 * cancel it.
	 */
	private final Runnable hidePanel = new Runnable(){
		public void run(){
			rlMoving.setVisibility(View.GONE);
			rlFixed.setVisibility(View.GONE);
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.convenience_store_main);
       animaUp = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_up);
       animaDwon = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in_down);
       rlMoving = (RelativeLayout) findViewById(R.id.convenience_store_store_anim_moving);
       rlFixed = (RelativeLayout) findViewById(R.id.convenience_store_store_anim_background);
     
       slide = (MembershipUpButton) findViewById(R.id.convenience_store_membership_show);
       // slide the panel up, then show the background once the animation has run
       slide.setOnClickListener(new View.OnClickListener(){
    	   	@Override
			public void onClick(View v) {
    	   		// Without this, a hide posted by a recent close would run after the open and hide
    	   		// the panel again.
    	   		rlMoving.removeCallbacks(hidePanel);
    	   		rlMoving.setVisibility(View.VISIBLE);
    	   		rlMoving.startAnimation(animaUp);
    			rlMoving.postDelayed(new Runnable(){
    				public void run(){
    					rlFixed.setVisibility(View.VISIBLE);
    				}
    			}, 500);
			}
    	   
       });
       
       // slide the panel down, then hide both views
       rlMoving.setOnClickListener(new View.OnClickListener(){
   	         	
	   	@Override
		public void onClick(View v) {
	   		
	   		// The panel stays visible while the down animation plays; hidePanel removes both views
	   		// after the delay.
	   		rlMoving.startAnimation(animaDwon);
	   		
			rlMoving.postDelayed(hidePanel, 500);
		}
}); 

 
}
}
