/*
 * Builds one page of a pager that shows products two at a time. onCreateView keeps the inflated
 * view, the position and the product list. onActivityCreated maps the page onto a pair of
 * products, fills in their names and prices, starts both image downloads, and routes taps to the
 * host ProductDetailedActivity. Any activity result closes the host.
 */
package com.example.oto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.SupportProductData;
import com.example.oto.function.TempImageDownloaderTask;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.product.ProductDetailedActivity;

import java.util.ArrayList;

public class SupportRollingDoubleViewFragment extends Fragment {
	/**
	 * The empty default is replaced by the "DATA" argument in onCreateView, which may set it to
	 * null. onActivityCreated guards against that.
	 */
	private ArrayList<SupportProductData> data = new ArrayList<SupportProductData> ();
	private ImageView ivLeft, ivRight;
	private View view;
	private int pos;
	private int leftID, rightID;

	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.promote_item_type_a, container, false);
		Bundle args = getArguments();
		int position = args.getInt("position");
		pos = position;
		
		data = (ArrayList<SupportProductData>) args.getSerializable("DATA");
		

		
		return view;
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Each page shows a pair of products, so at least two are needed
		if (data != null && data.size() > 1) {
			// Pages cycle over whole pairs. With five products there are two pairs, and the fifth
			// product is never shown. Page 3 gives pair 1, so leftID is 2 and rightID is 3.
			// rightID is at most size - 1, so both lookups stay in range.
			int _mPos = pos % (data.size() / 2);
			
			if(data != null)
				data.size();
	
			RelativeLayout rlLeft = (RelativeLayout) view.findViewById(R.id.promote_left);
			RelativeLayout rlRight = (RelativeLayout) view.findViewById(R.id.promote_right);
			
			ivLeft = (ImageView) view.findViewById(R.id.promote_left_img);
			ivRight = (ImageView) view.findViewById(R.id.promote_right_img);
			
			// These are kept in fields because the click listeners read them after this method
			// returns.
			leftID = _mPos + _mPos;
			rightID = _mPos + _mPos + 1;
			rlLeft.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					
					Activity activity = getActivity();
					// The product opens only when the host is a ProductDetailedActivity. Its
					// special ID and image URL are passed.
					if(activity instanceof ProductDetailedActivity)
						((ProductDetailedActivity)activity).StartThisActivity(data.get(leftID).getProductSpecialID(), data.get(leftID).getProductImageURL());
					
				}
				
			});
			
			TextView tvProductLeftNM = (TextView) view.findViewById(R.id.product_name_left);
			TextView tvProductLeftOriginPrice = (TextView) view.findViewById(R.id.product_price_left);
			TextView tvProductLeftDisCountPrice = (TextView) view.findViewById(R.id.product_discount_left);
			
			tvProductLeftNM.setText(data.get(leftID).getProductName());
			
			// A discount counts only if it is non-null, non-empty and not "0". Then the discount
			// goes in the large view and the original price in the small one. Otherwise the plain
			// price goes in the large view and the small one is hidden. A discount of "0"
			// therefore shows only the price.
			if(data.get(leftID).getProductDiscountPrice() != null 
				&& data.get(leftID).getProductDiscountPrice().length() != 0 && !data.get(leftID).getProductDiscountPrice().equals("0")){
				// Prices are shown as the str_cny_won resource, a space, then the raw price
				// string.
				tvProductLeftDisCountPrice.setText(getString(R.string.str_cny_won) + " " +data.get(leftID).getProductDiscountPrice());
				tvProductLeftOriginPrice.setText(getString(R.string.str_cny_won) + " " + data.get(leftID).getProductPrice());
			}else{
				tvProductLeftDisCountPrice.setText(getString(R.string.str_cny_won) + " " +data.get(leftID).getProductPrice());
				tvProductLeftOriginPrice.setText("");
				tvProductLeftOriginPrice.setVisibility(View.GONE);
				
			}
			
			TextView tvProductRightNM = (TextView) view.findViewById(R.id.product_name_right);
			TextView tvProductRightOriginPrice = (TextView) view.findViewById(R.id.product_price_right);
			TextView tvProductRightDiscountPrice = (TextView) view.findViewById(R.id.product_discount_right);
			
			tvProductRightNM.setText(data.get(rightID).getProductName());
			// The right product follows the same discount rule as the left one.
			if(data.get(rightID).getProductDiscountPrice() != null 
					&& data.get(rightID).getProductDiscountPrice().length() != 0 && !data.get(rightID).getProductDiscountPrice().equals("0")){
				tvProductRightDiscountPrice.setText(getString(R.string.str_cny_won) + " " +data.get(rightID).getProductDiscountPrice());
				tvProductRightOriginPrice.setText(getString(R.string.str_cny_won) + " " + data.get(rightID).getProductPrice());
					

			}else{
				tvProductRightDiscountPrice.setText(getString(R.string.str_cny_won) + " " + data.get(rightID).getProductPrice());
				tvProductRightOriginPrice.setText("");
				tvProductRightOriginPrice.setVisibility(View.GONE);
			}
			
			rlRight.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					
					Activity activity = getActivity();
					if(activity instanceof ProductDetailedActivity)
						((ProductDetailedActivity)activity).StartThisActivity(data.get(rightID).getProductSpecialID(), data.get(rightID).getProductImageURL());
					
				}
				
			});
		
			TempImageDownloaderTask tempTask = new TempImageDownloaderTask(getActivity(), ivLeft);
			// Product image URLs are relative, so they are prefixed with the network_api_url
			// string resource before download.
			tempTask.execute(getString(R.string.network_api_url) + data.get(leftID).getProductImageURL());
			
			TempImageDownloaderTask tempTaskR = new TempImageDownloaderTask(getActivity(), ivRight);
			tempTaskR.execute(getString(R.string.network_api_url) + data.get(rightID).getProductImageURL());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is ignored, so every result finishes the host activity.
		getActivity().finish();
	}
}
