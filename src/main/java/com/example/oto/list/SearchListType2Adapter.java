/*
 * Lists plain strings in item_chainstore_search_item rows and reports the tapped row's position to
 * the PositionListener given at construction. The ListHolder kept in each row's tag caches the
 * click area and text view so recycled rows skip the lookups; only searchItem and tvText are
 * looked up here.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class SearchListType2Adapter extends ArrayAdapter<String> {
	
	public int item1 = -1;
	public ArrayList<String> items;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	public PositionListener mPositionListener;
	public PositionListener mDeletePositionListener;
	public ArrayList<Boolean> mFlags;
	
	public SearchListType2Adapter(Context context, int textViewResourceId, ArrayList<String> objects, PositionListener pl) {
		super(context, textViewResourceId, objects);
		items = objects;
		contextThis = context;
		mPositionListener = pl;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v=convertView;
		
		final ListHolder holder;
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.item_chainstore_search_item, null);
			holder = new ListHolder();
			holder.searchItem = (RelativeLayout)v.findViewById(R.id.item_text_history_layout);
			holder.tvText = (TextView)v.findViewById(R.id.research_result_text);
			v.setTag(holder);
		}else{
			holder = (ListHolder)v.getTag();
		}
		final int itemPosition = position;
		// Reads the constructor's list directly, so position must be below its current size.
		String text = items.get(position);
		
		holder.tvText.setText(text);
		
		// Reset on every bind so a tap reports the position the row shows now, not the one it was
		// inflated for.
		holder.searchItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(itemPosition);
				
				
			}
		});
		
		return v;
	}
	
	public class ListHolder{
		public RelativeLayout searchItem;
		public RelativeLayout deleteAll;
		public TextView tvText;
		public ImageView ivDelte;
	}
}
