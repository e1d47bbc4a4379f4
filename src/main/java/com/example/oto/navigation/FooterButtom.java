/*
 * Bottom footer view with four tappable areas that report positions 0 to 3 to a PositionListener,
 * each paired with a FooterButton label. Labels are set once from setInit through setCurrentFocus;
 * the first depends on whether a signed-in token is stored, so setCurrentFocus must be called
 * again to relabel it after the token changes.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.oto.button.FooterButton;
import com.example.oto.constants.Logger;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class FooterButtom extends RelativeLayout {

	private Context mContext;
	private RelativeLayout rlA;
	private RelativeLayout rlB;
	private RelativeLayout rlC;
	private RelativeLayout rlD;
	private FooterButton btnA;
	private FooterButton btnB;
	private FooterButton btnC;
	private FooterButton btnD;
	private PositionListener mListener;
	private int CurrentIndex = -1;
	
	public FooterButtom(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.footer_bottom, this);
		setInit();
	}

	public FooterButtom(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.footer_bottom, this);
		setInit();
	}

	public FooterButtom(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		LayoutInflater.from(context).inflate(R.layout.footer_bottom, this);
		setInit();
	}

	public void setInit(){
		rlA = (RelativeLayout)findViewById(R.id.footer_layout_a);
		// Taps are forwarded only when a listener is set; no selection state is kept, so tapping
		// the same area twice sends the same position twice. The other three areas repeat this
		// with positions 1 to 3.
		rlA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage(0);
				}
			}
		});
		btnA = (FooterButton)findViewById(R.id.footer_btn_a);

		rlB = (RelativeLayout)findViewById(R.id.footer_layout_b);
		rlB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage(1);
				}
			}
		});
		btnB = (FooterButton)findViewById(R.id.footer_btn_b);

		rlC = (RelativeLayout)findViewById(R.id.footer_layout_c);
		rlC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage(2);
				}
			}
		});
		btnC = (FooterButton)findViewById(R.id.footer_btn_c);

		rlD = (RelativeLayout)findViewById(R.id.footer_layout_d);
		rlD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.sendMessage(3);
				}
			}
		});
		
		btnD = (FooterButton)findViewById(R.id.footer_btn_d);
		
		//초기화.
		setCurrentFocus();
	}
	
	public void setListener(PositionListener li){
		this.mListener = li;
	}
	
	public void setCurrentFocus(){
		String _getTokeninfo = Utils.getObjPref(getContext(),getContext().getString(R.string.preference_user_token_info));
		Logger.Log("USER_INFO", String.valueOf(_getTokeninfo != null && _getTokeninfo.length()>10));
		// A stored token longer than 10 characters gives the first button a settings label,
		// otherwise a login label; the other three labels are fixed.
		if(_getTokeninfo != null && _getTokeninfo.length()>10){
			btnA.setTitle("设置");
		}else{
			btnA.setTitle("登录");
		}
		
		btnB.setTitle("公告");
		btnC.setTitle(getContext().getString(R.string.str_faq));
		btnD.setTitle("联系我们");
	}
}
