/*
 * A RelativeLayout that inflates the shared horizontal-scroll layout. Every constructor then fills
 * its item row with fixed-width buttons labelled Button 2 to Button 9, and each button changes to
 * the hint text colour when clicked.
 */
package com.example.oto.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.jalnobex.chaoshi.R;

public class CommonHolizontalScrollView extends RelativeLayout{

    public interface CommonNavigationClickListener {                
        public void send(Bundle b);
    }
    
    public CommonNavigationClickListener mListener;
    public void setListener(CommonNavigationClickListener listener) {        
        mListener = listener;
    }

    private Button btnBack;
    private Button btnOption;
    private Constants.NavigationEvent curEvent;
    private RelativeLayout rlOptions;
    private TextView tvOptionCnt;
  
	private Context mContext ;
 
    public CommonHolizontalScrollView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll, this);   
        mContext = context;
        // Filling the row in the constructor means the buttons exist as soon as the view is built,
        // whether it is created from code or from XML.
        setInit();
    }

    public CommonHolizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll, this);   
        mContext = context;
        setInit();
    }

    public CommonHolizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll, this);  
        mContext = context;
        setInit();
    }
    public void setInit(){
		 LinearLayout layout = (LinearLayout) this.findViewById(R.id.common_h_scroll_item_layout);
		   	RelativeLayout layout1 = (RelativeLayout) this.findViewById(R.id.common_h_scroll_layout);
		    	// The width is in raw pixels, not density-independent units, so the buttons look
		    	// narrower on denser screens.
		    	final int buttonWidth = 200;	    	
		        LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
		        // Runs for i from 2 through 9, adding eight buttons. Each call to setInit appends
		        // another eight, because the row is not cleared first.
		        for(int i=2;i<10;i++){
		        	Button buttonView= new Button(mContext);
		        	buttonView.setText("Button " +i);
		        	buttonView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							v.setBackgroundResource(R.color.common_hint_text_color);
						}
					});		
		        	layout.addView(buttonView,buttonparams);
		        }
    }


}
