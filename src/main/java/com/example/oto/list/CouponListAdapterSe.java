/*
 * Binds CouponData entries to the alternate coupon row layout, which shows coupon name, info, a
 * validity period and a thumbnail but no store name or used label. Rows are recycled through a
 * holder in the view tag, and tapping a row's outer layout sends its position to the
 * PositionListener.
 */
package com.example.oto.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.CouponData;
import com.example.oto.function.ImageDownloaderTask;
import com.example.oto.function.ImgLoader;
import com.example.oto.listener.PositionListener;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class CouponListAdapterSe extends ArrayAdapter<CouponData> {

	public ArrayList<CouponData> items;
	public ArrayList<Boolean> mFlags;
	public Context contextThis;

	public PositionListener mPositionListener;
	private Activity mActivity;

	public CouponListAdapterSe(Activity activity, Context context, int textViewResourceId, ArrayList<CouponData> items, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		this.mPositionListener = pl;
		this.mActivity = activity;
	}

	/**
	 * tvConvenience and ivCouponUsed are never looked up for this layout and stay null, so binding
	 * code must not use them.
	 */
	public class ConvenienceShopInfoHolder {
		public RelativeLayout holder1st;
		public ImageView ivThum;
		public ProgressBar  pb;

		public TextView tvConvenience;
		public TextView tvCouponName;
		public TextView tvCouponInfo;
		public TextView tvDueDate;
		public ImageView ivCouponUsed;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final ConvenienceShopInfoHolder holder;
		if (v == null) {

			LayoutInflater vi = (LayoutInflater)contextThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.chainstore_coupon_item_se, null);

			holder = new ConvenienceShopInfoHolder();

			holder.holder1st = (RelativeLayout)v.findViewById(R.id.current_layout);
			holder.tvCouponName = (TextView)v.findViewById(R.id.chainstore_coupon_name);
			holder.tvCouponInfo = (TextView)v.findViewById(R.id.chainstore_coupon_simple_info);
			holder.tvDueDate = (TextView)v.findViewById(R.id.chainstore_coupon_duedate);
			holder.ivThum = (ImageView)v.findViewById(R.id.chainstore_coupon_thum_img);
			holder.pb = (ProgressBar)v.findViewById(R.id.item_prog);

			v.setTag(holder);
		} else {
			holder = (ConvenienceShopInfoHolder)v.getTag();
		}

		final int pos = position;

		CouponData tempItem = items.get(position);
		// Set on every bind so the captured position follows the row the recycled view now
		// displays.
		holder.holder1st.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(pos);
			}
		});

		holder.tvCouponName.setText(tempItem.getCouponName());
		holder.tvCouponInfo.setText(tempItem.getInfo());
		// The two dates are joined with no separator, so a from date of "A" and a to date of "B"
		// display as "AB"; any spacing has to come from the values themselves.
		holder.tvDueDate.setText(tempItem.getFromDate()+tempItem.getToData());
		// A null or empty URL shows the default thumbnail; otherwise both loaders receive the URL
		// and ImageView.
		if (tempItem.getImgUrl() != null && tempItem.getImgUrl().length() > 0) {
			new ImageDownloaderTask(holder.ivThum).execute(tempItem.getImgUrl());
			new ImgLoader(contextThis).DisplayImage(tempItem.getImgUrl(), mActivity, holder.ivThum, holder.pb);
		} else {
			holder.ivThum.setBackgroundResource(R.drawable.thum_sq_default_320);
		}

		return v;
	}



}
