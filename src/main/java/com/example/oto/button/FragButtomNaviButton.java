/*
 * Bottom navigation button that inflates its layout, finds the activator image and builds a pulse
 * animation that scales the image on both axes together. setBackEvent(true) plays the pulse and
 * disables the image, while false only re-enables it; setBackEventClear clears the image's
 * activated flag. setBackImage resolves a drawable by name within the app's own package. A nested
 * FadingView keeps reusable fade and move animators for its own alpha and translation.
 */
package com.example.oto.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class FragButtomNaviButton extends RelativeLayout
{
	
	static final int SLOW_DURATION = 400;
	static final int FAST_DURATION = 200;
	
	private ImageView Activator;
	private AnimatorSet mAnimatorSet;
	
	private ImageView ivIcon;
	private TextView tvText;
	private ViewGroup parent;

	private Context mContext;
	DefaultListener mListener;

	public FragButtomNaviButton(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.bottom_button_type_b, this);
		mContext = context;
		Init();
	}

	public FragButtomNaviButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bottom_button_type_b,
				this);
		mContext = context;
		Init();
	}

	public FragButtomNaviButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.bottom_button_type_b,
				this);
		mContext = context;
		Init();
	}

	public void setListener(DefaultListener listener) {
		mListener = listener;
	}
	
	private Rect bounds = new Rect();
	private Rect maskBounds = new Rect();
	private float maskElevation;
	
	public void Init() {
		
		Activator = (ImageView)findViewById(R.id.activator);

		mAnimatorSet = new AnimatorSet();
		// Six keyframes over 500 ms give five 100 ms steps: shrink to 90%, hold, grow to 110%,
		// hold, then return to full size. X and Y use the same values, so the image keeps its
		// proportions.
		mAnimatorSet.playTogether(
				ObjectAnimator.ofFloat(Activator, "scaleX", 1.0f, .9f, .9f, 1.1f, 1.1f, 1.0f),
				ObjectAnimator.ofFloat(Activator, "scaleY", 1.0f, .9f, .9f, 1.1f, 1.1f, 1.0f)
			);
		mAnimatorSet.setDuration(500);
	}

	public class FadingView extends View {

		private ObjectAnimator fade;
		private ObjectAnimator moveX;
		private ObjectAnimator moveY;
		private AnimatorSet moveSet;

		public FadingView(Context context) {
			super(context);
		}

		/**
		 * The animator is created on first use and later only has its values replaced, so repeated
		 * calls reuse one animator. Given a single value, it animates from the current alpha to
		 * that value.
		 */
		private void fade(int duration, float... alpha) {
			if (fade == null) {
				fade = ObjectAnimator.ofFloat(this, "alpha", alpha);
			} else {
				fade.setFloatValues(alpha);
			}
			fade.setDuration(duration);
			fade.start();
		}

		private void move(int duration, int x, int y) {
			if (moveX == null) {
				moveX = ObjectAnimator.ofFloat(this, "translationX", x);
			} else {
				moveX.setFloatValues(x);
			}
			if (moveY == null) {
				moveY = ObjectAnimator.ofFloat(this, "translationY", y);
			} else {
				moveY.setFloatValues(y);
			}
			// The set is built once around the first moveX and moveY; later calls update those
			// same animators in place, so the set still plays them with the new targets.
			if (moveSet == null) {
				moveSet = new AnimatorSet();
				moveSet.playTogether(moveX, moveY);
			}
			moveSet.setDuration(duration);
			moveSet.start();
		}

		public void moveToUpperLeft(int duration) {
			move(duration, 0, 0);
		}

		public void show(int duration) {
			fade(duration, 1f);
		}

		public void hide(int duration) {
			fade(duration, 0f);
		}
	}

	public void setItem(String url, String text, boolean activate) {
	}
	
	public void setBackEvent(boolean activate)
	{
		if (activate) {
			mAnimatorSet.start();
			// Here !activate is false and in the else branch it is true, so the image is disabled
			// while the pulse plays and enabled otherwise.
			Activator.setEnabled(!activate);
		}
		else
		{
			Activator.setEnabled(!activate);
		}
	}
	
	public void setBackEventClear()
	{
		Activator.setActivated(false);
	}
	
	public void setBackImage(String url)
	{
		String name = url;
		String packageNM = mContext.getPackageName();
		// getIdentifier returns 0 when no drawable has this name, and getDrawable then throws, so
		// url must be a drawable resource name.
		int resId = mContext.getResources().getIdentifier(name, "drawable", packageNM);
		Activator.setBackground(getResources().getDrawable(resId));
	}

}
