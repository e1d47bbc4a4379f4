/*
 * Product row view for search results: each constructor inflates category_product_list_item into
 * itself, then init binds the image and text children and wires two click handlers. A caller fills
 * the row through the setters. It must call setIHolderNumber and setListener before the user taps,
 * because both handlers read iHolderNumber and call mListener with no null check. Taps on the row
 * body and on the cart icon send the same Bundle, so the receiver learns only which position was
 * chosen, not which part was tapped.
 */
package com.example.oto.items;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImageDownloaderTask;
import com.example.oto.listener.BundleListener;
import com.jalnobex.chaoshi.R;

public class ProductSearchItemCart extends RelativeLayout {
	// member----------------------------------------------------------------------------------------------------------------
	private BundleListener mListener;
	private Context mContext;
	/**
	 * Position of the bound item, sent as the SELECT value on each tap; it stays 0 until
	 * setIHolderNumber is called.
	 */
	private int iHolderNumber;	

	// UI--------------------------------------------------------------------------------------------------------------------
	private ImageView ivItem;
	private ImageView ivCart;
	private TextView tvItemTitle;
	private TextView tvDiscountedValue;
	private TextView tvOriginValue;
	private TextView tvOptionDetail;
	private TextView tvOptionDetailOption;
	private TextView tvOptionDetailHilight;

	private RelativeLayout rlLayout;

	// initialize--------------------------------------------------------------------------------------------------------------
	public ProductSearchItemCart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		// Inflating with this as root attaches the layout's views to this view, so init can find
		// them with findViewById; the three constructors differ only in which super constructor
		// they call.
		LayoutInflater.from(context).inflate(R.layout.category_product_list_item, this);
		init();
	}

	public ProductSearchItemCart(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.category_product_list_item, this);
		init();

	}

	public ProductSearchItemCart(Context context) {
		super(context);

		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.category_product_list_item, this);
		init();
	}

	/**
	 * Must run after inflation, because the lookups search children that inflation attaches.
	 */
	private void init() {
		ivItem = (ImageView) findViewById(R.id.main_product_list_item_thum_img);
		ivCart = (ImageView) findViewById(R.id.main_product_list_item_cart);
		tvItemTitle = (TextView) findViewById(R.id.item_title);
		tvDiscountedValue = (TextView) findViewById(R.id.item_discounted_value);
		tvOriginValue = (TextView) findViewById(R.id.item_origin_value);
		tvOptionDetail = (TextView) findViewById(R.id.item_option_detail);
		tvOptionDetailOption = (TextView) findViewById(R.id.item_option_detail_option);
		tvOptionDetailHilight = (TextView) findViewById(R.id.item_option_detail_hilight);
		
		rlLayout = (RelativeLayout) findViewById(R.id.item_layout);

		rlLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with iHolderNumber 3, the listener receives a Bundle whose int under
				// SELECT is 3.
				Bundle b = new Bundle();
				b.putInt("SELECT", iHolderNumber);
				mListener.sendMessage(b);
			}
		});

		ivCart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same payload as the row click, so the listener cannot tell a cart tap from a row
				// tap.
				Bundle b = new Bundle();
				b.putInt("SELECT", iHolderNumber);
				mListener.sendMessage(b);
			}
		});
	}

	// listener--------------------------------------------------------------------------------------------------------------
	public void setListener(BundleListener listener) {
		this.mListener = listener;
	}

	// Setter------------------------------------------------------------------------------------------------------------
	public void setIHolderNumber(int iHolderNumber){
		// Read when the click happens rather than captured here, so a reused row reports whichever
		// position was set last.
		this.iHolderNumber = iHolderNumber;
	}
	
	public void setItemImage(String imgURL) {
		// A null or empty URL leaves ivItem showing what it already had; otherwise each call
		// creates a new ImageDownloaderTask that targets ivItem.
		if(imgURL != null && imgURL.length() > 0){
			ImageDownloaderTask imageTask = new ImageDownloaderTask(ivItem);
			imageTask.execute(imgURL);
		}
	}

	public void setTitle(String title) {
		tvItemTitle.setText(title);
	}

	public void setDiscountedValue(String discountedValue) {
		tvDiscountedValue.setText(discountedValue);
	}

	public void setOriginValue(String originValue) {
		tvOriginValue.setText(originValue);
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
