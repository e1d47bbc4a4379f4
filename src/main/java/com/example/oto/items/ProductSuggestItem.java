/*
 * Product suggestion row: each constructor inflates category_product_suggest_list_item into
 * itself, and init binds the children, including an order-count text, a label strip, two option
 * icons and a progress bar. Callers fill it through the setters and must first give it a
 * PositionListenerType2 and a holder number, because the click handlers call mListener directly.
 * Taps report a code and the position: 0 for the row body, and 1 for the cart icon or the cart
 * area around it. Images go through ImageLoader with a placeholder drawable, or through ImgLoader
 * with an Activity and a ProgressBar.
 */
package com.example.oto.items;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImageLoader;
import com.example.oto.function.ImgLoader;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class ProductSuggestItem extends RelativeLayout {
	
	// member----------------------------------------------------------------------------------------------------------------
	private PositionListenerType2 mListener;
	private Context mContext;
	/**
	 * Position passed as the second argument of every sendMessage call; it is read when the tap
	 * happens.
	 */
	private int iHolderNumber;	
	private String _url;
	
	// UI--------------------------------------------------------------------------------------------------------------------
	private LinearLayout llLabelsAdd;
	private ImageView ivItem;
	private ImageView ivCart;
	private TextView tvItemTitle;
	private TextView tvDiscountedValue;
	private TextView tvOriginValue;
	private TextView tvOptionDetail;
	private TextView tvOptionDetailOption;
	private TextView tvOptionDetailHilight;
	private TextView tvCurrnetOrderCount;

	private RelativeLayout rlLayout;
	private RelativeLayout rlCart;
	/**
	 * Progress bar handed to ImgLoader by the two-argument setItemImage.
	 */
	private ProgressBar pb;

	private ImageView iva;
	private ImageView ivb;
	private TextView tvbTxt;
	
	// initialize--------------------------------------------------------------------------------------------------------------
	public ProductSuggestItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.category_product_suggest_list_item, this);
		init();
	}

	public ProductSuggestItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.category_product_suggest_list_item, this);
		init();

	}

	public ProductSuggestItem(Context context) {
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.category_product_suggest_list_item, this);
		init();
	}

	private void init() {
		ivItem = (ImageView) findViewById(R.id.main_product_list_item_thum_img);
		ivCart = (ImageView) findViewById(R.id.main_product_list_item_cart);
		tvItemTitle = (TextView) findViewById(R.id.item_title);
		tvDiscountedValue = (TextView) findViewById(R.id.item_discounted_value);
		tvOriginValue = (TextView) findViewById(R.id.item_origin_value);
		tvOptionDetail = (TextView) findViewById(R.id.item_option_detail);
		tvOptionDetailOption = (TextView) findViewById(R.id.item_option_detail_option);		
		tvOptionDetailHilight = (TextView) findViewById(R.id.item_option_detail_hilight);
		tvCurrnetOrderCount = (TextView) findViewById(R.id.category_product_list_orders);

		llLabelsAdd = (LinearLayout) findViewById(R.id.category_product_list_labels);
		
		rlCart = (RelativeLayout) findViewById(R.id.main_product_list_item_cart_rl);
		rlLayout = (RelativeLayout) findViewById(R.id.item_layout);
		// Code 0 marks a tap on the row body; for example, tapping at position 4 gives
		// sendMessage(0, 4).
		rlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.sendMessage(0, iHolderNumber);
			}
		});
		// ivCart and the surrounding rlCart both report code 1, so a tap anywhere in the cart area
		// counts as the same action.
		ivCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.sendMessage(1, iHolderNumber);
			}
		});
		rlCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.sendMessage(1, iHolderNumber);
			}
		});

		pb = (ProgressBar) findViewById(R.id.my_cart_detailed_view_progress);
		
		iva = (ImageView) findViewById(R.id.item_option_icon_a);
		ivb = (ImageView) findViewById(R.id.item_option_icon_b);
		tvbTxt = (TextView) findViewById(R.id.item_option_icon_txt);
	}
	
	// Setter------------------------------------------------------------------------------------------------------------
	public void setIconA(Activity activity, String resourceNm) {
		// A null or empty name leaves the icon's visibility unchanged; only a non-empty one makes
		// iva visible and starts a load, passing a new ProgressBar rather than pb.
		if(!TextUtils.isEmpty(resourceNm)){
			iva.setVisibility(View.VISIBLE);
			new ImgLoader(mContext).DisplayImage(resourceNm, activity, iva, new ProgressBar(mContext));
		}
	}

	public void setIconB(Activity activity, String resourceNm) {
		if(!TextUtils.isEmpty(resourceNm)){
			ivb.setVisibility(View.VISIBLE);
			new ImgLoader(mContext).DisplayImage(resourceNm, activity, ivb, new ProgressBar(mContext));
			// The spacer next to icon B is shown only together with the icon.
			RelativeLayout rlmar = (RelativeLayout) findViewById(R.id.item_option_icon_b_mar);
			rlmar.setVisibility(View.VISIBLE);
		}
	}

	public void setIconTxt(String txtString) {
		if(!TextUtils.isEmpty(txtString)){
			tvbTxt.setVisibility(View.VISIBLE);
			tvbTxt.setText(txtString);
		}
	}


	public void setCurrnetOrder(int orderCount){
		// A positive count is shown as text, for example 12 becomes "12"; zero or a negative count
		// hides the view, and neither branch makes it visible again, so
		// setCurrnetOrderVisible(true) is needed after a hide.
		if(orderCount > 0){
			tvCurrnetOrderCount.setText(orderCount + "");
		}
		else{
			tvCurrnetOrderCount.setVisibility(View.GONE);
		}
	}

	public void setCurrnetOrder(String orderCount){
		// Sets the text without changing visibility.
		tvCurrnetOrderCount.setText(orderCount);
	}

	public void setCurrnetOrderVisible(Boolean set){
		// The Boolean is unboxed here, so passing null throws.
		if(set){
			tvCurrnetOrderCount.setVisibility(View.VISIBLE);
		}
		else{
			tvCurrnetOrderCount.setVisibility(View.GONE);
		}
	}

	public void setLabels(ArrayList<String> labelsURL) {
		// labelsURL must be non-null. One ImageView per URL is appended to llLabelsAdd, with the
		// default thumbnail as placeholder; existing children are not removed, so a second call on
		// the same row shows both sets.
		int labelsSize = labelsURL.size();
		for(int i = 0; i < labelsSize; i++){
			ImageView iv = new ImageView(mContext);
			ImageLoader imgLoader = new ImageLoader(getContext());
			imgLoader.DisplayImage(labelsURL.get(i), R.drawable.thum_sq_default_320, iv);
			llLabelsAdd.addView(iv);
		}

	}
	
	
	// listener--------------------------------------------------------------------------------------------------------------
	public void setListener(PositionListenerType2 listener) {
		this.mListener = listener;
	}

	// Setter------------------------------------------------------------------------------------------------------------
	public void setIHolderNumber(int iHolderNumber){
		this.iHolderNumber = iHolderNumber;
	}
	
	public void setItemImage(String imgResource) {
		if(imgResource != null && imgResource.length() > 0){
			// Loads through ImageLoader with thum_sq_default_320 as placeholder; null or empty
			// input leaves ivItem unchanged.
			ImageLoader imgLoader = new ImageLoader(mContext);
			imgLoader.DisplayImage(imgResource, R.drawable.thum_sq_default_320, ivItem);
		}
	}

	public void setItemImage(Activity parent, String imgResource) {
		if(imgResource != null && imgResource.length() > 0){
			ImgLoader imgLoader = new ImgLoader(mContext);
			// This variant loads through ImgLoader, which also takes the Activity and the row's
			// own progress bar pb.
			imgLoader.DisplayImage(imgResource, parent, ivItem, pb);
		}
		
	}
	public String getUrlString(){
		return _url;
	}

	


	public void setTitle(String title) {
		tvItemTitle.setText(title);
	}

	public void setDiscountedValue(String discountedValue) {
		// discountedValue must be non-null. Non-empty text gets the str_cny_won string and a space
		// in front, so "99" is shown after that string and a space; empty input clears the text
		// but keeps the view visible.
		if (discountedValue.length() > 0) {
			tvDiscountedValue.setText(getContext().getResources().getString(R.string.str_cny_won) + " " + discountedValue);
		} else {
			tvDiscountedValue.setText("");
		}
	}

	public void setOriginValue(String originValue) {
		// Uses the same prefix as setDiscountedValue, but empty input also hides the view, and
		// non-empty input shows it again.
		if (originValue.length() > 0) {
			tvOriginValue.setText(getContext().getResources().getString(R.string.str_cny_won) +" "+originValue);
			tvOriginValue.setVisibility(View.VISIBLE);
		} else {
			tvOriginValue.setText("");
			tvOriginValue.setVisibility(View.GONE);
		}
	}

	public void setOptionDetail(String optionDetail) {
		tvOptionDetail.setText(optionDetail);
	}

	public void setOptionDetailOption(String optionDetailOption) {
		tvOptionDetailOption.setText(optionDetailOption);
	}

	public void setOptionDetailHilight(String optionDetailHilight) {
		tvOptionDetailHilight.setText(optionDetailHilight);
	}
}
