/*
 * Shows one event image for a pager position, wrapping positions into four slots, and reports that
 * slot to the host activity. onCreateView computes the slot and inflates the layout.
 * onActivityCreated runs after the view exists and binds the image, calls setCurrent and installs
 * the click listener, all with the same _mPos. Any activity result delivered to this fragment
 * closes the host activity.
 */
package com.example.oto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;
import java.util.List;

public class EventFragmentSe extends Fragment {
	private Display display;
	
	private Point DeviceSize;
	private ImageView imgItem;
	private int index = 0;
	private int _mPos;
	
	private List<String> mTitleList = new ArrayList<String>();
	
	boolean bCallFlag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// "position" defaults to 0 here, but onCreateView reads it again without a default.
		index = getArguments().getInt("position", 0);
		
		display = getActivity().getWindowManager().getDefaultDisplay();
		DeviceSize = new Point();
		display.getSize(DeviceSize);
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Positions wrap over four slots: position 6 gives 2, which shows img_event_3. A negative
		// position gives a negative remainder.
		_mPos = getArguments().getInt("position") % 4;
		String layoutName = "@layout/event_fragment";
		int layoutId = getActivity().getResources().getIdentifier(layoutName, "layout",
				getActivity().getPackageName());
		return inflater.inflate(layoutId, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView has already returned the inflated view.
		imgItem = (ImageView) getView().findViewById(R.id.event_item);
		
		int ddrawable = getActivity().getResources().getIdentifier("img_event_" + (_mPos + 1), "drawable",
				getActivity().getPackageName());
		imgItem.setBackgroundResource(ddrawable);
		
		Activity activity = getActivity();
		// The host is told the slot each time this callback runs. Under any other activity nothing
		// is reported.
		if(activity instanceof ConvenienceMainActivity){
			((ConvenienceMainActivity)activity).setCurrent(_mPos);
		}
		
	
		imgItem.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if(activity instanceof ConvenienceMainActivity){
					((ConvenienceMainActivity)activity).setEventAction(_mPos);
				}
			}
			
		});
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored, so every result, including a cancel, finishes the host
		// activity.
		getActivity().finish();
	}
}
