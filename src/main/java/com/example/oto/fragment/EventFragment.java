/*
 * Shows a single event image chosen by the "index" argument and passes taps on it to the hosting
 * ConvenienceMainActivity. onCreate reads and clamps the index and records the screen size before
 * onCreateView runs. onCreateView then resolves the layout and the drawable by name at runtime and
 * wires the click listener. The listener reads the same index field, so the image shown and the
 * action sent always match. The nested adapter serves a list of fragments and their titles to a
 * FragmentPagerAdapter.
 */
package com.example.oto.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;
import java.util.List;

public class EventFragment extends Fragment {
	private Display display;
	
	private Point DeviceSize;
	private ImageView imgItem;
	private int index = 0;
	
	private List<String> mTitleList = new ArrayList<String>();
	
	boolean bCallFlag = false;
	
	private class MyPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,
				List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		/**
		 * With an empty or null list this returns null, but getCount reports 0 then, so the pager
		 * should not ask for any item.
		 */
		@Override
		public Fragment getItem(int arg0) {
			return fragmentList == null || fragmentList.size() == 0 ? null
					: fragmentList.get(arg0);
		}
		/**
		 * A title list shorter than the fragment list yields an empty title for the extra pages
		 * instead of an index error.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			return (fragmentList == null) ? 0 : fragmentList.size();
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getArguments() must be non-null, so the fragment has to be given a Bundle before it is
		// attached. Values of 10 or more wrap to 0: an index of 12 shows img_event_1. Negative
		// values are not clamped.
		index = getArguments().getInt("index", 0);
		if(index >= 10)
			index = 0;
		
		// Fills DeviceSize with the default display's width and height in pixels.
		display = getActivity().getWindowManager().getDefaultDisplay();
		DeviceSize = new Point();
		display.getSize(DeviceSize);
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		String layoutName = "@layout/event_fragment";
		// The layout id is looked up by name, so a missing resource gives 0 rather than a compile
		// error, and inflating 0 fails.
		int layoutId = getActivity().getResources().getIdentifier(layoutName, "layout",
				getActivity().getPackageName());
		View view = inflater.inflate(layoutId, container,false);
		
		imgItem = (ImageView) view.findViewById(R.id.event_item);
		
		// Drawables are numbered from 1, so index 0 maps to img_event_1 and index 9 to
		// img_event_10.
		int ddrawable = getActivity().getResources().getIdentifier("img_event_" + (index + 1), "drawable",
				getActivity().getPackageName());
		imgItem.setBackgroundResource(ddrawable);
		
		imgItem.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// getActivity() is null once the fragment is detached. instanceof is false for
				// null, so a late tap does nothing.
				Activity activity = getActivity();
				if(activity instanceof ConvenienceMainActivity){
					((ConvenienceMainActivity)activity).setEventAction(index);
				}
			}
			
		});
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
}
