package com.kh.wallmart.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.oto.function.ImageDownloaderTask;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

/**
 * One page of the product image pager. The image is "URL", or, from DetailProductAdapters, the
 * entry of the "DATA" list at "position", wrapping around the list.
 */
public class DetailProductFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.rolling_item, container, false);

		Bundle args = getArguments();
		String url = args.getString("URL");
		ArrayList<String> data = (ArrayList<String>) args.getSerializable("DATA");
		if (data != null && data.size() > 0) {
			url = data.get(args.getInt("position") % data.size());
		}

		ImageView iv = (ImageView) view.findViewById(R.id.rolling_img);
		if (url != null) {
			new ImageDownloaderTask(iv).execute(url);
		}
		return view;
	}
}
