/*
 * Builds one page of a banner carousel backed by a list of image URLs and a list of links.
 * onCreateView maps the page position onto the list, highlights that page's indicator dot and
 * keeps the image and progress views in fields. onActivityCreated then loads the image into them
 * through ImgLoader, so it depends on onCreateView having run first. Tapping the page calls
 * setLink, and setRollingImageThum updates a separate row of dots found in the activity.
 */
package com.example.oto.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.oto.constants.Logger;
import com.example.oto.function.ImgLoader;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class RollingFragment extends Fragment {

	public int _mPos;

	private ArrayList<String> data;
	public ArrayList<String> mUrls;

	private ProgressBar pb;
	private ImageView iv;
	
	public void setInit(){

	}
	
	/**
	 * Looks up dot views named rolling_current_1 through rolling_current_count in the activity,
	 * makes each one visible and highlights only current. With count 3 and current 1, dot 2 is
	 * highlighted and dots 1 and 3 are plain. Every looked-up view must exist, or setVisibility
	 * throws.
	 */
	public void setRollingImageThum(int count, int current) {
		for(int i = 0; i < count; i++){
			String resMenuNM = "rolling_current_" + ( i + 1);
			
			int resourceId = getActivity().getResources().getIdentifier(resMenuNM, "id", getActivity().getPackageName());
			ImageView iv = (ImageView)getActivity().findViewById(resourceId);
			
			
			iv.setVisibility(View.VISIBLE);

			if(i == current){
				iv.setBackgroundResource(R.drawable.img_circle_navi);
			}else{
				iv.setBackgroundResource(R.drawable.img_circle);
			}
			
		}
		Logger.Log("TAG", count+"");
		Logger.Log("TAG", current+"");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rolling_item, container, false);

		Bundle args = getArguments();
		int pos = args.getInt("position");

		data = (ArrayList<String>) args.getSerializable("DATA");
		mUrls = (ArrayList<String>) args.getSerializable("InSIDE");
							
		// The data list must be non-empty, or the modulo throws ArithmeticException. Position 7
		// with three images gives slot 1.
		_mPos = pos % data.size() ;

		iv = (ImageView) view.findViewById(R.id.rolling_img);
		pb = (ProgressBar) view.findViewById(R.id.rolling_img_prog);
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.Log("test", "1111");

				setLink();
			}
		});

		// Highlight the indicator dot for the current page
		int CurPos = _mPos % data.size();
		// With exactly three images the highlighted dot is shifted forward by one. Slot 2 lights
		// dot index 0, which is producted_rolling_current_1. Other list sizes use the slot
		// unchanged.
		if(data.size() == 3){
			CurPos = (_mPos + 1) % data.size();
		}
		
		for(int i = 0; i < data.size(); i++){
			
			// These dot ids are resolved in this page's own view, unlike setRollingImageThum,
			// which searches the activity. One dot is needed for each list entry.
			String resMenuNM = "producted_rolling_current_" + ( i + 1);
		
			int resourceId = getActivity().getResources().getIdentifier(resMenuNM, "id", getActivity().getPackageName());
			ImageView ivThum = (ImageView)view.findViewById(resourceId);
			
			ivThum.setVisibility(View.VISIBLE);
			
			if(i == CurPos){
				ivThum.setBackgroundResource(R.drawable.img_circle_navi);
			}else{
				ivThum.setBackgroundResource(R.drawable.img_circle);
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (data != null)
			data.size();

		ImgLoader loader = new ImgLoader(getActivity());
		// iv and pb are the fields set in onCreateView, and _mPos picks the URL for this page.
		loader.DisplayImage(data.get(_mPos), getActivity(), iv, pb);

		Logger.Log("TAG", _mPos+"");												

	}

		public void setLink() {
			
			// mUrls may be null, but when it is present it must have an entry at _mPos. A link
			// opens only if it contains an http or https scheme.
			if (mUrls != null && (mUrls.get(_mPos).contains("https://") || mUrls.get(_mPos).contains("http://"))) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrls.get(_mPos)));
				
				startActivity(intent);
		}
	}
}
