/*
 * Shows one slide of the rolling image pager. It takes its page position and the URL list from its
 * arguments, picks the URL at position modulo list size, and has ImgDBLoader fill the ImageView
 * while the ProgressBar covers loading. The arguments are read in onCreateView, so
 * onActivityCreated, which runs after it, can rely on pos and data.
 */
package com.kh.wallmart.chainstore.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.oto.function.ImgDBLoader;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class MainEventFragment extends Fragment{
	private ArrayList<String> data;
	private ImageView iv;
	private ProgressBar pb;
	private View view;
	private String url;
	private int index = 0;
	private int pos = 0;
	public int _mPos = 0;

	public ArrayList<String> mUrls;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		index = getArguments().getInt("index", 0);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_event_rolling_item, container, false);
		Bundle args = getArguments();
        int position = args.getInt("position");
        pos = position;
        data = (ArrayList<String>) args.getSerializable("DATA");
        return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no list, the inflated layout stays empty and no loader starts, which also avoids a
		// modulo by zero.
		if (data==null||data.size()==0) return;
		
		// Wraps the large pager position onto the list, e.g. position 350001 with 4 URLs gives
		// index 1.
		index = pos % data.size();
			
		iv = (ImageView) view.findViewById(R.id.rolling_img);
		pb = (ProgressBar) view.findViewById(R.id.rolling_img_prog);
		
		iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	getActivity();
            }
        });
		//이미지 로딩하는 부분
		new ImgDBLoader(getActivity()).DisplayImage(data.get(index) , getActivity(), iv, pb);
	}
}
