/*
 * Binds MainItemData rows as a title bar with two or three image tiles and reports each tile click
 * as one flat item index to a PositionListener. The index treats each row as holding three items,
 * so the listener receives the row times three plus the tile's offset. Each drawable name from the
 * item is resolved at bind time and set as a tile background. Items with more than two names use
 * three tiles, and all other items use two. Views are cached once per inflated row in a holder
 * tag.
 */
package com.example.oto.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.oto.beans.MainItemData;
import com.example.oto.constants.Logger;
import com.example.oto.items.PaymentListItemRightArrow;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class MainListAdapterSE extends ArrayAdapter<MainItemData>{
	public ArrayList<MainItemData> items;
	public Context contextThis;
	public int item1 = -1, item2, item3, item4;
	public ArrayList<Boolean> mFlags;
	/**
	 * Receives the flat item index from every tile click, so it must be set before any tile is
	 * clicked.
	 */
	public PositionListener mPositionListener;
	
	public MainListAdapterSE(Context context, int textViewResourceId, ArrayList<MainItemData> items, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		mPositionListener = pl;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final EventListHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.temp_main_list_item, null);
			holder = new EventListHolder();
			
			holder.subTitle = (PaymentListItemRightArrow)v.findViewById(R.id.item_layout_subtitle);
			holder.typeA = (ImageView)v.findViewById(R.id.convenience_main_list_left_a);
			holder.typeB = (ImageView)v.findViewById(R.id.convenience_main_list_right_a);
			holder.typeC = (ImageView)v.findViewById(R.id.convenience_main_list_right_b);
			holder.typeD = (ImageView)v.findViewById(R.id.convenience_main_list_right_c);


			v.setTag(holder);
		}else{
			holder = (EventListHolder)v.getTag();
		}
		
		final int _t = position;
		holder.index = _t;
		// each row holds three items, so the clicked item's index is row * 3 + slot
		holder.typeA.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(_t*3);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		// Example: for row 2 the left tile sends 6, the first right tile sends 7 and the second
		// right tile sends 8.
		holder.typeB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage((_t*3) + 1);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		holder.typeC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage((_t*3)+2);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		// The single right tile shares offset 1 with the first right tile, so in the two-tile
		// layout it reports the index that slot would report.
		holder.typeD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage((_t*3)+1);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		
		MainItemData tempItem = items.get(position);
		holder.subTitle.setLeft(tempItem.getTitle());
		// The title and right text are rewritten on every bind, so a recycled row keeps nothing
		// from its earlier item.
		holder.subTitle.setRight("");
		holder.subTitle.setRightTextColor(Color.argb(255, 168, 169, 173));
		// More than two names selects the three-tile layout. Every name after the third also goes
		// to the second right tile, so the last name wins.
		if(tempItem.getUrls().size()>2){
			for(int i=0;i<tempItem.getUrls().size();i++){
				// A name with no matching drawable resolves to 0, which clears that tile's
				// background.
				int resourceId = contextThis.getResources().getIdentifier(tempItem.getUrls().get(i), "drawable", contextThis.getPackageName());
				holder.typeD.setVisibility(View.GONE);
				holder.typeB.setVisibility(View.VISIBLE);
				holder.typeC.setVisibility(View.VISIBLE);
				if(i == 0){
					holder.typeA.setBackgroundResource(resourceId);
				}else if(i == 1){
					holder.typeB.setBackgroundResource(resourceId);
				}else{
					holder.typeC.setBackgroundResource(resourceId);
				}
			}
		}else{
			// With an empty list this loop does not run, and the tiles keep the cleared state set here.
			holder.typeA.setBackgroundResource(0);
			holder.typeD.setBackgroundResource(0);
			holder.typeD.setVisibility(View.VISIBLE);
			holder.typeB.setVisibility(View.GONE);
			holder.typeC.setVisibility(View.GONE);
			// With one name only the left tile gets an image. With two names the second goes to
			// the single right tile.
			for(int i=0;i<tempItem.getUrls().size();i++){
				int resourceId = contextThis.getResources().getIdentifier(tempItem.getUrls().get(i), "drawable", contextThis.getPackageName());
				holder.typeD.setVisibility(View.VISIBLE);
				holder.typeB.setVisibility(View.GONE);
				holder.typeC.setVisibility(View.GONE);
				
				if(i == 0){
					holder.typeA.setBackgroundResource(resourceId);
				}else{
					holder.typeD.setBackgroundResource(resourceId);
				}
			}
		}
		return v;
	}
	
	/**
	 * Caches the title bar and the four tiles of one row and is stored as the inflated row's tag.
	 */
	private class EventListHolder{
		public LinearLayout holder1st;
		public int index;
		public PaymentListItemRightArrow subTitle;
		public ImageView typeA, typeB, typeC, typeD;
	}
}
