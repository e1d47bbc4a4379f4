/*
 * Shows cash history entries one per row. The type label comes from the cash_sort_method string
 * array indexed by the entry's state, followed by its time and point text. The state also picks a
 * plus or minus color and icon. The labels are loaded once in the constructor.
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

public class CashBalanceListAdapter extends ArrayAdapter<CashData> {

	/**
	 * Holder with the row's text views and icon, kept in the row tag.
	 */
	public class CashHistoryHolder {
		public int index = -1;

		public int State;
		public TextView Type;
		public TextView Date;
		public TextView Point;
		public ImageView ivFlag;
	}

	public ArrayList<CashData> items;

	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	public Context contextThis;

	public PositionListener mPositionListener;
	public ArrayList<Boolean> mFlags;
	public String[] types;

	public CashBalanceListAdapter(Context context, int textViewResourceId, ArrayList<CashData> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;

		// Loaded once, so getView can index it without a resource lookup per row.
		types = context.getResources().getStringArray(R.array.cash_sort_method);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CashHistoryHolder holder;
		int rowPosition = position;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.mypage_cash_history_item, null);

			holder = new CashHistoryHolder();
			holder.Type = (TextView) v.findViewById(R.id.mypage_cash_histoy_type);
			holder.Date = (TextView) v.findViewById(R.id.mypage_cash_histoy_date);
			holder.Point = (TextView) v.findViewById(R.id.mypage_cash_history_plus_minus);
			holder.ivFlag = (ImageView) v.findViewById(R.id.mypage_cash_history_icon);

			v.setTag(holder);

		} else {
			holder = (CashHistoryHolder) v.getTag();
		}

		final CashData cd = items.get(rowPosition);
		// Set on every bind, since rows are recycled.
		holder.index = rowPosition;
		// getState() must be a valid index into types, from 0 to the array length minus one.
		holder.Type.setText(types[cd.getState()]);
		holder.Date.setText(cd.getTime());
		holder.Point.setText(cd.getPoint());

		// states below 3 are credits, the rest debits
		if (cd.getState() < 3) {
			// For example, state 2 gets the plus color and icon, and state 3 the minus ones.
			holder.Point.setTextColor(v.getResources().getColor(R.color.mypage_point_plus));
			holder.ivFlag.setBackgroundResource(R.drawable.icon_plus);
		} else {
			holder.Point.setTextColor(v.getResources().getColor(R.color.mypage_point_minus));
			holder.ivFlag.setBackgroundResource(R.drawable.icon_minus);
		}

		return v;
	}

}
