/*
 * Builds one cart row as a compound RelativeLayout that inflates its own layout and looks up its
 * child views in init. Click and long-click on the button area, and count changes from the count
 * box, are forwarded to listeners together with the stored row position. The adapter calls the
 * setters to fill in image, name, price, selection, count and maximum. The count listener is
 * called without a null check, so setCntListener must be called before the count box reports a
 * change.
 */
package com.kh.wallmart.cart;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImageLoader;
import com.example.oto.function.ImgLoader;
import com.example.oto.listener.PositionListener;
import com.example.oto.listener.PositionListenerType2;
import com.example.oto.utils.CommonEditCountBoxSmallCart;
import com.jalnobex.chaoshi.R;

public class MyCartItem extends RelativeLayout {

	private CommonEditCountBoxSmallCart countBox;
	private TextView tvWeight;
	private TextView tvItemName;
	private TextView tvItemPrice;
	private ImageView ivItem;
	private ImageView ivSelected;
	private RelativeLayout rlLayout;

	private PositionListenerType2 mCNTListener;
	private PositionListener mListenerLong;
	private ProgressBar pb;
	private PositionListener mListener;

	/**
	 * Row index reported to the click, long-click and count listeners.
	 */
	private int  iHolderPosition;
	/**
	 * URL last loaded through the Activity overload of setItemImage. The adapter compares it to
	 * decide whether to reload.
	 */
	private String _url = "";
	/**
	 * Kept only as a copy of the maximum that is passed to the count box.
	 */
	private int CountMax = 0;
	private Context mContext;
	public MyCartItem(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.my_cart_detailed_item_se, this);
		mContext = context;
		init();
	}

	public MyCartItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.my_cart_detailed_item_se, this);
		mContext = context;
		init();
	}

	public MyCartItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.my_cart_detailed_item_se, this);
		mContext = context;
		init();
	}

	/**
	 * Must run after the layout is inflated, because findViewById searches the inflated children;
	 * each constructor inflates the layout and then calls this.
	 */
	public void init() {

		rlLayout  = (RelativeLayout) findViewById(R.id.btn_layout);
		ivItem = (ImageView) findViewById(R.id.my_cart_detailed_view_item_img);
		ivSelected = (ImageView) findViewById(R.id.my_cart_detailed_view_selected_flag);
		tvItemName = (TextView) findViewById(R.id.my_cart_detailed_item_name);
		tvItemPrice = (TextView) findViewById(R.id.my_cart_detailed_item_discount_price);
		countBox = (CommonEditCountBoxSmallCart) findViewById(R.id.cart_item_cnt);

		rlLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != mListener)
					mListener.sendMessage(iHolderPosition);
				// The listener is notified first, and then the indicator's state is flipped
				// locally so the mark changes without waiting for a rebind.
				setSelected(Boolean.valueOf(!getSelected()));
			}
		});

		rlLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(null != mListenerLong)
					mListenerLong.sendMessage(iHolderPosition);
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});

		// Adapts the count box's one-value callback to the two-value listener by adding this row's
		// position.
		PositionListener pl = new PositionListener() {
			public void sendMessage(int strItem)
			{
				mCNTListener.sendMessage(strItem,iHolderPosition);
			}
		};

		pb = (ProgressBar) findViewById(R.id.my_cart_detailed_view_progress);
		countBox.setListener(pl);
		tvWeight = (TextView) findViewById(R.id.cart_item_weight);
		// The weight label starts hidden and is shown only when setItemWeight parses its input.
		tvWeight.setVisibility(View.GONE);
	}

	public void setCntListener(PositionListenerType2 ListenerCnt) 
	{
		mCNTListener	= ListenerCnt;

	}
	
	public void setListener(PositionListener Listener)
	{
		mListener	= Listener;
	} 

	public void setLongListener(PositionListener Listener)
	{
		mListenerLong	= Listener;
	} 

	/**
	 * A null or empty URL leaves the current image as it is; this path does not update _url.
	 */
	public void setItemImage(String resourceNM) 
	{
		if(resourceNM != null && resourceNM.length() >0)
		{
			new ImageLoader(mContext).DisplayImage(
					resourceNM,
					R.drawable.thum_sq_default_320, ivItem);
		}
	}

	public String getUrlString() 
	{
		return _url;
	}

	/**
	 * This path also drives the progress bar. It records the URL only when a load actually starts,
	 * so an empty URL leaves _url unchanged.
	 */
	public void setItemImage(Activity ac, String resourceNM) 
	{
		if(resourceNM != null && resourceNM.length() >0)
		{
			new ImgLoader(mContext).DisplayImage(
					resourceNM,
					ac
					,ivItem
					, pb); 
			_url = resourceNM;
		}
	}

	public void setIHolderNumber(int pos) 
	{
		iHolderPosition = pos;
	}

	public void setSelected(Boolean flag) 
	{
		ivSelected.setSelected(flag);
	}

	public boolean getSelected() 
	{
		return ivSelected.isSelected();
	}

	public void setItemName(String text) 
	{
		tvItemName.setText(text);
	}

	public void setItemPrice(String text) 
	{
		// Shows the string resource, a space, then the price, for example the prefix followed by "
		// 1200".
		tvItemPrice.setText(getContext().getResources().getString(R.string.str_cny_won)+" "+text);
	}

	public void setCnt(int count) 
	{
		countBox.setCnt(count);
	}

	public int getCnt() 
	{
		return countBox.getCnt();
	}

	public void setMaxCnt(int cnt) 
	{
		CountMax = cnt;
		countBox.setMax(cnt);
	}

	/**
	 * Divides the parsed value by 1000 and formats it to three decimals in the default locale:
	 * "1500" becomes "1.500 Kg". The count box is hidden in both branches. When parsing fails, the
	 * weight label keeps its previous visibility.
	 */
	public void setItemWeight(String weight) {

		try
		{
			double _weight = Double.parseDouble(weight);

			_weight = _weight/1000;

			String ValueP = String.format("%.3f", _weight);
			ValueP = ValueP +" Kg";
			tvWeight.setText(ValueP);
			tvWeight.setVisibility(View.VISIBLE);
			countBox.setVisibility(View.GONE);
		}catch(Exception e)
		{
			countBox.setVisibility(View.GONE);
		}
	}
}
