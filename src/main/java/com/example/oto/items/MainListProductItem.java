/*
 * Product row in the main list that shows a thumbnail, a title, two prices, three option texts and
 * a cart icon. init caches every child view and wires two click handlers that report an action
 * code and the row's holder number to a PositionListenerType2: 0 for a tap on the row layout and 1
 * for a tap on the cart icon. The owner supplies the holder number and the listener; the text
 * setters only write text, and setItemImage starts a download into the thumbnail.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImageDownloaderTask;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

public class MainListProductItem extends RelativeLayout{

	/************************************************************
	 * Collection and Value
	 ***********************************************************/
	private ImageView ivItem;
	private ImageView ivCart;
	private TextView tvItemTitle;
	private TextView tvDiscountedValue;
	private TextView tvOriginValue;
	private TextView tvOptionDetail;
	private TextView tvOptionDetailOption;
	private TextView tvOptionDetailHilight;
	private RelativeLayout rlLayout;
	/**
	 * Stays 0 until setIHolderNumber is called, so an unnumbered row reports position 0.
	 */
	private int iHolderNumber;
	private PositionListenerType2 mListener;

	
	
	private Context mContext;
	
	/************************************************************
	 * Main structure
	 ***********************************************************/
	public MainListProductItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.main_product_list_item, this);
		this.mContext = context;
		init();
	}
	public MainListProductItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.main_product_list_item, this);
		this.mContext = context;
		init();
	}
	public MainListProductItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.main_product_list_item, this);
		this.mContext = context;
		init();
	}
	
	/************************************************************
	 * Method
	 ***********************************************************/

	
	public void setListener(PositionListenerType2 listener)
	{
		this.mListener = listener;
	}
	
	private void init()
	{
		ivItem = (ImageView) findViewById(R.id.main_product_list_item_thum_img);
		ivCart = (ImageView) findViewById(R.id.main_product_list_item_cart);
		tvItemTitle = (TextView)findViewById(R.id.item_title);
		tvDiscountedValue = (TextView)findViewById(R.id.item_discounted_value);
		tvOriginValue = (TextView)findViewById(R.id.item_origin_value);
		tvOptionDetail = (TextView)findViewById(R.id.item_option_detail);
		tvOptionDetailOption = (TextView)findViewById(R.id.item_option_detail_option);
		tvOptionDetailHilight = (TextView)findViewById(R.id.item_option_detail_hilight);
		rlLayout = (RelativeLayout)findViewById(R.id.item_layout);
		rlLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires setListener to have been called before the row is tapped. The action
				// code comes first and the holder number second.
				mListener.sendMessage(0, iHolderNumber);
			}
		});
		
		ivCart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cart icon has its own handler and sends action code 1.
				mListener.sendMessage(1, iHolderNumber);
			}
		});
	}
	
	public void setIHolderNumber(int p)
	{
		iHolderNumber = p;
	}
	
	public void setItemImage(String url)
	{
		// A null or empty URL starts no download, so the ImageView keeps whatever image it already
		// had.
		if(url != null && url.length() > 0)
		{
			// A new download task bound to ivItem is created and started for each non-empty URL.
			ImageDownloaderTask bitmapTask = new ImageDownloaderTask(ivItem);
			bitmapTask.execute(url);
		}
	}
	
	public void setTitle(String title){
		tvItemTitle.setText(title);
	}
	
	public void setDiscountedValue(String value){
		tvDiscountedValue.setText(value);
	}
	
	public void setOriginValue(String value){
		tvOriginValue.setText(value);
	}

	public void setOptionDetail(String value){
		tvOptionDetail.setText(value);
	}
	
	public void setOptionDetailOption(String value){
		tvOptionDetailOption.setText(value);
	}
	
	public void setOptionDetailHilight(String value){
		tvOptionDetailHilight.setText(value);
	}
	
}
