/*
 * Touch events and drawing share one piece of state: the start point, the rectangle and the
 * mDrawRect flag. onTouchEvent writes that state and calls invalidate, and onDraw reads it to
 * paint the outline.
 */
package com.example.oto.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent overlay on which the user drags out a rectangle. When the finger lifts, the
 * rectangle (in this view's coordinates, left/top always the smaller values) goes to the
 * OnUpCallback.
 */
public class DragRectView extends View {

	public interface OnUpCallback {
		void onRectFinished(Rect rect);
	}

	private final Paint mPaint = new Paint();
	private final Rect mRect = new Rect();
	private int mStartX, mStartY;
	/**
	 * Becomes true only after at least one move since the last ACTION_DOWN. It decides both
	 * drawing and the callback, so a tap that never moves reports nothing.
	 */
	private boolean mDrawRect = false;
	private OnUpCallback mCallback;

	public DragRectView(Context context) {
		super(context);
		setInit();
	}
	public DragRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInit();
	}
	public DragRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInit();
	}

	private void setInit() {
		mPaint.setColor(Color.GREEN);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
	}

	public void setOnUpCallback(OnUpCallback callback) {
		mCallback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = x;
			mStartY = y;
			mDrawRect = false;
			mRect.setEmpty();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Rebuilt from the fixed start point on each move, so dragging up or left still gives
			// an ordered rectangle: start (100,50) and finger at (40,80) give (40,50,100,80).
			mRect.set(Math.min(mStartX, x), Math.min(mStartY, y), Math.max(mStartX, x), Math.max(mStartY, y));
			mDrawRect = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mCallback != null && mDrawRect)
				mCallback.onRectFinished(new Rect(mRect));
			// mDrawRect stays true here, so the finished rectangle stays drawn until the next
			// ACTION_DOWN clears it.
			invalidate();
			break;
		}
		// Consuming every event, ACTION_DOWN included, is what makes the view receive the MOVE and
		// UP events that follow.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawRect)
			canvas.drawRect(mRect, mPaint);
	}
}
