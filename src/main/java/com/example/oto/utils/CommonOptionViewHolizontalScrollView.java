/*
 * Builds one swipeable row inside a horizontal scroll view: a 720 px content item followed by a
 * 120 px button. The row rests either at offset 0 or at 120 with the button revealed. setInit
 * fills the row once, and its touch listener decides on release which of the two states to take
 * and passes that to setMoved. setMoved scrolls, records bMoved and reports 0 or 1 to the listener
 * given to setOnMovedEvent. Clicking the button calls setMoved(0) to close the row, and clicking
 * the item layout sends the setInit index to the listener given to setOnClickEvent.
 */
package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.list.TouchDelegateOptionListAdapter;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CommonOptionViewHolizontalScrollView extends HorizontalScrollView{
	private class ViewHolder {
		public int index;
	}
    private RelativeLayout rlOptions;
    private Button btnOption;   
    private TextView tvOptionCnt;
    

    private GestureDetector mGestureDetector;
    private Button btnBack;    
    private Constants.NavigationEvent curEvent;
  
	private Context mContext ;
	/**
	 * Read only by the fling handler, as its upper page bound.
	 */
	private ArrayList mItems= null;
	private int mActiveFeature = 0;
	/**
	 * Horizontal travel in pixels that a fling needs, along with a speed over 300, before it
	 * changes page.
	 */
	private static final int SWIPE_MIN_DISTANCE = 2;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;
    
    /**
     * The inflated row that holds the item and the button; setInit uses its child count to tell
     * whether the row has already been filled.
     */
    public LinearLayout layoutItem;
    
    /**
     * True while the row is scrolled to reveal the button; setMoved keeps it up to date.
     */
    private boolean bMoved=false;
    /**
     * _tListener receives changes in the moved state, while mListener below receives item clicks.
     */
    TouchDelegateOptionListAdapter.TouchDelegateOptionListAdapterListener _tListener;
    private TextView tvCnt;
	TouchDelegateOptionListAdapter.TouchDelegateOptionListAdapterListener mListener;
    public CommonOptionViewHolizontalScrollView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll_option, this);   
        mContext = context;
    }

    public CommonOptionViewHolizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll_option, this);   
        mContext = context;
        
    }

    public CommonOptionViewHolizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll_option, this);  
        mContext = context;
    }
    
    public void setInit(){
    	// The default call, with empty text and index 1.
    	setInit("",1);
    }
    
    public boolean getMoved(){
    	return bMoved;
    }
    
    /**
     * Only 0 means back at the start. Any other value, including a pixel offset, counts as moved
     * and scrolls the 120 px button into view.
     */
    public void setMoved(int flag){
    	if(flag == 0){
    		smoothScrollTo(0,0);
    		bMoved = false;
    		// Both branches notify the moved listener when one is set: 0 means closed and 1 means
    		// open.
    		if(_tListener!=null)
    		_tListener.sendMessage(0);
    	}    		
    	else{
    		// 120 matches buttonWidth in setInit, so this offset shows exactly the button.
    		smoothScrollTo(120,0);
    		bMoved = true;
    		if(_tListener!=null)
    		_tListener.sendMessage(1);
    	}
    }
    
    public void setOnClickEvent(TouchDelegateOptionListAdapter.TouchDelegateOptionListAdapterListener Listener){
    	mListener = Listener;
    }
    public void setOnMovedEvent(TouchDelegateOptionListAdapter.TouchDelegateOptionListAdapterListener Listener){
    	_tListener = Listener;
    }
    
    public void setInit(String text,final int index){
    	layoutItem = (LinearLayout) this.findViewById(R.id.common_h_scroll_layout_item_a);
    	Logger.Log("layout1.getChildCount()", layoutItem.getChildCount()+"");
    	// Builds the content only when the row is empty, so later calls with other text or another
    	// index keep the first content and the first click index.
    	if(layoutItem.getChildCount()<=0){
    		LinearLayout l = new LinearLayout(getContext());
    	 
    		
    		setHorizontalScrollBarEnabled(false);
    		
    		// Both widths are raw pixels; the 720 px item plus the 120 px button makes the content
    		// 840 px wide.
    		final int buttonWidth = 120;	    	
	        LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
	        
	        final int itemWidth = 720;
	        LinearLayout.LayoutParams itemparams = new LinearLayout.LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
	        
	        ViewHolder vv = new ViewHolder();
	        // The button's tag always carries index 1, whatever index setInit was given.
	        vv.index = 1;
	        ItemLinearLayout optionItem = new ItemLinearLayout(mContext);
	        optionItem.setText(text);	 
	        Button buttonView= new Button(mContext);
	        buttonView.setText("Button 1");
	        buttonView.setBackgroundResource(R.drawable.rounded_corner_status_active);
	        buttonView.setTag(vv);
	        buttonView.setOnClickListener(new OnClickListener() {
	        
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(R.color.common_hint_text_color);
			    	
			    	ViewHolder v1 = (ViewHolder)v.getTag();
			    	Logger.Log("TAGS", v1.index+"");
			    	// Clicking the button closes the row.
			    	setMoved(0);
				}
			});	
	        
	        layoutItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
	          
				    // Expects setOnClickEvent to have been called before any click, because
				    // mListener is used here without a null check.
				    mListener.sendMessage(index);
					
				}});
	        layoutItem.addView(optionItem,itemparams);	     
	        layoutItem.addView(buttonView,buttonparams);
	      
	   
     
       // Only release or cancel is handled, and that path always ends in setMoved; other events
       // return false, so the scroll view keeps dragging normally.
       setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        int scrollX = getScrollX();
                        int featureWidth = v.getMeasuredWidth();
                                             
                        // counts as moved once scrolled past about a tenth of the width
                        mActiveFeature = ((scrollX + (int)(featureWidth/1.1))/featureWidth);
                        int scrollTo = mActiveFeature*featureWidth;
    				
                        Logger.Log("TAGS", "scrollX"+scrollX);
                        Logger.Log("TAGS", "mActiveFeatureQQQ"+mActiveFeature);
        				Logger.Log("TAGS", "featureWidth"+featureWidth);
	                    // scrollTo is 0 or a multiple of the width. setMoved treats any non-zero
	                    // value the same way and scrolls to 120, not to scrollTo.
	                    setMoved(scrollTo);
                        return true;
                    }
                    else {                     
                        return false;
                    }
             
            };
        });
       mGestureDetector = new GestureDetector(new MyGestureDetector());
        
    }}
           
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        	Logger.Log("TAGS", "velocityX"+velocityX);
	        	// This block only logs; a null event is reported here and then still reaches the
	        	// try block below.
	        	if(e1!=null&&e2!=null){
	        		Logger.Log("TAGS", "e1.getX()"+e1.getX());
	        		Logger.Log("TAGS", "e2.getX()"+e2.getX());
	        	}
	        	else{
	        		Logger.Log("TAGS", "velocityX. null"+velocityX);
	        		if(e1==null)
	        			Logger.Log("TAGS", "e1. null");
	        		if(e2==null)
	        			Logger.Log("TAGS", "e2. null");
	        	}
            try {
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                     // swipe to the left
                        int featureWidth = getMeasuredWidth();
                        // A leftward fling steps to the next page, capped at the last index of
                        // mItems.
                        mActiveFeature = (mActiveFeature < (mItems.size() - 1))? mActiveFeature + 1:mItems.size() -1;
                        
                        smoothScrollTo(mActiveFeature*featureWidth, 0);
                        // setMoved scrolls again immediately, to 0 for page 0 and to 120
                        // otherwise, so its target is where the row ends up.
                        setMoved(mActiveFeature*featureWidth);
                    	Logger.Log("TAGS", "mActiveFeature111"+mActiveFeature);
    					Logger.Log("TAGS", "featureWidth1"+featureWidth);
                        return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                     // swipe to the right
                        int featureWidth = getMeasuredWidth();
                        // A rightward fling steps back one page, stopping at 0.
                        mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                        smoothScrollTo(mActiveFeature*featureWidth, 0);
                        setMoved(mActiveFeature*featureWidth);
                        Logger.Log("TAGS", "mActiveFeatur2e"+mActiveFeature);
    					Logger.Log("TAGS", "featureWidth2"+featureWidth);
                        return true;
                }
            } catch (Exception e) {
                    Logger.Log("Fling", "There was an error processing the Fling event:" + e.getMessage());
                    
                    // Any exception in the checks, such as from a null event or item list, is
                    // logged and the row scrolls back to 0. The fling then returns false, and
                    // bMoved and the moved listener are not updated here.
                    smoothScrollTo(0, 0);
            }
            return false;
	    }
	}
	

}
