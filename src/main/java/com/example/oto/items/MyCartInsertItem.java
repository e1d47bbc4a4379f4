/*
 * Cart entry row that shows an item image, a name, a store name, a date and an added count, with a
 * coloured flag layer that marks purchase state. init caches the child views and wires a long
 * click and a plain click on the button layout. Both report the holder position and an action
 * code, 0 for a long click and 1 for a click, to a PositionListenerType2. The owner sets the
 * holder position and the listener before the row can be touched, then fills the fields through
 * the setters.
 */
package com.example.oto.items;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImageDownloaderTask;
import com.example.oto.listener.PositionListenerType2;
import com.jalnobex.chaoshi.R;

public class MyCartInsertItem extends RelativeLayout {
	/************************************************************
	 * Collection and Value
	 ***********************************************************/
	private ImageView ivItem;
	private TextView tvDate;
	private TextView tvCount;
	private TextView tvName;
	private TextView tvChainStore;
	private ImageView ivDelete;
	private ImageView ivThum;
	private RelativeLayout rlBTnLayout;
	private RelativeLayout rlflagFinish_Purchase;

	/**
	 * Stays 0 until setIHolderNumber is called.
	 */
	private int iHolderPosition;

	private Context mContext;

	private PositionListenerType2 mListener;

	/************************************************************
	 * Main structure
	 ***********************************************************/
	public MyCartInsertItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.my_cart_item, this);
		this.mContext = context;
		init();
	}

	public MyCartInsertItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.my_cart_item, this);
		this.mContext = context;
		init();
	}

	public MyCartInsertItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.my_cart_item, this);
		init();
		this.mContext = context;
	}

	/************************************************************
	 * Method
	 ***********************************************************/
	public void init() {
		ivItem = (ImageView) findViewById(R.id.my_cart_item_img);
		tvDate = (TextView) findViewById(R.id.my_cart_insert_flag_date);
		tvCount = (TextView) findViewById(R.id.my_cart_insert_count);
		tvName = (TextView) findViewById(R.id.my_cart_item_name);
		tvChainStore = (TextView) findViewById(R.id.my_cart_item_name_location);
		ivThum = (ImageView) findViewById(R.id.my_cart_shop_thum_img);
		ivDelete = (ImageView) findViewById(R.id.my_cart_shop_item_delete);
		rlflagFinish_Purchase = (RelativeLayout) findViewById(R.id.my_cart_flag_layout);

		rlBTnLayout = (RelativeLayout) findViewById(R.id.btn_layout);
		rlBTnLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Position comes first and the action code second, the reverse of
				// MainListProductItem's callbacks. Returning true consumes the long press, so the
				// click handler below does not also fire for the same touch.
				mListener.sendMessage(iHolderPosition, 0);
				return true;
			}
		});
		
		rlBTnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A plain tap sends action code 1 for the same position; setListener must already
				// have been called.
				mListener.sendMessage(iHolderPosition, 1);
			}
		});
	}

	public void setListener(PositionListenerType2 listener) {
		this.mListener = listener;
	}

	public void setItemImage(String resourceNM) {
		if (resourceNM != null && resourceNM.length() > 0) {
			ImageDownloaderTask bitmapTask = new ImageDownloaderTask(ivItem);
			bitmapTask.execute(resourceNM);
		}
	}

	public void setThum(String imgServer)
	{
		
	}
	
	public void setDate(String text) {
		tvDate.setText(text);
	}

	public void setCnt(String text) {
		// text must not be null. An empty count leaves the previous text unchanged; "3" is shown
		// as "+ 3".
		if (text.length() > 0)
			tvCount.setText("+ " + text);
	}

	public void setName(String text) {
		tvName.setText(text);
	}

	public void setIHolderNumber(int position) {
		this.iHolderPosition = position;
	}

	public void setChainStoreName(String text) {
		tvChainStore.setText(text);
	}
	
	public void setPurchaseFlag(Boolean flag) {
		// flag must not be null, because it is unboxed. Both colours use alpha 153 of 255, about
		// 60 percent opacity, so the content under the flag layer stays partly visible.
		if(flag)
			rlflagFinish_Purchase.setBackgroundColor(Color.argb(153, 241, 90, 80));
		else
			rlflagFinish_Purchase.setBackgroundColor(Color.argb(153, 51, 51, 51));
	}
}
