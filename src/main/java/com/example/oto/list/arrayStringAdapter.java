/*
 * Lists strings in the same item_chainstore_search_history_item rows as the search history, but as
 * a plain pick list: tapping a row's text area reports its position to the constructor's
 * PositionListener, and the delete icon and delete-all bar are hidden on every bind. A ListHolder
 * kept in the row view's tag avoids repeating the view lookups when rows are recycled.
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

public class arrayStringAdapter extends ArrayAdapter<String> {
	
	public int item1 = -1;
	public ArrayList<String> items;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	public PositionListener mPositionListener;
	public PositionListener mDeletePositionListener;
	public ArrayList<Boolean> mFlags;
	
	public arrayStringAdapter(Context context, int textViewResourceId, ArrayList<String> objects, PositionListener pl) {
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
			v = vi.inflate(R.layout.item_chainstore_search_history_item, null);
			holder = new ListHolder();
			holder.searchItem = (RelativeLayout)v.findViewById(R.id.item_text_history_layout);
			holder.deleteAll = (RelativeLayout)v.findViewById(R.id.item_last_option);
			holder.tvText = (TextView)v.findViewById(R.id.item_text_history);
			holder.ivDelte = (ImageView)v.findViewById(R.id.item_chainstore_option_image_select);
			v.setTag(holder);
		}else{
			holder = (ListHolder)v.getTag();
		}
		final int itemPosition = position;
		String text = items.get(position);
		
		holder.tvText.setText(text);
		
		// Set on every bind because itemPosition is captured; a recycled row must report its new
		// position.
		holder.searchItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(itemPosition);
				
				
			}
		});
		
		// Hidden on every bind, since the shared layout also carries the delete controls that the
		// history list uses.
		holder.ivDelte.setVisibility(View.GONE);
		holder.deleteAll.setVisibility(View.GONE);
		holder.deleteAll.setVisibility(View.GONE);
		
		return v;
	}
	
	public class ListHolder{
		public RelativeLayout searchItem;
		public RelativeLayout deleteAll;
		public TextView tvText;
		public ImageView ivDelte;
	}
}
