/*
 * Binds each CashData point-history entry to a row with a type label, time, point text and a plus
 * or minus icon. The entry's state is used as an index into the point_sort_method string array,
 * loaded once in the constructor, to pick the label, and the same state also picks the text colour
 * and icon. Rows are inflated from mypage_cash_history_item once and their views cached in a
 * CashHistoryHolder tag.
 */
package com.example.oto.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.oto.beans.CashData;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class PointBalanceListAdapter extends ArrayAdapter<CashData>{

	public String[] types;
	
	public Context contextThis;
	public PositionListener mPositionListener;

	
	public int item1=-1;
	public int item2;
	public int item3;
	public int item4;

	public ArrayList<CashData> items; 
	public ArrayList<Boolean> mFlags;

	
	 // Constructor
	public PointBalanceListAdapter(Context context, int textViewResourceId, ArrayList<CashData> items) {
		super(context, textViewResourceId, items);
	    	this.items = items;
	    	contextThis = context;
	    	
	    	// getView indexes this array by CashData state, so every state must lie between 0 and
	    	// its length minus one.
	    	types = context.getResources().getStringArray(R.array.point_sort_method);
         
	}
	
	/**
	 * Stored as the row's tag, so findViewById runs only on first inflation.
	 */
	public class CashHistoryHolder{
		
		public TextView Type;
		public TextView Date;
		public TextView Point;
		public ImageView ivFlag;
		public int State;
		public int index = -1;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CashHistoryHolder holder;
		if (v == null){
			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_cash_history_item, null);

			holder = new CashHistoryHolder();
			holder.Type = (TextView)v.findViewById(R.id.mypage_cash_histoy_type);
			holder.Date = (TextView)v.findViewById(R.id.mypage_cash_histoy_date);
			holder.Point = (TextView)v.findViewById(R.id.mypage_cash_history_plus_minus);
			holder.ivFlag = (ImageView)v.findViewById(R.id.mypage_cash_history_icon);
			v.setTag(holder);
		} else{
			holder = (CashHistoryHolder)v.getTag();
		}
		
		final int pos = position;
		
		CashData cd = items.get(position);
		
		holder.index = pos;
		// The state selects the label directly; e.g. state 2 shows types[2].
		holder.Type.setText(types[cd.getState()]); 
		holder.Date.setText(cd.getTime());
		holder.Point.setText(cd.getPoint() ); 
		// States 0 and 1 use the plus colour and icon; state 2 and above use the minus ones, e.g.
		// state 3 is shown as a loss.
		if(cd.getState() < 2 )
		{
            //gain point
			holder.Point.setTextColor(v.getResources().getColor(R.color.mypage_point_plus));
			holder.ivFlag.setBackgroundResource(R.drawable.icon_plus);

		}
		else
		{
			//Loss point
			holder.Point.setTextColor(v.getResources().getColor(R.color.mypage_point_minus));
			holder.ivFlag.setBackgroundResource(R.drawable.icon_minus);
		}

		return v; 

		
	}
	

	
}
