/*
 * A larger text field with an optional leading icon and a cancel icon, inflated from the
 * common_input_icon_large layout into this RelativeLayout. init makes the cancel icon clear the
 * field. It also toggles that icon on every focus change or edit so it shows only while text is
 * present, and sends the text length to the PositionListener when one is set. Both icons start
 * hidden. setText also asks the input method to hide the keyboard.
 */
package com.example.oto.utils;

import android.content.Context;
import android.text.Editable;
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

public class CommonEditTextLarge extends RelativeLayout {
	public  EditText etInput;
	public  ImageView ivIcon;
	public  ImageView ivCancel;
	/**
	 * Receives the text length after each edit and focus change. Null disables the report.
	 */
	public  PositionListener mPl;
	private Context mContext;

	public CommonEditTextLarge(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_input_icon_large, this);
		mContext = context;
		init();
	}
 
	public CommonEditTextLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_input_icon_large, this);
		mContext = context;
		init();
	}

	public CommonEditTextLarge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_input_icon_large, this);
		mContext = context;
		init();
	}
	
	public void setListener(PositionListener pl){
		mPl = pl;
	}
	
	private void init(){
		ivIcon   = (ImageView) findViewById(R.id.common_input_icon);
		ivCancel = (ImageView) findViewById(R.id.common_input_cancel);
		// etInput is looked up only when the icon is tapped, so its assignment below is in place
		// by then. Emptying the field triggers onTextChanged, which hides this icon again and
		// reports 0.
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etInput.setText("");
			}
        });
		
		etInput  = (EditText)findViewById(R.id.common_input_text);
		// Focus changes also refresh the icon and resend the length, so the listener hears from
		// this field even when the text is unchanged.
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
				    // Also fires for setText, so text set in code updates the cancel icon and
				    // notifies the listener like typed text.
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
	
		// Icons stay hidden until text appears or setIcon supplies a drawable.
		ivCancel.setVisibility(View.GONE);
		ivIcon.setVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void setHint(String text){
		etInput.setHint(text);
	}
	
	public void setText(String text){
		etInput.setText(text);
		// After replacing the text, this also asks the input method to hide the soft keyboard for
		// the field's window.
		InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(etInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void setTypePass(){
		// Only the character masking changes. The input type is left as it was.
		etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
	}
	public String getText(){
		return etInput.getText().toString();
	}
	public void setIcon(int itemID){
		// -1 hides the icon. Any other value is set as the background drawable resource id.
		if(itemID==-1){
			ivIcon.setVisibility(View.GONE);
		}else{
			ivIcon.setVisibility(View.VISIBLE);
			ivIcon.setBackgroundResource(itemID);
		}
	}
}
