/*
 * Shows a five-page introduction built from a full-width horizontal scroll view, with five dots
 * marking the current page, and skips straight to ConnectorActivity once "INTRO" holds "CLEAR".
 * The scroll view reports the current page through a PositionListener. That listener recolours the
 * dots and, on the last page, reveals the OK button and its bottom margin. Pressing OK stores the
 * flag and opens the connector, and any result from the connector finishes this activity.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.connector.ConnectorActivity;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.example.oto.utils.FullWidthHolizontalScrollViewAddView;

import java.util.ArrayList;

public class WarkThroughFragActivity extends Activity {
	
	private CommonBtnTypeC btnOK;
	private Animation animaUp;
	private LinearLayout llThum;
	private ArrayList<ImageView> ivList;
	private RelativeLayout BottomMargin;

	private float pointSizeX;
	private float pointSizeY;
	private Point DeviceSize;  
	private Display display;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		display = getWindowManager().getDefaultDisplay();  
	    DeviceSize = new Point();
	    display.getSize(DeviceSize); 
		if(getThisClear()){
			Bundle data = getIntent().getBundleExtra("DATA");
			if(data!=null){
				StartLoginActivity(data);
			}
			else{
				StartLoginActivity();
			}
		}
		else{
			setContentView(R.layout.walkthrough_view);
			// Must run before any page report, because setThumIconColor reads the dot list built
			// here.
			setThumIconVisible(5);
			animaUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_up);
			PositionListener pl = new PositionListener() {
				@Override
				public void sendMessage(int strItem) {
					setThumIconColor(strItem);
					// Page 4 is the last of the five, and checking for GONE means the animation
					// plays only on the first arrival.
					if(strItem==4&&btnOK.getVisibility()==View.GONE){
						BottomMargin.setVisibility(View.VISIBLE);
						btnOK.setVisibility(View.VISIBLE);
						btnOK.startAnimation(animaUp);
					}
				}
			};
			FullWidthHolizontalScrollViewAddView fullwidthScroll = (FullWidthHolizontalScrollViewAddView) findViewById(R.id.walk_scroll);
			fullwidthScroll.setListener(pl);
			fullwidthScroll.setView(getApplicationContext(),DeviceSize);
			
			btnOK = (CommonBtnTypeC) findViewById(R.id.btn_ok);
			btnOK.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					setThisClear();
					StartLoginActivity();
				}
				
			});
			btnOK.setTitle(getString(R.string.str_walk));
			btnOK.setVisibility(View.GONE);
			llThum = (LinearLayout) findViewById(R.id.rolling_current_layout);
			BottomMargin = (RelativeLayout) findViewById(R.id.bottom_margin);
			BottomMargin.setVisibility(View.GONE);
			
		}
	}

	/**
	 * Every dot is reset to the grey drawable before the one at pos is highlighted, so pos must be
	 * from 0 to one less than the list size.
	 */
	private void setThumIconColor(int pos){
		for(int index=0;index<ivList.size();index++){
			ivList.get(index).setBackgroundResource(R.drawable.img_circle_dfdfdf);
		}
		ivList.get(pos).setBackgroundResource(R.drawable.img_circle_navi);
	}
	
	private void setThumIconVisible(int size){
		ivList = new ArrayList<ImageView>();
		for(int index=1;index<size+1;index++){
			// Dot views are looked up by name, rolling_current_1 up to rolling_current_size, so
			// the layout must hold that many; an absent id gives a null view here.
			int resourceId = getResources().getIdentifier("rolling_current_"+index, "id", getPackageName());
			ImageView iv = (ImageView) findViewById(resourceId);
			iv.setVisibility(View.VISIBLE);
			ivList.add(iv);
		}	
		
		// The first dot starts out highlighted.
		setThumIconColor(0);
	}
	public  void StartLoginActivity(){
		Intent intent = new Intent(WarkThroughFragActivity.this, ConnectorActivity.class);
		intent.putExtra("START", true);
		startActivityForResult(intent, 0);		
	}
	public  void StartLoginActivity(Bundle data){
		Intent intent = new Intent(WarkThroughFragActivity.this, ConnectorActivity.class);
		intent.putExtra("START", true);
		intent.putExtra("DATA", data);
		startActivityForResult(intent, 0);		
	}
	/**
	 * Any result, a cancel included, ends the introduction.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	/**
	 * True only when the stored value is exactly "CLEAR".
	 */
	public Boolean getThisClear(){
		String values = Utils.getObjPref(getApplicationContext(), "INTRO");
		
		if(values!=null && values.equals("CLEAR")){
			return true;
		}
		
		return false;
	}
	public void setThisClear(){
		Utils.setObjPref(getApplicationContext(), "INTRO", "CLEAR");
	}

}
