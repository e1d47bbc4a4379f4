/*
 * Shows one rolling-ad page. It inflates an item layout, picks a drawable from the argument
 * position taken modulo 3, and adds it as a new ImageView inside RelativeLayout1. The arguments
 * bundle supplies the position, a DATA list that is only size-checked, and an InSIDE list of link
 * strings. A tap on the page runs setLink, which opens the link stored at the same reduced
 * position.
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
import android.widget.RelativeLayout;

import com.example.oto.constants.Logger;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class ADFragment extends Fragment {
	
	public ArrayList<String> mUrls;
	public int _mPos;
	public void setInit(){}
	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.rolling_ad_item, container,false);
		RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.RelativeLayout1);
		Bundle bundle = getArguments();
		int _pos = bundle.getInt("position");
		ArrayList<String> mBundle = (ArrayList<String>) bundle.getSerializable("DATA");
		mUrls = (ArrayList<String>) bundle.getSerializable("InSIDE");
		if( mBundle!=null )
			mBundle.size();
		// The reduced value is also stored in _mPos, so setLink reads the link for the same slot;
		// position 7 becomes 1 and loads the name @drawable/xmas_01.
		_pos = _pos%3;
		_mPos = _pos;
		ImageView iv;
		String resDrawableName = "@drawable/xmas_0"+_pos;
		Logger.Log("resDrawableName", resDrawableName);
		iv = new ImageView(getActivity());
		int resourceDrawable = getActivity().getResources().getIdentifier( resDrawableName, "drawable", getActivity().getPackageName() );
		Logger.Log("resourceDrawable", ""+resourceDrawable);
		iv.setBackgroundResource(resourceDrawable);
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.Log("test", "1111");
				setLink();
			}
		});
		rl.addView(iv);
		return v;
	}
	public void setLink(){
		if( mUrls==null )
			return;
		if(mUrls.get(_mPos).contains("https://")||mUrls.get(_mPos).contains("http://")){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrls.get(_mPos)));
			startActivity(intent);
		}
	}
}
