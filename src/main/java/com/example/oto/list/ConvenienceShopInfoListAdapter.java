/*
 * Fills ConvenienceShopInfo row views from ConveienceData entries, handing each row its position,
 * names, delivery options, distance, image URL and banner flag. Views are recycled through a
 * holder kept in the view tag, so every field is set again on each bind. Row events reach the
 * adapter through a fresh PositionListener made on each bind, which forwards the int it receives
 * to the listener given to the constructor.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.example.oto.beans.ConveienceData;
import com.example.oto.constants.Logger;
import com.example.oto.items.ConvenienceShopInfo;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class ConvenienceShopInfoListAdapter extends ArrayAdapter<ConveienceData> {

	public ArrayList<ConveienceData> items;
	public ArrayList<Boolean> mFlags;
	public Context contextThis;

	
	public PositionListener mPositionListener;

	public ConvenienceShopInfoListAdapter(Context context, int textViewResourceId, ArrayList<ConveienceData> items, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		this.mPositionListener = pl;
	}

	public class ConvenienceShopInfoHolder {
		public ConvenienceShopInfo holder1st;
		
		public PositionListener mPl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ConvenienceShopInfoHolder holder;
		if (v == null) {

			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.convenience_list_item, null);

			holder = new ConvenienceShopInfoHolder();

			holder.holder1st = (ConvenienceShopInfo)v.findViewById(R.id.list_nearby_item);

			v.setTag(holder);
		} else {
			holder = (ConvenienceShopInfoHolder)v.getTag();
		}

		final int pos = position;
		
		holder.holder1st.setHolderIndex(pos);
		Logger.Log("O2O", "items.get(_t).getBannerPriority()" + items.get(pos).getBannerPriority());

			// Exact, case-sensitive match: only "Y" shows the layout, and a null priority would
			// throw here.
			if (items.get(pos).getBannerPriority().equals("Y")) {
				holder.holder1st.setLLVisible(true);
			} else {
				holder.holder1st.setLLVisible(false);
			}

		holder.holder1st.setChainStoreName(contextThis.getResources().getString(R.string.chain_store) + pos);
		holder.holder1st.setConvenienceName(contextThis.getResources().getString(R.string.convenience_store) + contextThis.getResources().getString(R.string.convenience_store_info) + pos);
		holder.holder1st.setConvenienceName(items.get(pos).getConvenienceName());
		holder.holder1st.setChainStoreName(items.get(pos).getChainStoreName());

		holder.holder1st.setOptions(items.get(pos).getDeliOptions());
		
		// Chain store 10000118 shows no distance
		if (!items.get(pos).getChainStoreID().contains("10000118")) 
			holder.holder1st.setDistance(items.get(pos).getDistance());
		else
			holder.holder1st.setDistance("");

		// The wrapper forwards whatever int the row view sends, not pos, so the value reported
		// depends on how the row uses the index set above.
		holder.mPl = new PositionListener() {
			
			@Override
			public void sendMessage(int strItem) {
				mPositionListener.sendMessage(strItem);
			}
		};

		holder.holder1st.setListener(holder.mPl);


		holder.holder1st.setShopImage(items.get(pos).getURL());
		
		holder.holder1st.setBottomListLine();

		return v;
	}

}
