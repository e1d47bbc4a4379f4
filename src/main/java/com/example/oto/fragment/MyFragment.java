/*
 * Shows one walkthrough image chosen by the "index" argument. onCreate stores the index, and
 * onCreateView maps it to a drawable named by number. The indicator-dot helper and setBottom act
 * on ivList and the two layout fields, which only change views once they hold them.
 */
package com.example.oto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.oto.constants.Logger;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class MyFragment extends Fragment {
	private LinearLayout ll;
	private RelativeLayout rr;
	private int index = 0;
	private ArrayList<ImageView> ivList;
	
	  private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an "index" entry the first walkthrough image is used.
		index = getArguments().getInt("index", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment, container, false);
		ImageView ivRolling = (ImageView) view.findViewById(R.id.rolling);
		// index 0 resolves to walkthrough_1. An unknown name yields id 0, which is logged on the
		// next line.
		int resourceDrawable = getActivity().getResources().getIdentifier("walkthrough_"+ (index+1) , "drawable",
				getActivity().getPackageName());
		
		Logger.Log("resourceDrawable", resourceDrawable+"");
		ivRolling.setBackgroundResource(resourceDrawable);

		// The list is recreated empty every time the view is rebuilt.
		ivList = new ArrayList<ImageView>();
	
		Logger.Log("resourceDrawable", "TRUE"+index);
		
		return view;
	}
	
	/**
	 * Every dot is reset to the plain circle and then only pos is highlighted. pos must be below
	 * ivList.size(), or get() throws.
	 */
	private void setThumIconColor(int pos){
		for(int i = 0; i < ivList.size(); i++){
			ivList.get(i).setBackgroundResource(R.drawable.img_circle_dfdfdf);
		}
		ivList.get(pos).setBackgroundResource(R.drawable.img_circle_navi);
	}
	
	/**
	 * Each layout is toggled only if it is non-null, so calling this before they are set does
	 * nothing.
	 */
	public void setBottom(){
		if(rr != null)
			rr.setVisibility(View.VISIBLE);
		if(ll != null)
			ll.setVisibility(View.GONE);
			
	}
}
