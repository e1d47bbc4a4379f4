/*
 * Shows a drawable resource taken from an integer list in the arguments, picked by the page
 * position wrapped over five slots.
 */
package com.example.oto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class URIImageFragment extends Fragment {
	
	
	public int _mPos;
	public ArrayList<String> mUrls;
	
	public void setInit(){

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rolling_item, container, false);
		
		Bundle args = getArguments();
		int pos = args.getInt("position");
		
		// The list holds resource ids, not URLs, and is passed straight to setBackgroundResource.
		ArrayList<Integer> data = (ArrayList<Integer>) args.getSerializable("DATA");

		// Position 7 gives slot 2. The list needs an entry at that slot, or get() throws.
		_mPos = pos % 5;
		
		
		ImageView iv = (ImageView) view.findViewById(R.id.rolling_img); 
		iv.setBackgroundResource(data.get(_mPos));

	
		return view;
	}
}
