/*
 * A text field with an optional leading icon and a cancel icon, inflated from the
 * common_input_icon layout into this RelativeLayout. init finds the three views and makes the
 * cancel icon clear the field. After each focus change or text edit, it shows the cancel icon only
 * while the field holds text and sends the current length to the PositionListener, if one is set.
 * Both icons start hidden. The remaining methods forward hint, text, input type, icon and maximum
 * length to the inner EditText.
 */
package com.example.oto.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.oto.constants.Logger;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

public class CommonEditText extends RelativeLayout {
	public  EditText etInput;
	public  ImageView ivIcon;
	public  ImageView ivCancel;
	/**
	 * Told the text length after every edit and focus change. When null, no one is notified.
	 */
	public  PositionListener mPl;
	private Context mContext;

	public CommonEditText(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_input_icon, this);
		mContext = context;
		init();
	}
 
	public CommonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_input_icon, this);
		mContext = context;
		init();
	}

	public CommonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_input_icon, this);
		mContext = context;
		init();
	}
	
	public void setListener(PositionListener pl){
		mPl = pl;
	}
	
	private void init(){
		ivIcon   = (ImageView) findViewById(R.id.common_input_icon);
		ivCancel = (ImageView) findViewById(R.id.common_input_cancel);
		
		// The handler reads etInput at tap time, so it works even though etInput is assigned
		// below. Clearing the text fires onTextChanged, which hides this icon and reports length
		// 0.
		ivCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etInput.setText("");
			}
        });
		
		etInput  = (EditText)findViewById(R.id.common_input_text);
		// Repeats the visibility and length report whenever focus is gained or lost, even without
		// an edit.
		etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			  @Override
			  public void onFocusChange(View v, boolean hasFocus) {
					Logger.Log("hasFocus", hasFocus+"");
					if(etInput.getText().toString().length()==0){
						ivCancel.setVisibility(View.GONE);
					}else{
						ivCancel.setVisibility(View.VISIBLE);
					}
					if(mPl!=null){
						mPl.sendMessage(etInput.getText().toString().length());
					}
	            }
		});
		etInput.addTextChangedListener(new TextWatcher() {
			 @Override
			 public void onTextChanged(CharSequence s, int start, int before, int count) {
				    // Runs for every change, including setText calls. Text set in code therefore
				    // also toggles the icon and reaches the listener.
				    if(etInput.getText().toString().length()==0){
				    	ivCancel.setVisibility(View.GONE);
				    }else{
				    	ivCancel.setVisibility(View.VISIBLE);
				    }
				    if(mPl!=null){
						mPl.sendMessage(etInput.getText().toString().length());
					}
			    }
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			    }
			    @Override
			    public void afterTextChanged(Editable s) {
			    }
        }); 
	
		 
		// Both icons begin hidden until text arrives or setIcon is called.
		ivCancel.setVisibility(View.GONE);
		ivIcon.setVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void hideKyeboard(){
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	public void setHint(String text){
		etInput.setHint(text);
	}
	
	public void setText(String text){
		etInput.setText(text);
	}
	
	/**
	 * Masks characters with a PasswordTransformationMethod and sets a text-password input type.
	 */
	public void setTypePass(){
		PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
		etInput.setTransformationMethod(passwdtm);
		etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
	public void setTypeNumber(){
		etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	
	public String getText(){
		return etInput.getText().toString();
	}
	public void setIcon(int itemID){
		// -1 hides the icon. Any other value is treated as a drawable resource id for its
		// background.
		if(itemID==-1){
			ivIcon.setVisibility(View.GONE);
		}else{
			ivIcon.setVisibility(View.VISIBLE);
			ivIcon.setBackgroundResource(itemID);
		}
	}
	
	/**
	 * Forces a single line and replaces all existing input filters with one LengthFilter. For
	 * example, setLen(11) keeps at most 11 characters, and further typed characters are dropped.
	 */
	public void setLen(int len){
		etInput.setSingleLine();
		int maxLength = len;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		etInput.setFilters(filterArray);
	}
}
