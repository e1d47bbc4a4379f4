/*
 * Builds a horizontally paged gallery and snaps scrolling to whole pages. setInit adds one
 * screen-wide page per url to the inflated item layout and installs a touch listener; each page
 * gets its image from LayoutImageDownloaderTask and a row of indicator dots. The listener first
 * passes each event to mGestureDetector, whose MyGestureDetector moves mActiveFeature one page per
 * fast fling; if the detector does not consume the event, a release rounds the scroll offset to
 * the nearest page. setFeatureItems replaces the content with five inflated item layouts and
 * stores the list that limits fling stepping. mActiveFeature is shared by the snap path and the
 * fling path.
 */
package com.example.oto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.constants.Logger;
import com.example.oto.function.LayoutImageDownloaderTask;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

/**
 * Horizontal pager: setInit builds one screen-wide page per image url, and touch handling snaps
 * the scroll to whole pages, with a fast fling stepping one page at a time.
 */
public class CommonFullWidthHolizontalScrollView extends HorizontalScrollView{
	/**
	 * Set as the tag on each page so the page's click handler can read back the page's position in
	 * the url list.
	 */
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
	private ArrayList mItems= null;
	/**
	 * Index of the current page. Both the release snap and the fling handler write it, so a fling
	 * steps from where the last snap or fling stopped.
	 */
	private int mActiveFeature = 0;
	/**
	 * Pixels the finger must travel horizontally for a fling to change page; the fling's speed
	 * must also be above SWIPE_THRESHOLD_VELOCITY.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;
  
    public CommonFullWidthHolizontalScrollView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll, this);   
        mContext = context;
    }

    public CommonFullWidthHolizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll, this);   
        mContext = context;
    }

    public CommonFullWidthHolizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.common_h_scroll, this);  
        mContext = context;
    }
    
    public void setInit(ArrayList<String> url) {
    	
    		int loopSize = url.size();
    
		 	LinearLayout layout = (LinearLayout) this.findViewById(R.id.common_h_scroll_item_layout);
		   	RelativeLayout layout1 = (RelativeLayout) this.findViewById(R.id.common_h_scroll_layout);
		   	LinearLayout l = new LinearLayout(getContext());
		 
		
		   	// Each page is as wide as the screen, the width that snapping steps by for this
		   	// full-width view.
		   	final int buttonWidth = getResources().getDisplayMetrics().widthPixels;	    	
	        // Each page is the full screen width in pixels and its height fills the parent.
	        LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
	    
	        LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        imgparams.weight=1;
	        imgparams.setMargins(5, 0, 5, 5);
	        // The dots are fixed at 16 by 16 pixels, which overrides the wrap-content size given
	        // above; the weight spreads them across the dot row.
	        imgparams.height = 16;
	        imgparams.width = 16;
	        
	        
	        for(int i=0; i< url.size();i++){
	        	ViewHolder vv = new ViewHolder();
	        	vv.index = i;
	        	
	        	// page indicator: one circle per page, the current one highlighted
	        	LinearLayout rlCircle = new LinearLayout(mContext);
	        
	        	final RelativeLayout rlView= new RelativeLayout(mContext);
	        	// Every page gets its own full row of dots, one per url, with the dot at the
	        	// page's own index highlighted; 3 urls give 3 pages of 3 dots, 9 dots in all.
	        	for(int index=0;index<loopSize;index++){
	        		
	        		ImageView ivCircle = new ImageView(mContext) ;
	        		if(i==index)
	        			ivCircle.setBackgroundResource(R.drawable.img_circle_f7f7f7);
	        		else
	        			ivCircle.setBackgroundResource(R.drawable.img_circle);
	        		rlCircle.addView(ivCircle,imgparams);
	        	}
	        	rlView.setTag(vv);
	        	// This gravity puts the dot row at the bottom centre of the page.
	        	rlView.setVerticalGravity(Gravity.BOTTOM);
	        	rlView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
	        	rlView.addView(rlCircle);
	        	rlView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking a page only recolours it and logs the index stored in its tag.
						v.setBackgroundResource(R.color.common_hint_text_color);
				    	
				    	ViewHolder v1 = (ViewHolder)v.getTag();
				    	Logger.Log("TAGS", v1.index+"");
						
					}
				});		
	        	// Starts an image download for this page's url and hands the task the page view.
	        	new LayoutImageDownloaderTask(rlView).execute(url.get(i));
		        layout.addView(rlView,buttonparams);
	        }
   
       // A touch that the gesture detector consumes, such as a qualifying fling, is not snapped.
       // Only the release or cancel of an unconsumed gesture snaps; other events return false, so
       // normal scrolling continues.
       setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	Logger.Log("TAGS", "onTouch");
            	
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                else {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // snap to the nearest page
                        int scrollX = getScrollX();
                        // Snapping divides by this view's own measured width, while the pages are
                        // screen wide, so the two agree only when the view spans the screen.
                        int featureWidth = v.getMeasuredWidth();
                                             
                        // Adding half a width before the integer division rounds to the nearest
                        // page: with width 1080 and scrollX 1700, (1700 + 540) / 1080 = 2, so the
                        // view scrolls to 2160.
                        mActiveFeature = ((scrollX + (featureWidth/2))/featureWidth);
                        int scrollTo = mActiveFeature*featureWidth;
        				
                        smoothScrollTo(scrollTo, 0);
                        return true;
                    }
                    else {                     
                        return false;
                    }
                }
             
            };
        });
       // The detector is created after the listener is set; the listener reads it only when
       // touches arrive, which happens after setInit returns.
       mGestureDetector = new GestureDetector(new MyGestureDetector());
        
    }
    /**
     * Each call puts a new wrapper in place of the scroll view's one child, always with five item
     * layouts whatever the size of items. The items list only bounds fling stepping.
     */
    public void setFeatureItems( ArrayList items) {
		LinearLayout internalWrapper = new LinearLayout(getContext());
		internalWrapper.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView may hold only one direct child, so the inflated layout and any
		// earlier wrapper are removed before the new wrapper is added.
		removeAllViews();
		addView(internalWrapper); 
		mItems = items;
  		
		// add item layouts.
		for(int i=0;i<5;i++) {
			LinearLayout featureLayout = (LinearLayout) View.inflate(getContext(), R.layout.item_category_list_item_a, null);
			internalWrapper.addView(featureLayout);
		}

        // Uses the same gesture-then-snap handling as setInit; each call installs a fresh listener
        // and detector, replacing earlier ones.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // snap to the nearest page
                    int scrollX = getScrollX();
                    int featureWidth = v.getMeasuredWidth();
                    
                    mActiveFeature = ((scrollX + (featureWidth/2))/featureWidth);
                    int scrollTo = mActiveFeature*featureWidth;

                    smoothScrollTo(scrollTo, 0);
                    return true;
                }
                else {
                    return false;
                }
            };
        });
        mGestureDetector = new GestureDetector(new MyGestureDetector());
    }

        
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	           Logger.Log("TAGS", "onFling");
            try {
                // The finger moved left by more than 5 px at a speed over 300, so the view
                // advances one page.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                     // swipe to the left
                        int featureWidth = getMeasuredWidth();
                        // mItems is set only by setFeatureItems. The index is capped at the last
                        // item, so with 3 items an active page of 2 stays 2.
                        mActiveFeature = (mActiveFeature < (mItems.size() - 1))? mActiveFeature + 1:mItems.size() -1;
                        
                        smoothScrollTo(mActiveFeature*featureWidth, 0);
                        return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                     // swipe to the right
                        int featureWidth = getMeasuredWidth();
                        // A rightward fling steps back one page and stops at 0.
                        mActiveFeature = (mActiveFeature > 0)? mActiveFeature - 1:0;
                        smoothScrollTo(mActiveFeature*featureWidth, 0);
                        return true;
                }
            } catch (Exception e) {
                    // Any exception in the fling handling is logged and the method returns false,
                    // so the touch listener can still snap on release.
                    Logger.Log("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
	    }
	}

}
