package com.example.oto.items;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.oto.beans.AddressData;

import java.util.ArrayList;

/**
 * Vertical picker wheel over a list of addresses (their AddressNM_Cur names). It shows the
 * selected row with offset rows above and below, snaps to a row when scrolling stops and then
 * reports the row to its OnWheelViewListener.
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/** Rows shown above and below the selected one unless setOffset changes it. */
	public static final int OFF_SET_DEFAULT = 1;
	private int offset = OFF_SET_DEFAULT;
	private LinearLayout views;
	private ArrayList<AddressData> data = new ArrayList<AddressData>();
	private int itemHeight = 0;
	private int selectedIndex = 0;
	private int lastScrollY = -1;
	private OnWheelViewListener listener;

	/** Polls the scroll position until it stops, then snaps to the nearest row. */
	private final Runnable scrollerTask = new Runnable() {
		public void run() {
			int y = getScrollY();
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			if (itemHeight == 0)
				return;
			int index = Math.round((float) y / itemHeight);
			index = Math.max(0, Math.min(index, data.size() - 1));
			smoothScrollTo(0, index * itemHeight);
			if (index != selectedIndex)
				select(index);
		}
	};

	public WheelView(Context context) {
		super(context);
		setInit(context);
	}
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInit(context);
	}
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setInit(context);
	}

	private void setInit(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	/** Takes effect with the next setItems. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(ArrayList<AddressData> list) {
		data = (list == null) ? new ArrayList<AddressData>() : list;
		views.removeAllViews();
		for (int i = 0; i < offset; i++)
			views.addView(createView(""));
		for (AddressData ad : data)
			views.addView(createView(ad.getAddressNM_Cur()));
		for (int i = 0; i < offset; i++)
			views.addView(createView(""));
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.height = itemHeight * (offset * 2 + 1);
			setLayoutParams(lp);
		}
		selectedIndex = 0;
		scrollTo(0, 0);
		refreshItemView();
	}

	public ArrayList<AddressData> getADdata() {
		return data;
	}

	/**
	 * Scrolls to the row at position and reports it to the listener, as a user selection does.
	 */
	public void setSeletion(final int position) {
		post(new Runnable() {
			public void run() {
				smoothScrollTo(0, position * itemHeight);
			}
		});
		select(position);
	}

	/** The name of the selected row, or "" when the wheel is empty. */
	public String getSeletedItem() {
		if (selectedIndex < 0 || selectedIndex >= data.size())
			return "";
		return data.get(selectedIndex).getAddressNM_Cur();
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	private void select(int index) {
		selectedIndex = index;
		refreshItemView();
		if (listener != null)
			listener.onSelected(index, getSeletedItem());
	}

	private TextView createView(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(18);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding, padding, padding);
		if (itemHeight == 0) {
			tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			itemHeight = tv.getMeasuredHeight();
		}
		return tv;
	}

	/** Dark text for the selected row, grey for the others. */
	private void refreshItemView() {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == selectedIndex + offset ? Color.BLACK : Color.GRAY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = -1;
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}
}
