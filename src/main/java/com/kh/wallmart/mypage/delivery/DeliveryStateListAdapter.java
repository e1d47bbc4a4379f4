/*
 * Draws delivery progress entries as a vertical timeline. Each row shows an entry's message and
 * date, and the row's place in the list decides which connecting lines show and whether the row is
 * highlighted. Both constructors store the same data and load the delivery state names and the
 * saved chain store id; the second one also records a tab order. getView reuses rows through
 * DeliveryStateHolder.
 */
package com.kh.wallmart.mypage.delivery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.oto.beans.DeliveryStateData;
import com.example.oto.function.Utils;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class DeliveryStateListAdapter extends ArrayAdapter<DeliveryStateData> {
	public ArrayList<DeliveryStateData> items;
	public Context contextThis;

	public PositionListenerType2 mPositionListener;
	public ArrayList<Boolean> mFlags;
	public int item1 = -1;
	public int item2;
	public int item3;
	public int item4;
	private int TabOrder = -1;
	public String[] arrDeliveryState;
	private Activity mActivity;
	private String c_id;

	public DeliveryStateListAdapter(Activity activity, Context context,
			int textViewResourceId, ArrayList<DeliveryStateData> items,
			ArrayList<Boolean> flags, PositionListenerType2 pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		contextThis = context;
		mPositionListener = pl;
		mFlags = flags;
		mActivity = activity;

		// Loads the delivery_state_list names once, when the adapter is built.
		arrDeliveryState = contextThis.getResources().getStringArray(
				R.array.delivery_state_list);
		
		// Reads the saved chain store id, using the activity as context, under the key given by
		// preference_chainstore_id.
		c_id = Utils.getObjPref(activity, activity.getResources().getString(
				R.string.preference_chainstore_id));
		
	}

	public DeliveryStateListAdapter(Activity activity, Context context,
			int textViewResourceId, ArrayList<DeliveryStateData> items,
			ArrayList<Boolean> flags, PositionListenerType2 pl, int mTabOrder) {
		super(context, textViewResourceId, items);
		this.items = items;
		// Only this constructor sets TabOrder; the other leaves it at -1.
		TabOrder = mTabOrder;
		contextThis = context;
		mPositionListener = pl;
		mFlags = flags;
		mActivity = activity;

		arrDeliveryState = contextThis.getResources().getStringArray(
				R.array.delivery_state_list);
		
		c_id = Utils.getObjPref(activity, activity.getResources().getString(
				R.string.preference_chainstore_id));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		DeliveryStateHolder holder;

		// A new row is inflated and its child views are cached in a holder stored as the row's
		// tag. A recycled row gets them back from the tag without any lookups.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) contextThis
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.delivery_notify_view_item, null);

			holder = new DeliveryStateHolder();
			holder.ivLineTop = (ImageView) v
					.findViewById(R.id.deliver_state_line_a);
			holder.ivLineBottom = (ImageView) v
					.findViewById(R.id.deliver_state_line_b);
			holder.ivLineCenter = (ImageView) v
					.findViewById(R.id.deliver_state_icon);
			holder.tvMessage = (TextView) v
					.findViewById(R.id.delivery_state_title);
			holder.tvDate = (TextView) v
					.findViewById(R.id.delivery_state_sub_title);
			v.setTag(holder);
		} else {
			holder = (DeliveryStateHolder) v.getTag();
		}
		DeliveryStateData dsd = items.get(position);

		holder.tvMessage.setText(dsd.getMessage());
		holder.tvDate.setText(dsd.getDate());
		// Reset first because rows are recycled. Only the row at position 0 turns the icon back
		// on, so a reused top row does not leave a highlighted icon in another position.
		holder.ivLineCenter.setActivated(false);
		
		// With ten entries, row 0 hides the upper line, rows 1 to 8 show both lines, and row 9
		// hides the lower line. With a single entry the first branch wins, so its lower line stays
		// visible.
		if (position == 0) {
			holder.ivLineTop.setVisibility(View.GONE);
			holder.ivLineBottom.setVisibility(View.VISIBLE);
			holder.ivLineCenter.setActivated(true);
			holder.tvMessage.setActivated(true);
		} else if (position == items.size() - 1) {
			holder.ivLineTop.setVisibility(View.VISIBLE);
			holder.tvMessage.setActivated(false);
			holder.ivLineBottom.setVisibility(View.GONE);
		} else {
			holder.tvMessage.setActivated(false);
			holder.ivLineTop.setVisibility(View.VISIBLE);
			holder.ivLineBottom.setVisibility(View.VISIBLE);
		}

		return v;
	}

	/**
	 * Caches the two connecting lines, the state icon and the two texts of one row.
	 */
	private class DeliveryStateHolder {
		public ImageView ivLineTop;
		public ImageView ivLineBottom;
		public ImageView ivLineCenter;
		public TextView tvMessage;
		public TextView tvDate;
	}
}
