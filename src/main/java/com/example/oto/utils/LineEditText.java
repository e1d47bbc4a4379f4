/*
 * Wraps an icon, a clear button and a text field from an inflated layout into one input widget.
 * Each constructor inflates the layout into this view before init looks up the children, so the
 * inflate has to come first. Init wires the clear button to empty the field. The clear button then
 * follows the text: hidden when empty, shown otherwise. On every text change and focus change the
 * current length goes to an optional PositionListener. Setters adjust hint, text, input type, icon
 * and length limit afterwards.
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

@SuppressWarnings("deprecation")
public class LineEditText extends RelativeLayout {
	private Context mContext;
	public ImageView ivIcon;
	public ImageView ivCancel;
	public EditText etInput;
	/**
	 * Optional receiver of the text length; while it is null no length notifications are sent.
	 */
	public PositionListener mPl;

	public LineEditText(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.common_edittext, this);
		mContext = context;
		init();
	}

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_edittext, this);
		mContext = context;
		init();
	}

	public LineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.common_edittext, this);
		mContext = context;
		init();
	}

	public void setListener(PositionListener pl) {
		mPl = pl;
	}

	@SuppressWarnings("static-access")
	private void init() {
		ivIcon = (ImageView) findViewById(R.id.common_input_icon);
		ivCancel = (ImageView) findViewById(R.id.common_input_cancel);
		etInput = (EditText) findViewById(R.id.common_input_text);

		ivCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing goes through the text watcher below, which hides this button and
				// reports length 0 to the listener.
				etInput.setText("");
			}
		});

		etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.Log("hasFocus", "" + hasFocus);
				// Refreshes the clear button on focus changes too, so text set while the field was
				// unfocused is reflected when focus moves.
				if (etInput.getText().toString().length() == 0) {
					ivCancel.setVisibility(View.GONE);
				} else {
					ivCancel.setVisibility(View.VISIBLE);
				}
				if (mPl != null) {
					mPl.sendMessage(etInput.getText().toString().length());
				}
			}
		});

		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (etInput.getText().toString().length() == 0) {
					ivCancel.setVisibility(View.GONE);
				} else {
					ivCancel.setVisibility(View.VISIBLE);
				}

				if (mPl != null) {
					mPl.sendMessage(etInput.getText().toString().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Both images start hidden; setIcon and the text and focus handlers reveal them later.
		ivCancel.setVisibility(View.GONE);
		ivIcon.setVisibility(View.GONE);
		InputMethodManager inputManager = (InputMethodManager) mContext
				.getSystemService(mContext.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(etInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideKyeboard() {
		InputMethodManager inputManager = (InputMethodManager) mContext
				.getSystemService(mContext.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(etInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void setHint(String text) {
		etInput.setHint(text);
	}

	public void setText(String text) {
		etInput.setText(text);
	}

	public void setTypePass() {
		PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
		// Setting both the transformation and the password input type masks the characters and
		// also tells the keyboard this is a password field.
		etInput.setTransformationMethod(passwdtm);
		etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void setTypeNumber() {
		etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	public String getText() {
		return etInput.getText().toString();
	}

	/**
	 * -1 works as a sentinel here: it hides the icon instead of loading a background resource.
	 */
	public void setIcon(int itemID) {
		if (itemID == -1) {
			ivIcon.setVisibility(View.GONE);
		} else {
			ivIcon.setVisibility(View.VISIBLE);
			ivIcon.setBackgroundResource(itemID);
		}
	}

	/**
	 * Replaces every existing input filter with one length limit and forces a single line; for
	 * example setLen(11) stops input at 11 characters.
	 */
	public void setLen(int len) {
		etInput.setSingleLine();
		int maxLength = len;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		etInput.setFilters(filterArray);
	}
}
