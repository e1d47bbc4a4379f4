package com.example.oto.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

/**
 * Bottom panel of the store map with three choices: the current location (left), the saved
 * delivery location (center, the "LOC_*" preferences) and a new delivery location (right). A tap
 * activates the choice and reports it to the slide listener; the saved one also goes to the
 * saved-location listener and the new one to the listener set with setListener.
 */
public class MapViewChooseDelivery extends LinearLayout {
	private TextView tvCurrent;
	private View[] items = new View[3];
	private DefaultListener mListener;
	private PositionListener mSavedLocListener;
	private Type3EventListener mSlideListener;

	public MapViewChooseDelivery(Context context) {
		super(context);
		init(context);
	}
	public MapViewChooseDelivery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.chainstore_select_view_map_buttom, this);
		tvCurrent = (TextView) findViewById(R.id.current_location);
		// Preferences hold the text "empty" for a key never stored.
		String saved = Utils.getObjPref(context, "LOC_ADDRESS");
		TextView tvSaved = (TextView) findViewById(R.id.delivery_address_text);
		tvSaved.setText("empty".equals(saved) ? "" : saved);

		int[] ids = { R.id.chainstore_select_view_current_location_item, R.id.chainstore_select_view_saved_item,
				R.id.chainstore_select_view_create_item };
		for (int i = 0; i < 3; i++) {
			final int index = i;
			items[i] = findViewById(ids[i]);
			items[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
		}
		items[0].setActivated(true);
	}

	private void select(int index) {
		for (int i = 0; i < 3; i++)
			items[i].setActivated(i == index);
		if (mSlideListener != null)
			mSlideListener.sendMessage(EnumsData.Type3Event.values()[index]);
		if (index == 1 && mSavedLocListener != null)
			mSavedLocListener.sendMessage(index);
		if (index == 2 && mListener != null)
			mListener.sendMessage();
	}

	public void setListener(DefaultListener listener) {
		mListener = listener;
	}

	public void setSavedLocListener(PositionListener listener) {
		mSavedLocListener = listener;
	}

	public void setSlideListener(Type3EventListener listener) {
		mSlideListener = listener;
	}

	public void setCurrentAddres(String address) {
		tvCurrent.setText(address);
	}

	/**
	 * The saved delivery location (preferences "LOC_LATI" / "LOC_LNG"); 0,0 when none is saved.
	 */
	public LatLng getDeliveryLoc() {
		try {
			return new LatLng(Double.parseDouble(Utils.getObjPref(getContext(), "LOC_LATI")),
					Double.parseDouble(Utils.getObjPref(getContext(), "LOC_LNG")));
		} catch (RuntimeException e) {
			return new LatLng(0, 0);
		}
	}
}
