/*
 * Shows search-history strings in item_chainstore_search_history_item rows. Each row has three
 * click targets: the text area reports its position to the first PositionListener, the delete icon
 * area reports its position to the second, and a delete-all bar, visible only on the last row,
 * reports position plus one to the second listener. Because single delete and delete-all share one
 * listener, the receiver tells them apart by the index: a value equal to the list size means
 * delete-all.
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

import com.example.oto.constants.Logger;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class SearchListType1Adapter extends ArrayAdapter<String> {
	
	public int item1 = -1;
	public ArrayList<String> items;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	public PositionListener mPositionListener;
	public PositionListener mDeletePositionListener;
	public ArrayList<Boolean> mFlags;
	
	public SearchListType1Adapter(Context context, int textViewResourceId, ArrayList<String> objects, PositionListener pl, PositionListener deletepl) {
		super(context, textViewResourceId, objects);
		items = objects;
		contextThis = context;
		mPositionListener = pl;
		mDeletePositionListener = deletepl;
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
			holder.rlDelete = (RelativeLayout)v.findViewById(R.id.item_chainstore_option_image_select_layout);
			v.setTag(holder);
		}else{
			holder = (ListHolder)v.getTag();
		}
		final int itemPosition = position;
		String text = items.get(position);
		
		holder.tvText.setText(text);
		
		// Listeners are set again on every bind because itemPosition is captured; without this a
		// recycled row would report the position it first showed.
		holder.searchItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(itemPosition);
				
				
			}
		});
		
		holder.rlDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDeletePositionListener.sendMessage(itemPosition);
				Logger.Log("TEST", "MESSAGE"+itemPosition );
				
			}
		});
		
		// The delete-all button reports the index after the last item
		holder.deleteAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With five entries the bar shows only on position 4 and sends 5, a value no
				// single-row delete can send.
				mDeletePositionListener.sendMessage(itemPosition+1);
				Logger.Log("TEST", "MESSAGE"+itemPosition + "1");
				
			}
		});
		
		// Both branches set visibility so a recycled view that showed the bar as the last row
		// hides it again when bound to an earlier position.
		if((position+1) == items.size()){
			holder.deleteAll.setVisibility(View.VISIBLE);
		}else{
			holder.deleteAll.setVisibility(View.GONE);
		}
		return v;
	}
	
	public class ListHolder{
		public RelativeLayout searchItem;
		public RelativeLayout deleteAll;
		public TextView tvText;
		public ImageView ivDelte;
		public RelativeLayout rlDelete;
	}
}
