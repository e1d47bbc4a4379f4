/*
 * Cart thumbnail that loads a product image from a URL and shows a "+ n" badge when the count is
 * more than one.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.ImageLoader;
import com.jalnobex.chaoshi.R;

public class PaymentItemImage extends RelativeLayout {
	private Context mContext;
	private ImageView ivImage;
	private ImageView ivCntImage;
	private TextView tvCnt;
	public PaymentItemImage(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.payment_cart_items_imge_count, this);
		mContext = context;
		init();
	}
	
	public PaymentItemImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.payment_cart_items_imge_count, this);
		mContext = context;
		init();
	}

	public PaymentItemImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.payment_cart_items_imge_count, this);
		mContext = context;
		init();
	}
	
	public void init(){
		ivImage = (ImageView)findViewById(R.id.item_img);
		ivCntImage = (ImageView)findViewById(R.id.item_cnt_img);
		tvCnt = (TextView)findViewById(R.id.item_cnt);
	}
	
	/**
	 * A null or empty URL leaves the image as it is. Otherwise a new ImageLoader is created for
	 * each call and displays the URL with the default thumbnail as placeholder.
	 */
	public void setImag(String url){
		if( url != null && url.length() > 0 ){
			ImageLoader loader = new ImageLoader(mContext);
			loader.DisplayImage(url, R.drawable.thum_sq_default_220, ivImage);
		}
	}
	
	/**
	 * Only counts above 1 show the badge, so 3 shows "+ 3", while 1, 0 or a negative count hides
	 * the badge image and clears the text.
	 */
	public void setCnt(int cnt){
		if( cnt > 1 ){
			ivCntImage.setVisibility(View.VISIBLE);
			tvCnt.setText("+ "+cnt);
		}else{
			ivCntImage.setVisibility(View.GONE);
			tvCnt.setText("");
		}
	}
}
