/*
 * Builds one page of an image carousel. newInstance packs the position, the image URL list and the
 * link list into the arguments. onCreateView unpacks them, downloads the image for the position on
 * an ImageDownloaderTask, and makes the whole page open a link when tapped. The link is picked by
 * the public _mPos field, not by the position argument.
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

import com.example.oto.constants.Logger;
import com.example.oto.function.ImageDownloaderTask;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class MyRollingFragment extends Fragment {

	public int _mPos;
	
	private ArrayList<String> mUrls;
	private ArrayList<String> mData;
	private int position;
	
	/**
	 * Use this rather than the constructor: onCreateView reads getArguments() without a null
	 * check. Both lists go into the Bundle as Serializable.
	 */
	public static MyRollingFragment newInstance(int pos, ArrayList<String> datas, ArrayList<String>insideURLs){
		MyRollingFragment mf = new MyRollingFragment();
		Bundle args = new Bundle();
        args.putInt("position", pos);
        args.putSerializable("DATA", datas);
        args.putSerializable("InSIDE", insideURLs);

        mf.setArguments(args);
		
		return mf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rolling_item, container, false);
		
		Bundle args = getArguments();
		position = args.getInt("position");
		mData = (ArrayList<String>) args.getSerializable("DATA");
		mUrls = (ArrayList<String>) args.getSerializable("InSIDE");
		
		if(mData != null)
			mData.size();
		
		
		ImageView iv = (ImageView) view.findViewById(R.id.rolling_img);
		
		ImageDownloaderTask imgDownloadTask = new ImageDownloaderTask(iv);
		// mData must be non-null and hold index position % 3. Position 4 downloads element 1. A
		// list with fewer than three URLs fails for some positions.
		imgDownloadTask.execute(mData.get(position % 3));
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.Log("test", "1111");
				
				if(mUrls.get(_mPos).contains("https://") || mUrls.get(_mPos).contains("http://")){
					Intent  intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(mUrls.get(_mPos)));
					
					startActivity(intent);
				}
			}
		});
		return view;
	}
}
