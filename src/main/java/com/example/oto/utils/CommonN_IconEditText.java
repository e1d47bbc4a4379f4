/*
 * A RelativeLayout that inflates its input layout the first time it is attached to a window, then
 * exposes the text field and the cancel icon as public fields.
 */
package com.example.oto.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class CommonN_IconEditText extends RelativeLayout{

    public interface CommonNavigationClickListener {                
        public void send(Bundle b);
    }
    
    public CommonNavigationClickListener mListener;
    public void setListener(CommonNavigationClickListener listener) {        
        mListener = listener;
    }
  
	private Context mContext ;
	/**
	 * Null until the view is first attached, so callers must wait for attachment before using
	 * etInput or ivCancel.
	 */
	public EditText etInput;
	public ImageView ivIcon,ivCancel;
    public CommonN_IconEditText(Context context) {
        super(context);
    }

    public CommonN_IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
   
    public CommonN_IconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
   @Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // Skips inflation on later attachments, so detaching and reattaching the view does not add
	    // the layout twice.
	    if (etInput != null) return;
	    inflate(getContext(), R.layout.common_input_n_icon, this);
	    ivCancel = (ImageView)findViewById(R.id.common_input_n_cancel);
	    etInput = (EditText)findViewById(R.id.common_input_n_text);
	}


}
