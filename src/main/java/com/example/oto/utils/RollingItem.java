/*
 * Item view for a horizontal scrolling row that inflates its layout lazily on first attach to a
 * window, not in its constructors, and holds a navigation listener that takes a Bundle.
 */
package com.example.oto.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

public class RollingItem extends RelativeLayout {
	private Context mContext;
	private boolean mInflated;
	public CommonNavigationClickListener mListener;

	public interface CommonNavigationClickListener {
		public void send(Bundle arg);
	}

	public RollingItem(Context context) {
		super(context);
	}

	public RollingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RollingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(CommonNavigationClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag stops a detach and reattach from inflating the layout a second time, which
		// would add a duplicate set of children.
		if (!mInflated) {
			inflate(getContext(), R.layout.common_h_scroll_rolling_item, this);
			mInflated = true;
		}
	}
}
