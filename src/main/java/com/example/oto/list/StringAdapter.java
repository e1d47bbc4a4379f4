/*
 * Shows StringFlag titles in delivery_time_item_ rows, each one CommonItemNormalwithHintText view
 * given the title, a per-position Boolean from the separate flags list, its position and the
 * item's own selected flag. Messages the row view sends are forwarded to the constructor's
 * PositionListener. The flags list is read by the same index as items, and flagCustom, false
 * unless the six-argument constructor supplies it, goes along with every selection state.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.StringFlag;
import com.example.oto.items.CommonItemNormalwithHintText;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class StringAdapter  extends ArrayAdapter<StringFlag> {
	
	public int item1 = -1;
	public ArrayList<StringFlag> items;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;
	public PositionListener mPositionListener;
	public PositionListener mDeletePositionListener;
	public ArrayList<Boolean> mFlags;
	public Boolean flagCustom = false;
	
	public StringAdapter(Context context, int textViewResourceId, ArrayList<StringFlag> objects, ArrayList<Boolean> flags, PositionListener pl) {
		super(context, textViewResourceId, objects);
		items = objects;
		contextThis = context;
		mPositionListener = pl;
		mFlags = flags;
	}
	
	public StringAdapter(Context context, int textViewResourceId, ArrayList<StringFlag> objects, ArrayList<Boolean> flags, Boolean bCustom, PositionListener pl) {
		super(context, textViewResourceId, objects);
		items = objects;
		contextThis = context;
		mPositionListener = pl;
		mFlags = flags;
		flagCustom = bCustom;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View v=convertView;
		final Holders holder;
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.delivery_time_item_, null);
			
			holder = new Holders();
			holder.itemLayout = (CommonItemNormalwithHintText)v.findViewById(R.id.hint_item_layout);
			
			v.setTag(holder);
		}else{
			holder = (Holders)v.getTag();
		}
		final int itemPosition = position;
		StringFlag text = items.get(position);
		
		// flags must have at least as many entries as items: with four items and three flags,
		// binding the fourth row throws IndexOutOfBoundsException.
		holder.itemLayout.init(text.getTitle(), mFlags.get(position));
		holder.itemLayout.setPosition(itemPosition);
		// The selected state comes from the StringFlag itself, separate from the mFlags value
		// given to init, and is set on every bind so a recycled row drops its previous item's
		// state.
		holder.itemLayout.setSelected(text.isFlag(), flagCustom);
		// A new forwarder per bind passes the row view's value through unchanged.
		holder.itemLayout.setListener(new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				mPositionListener.sendMessage(strItem);
				
			}
		});
		
		return v;
	}
	
	private class Holders{
		public CommonItemNormalwithHintText itemLayout;
	}
}
