/*
 * Inflates the two-product promotion layout and shows a short toast naming the side when either
 * half is tapped. The position and data arguments are read, but the image views are not filled
 * here.
 */
package com.example.oto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class RollingDoubleViewFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.promote_item_type_a, container, false);
		// getArguments() must be non-null. The cast on the next data line is unchecked, and a
		// missing "DATA" entry simply gives null.
		Bundle args = getArguments();
		args.getInt("position");
		
		ArrayList<String> data = (ArrayList<String>) args.getSerializable("DATA");

		if(data != null)
			data.size();

		RelativeLayout rlLeft = (RelativeLayout) view.findViewById(R.id.promote_left);
		RelativeLayout rlRight = (RelativeLayout) view.findViewById(R.id.promote_right);
		
		ImageView view1 = (ImageView) view.findViewById(R.id.promote_left_img);
		ImageView view2 = (ImageView) view.findViewById(R.id.promote_right_img);
		
		rlLeft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The toast uses the hosting activity as its context.
				Toast.makeText(getActivity(), "LEFT", 500).show();
			}
			
		});
		rlRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Toast.makeText(getActivity(), "Right", 500).show();
				
			}
			
		});
		return view;
	}
}
