package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.DefaultListener;
import com.jalnobex.chaoshi.R;

/**
 * Drop-down style box: shows a title (the current choice) and calls the listener when tapped, so
 * the screen can open its picker and then set the chosen text with setTitle.
 */
public class CommonSelectBox extends RelativeLayout {
	private TextView tvTitle;
	public DefaultListener mListener;

	public CommonSelectBox(Context context) {
		super(context);
		init(context);
	}
	public CommonSelectBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** The layout this box inflates into itself. */
	protected int getLayoutId() {
		return R.layout.common_select_box;
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		tvTitle = (TextView) findViewById(R.id.common_select_text);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.sendMessage();
			}
		});
	}

	public void setListener(DefaultListener listener) {
		mListener = listener;
	}

	public void setTitle(String text) {
		tvTitle.setText(text);
	}

	public String getTitle() {
		return tvTitle.getText().toString();
	}
}
