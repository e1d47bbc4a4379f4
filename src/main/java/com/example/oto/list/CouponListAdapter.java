/*
 * Shows one coupon per row with store name, coupon name, short info, due date, a thumbnail and a
 * used or unused label, each taken from a CouponData entry by position. getView inflates the row
 * layout only when no recycled view is supplied, and otherwise reuses the holder stored in its
 * tag. Tapping the row's outer layout passes the position to the PositionListener. The Activity
 * from the constructor is used only when handing the thumbnail to ImgLoader.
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

public class CouponListAdapter extends ArrayAdapter<CouponData> {

	public ArrayList<CouponData> items;
	public ArrayList<Boolean> mFlags;
	public Context contextThis;

	public PositionListener mPositionListener;
	private Activity mActivity;

	public CouponListAdapter(Activity activity, Context context, int textViewResourceId, ArrayList<CouponData> items, PositionListener pl) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.contextThis = context;
		this.mPositionListener = pl;
		this.mActivity = activity;
	}

	/**
	 * Holds the coupon row's views; it shares its name with holders in other adapters here, but
	 * each is a separate inner class.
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
			v = vi.inflate(R.layout.chainstore_coupon_item, null);

			holder = new ConvenienceShopInfoHolder();

			holder.holder1st = (RelativeLayout)v.findViewById(R.id.current_layout);
			holder.tvConvenience = (TextView)v.findViewById(R.id.chainstore_coupon_storername);
			holder.tvCouponName = (TextView)v.findViewById(R.id.chainstore_coupon_name);
			holder.tvCouponInfo = (TextView)v.findViewById(R.id.chainstore_coupon_simple_info);
			holder.tvDueDate = (TextView)v.findViewById(R.id.chainstore_coupon_duedate);
			holder.ivCouponUsed = (ImageView)v.findViewById(R.id.chainstore_coupon_used_flag);
			holder.ivThum = (ImageView)v.findViewById(R.id.chainstore_coupon_thum_img);
			holder.pb = (ProgressBar)v.findViewById(R.id.item_prog);

			v.setTag(holder);
		} else {
			holder = (ConvenienceShopInfoHolder)v.getTag();
		}

		final int pos = position;

		CouponData tempItem = items.get(position);
		// Re-attached on each bind so a recycled row reports its current position rather than the
		// one it was created for.
		holder.holder1st.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPositionListener.sendMessage(pos);
			}
		});

		holder.tvConvenience.setText(tempItem.getConvenienceName());
		holder.tvCouponName.setText(tempItem.getCouponName());
		holder.tvCouponInfo.setText(tempItem.getInfo());
		holder.tvDueDate.setText(tempItem.getDueDate());
		// A null or empty URL falls back to the default thumbnail; otherwise the same URL and
		// ImageView go to both loaders, and ImgLoader also gets the progress bar.
		if (tempItem.getImgUrl() != null && tempItem.getImgUrl().length() > 0) {
			new ImageDownloaderTask(holder.ivThum).execute(tempItem.getImgUrl());
			new ImgLoader(contextThis).DisplayImage(tempItem.getImgUrl(), mActivity, holder.ivThum, holder.pb);
		} else {
			holder.ivThum.setBackgroundResource(R.drawable.thum_sq_default_320);
		}

		// Each branch sets a label so a recycled row never keeps the previous coupon's state.
		if (tempItem.getUsedFlag()) {
			holder.ivCouponUsed.setBackgroundResource(R.drawable.label_used);
		} else
			holder.ivCouponUsed.setBackgroundResource(R.drawable.label_use);

		return v;
	}



}
