/*
 * Shows one entry of a delivery-address list as a page, choosing one of three panels by the
 * entry's place in the list. onCreateView inflates the layout, reads the "position" and "DATA"
 * arguments and wraps the position into a list index. onActivityCreated then shows the matching
 * panel and fills it, so it depends on view, data and index already being set by onCreateView.
 */
package com.example.oto.mapview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.DeliveryData;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class UserAddressFragment extends Fragment {
	public int _mPos;
	private ImageView iv;
	private ProgressBar pb;
	private String url;
	private View view;
	private int index = 0;
	private ArrayList<DeliveryData> data;
	private int pos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read with a default of 0, but onCreateView always overwrites it before onActivityCreated
		// reads it.
		index = getArguments().getInt("index", 0);
	}
	@Override
	public void onResume() {
	    super.onResume();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.chainstore_select_view_map_select_type_se, container, false);
		
		Bundle b = getArguments();
		pos = b.getInt("position");
		// The list arrives as a Serializable argument and is only read here, never changed.
		data = (ArrayList<DeliveryData>) b.getSerializable("DATA");
		int _size = data.size();
		// Wraps the pager position into the list, e.g. position 7 with 5 entries gives index 2.
		// The list must be non-empty, because a size of 0 makes the modulo throw
		// ArithmeticException.
		index = pos % _size;
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RelativeLayout rl;
		// The first entry shows the current-location panel, the last shows the create-address
		// button, and every other entry shows a saved address with its title. With a one-entry
		// list, index 0 wins, so the create panel never appears.
		if(index == 0) {
			rl = (RelativeLayout)view.findViewById(R.id.chainstore_select_view_current_loc);
			rl.setVisibility(View.VISIBLE);
			TextView tv = (TextView) view.findViewById(R.id.current_location);
			tv.setText(data.get(index).getDetailAddr());
		} else if (index == (data.size()-1)) {
			rl = (RelativeLayout)view.findViewById(R.id.chainstore_select_view_create);
			rl.setVisibility(View.VISIBLE);
			Button btn = (Button) view.findViewById(R.id.chainstore_select_view_create_btn);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Activity a = UserAddressFragment.this.getActivity();
					// The click only adds a delivery address when the host is a
					// StoreListBaiduActivity. Under any other host it does nothing.
					if (a instanceof StoreListBaiduActivity ) {
						((StoreListBaiduActivity)a).setAddDelivery();
					}
				}
				
			});
		} else {
			rl = (RelativeLayout)view.findViewById(R.id.chainstore_select_view_saved);
			rl.setVisibility(View.VISIBLE);
			TextView tvCategory = (TextView)view.findViewById(R.id.delivery_category_text);
			tvCategory.setText(data.get(index).getTitle());
			
			TextView tv = (TextView) view.findViewById(R.id.delivery_address_text);
			tv.setText(data.get(index).getDetailAddr());
			
		}
	}
}
