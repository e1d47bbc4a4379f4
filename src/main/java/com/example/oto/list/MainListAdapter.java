/*
 * Binds MainItemData rows, each a title plus a list of drawable names, into a row with a title bar
 * and image tiles. Each name is resolved to a drawable id at bind time and set as a tile
 * background. Items with more than two names use a three-tile layout, and all other items use two
 * tiles. Tile clicks report the row position and a slot number through the PositionListenerType2
 * given to the second constructor. Views are cached once per inflated row in a holder kept as the
 * view's tag.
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
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class MainListAdapter extends ArrayAdapter<MainItemData>{
	public ArrayList<MainItemData> items;
	public Context contextThis;
	public int item1 = -1, item2, item3, item4;
	public ArrayList<Boolean> mFlags;
	/**
	 * Only the first constructor sets this field, and getView reports clicks through mPosListener
	 * alone.
	 */
	public PositionListener mPositionListener;
	/**
	 * Only the second constructor sets this field, and every tile click calls it, so click
	 * handling needs an adapter built with that constructor.
	 */
	public PositionListenerType2 mPosListener;
	
	public MainListAdapter(Context context, int textViewResourceId, ArrayList<MainItemData> items, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		mPositionListener = pl;
	}
	
	public MainListAdapter(Context context, int textViewResourceId, ArrayList<MainItemData> items, PositionListenerType2 pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		mPosListener = pl;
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
		// Listeners are replaced on each bind so the captured position matches the recycled row's
		// current item. The second number is the slot: 0 for the left tile, 1 for the first right
		// tile or the single right tile, and 2 for the second right tile.
		holder.typeA.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPosListener.sendMessage(_t, 0);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		holder.typeB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPosListener.sendMessage(_t, 1);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		holder.typeC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPosListener.sendMessage(_t, 2);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		holder.typeD.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPosListener.sendMessage(_t, 1);
				Logger.Log("TEST", "MESSAGE"+_t);
			}
		});
		
		MainItemData tempItem = items.get(position);
		holder.subTitle.setLeft(tempItem.getTitle());
		holder.subTitle.setRight("");
		// The right text is cleared and given a fixed opaque color on every bind, so a recycled
		// row shows no leftover text.
		holder.subTitle.setRightTextColor(Color.argb(255, 168, 169, 173));
		// Example: three names fill the left tile and both right tiles and hide the single right
		// tile. A fourth name would also go to the second right tile and overwrite the third.
		if(tempItem.getUrls().size()>2){
			for(int i=0;i<tempItem.getUrls().size();i++){
				// getIdentifier returns 0 for a name with no matching drawable, and a background
				// resource of 0 clears the tile.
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
			// With an empty list this loop does not run, and the two tiles stay cleared.
			holder.typeD.setVisibility(View.VISIBLE);
			holder.typeB.setVisibility(View.GONE);
			holder.typeC.setVisibility(View.GONE);
			// Clearing before the loop matters when there is a single name: the loop then sets
			// only the left tile, so the right tile must not keep a recycled row's image.
			holder.typeA.setBackgroundResource(0);
			holder.typeD.setBackgroundResource(0);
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
