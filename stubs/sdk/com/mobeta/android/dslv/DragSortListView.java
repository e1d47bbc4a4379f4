// Stand-in for the drag-sort list (com.mobeta.android.dslv.DragSortListView): a ListView where a press on
// one row released on another row drops it there (DropListener), and a sideways swipe of more than half
// the width removes the row (RemoveListener); other touches go to the ListView as usual.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragPos = INVALID_POSITION;
	private float downX;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragPos = pointToPosition(x, y);
			downX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragPos != INVALID_POSITION) {
			int from = dragPos;
			int to = pointToPosition(x, y);
			dragPos = INVALID_POSITION;
			if (removeListener != null && Math.abs(ev.getX() - downX) > getWidth() / 2f) {
				cancelTouch(ev);
				removeListener.remove(from);
				return true;
			}
			if (dropListener != null && to != INVALID_POSITION && to != from) {
				cancelTouch(ev);
				dropListener.drop(from, to);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Ends the gesture for the list and its rows, so it does not also count as a click. */
	private void cancelTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}
}
