/*
 * Point or balance redemption row: labels show a type, an available amount and a unit, an EditText
 * takes the amount to use, and a button reports to a BooleanListener. setCurValue sets the integer
 * cap the text watcher enforces while typing, and getValue reads the entered text back. The
 * listener receives true when the button is tapped, then false if setFocusClear finds the field
 * focused, so one tap can deliver true followed by false.
 */
package com.example.oto.items;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Logger;
import com.example.oto.listener.BooleanListener;
import com.jalnobex.chaoshi.R;

public class PaymentPointWBalanceOption extends RelativeLayout{
	private Context mContext;
	private TextView tvType;
	private TextView tvCurrentValue;
	private TextView tvValueType;
	private EditText etValue;
	private Button btnOK;
	private BooleanListener mListener;
	/**
	 * Upper limit for the entered amount; until setCurValue runs it is 0, so any positive number
	 * typed is replaced with 0.
	 */
	private int curValue;
	
	public PaymentPointWBalanceOption(Context context) {
		super(context);
		
	    LayoutInflater.from(context).inflate(R.layout.payment_list_item_point_balance, this);
	    
	    mContext = context;
	    setInit();
	}
	
	public PaymentPointWBalanceOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.payment_list_item_point_balance, this);
	    mContext = context;
	    setInit();
	}
	
	public PaymentPointWBalanceOption(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.payment_list_item_point_balance, this);
	    mContext = context;
	    setInit();
	}
	public void setInit(){
		tvType = (TextView) findViewById(R.id.type_title);
		tvCurrentValue = (TextView) findViewById(R.id.type_value);
		tvValueType = (TextView) findViewById(R.id.value_type);
		etValue = (EditText) findViewById(R.id.using_value);
		etValue.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.Log("hasFocus", hasFocus+"");
				// Runs on both gaining and losing focus. An empty field is refilled with "0",
				// so getValue after any focus change never returns an empty string.
				if(etValue.getText().toString().length() == 0) etValue.setText("0");
				
			}
		});
		
		etValue.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
		        try{
		        	// A number above curValue is replaced by curValue, e.g. cap 500 and input 5000
		        	// becomes 500; that setText re-enters this watcher, which then sees an equal
		        	// value and stops. Empty or non-numeric text makes parseInt throw and is left
		        	// as typed.
		        	if(Integer.parseInt(etValue.getText().toString())>curValue) etValue.setText(curValue+"");
		        }catch(Exception e){}
		    }
		    
		    public void beforeTextChanged(
		            CharSequence s, int start, int count,
		            int after) {
		        
		    }
		 
		    public void afterTextChanged(Editable s) {
		        
		    }
		});
		btnOK = (Button) findViewById(R.id.all_in_button);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null) mListener.sendMessage(true);
				setFocusClear();
			}
		});
	}
	public void setFocusClear(){
		// Acts only while the field holds focus, so calling it when nothing is being edited sends
		// no false message and leaves the keyboard alone.
		if(etValue!=null && etValue.isFocused()){
			etValue.clearFocus();
			InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(etValue.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			if(mListener != null) mListener.sendMessage(false);
		}
	}
	public void setListener(BooleanListener listener){
		mListener = listener;
	}
	public void setType(String text){
		tvType.setText(text);
	}
	public void setCurrentValue(String text){
		// Spaces are stripped, then the value is padded: "12" becomes "12.00", "12." becomes
		// "12.0", while "12.5" and "12.50" are shown unchanged.
		String s = text.replace(" ", "");
		if(!s.contains(".")){
			tvCurrentValue.setText(s+".00");
		}else{
			int posPoint = s.indexOf(".");
			if((s.length()-posPoint)==1){
				tvCurrentValue.setText(s+"0");
			}else{
				tvCurrentValue.setText(s);
			}
			
		}
		
	}
	public void setValueType(String text){
		tvValueType.setText(text);
	}
	public void setCurValue(String text){
		// text must be an integer string: empty gives a cap of 0, while "12.5" or other
		// non-integer text makes parseInt throw to the caller.
		if(text.length()>0){
			curValue = Integer.parseInt(text);
		}else{
			curValue = 0;
		}		
	}
	public void setValue(String text){
		etValue.setText(text);
	}
	public String getValue(){
		return etValue.getText().toString();
	}
	
}
