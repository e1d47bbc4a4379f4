/*
 * Pages a full-width horizontal strip one view width at a time and reports the page index to a
 * PositionListener. Each constructor inflates walk_scroll into this view and calls setInit.
 * setInit installs a touch listener that offers every event to a GestureDetector first: a detected
 * fling steps one page, and otherwise lifting or cancelling the touch snaps to the nearest page.
 * Unlike the other two scroll views, this snap has no page bound and consumes every lift or
 * cancel. setListener must run before touches arrive, because both paths call mListener directly.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class FullWidthHolizontalScrollView extends HorizontalScrollView{
	private Context mContext;
	private RelativeLayout rlOptions;
	private Constants.NavigationEvent curEvent;
    private TextView tvOptionCnt;
    private Button btnOption;
    private Button btnBack;
    public float absValue=0;
    
    public float _startX=0;
    public float _endX =0;
    
    private PositionListener mListener;

    private ArrayList mItems = null;

    private GestureDetector mGestureDetector;
    /**
     * Index of the page now shown, shared by both paths: a snap recomputes it from the scroll
     * offset, and a fling steps it by one.
     */
    private int mActiveFeature = 0;
    /**
     * Only 5 pixels of travel are needed here, compared with 100 in the sibling views. Almost any
     * swipe faster than 200 pixels per second therefore counts as a fling.
     */
    private static final int SWIPE_MIN_DISTANCE = 5;    
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;    
    

    public FullWidthHolizontalScrollView(Context context) 
    {
        super(context);
        LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.walk_scroll, this);
        mContext = context;
        setInit();
    }

    public FullWidthHolizontalScrollView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.walk_scroll, this);
        mContext = context;
        setInit();
    }

    public FullWidthHolizontalScrollView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.walk_scroll, this);
        mContext = context;
        setInit();
    }

    

    public void setListener(PositionListener listener) {
    	this.mListener = listener;
    }

    /**
     * The gesture detector is created after the touch listener. The listener reads
     * mGestureDetector only when an event arrives, so this order works once construction has
     * finished.
     */
    public void setInit() 
    {
        this.setHorizontalScrollBarEnabled(false);
        
        this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.Log("TAGS","onTouch");
        		// A fling the detector consumes has already changed page, so no snap runs for that
        		// event.
        		if (mGestureDetector.onTouchEvent(event)) {
        			return true;
        		} else {
	                 // Only a lift or cancel snaps. Other actions reach the final return false and
	                 // are handled by the built-in scrolling.
	                 if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	         			int scrollX = getScrollX();
	         			_endX = event.getX(); 
	         			// The page width is the view's own measured width.
	         			int scrollItemWidth = v.getMeasuredWidth();
	                     // snap to the page nearest to the current scroll position
	                     mActiveFeature = (scrollItemWidth/2 + scrollX) / scrollItemWidth;
	                     
	                      // Adding half a page before the division rounds to the nearest page.
	                      // With width 720 and scrollX 1000, (360 + 1000) / 720 = 1 and the view
	                      // settles at 720; scrollX 1100 gives page 2 and offset 1440.
	                      int scrollTo = mActiveFeature * scrollItemWidth;
	                      
	                      Logger.Log("_endX", String.valueOf(_endX));
	                      
	                      Logger.Log("_startX", String.valueOf(_startX));
	                      
	                      
	                      
	                      Logger.Log("mActiveFeature", String.valueOf(mActiveFeature));
	                      Logger.Log("scrollTo", String.valueOf(scrollTo));
	                      Logger.Log("scrollX", String.valueOf(scrollX));
	                      Logger.Log("featureWidth", String.valueOf(scrollItemWidth));
	                      
	                      
	                      
	                       // No range check is made, so whatever index the offset yields is
	                       // scrolled to and sent.
	                       smoothScrollTo(scrollTo, 0);
	                       mListener.sendMessage(scrollTo / scrollItemWidth);

	                       // Consuming the lift keeps HorizontalScrollView from running its own
	                       // fling on top of the snap animation.
	                       return true;
	                 }
        		}
        		return false;
			}
        });
        
        
        mGestureDetector = new GestureDetector(new MyGestureDetector());

    }
    
    
    /**
     * Turns a quick horizontal swipe into a step of exactly one page, however far the content has
     * been dragged.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	Logger.Log("TAGS","onFling");
            try {
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	
                		int mFeatureWidth = getMeasuredWidth();
                		// Moves to the next page, capped at the last index in mItems: with 4 items
                		// and page 3 shown, it stays at 3.
                		mActiveFeature = (mActiveFeature < (mItems.size() - 1))? mActiveFeature + 1:mItems.size() -1;
                		smoothScrollTo(mActiveFeature*mFeatureWidth, 0);
                		mListener.sendMessage(mActiveFeature);
                		return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	
                		int mFeatureWidth = getMeasuredWidth();
                		// Moves to the previous page, floored at 0.
                		mActiveFeature = (mActiveFeature > 0)? (mActiveFeature - 1):0;
                		smoothScrollTo(mActiveFeature*mFeatureWidth, 0);
                		mListener.sendMessage(mActiveFeature);
                		return true;
                }
            } catch (Exception e) {
            	// Any exception is logged and the fling is reported as not consumed. The touch
            	// listener then falls through to its own snap handling.
            	Logger.Log("Fling", "There was an error processing the Fling event:"+e.getMessage());
            }
            return false;
        }
    } 
    
    private class ViewHolder 
    {
        public int index;
        
    }
    
}
