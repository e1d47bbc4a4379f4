/*
 * Shows one walkthrough image picked from the page's slot. onCreateView inflates the layout and
 * keeps the "position" argument; onActivityCreated, which runs afterwards, reduces it modulo 4 and
 * looks up a drawable by name. It also finds the bottom area and the indicator row, and if the
 * host is a WalkThroughActivity whose start button is already visible, setBottom shows the bottom
 * area and hides the indicators.
 */
package com.kh.wallmart.walk.intro;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class WalkFragment extends Fragment {

	private int index = 0;
	private View view;
	private int pos;
	private LayoutInflater mInflater;
	private ArrayList<ImageView> ivList;

	private RelativeLayout rr;
	private LinearLayout ll;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when "index" is absent, as with pages from MyWalkAdapters, which set
		// only "position".
		index = getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.walk_fragment, container, false);
		int position = getArguments().getInt("position");
		pos = position;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Example: slot 350001 gives 350001 % 4 = 1, so the drawable walkthrough_1; consecutive
		// slots cycle through four images.
		int _mPos = (pos % 4);

		ImageView ivRolling = (ImageView) view.findViewById(R.id.rolling);
		int resourceDrawable = getActivity().getResources().getIdentifier(
				"walkthrough_" + _mPos, "drawable",
				getActivity().getPackageName());
		ivRolling.setBackgroundResource(resourceDrawable);
		ivList = new ArrayList<ImageView>();
		rr = (RelativeLayout) view.findViewById(R.id.bottom_margin);
		Activity activity = getActivity();
		ll = (LinearLayout) view.findViewById(R.id.rolling_current_layout);

		if (activity instanceof WalkThroughActivity
				&& ((WalkThroughActivity) activity).getBootomBtn()) {
			setBottom();
		}
	}

	public void setBottom() {
		// The null checks make setBottom do nothing if it is called before onActivityCreated has
		// found the views.
		if (rr != null)
			rr.setVisibility(View.VISIBLE);
		if (ll != null)
			ll.setVisibility(View.GONE);
	}
}
