/*
 * Builds a four-page walkthrough of full-screen images and pages through it one view width at a
 * time, reporting each page index to a PositionListener. Each constructor inflates
 * walk_scroll_addview and calls setInit. setInit routes touches through a GestureDetector: a quick
 * horizontal fling steps one page, and otherwise lifting or cancelling the touch snaps to the
 * nearest page when its index is below 5. setView adds the images and records them in mItems,
 * whose size caps forward flings. setListener must run before touches arrive.
 */
package com.example.oto.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class FullWidthHolizontalScrollViewAddView extends HorizontalScrollView{
	private Context mContext;
	
	private RelativeLayout rlOptions;
	private Constants.NavigationEvent curEvent;
    public LinearLayout llList;
    private TextView tvOptionCnt;
    private Button btnOption;
    private Button btnBack;
    public float absValue=0;
    
    public float _startX=0;
    public float _endX =0;

    /**
     * Pixel offset of the last snap made by the touch listener. It stays -2 until the first snap,
     * and flings leave it unchanged.
     */
    public int current_scroll = -2;
    
    
    private PositionListener mListener;

    /**
     * Starts empty and gains one entry for each image setView adds. Its size is the page count
     * used to cap forward flings.
     */
    private ArrayList mItems = new ArrayList();

    private GestureDetector mGestureDetector;
    /**
     * Index of the page now shown, shared by both paths: a snap recomputes it from the scroll
     * offset, and a fling steps it by one.
     */
    private int mActiveFeature = 0;
    /**
     * A fling must travel more than this many pixels and move faster than SWIPE_THRESHOLD_VELOCITY
     * pixels per second to count as a page change.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;    
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;    
    

    public FullWidthHolizontalScrollViewAddView(Context context) 
    {
        super(context);
        LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.walk_scroll_addview, this);
        mContext = context;
        setInit();
    }

    public FullWidthHolizontalScrollViewAddView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.walk_scroll_addview, this);
        mContext = context;
        setInit();
    }

    public FullWidthHolizontalScrollViewAddView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.walk_scroll_addview, this);
        mContext = context;
        setInit();
    }

    

    public void setListener(PositionListener listener) {
    	this.mListener = listener;
    }

    public void setInit() 
    {
        this.setHorizontalScrollBarEnabled(false);
        
        this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.Log("TAGS","onTouch");
        		// When the detector consumes a fling, the page has already changed, so the snap
        		// below is skipped.
        		if (mGestureDetector.onTouchEvent(event)) {
        			return true;
        		} else {
	                 // Only a lift or cancel snaps. Down and move events return false, so the
	                 // built-in scrolling drags the content.
	                 if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	         			int scrollX = getScrollX();
	         			_endX = event.getX(); 
	         			int scrollItemWidth = v.getMeasuredWidth();
	                     // snap to the page nearest to the current scroll position
	                     mActiveFeature = (scrollItemWidth/2 + scrollX) / scrollItemWidth;
	                     
	                     // Adding half a page before the division rounds to the nearest page. With
	                     // width 1080 and scrollX 600, (540 + 600) / 1080 = 1 and the view settles
	                     // at 1080; scrollX 400 gives page 0.
	                     if (mActiveFeature<5 && mActiveFeature>=0 ) {
		                     int scrollTo = mActiveFeature * scrollItemWidth;
		                     Logger.Log("mActiveFeature", String.valueOf(mActiveFeature));
		                     Logger.Log("scrollX", String.valueOf(scrollX));
		                      
		                     current_scroll=scrollTo;
		                     FullWidthHolizontalScrollViewAddView.this.smoothScrollTo(scrollTo, 0);
		                     
		                     // scrollTo is an exact multiple of the width, so this sends
		                     // mActiveFeature.
		                     mListener.sendMessage(scrollTo / scrollItemWidth);

		                     return true;
	                     }

	                     // Out of range, the event is not consumed and the built-in scrolling
	                     // settles the gesture.
	                     return false;
	                 }
        		}
        		return false;
			}
        });
        
        // Only logs the view's measured width when clicked.
        this.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				int scrollItemWidth = v.getMeasuredWidth();

				Logger.Log("featureWidth", String.valueOf(scrollItemWidth));
			}
        });
        
        mGestureDetector = new GestureDetector(new MyGestureDetector());

    }
    
    /**
     * Each image is sized to the full DeviceSize, so one page fills one screen when this view
     * spans the display. Calling this again appends four more views and four more mItems entries,
     * which raises the fling cap.
     */
    public void setView(Context context,Point DeviceSize)
    {
    	llList = (LinearLayout) findViewById(R.id.common_h_scroll_item_layout);
		for(int i = 0; i < 4; i++)
		{
			ImageView iv = new ImageView(context); 
			// Looks up drawables named walkthrough_1 to walkthrough_4 in the app's package. A name
			// with no matching drawable yields 0, and setBackgroundResource(0) leaves that view
			// without a background.
			int resourceDrawable = context.getResources().getIdentifier("walkthrough_"+(i + 1), "drawable", context.getPackageName());
			Logger.Log("resourceDrawable", String.valueOf(resourceDrawable));
			iv.setBackgroundResource(resourceDrawable);
			iv.setLayoutParams(new FrameLayout.LayoutParams(DeviceSize.x, DeviceSize.y));
			llList.addView(iv);
			// Recording each view here is what lets forward flings reach index 3.
			mItems.add(iv);
		}

		llList.invalidate();
    }
    
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	Logger.Log("TAGS","onFling");
            try {
            	Logger.Log("e1.getX() - e2.getX()", String.valueOf(e1.getX() - e2.getX()));
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	
                		int mFeatureWidth = getMeasuredWidth();
                		// Moves to the next page, capped at the last image: with 4 images and page
                		// 3 shown, it stays at 3.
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
            	// listener then falls through to its own lift or cancel handling.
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
