/*
 * Shows an identity-verification form, with name, ID number and address fields, a tappable
 * address-picker line and an editable title row. Each constructor inflates the layout into this
 * view and then calls init, which binds the children by id, so the inflation must come first.
 * Tapping the picker line only notifies the listener from setPickerListener, and the host pushes
 * the chosen address back with setPickerData. The host reads the typed values with getData, which
 * gives either a complete Bundle or null.
 */
package com.kh.wallmart.payment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.items.PaymentListItemRightArrow;
import com.example.oto.listener.DefaultListener;
import com.example.oto.utils.LineEditText;
import com.jalnobex.chaoshi.R;

public class PaymentAuthUser extends RelativeLayout {
	private PaymentListItemRightArrow subTitle;
	private LineEditText authNm;
	private LineEditText authNum;
	private LineEditText authAddr;
	private TextView tvPickerAddr;
	private Context mContext;
	private DefaultListener pickerListener;
	
	public PaymentAuthUser(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_auth_user, this);
		mContext=context;
		init();
	}
	public PaymentAuthUser(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_auth_user, this);
		mContext=context;
		init();
	}
	public PaymentAuthUser(Context context, AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_auth_user, this);
		mContext=context;
		init();
	}
	
	
	/**
	 * Looks children up by id, so it works only after the layout has been inflated into this view.
	 * Calling it again rebinds the views, resets the hints and replaces the picker click listener.
	 */
	public void init(){
		
		subTitle = (PaymentListItemRightArrow) findViewById(R.id.auth_title);
		subTitle.setRight("编辑");
		subTitle.setLeft("身份验证");
		
		authNm = (LineEditText) findViewById(R.id.auth_name);
		authNum = (LineEditText) findViewById(R.id.auth_ctz_num);
		authAddr = (LineEditText) findViewById(R.id.auth_addr);
		tvPickerAddr =(TextView)findViewById(R.id.auth_pick_addr);
		
		tvPickerAddr.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Taps before setPickerListener has been called do nothing.
				if(null != pickerListener) pickerListener.sendMessage();
			}
			
		});
		
		authNm.setHint("请输入您的姓名（需与您的二代身份证上姓名一致）");
		authNum.setHint("请输入您的身份证号码");
		authAddr.setHint("请输入身份证上的地址");
		tvPickerAddr.setHint("请输入身份证上的地址");
		
	}
	
	public void setListener(DefaultListener mDL){
		// The listener is not stored here but handed straight to the title row, so the row alone
		// decides when it fires.
		if(null != subTitle) subTitle.setListener(mDL);
	}
	public void setPickerListener(DefaultListener mDL){
		 pickerListener = mDL;
	}
	public void setPickerData(String addr){
		// A null or empty addr leaves the current text or hint as it is rather than clearing it.
		if(!TextUtils.isEmpty(addr)) tvPickerAddr.setText(addr);
	}
	
	/**
	 * Returns null unless the name has at least 2 characters and every other field has more than
	 * 3 characters. ADDR comes from the typed field, never from the picker text.
	 */
	public Bundle getData(){
		Bundle data = new Bundle();
		// The fields are checked in order and the first failure returns null, so a partly filled
		// Bundle never escapes. For example, a one-character name returns null at once, even if
		// the other fields are valid.
		if((!TextUtils.isEmpty(authNm.getText()))
				&&authNm.getText().length()>1) {
			data.putString("NAME",authNm.getText());
		} else return null;
		
		if((!TextUtils.isEmpty(authNum.getText()))
				&&authNum.getText().length()>3){
			data.putString("NUM",authNum.getText());
		} else return null;
		
		if((!TextUtils.isEmpty(authAddr.getText()))
				&&authAddr.getText().length()>3){
			data.putString("ADDR",authAddr.getText());
		}
		else return null;
		
		return data;
	}

}
