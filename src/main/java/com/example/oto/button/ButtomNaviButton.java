/*
 * Compound view showing an icon and caption from the bottom_button_type_a layout, with the same
 * behaviour as ButtomButton. Each constructor inflates the layout before Init looks up the
 * image_icon and image_text children, and setItem then needs those views and the stored context.
 */
package com.example.oto.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

public class ButtomNaviButton extends RelativeLayout{
	
	private Context mContext;
	private ImageView ivIcon;
	private TextView tvText;

	
	DefaultListener mListener;
	
	public ButtomNaviButton(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.bottom_button_type_a, this);
		mContext = context;
		Init();
	}
	
	public ButtomNaviButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.bottom_button_type_a, this);
		mContext = context;
		Init();
	}
	
	public ButtomNaviButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.bottom_button_type_a, this);
		mContext = context;
		Init();
	}
	
	public void setListener(DefaultListener listener){
		mListener = listener;
	}
	
	/**
	 * Has to follow inflation, or both view fields stay null and setItem throws
	 * NullPointerException.
	 */
	public void Init(){
		ivIcon = (ImageView)findViewById(R.id.image_icon);
		tvText = (TextView)findViewById(R.id.image_text);
	}
	
	
	
	// 선택 여부에 따라 "p" 또는 "n" 접미사가 붙은 drawable 사용
	public void setItem(String resourceNM, String text, boolean bEnableClick){
		
		tvText.setText(text);
		
		int resId;
		if(bEnableClick){
			resourceNM += "p";
			// The selected state appends "p", otherwise "n": "cart" with false becomes "cartn". A
			// name with no matching drawable gives id 0, which clears the icon background instead
			// of failing.
			resId = mContext.getResources().getIdentifier(resourceNM, "drawable", mContext.getPackageName());
			ivIcon.setBackgroundResource(resId);
			
			// Text colour follows the same choice as the icon.
			tvText.setTextColor(getResources().getColor(R.color.navigation_background_color));		
		}
		else{
			resourceNM += "n";
			resId = mContext.getResources().getIdentifier(resourceNM, "drawable", mContext.getPackageName());
			ivIcon.setBackgroundResource(resId);
			
			tvText.setTextColor(getResources().getColor(R.color.bottom_navigation_text_normal_color));
		}		
	}
}
