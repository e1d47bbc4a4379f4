/*
 * Shows a row of full-width banner images that pages one view width at a time and reports the
 * current page index to a PositionListener. Each constructor inflates walk_scroll_addview into
 * this view and then calls setInit. setInit installs a touch listener that offers every event to a
 * GestureDetector first: a quick horizontal fling moves one page, and otherwise lifting or
 * cancelling the touch snaps to the nearest page. setView fills the inner LinearLayout with one
 * image per URL and sets mItems, whose size caps forward flings. setListener must run before
 * touches arrive, because both paths call mListener directly.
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
import com.example.oto.function.ImageDownloaderTask;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class FullWidthHolizontalScrollForAD extends HorizontalScrollView{
	private Context mContext;
	
	private RelativeLayout rlOptions;
	private Constants.NavigationEvent curEvent;
    public LinearLayout llList;
    private TextView tvOptionCnt;
    private Button btnOption;
    private Button btnBack;
    public float absValue=0;
    int x_y_ratio;
    
    public float _startX=0;
    public float _endX =0;

    /**
     * Pixel offset of the last snap made by the touch listener. It stays -2 until the first snap,
     * and flings do not update it.
     */
    public int current_scroll = -2;
    
    
    private PositionListener mListener;

    /**
     * The URL list passed to setView. It is null until setView runs, and its size is the highest
     * page count a forward fling can reach.
     */
    private ArrayList mItems = null;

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


    public FullWidthHolizontalScrollForAD(Context context) 
    {
        super(context);
        LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.walk_scroll_addview, this);
        mContext = context;
        setInit();
    }    
    

    public FullWidthHolizontalScrollForAD(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                  (Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.walk_scroll_addview, this);
        mContext = context;
        setInit();
    }

    public FullWidthHolizontalScrollForAD(Context context, AttributeSet attrs, int defStyle) 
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

    /**
     * The gesture detector is created last. This works because the touch listener reads
     * mGestureDetector only when an event arrives, which is after construction has finished.
     */
    public void setInit() 
    {
        this.setHorizontalScrollBarEnabled(false);
       
        this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Logger.Log("ADDD", "TEST_ADDDDD");
			}
		});
        
        this.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.Log("TAGS","onTouch");
        		// When the detector consumes a fling, a page step has already happened, so the
        		// snap below is skipped for that event.
        		if (mGestureDetector.onTouchEvent(event)) {
        			return true;
        		} else {
	                 // Only a lift or cancel triggers a snap. Down and move events return false,
	                 // so HorizontalScrollView drags the content with the finger.
	                 if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
	         			int scrollX = getScrollX();
	         			_endX = event.getX(); 
	         			int scrollItemWidth = v.getMeasuredWidth();
	                     // snap to the page nearest to the current scroll position
	                     mActiveFeature = (scrollItemWidth/2 + scrollX) / scrollItemWidth;
	                     
	                     // Adding half a page before the integer division rounds to the nearest
	                     // page. With a width of 1080 and scrollX 1700, (540 + 1700) / 1080 = 2
	                     // and the view settles at 2160; scrollX 1500 gives page 1 and offset
	                     // 1080. Only indices 0 to 4 snap.
	                     if (mActiveFeature<5 && mActiveFeature>=0 ) {
		                     int scrollTo = mActiveFeature * scrollItemWidth;
		                     Logger.Log("mActiveFeature", String.valueOf(mActiveFeature));
		                     Logger.Log("scrollX", String.valueOf(scrollX));
		                      
		                     current_scroll=scrollTo;
		                     FullWidthHolizontalScrollForAD.this.smoothScrollTo(scrollTo, 0);
		                     
		                     // scrollTo is an exact multiple of the width, so this sends
		                     // mActiveFeature.
		                     mListener.sendMessage(scrollTo / scrollItemWidth);

		                     return true;
	                     }

	                     // Returning false leaves the view's built-in scrolling to finish the
	                     // gesture without a snap.
	                     return false;
	                 }
        		}
        		return false;
			}
        });
        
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
     * The inner LinearLayout comes from the inflated layout. Calling this again appends further
     * views, while mItems is replaced by the new list.
     */
    public void setView(Context context,Point DeviceSize,ArrayList<String> urls)
    {
    	llList = (LinearLayout) findViewById(R.id.common_h_scroll_item_layout);
    	mItems = urls;
    	
    	int _height = DeviceSize.y/80;
    	
    	Logger.Log("_height", String.valueOf(DeviceSize.x));
    	
    	
		for(int i = 0; i < urls.size(); i++)
		{
			ImageView iv = new ImageView(context); 
			
			
			// Each image is as wide as the device and 4.5 times shorter, truncated to an int: a
			// width of 1080 gives 240, and 1000 gives 222.
			FrameLayout.LayoutParams _param = new FrameLayout.LayoutParams(DeviceSize.x, (int)((double)DeviceSize.x/4.5));
			iv.setLayoutParams(_param);
			// Each image starts loading through its own ImageDownloaderTask.
			new ImageDownloaderTask(iv).execute(urls.get(i));  
			
			llList.addView(iv);
		}

		llList.invalidate();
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
            	Logger.Log("e1.getX() - e2.getX()", String.valueOf(e1.getX() - e2.getX()));
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	
                		int mFeatureWidth = getMeasuredWidth();
                		// Moves to the next page, capped at the last URL: with 3 URLs and page 2
                		// shown, it stays at 2.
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
                	// Any exception, for example from an unset listener or item list, is logged
                	// and the fling is reported as not consumed. The touch listener then falls
                	// through to its own handling.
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
