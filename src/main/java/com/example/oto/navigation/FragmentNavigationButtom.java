/*
 * Bottom tab bar with four tabs, home, category, cart and my info, at positions 0 to 3. A tap on a
 * tab other than the selected one first highlights it through setCurrentFocus and then sends its
 * position to the PositionListener; CurrentIndex holds the selection between taps. Callers can
 * also select a tab directly with setCurrentFocus, which does not notify the listener.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.oto.button.FragButtomNaviButton;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class FragmentNavigationButtom extends RelativeLayout {

	private Context mContext;
	private RelativeLayout rlHome;
	private RelativeLayout rlCategory;
	private RelativeLayout rlCart;
	private RelativeLayout rlInfo;
	private FragButtomNaviButton btnHome;
	private FragButtomNaviButton btnCategory;
	private FragButtomNaviButton btnCart;
	private FragButtomNaviButton btnMyInfo;
	private PositionListener mListener;
	/**
	 * Starts at -1 so the first tap on any tab passes the not-already-selected check.
	 */
	private int CurrentIndex = -1;
	
	public FragmentNavigationButtom(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.frag_navigation_bottom, this);
		setInit();
	}

	public FragmentNavigationButtom(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.frag_navigation_bottom, this);
		setInit();
	}

	public FragmentNavigationButtom(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		LayoutInflater.from(context).inflate(R.layout.frag_navigation_bottom, this);
		setInit();
	}

	public void setInit(){
		
		rlHome = (RelativeLayout) findViewById(R.id.navigation_home_layout);
		rlHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-tapping the selected tab does nothing, and with no listener set the highlight
				// does not change either. The other three tabs repeat this with their own
				// positions.
				if(CurrentIndex != 0){
					if(mListener != null){
						setCurrentFocus(0);
						mListener.sendMessage(0);
					}
				}
			}
		});
		rlCategory = (RelativeLayout) findViewById(R.id.navigation_category_layout);
		rlCategory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CurrentIndex != 1){
					if(mListener != null){
						setCurrentFocus(1);
						mListener.sendMessage(1);
					}
				}
			}
		});
		rlCart = (RelativeLayout) findViewById(R.id.navigation_cart_layout);
		rlCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CurrentIndex != 2){
					if(mListener != null){
						setCurrentFocus(2);
						mListener.sendMessage(2);
					}
				}
			}
		});
		rlInfo = (RelativeLayout) findViewById(R.id.navigation_info_layout);
		rlInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CurrentIndex != 3){
					if(mListener != null){
						setCurrentFocus(3);
						mListener.sendMessage(3);
					}
				}
			}
		});
		
		// Each button gets its image from a drawable name string; its highlighted state is
		// switched later through setBackEvent.
		btnHome = (FragButtomNaviButton) findViewById(R.id.navigation_home_button);
		btnHome.setBackImage("@drawable/menu_home");
		
		btnCategory = (FragButtomNaviButton) findViewById(R.id.navigation_category_button);
		btnCategory.setBackImage("@drawable/menu_category");
		
		btnCart = (FragButtomNaviButton) findViewById(R.id.navigation_cart);
		btnCart.setBackImage("@drawable/menu_cart");
		
		btnMyInfo = (FragButtomNaviButton) findViewById(R.id.navigation_infos);
		btnMyInfo.setBackImage("@drawable/menu_mypage");
	}
	
	public void setListener(PositionListener li){
		this.mListener = li;
	}
	
	/**
	 * Clears all four highlights, then sets one; an index outside 0 to 3 is still stored and
	 * leaves every tab unhighlighted, so the next tap on any tab goes through.
	 */
	public void setCurrentFocus(int index){
		btnHome.setBackEvent(false);
		btnCategory.setBackEvent(false);
		btnCart.setBackEvent(false);
		btnMyInfo.setBackEvent(false);
		CurrentIndex = index;
		
		if(index == 0){
			btnHome.setBackEvent(true);
		}else if(index == 1){
			btnCategory.setBackEvent(true);
		}else if(index == 2){
			btnCart.setBackEvent(true);
		}else if(index == 3){
			btnMyInfo.setBackEvent(true);
		}
	}
	

}
