/*
 * A top navigation bar view that inflates its own layout and turns taps on its left, center and
 * right regions into Type3Event messages for a registered listener. Callers switch what each
 * region shows. The left side moves between a back button and a location block. The center search
 * area fades in or out, and the right side shows a QR icon, a spinning settings icon or nothing.
 * The center's visibility changes after a 200 ms delay, through two Handler fields created while
 * the view is constructed.
 */
package com.example.oto.navigation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class TopNavigation extends RelativeLayout {

	/**
	 * Every constructor inflates the layout before calling setInit, because setInit looks up child
	 * views that exist only after inflation; mContext is set first so later animation loads can
	 * use it.
	 */
	public TopNavigation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		LayoutInflater.from(context).inflate(R.layout.navigation_top, this);
		mContext = context;
		setInit();
	}

	public TopNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_top, this);
		mContext = context;
		setInit();
	}

	public TopNavigation(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.navigation_top, this);
		mContext = context;
		setInit();
	}

	private String C_NUM, S_NUM;
	private TextView tvSearch, tvLoc, tvOptionCnt;
	private RelativeLayout rlLeft, rlRight, rlCenter, rlLoc, rlOptions, rlCntBack;
	private ImageView ivSetting, ivLoc, ivOption;	
	private Button btnBack, btnOption;
	private Type3EventListener mListener;
	private LinearLayout llLoc;

	private Context mContext;

	private String CartNum = ""; 
	private AnimatorSet mAnimatorSet;
	private Constants.NavigationEvent curEvent;

	public void setLoccation(String str){
		tvLoc.setText(str);
	}
	
	/**
	 * The listener is read at tap time, so it can be set or replaced after setInit; while none is
	 * set, taps are dropped.
	 */
	public void setListener(Type3EventListener mListener) {
		this.mListener = mListener;
	}

	public void setHint(String str) {
		tvSearch.setHint(str);
	}

	/**
	 * 뷰를 찾고 좌측/중앙/우측 영역의 클릭 이벤트를 리스너로 전달하도록 설정한다.
	 */
	public void setInit() {

		tvSearch = (TextView) findViewById(R.id.navigation_item_search);
		rlLeft = (RelativeLayout) findViewById(R.id.left_option);
		llLoc = (LinearLayout) findViewById(R.id.left_loc);		
		rlRight = (RelativeLayout) findViewById(R.id.right_option);
		rlCenter = (RelativeLayout) findViewById(R.id.center_option);
		btnBack = (Button) findViewById(R.id.navigation_bar_back);
		tvLoc = (TextView) findViewById(R.id.navigation_bar_chainstore_location_city);
		ivLoc = (ImageView) findViewById(R.id.navigation_bar_chainstore_location);
		ivOption = (ImageView) findViewById(R.id.navigation_bar_chainstore_close);
		ivSetting = (ImageView) findViewById(R.id.navigation_bar_chainstore_setting);
		rlLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.sendMessage(EnumsData.Type3Event.left);
				}
			}
		});
		rlCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.sendMessage(EnumsData.Type3Event.center);
				}
			}
		});
		rlRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				if (mListener != null) {					
					mListener.sendMessage(EnumsData.Type3Event.right);
				}
			}
		});
		ivOption.setBackgroundResource(R.drawable.btn_qrcode);
	}

	/**
	 * Fades the center area in or out according to flag and, in the same call, flips the left side
	 * between the back button and the location block.
	 */
	public void VisibleSearch(boolean flag)
	{
		setVisibleAnimation(flag);
		setLeftAnimation(flag);
	}
	
	public void setLeftAnimation(boolean flag)
	{
		// The back button's current visibility decides the direction: if it is hidden, it is shown
		// with the rotate_90 animation and the location block is hidden; otherwise the reverse
		// happens, with no animation.
		if(btnBack.getVisibility()==View.GONE){
			btnBack.setVisibility(View.VISIBLE);
			llLoc.setVisibility(View.GONE);
			Animation ani=AnimationUtils.loadAnimation(mContext, R.anim.rotate_90);
			btnBack.startAnimation(ani);
		}else{
			btnBack.setVisibility(View.GONE);	
			llLoc.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftBack()
	{	
		// Unlike setLeftAnimation, this only ever moves toward the back button, so repeated calls
		// do not flip it back; the rotation plays only when the button was hidden.
		llLoc.setVisibility(View.GONE);
		if(btnBack.getVisibility()==View.GONE){
			btnBack.setVisibility(View.VISIBLE);
			Animation ani=AnimationUtils.loadAnimation(mContext, R.anim.rotate_90);
			btnBack.startAnimation(ani);
		}
	}

	public void setLeftLoc()
	{
		ivLoc.animate().cancel();
		if(btnBack.getVisibility()==View.VISIBLE){
			btnBack.setVisibility(View.GONE);
		}
		llLoc.setVisibility(View.VISIBLE);
		// Spins the location icon one full turn about its vertical axis over 3.6 seconds, easing
		// in and out, each time the location block is shown.
		ObjectAnimator animation=ObjectAnimator.ofFloat(ivLoc, "rotationY", 0f,360f);
		animation.setDuration(3600);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.start();
	}
	
	public void setRightGone(){
		ivOption.setVisibility(View.GONE);
		ivSetting.clearAnimation();
		ivSetting.setVisibility(View.GONE);
	}

	public void setRightQR()
	{
		ivSetting.setVisibility(View.GONE);
		ivOption.setVisibility(View.VISIBLE);
		ivSetting.clearAnimation();
	}

	public void setRightSetting()
	{
		btnBack.setVisibility(View.GONE);
		llLoc.setVisibility(View.GONE);
		ivOption.setVisibility(View.GONE);
		ivSetting.setVisibility(View.VISIBLE);
		// Pivot values of 0.5 relative to self rotate the icon about its own center, one full turn
		// of 360 degrees in 2000 ms.
		RotateAnimation mRotateAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		mRotateAnimation.setDuration(2000);
		ivSetting.startAnimation(mRotateAnimation);
	}
	
	public Animation AniFadeIn(int duration)
	{
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(duration);
		return fadeIn;
	}
	
	public Animation AniFadeOut(int duration)
	{
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(duration);
		return fadeOut;
	}
	
	public void setVisibleAnimation(boolean flag)
	{
		int fadeInMillis=300;
		int fadeOutMillis=200;
		// shareInterpolator false lets the added alpha animation keep its own interpolator; at
		// most one of fadeIn or fadeOut is added, depending on flag and the current visibility.
		AnimationSet animation = new AnimationSet(false);
		// 페이드인효과
		Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(fadeInMillis);
		animation.setRepeatCount(1); // 애니메이션 반복 횟수
		
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(fadeOutMillis);
		animation.setRepeatCount(1); // 애니메이션 반복 횟수
			
		if(flag){
			// When showing, a gone center gets the fade-in but becomes VISIBLE only when the
			// delayed message runs; an already visible or INVISIBLE center is made visible at
			// once.
			if(rlCenter.getVisibility()==View.GONE){
				animation.addAnimation(fadeIn);
				rlCenter.startAnimation(animation);
				final Message msg = handlerVisble.obtainMessage();
				// Visibility changes after fadeOutMillis (200 ms), through the message queue of the
				// thread that built the view.
				handlerVisble.sendMessageDelayed(msg, fadeOutMillis);
			}else
				rlCenter.setVisibility(View.VISIBLE);	
			
		}else{
			// Pending show messages are dropped first, so a show queued within the last 200 ms
			// cannot make the center reappear after this hide.
			handlerVisble.removeCallbacksAndMessages(null);
			// A visible center fades out for 200 ms and is set GONE only when the delayed message
			// arrives, so the fade plays on a view that is still visible; otherwise it is hidden
			// at once.
			if(rlCenter.getVisibility()==View.VISIBLE){
				animation.addAnimation(fadeOut);
				rlCenter.startAnimation(animation);
				final Message msg = handler.obtainMessage();    
				handler.sendMessageDelayed(msg, fadeOutMillis);	
			}else
				rlCenter.setVisibility(View.GONE);
		}			
	}
	
	/**
	 * Handler() binds to the looper of the thread running the constructor, so handleMessage runs
	 * on that thread; this initializer runs right after the superclass constructor.
	 */
	final Handler handler = new Handler() { 
        public void handleMessage(Message msg) {  
        	rlCenter.setVisibility(View.GONE);
        }  
	}; 
	
	final Handler handlerVisble = new Handler() { 
        public void handleMessage(Message msg) {  
        	rlCenter.setVisibility(View.VISIBLE);
        }  
	}; 
}
