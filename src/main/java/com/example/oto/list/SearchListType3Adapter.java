/*
 * Lists AddressData entries in item_chainstore_search_item_se rows, each showing the entry's title
 * above its address text, and reports the tapped row's position to the PositionListener given at
 * construction. A ListAddrHolder stored as the row view's tag keeps the looked-up views so
 * recycled rows skip findViewById. The click area here is cast to LinearLayout, unlike the
 * RelativeLayout used by the string lists.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.AddressData;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class SearchListType3Adapter extends ArrayAdapter<AddressData> {
	
	public int item1 = -1;
	public ArrayList<AddressData> items;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	public PositionListener mPositionListener;
	public PositionListener mDeletePositionListener;
	public ArrayList<Boolean> mFlags;
	
	public SearchListType3Adapter(Context context, int textViewResourceId, ArrayList<AddressData> objects, PositionListener pl) {
		super(context, textViewResourceId, objects);
		items = objects;
		contextThis = context;
		mPositionListener = pl;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v=convertView;
		
		final ListAddrHolder holder;
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.item_chainstore_search_item_se, null);

			holder = new ListAddrHolder();
			holder.searchItem = (LinearLayout)v.findViewById(R.id.item_text_history_layout);
			holder.tvText = (TextView)v.findViewById(R.id.research_result_text);
			holder.tvAddr = (TextView)v.findViewById(R.id.research_result_addr);
			v.setTag(holder);
		}else{
			holder = (ListAddrHolder)v.getTag();
		}
		final int itemPosition = position;
		AddressData text = items.get(position);
		
		// Title and address both come from the same AddressData, so one entry fills both text
		// views of the row.
		holder.tvText.setText(text.getAddressTitle());
		holder.tvAddr.setText(text.getAddressNM());
		
		// Replaced on every bind so a recycled row reports the address index it now shows.
		holder.searchItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(itemPosition);
				
				
			}
		});
		
		return v;
	}
	
	public class ListAddrHolder{
		public LinearLayout searchItem;
		public RelativeLayout deleteAll;
		public TextView tvText;
		public ImageView ivDelte;
		public TextView tvAddr;
	}
}
