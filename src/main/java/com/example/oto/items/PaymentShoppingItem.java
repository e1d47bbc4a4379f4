/*
 * Cart group card showing a shop's image and name, up to five item thumbnails and the group's
 * total. setCartItemList drives it: it rebuilds the thumbnail strip, toggles the overflow marker,
 * sums count times price over every item, including those without a thumbnail, and writes the
 * rounded total into the price label. getTotalPrice returns that sum, so it reads 0 until
 * setCartItemList has run, while getTotalPriceString returns whatever the label holds, including
 * text set directly through setTotalPrice.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.beans.CartData;
import com.example.oto.constants.Logger;
import com.example.oto.function.ImageLoader;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

public class PaymentShoppingItem extends RelativeLayout{
	private Context mContext;
	private ImageView ivImage;
	private TextView tvShopName;
	private TextView tvTotalPrice;
	private LinearLayout llShoppingList;
	private ImageView ivListETC;
	private double prices;
	public PaymentShoppingItem(Context context) {
		super(context);
	    LayoutInflater.from(context).inflate(R.layout.payment_cart_items, this);
	    mContext = context;
	    init();
	}
	
	public PaymentShoppingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.payment_cart_items, this);
	    mContext = context;
	    init();
	}
	
	public PaymentShoppingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	    LayoutInflater.from(context).inflate(R.layout.payment_cart_items, this);
	    mContext = context;
	    init();
	}
	public void init(){
		ivImage = (ImageView) findViewById(R.id.type_image);
		tvShopName = (TextView) findViewById(R.id.shop_name);
		tvTotalPrice = (TextView) findViewById(R.id.total_price);
		llShoppingList = (LinearLayout) findViewById(R.id.shopping_list);
		ivListETC = (ImageView)  findViewById(R.id.list_etc);
	}
	public void setImage(String url){
		// A null or empty URL leaves the current image as it is; otherwise a new ImageLoader is
		// created for this call and given the default thumbnail drawable.
		if(url != null && url.length()>0){
			ImageLoader imgMgr = new ImageLoader(mContext);
			imgMgr.DisplayImage(url, R.drawable.thum_sq_default_320, ivImage);
		}
	}
	public void setShopName(String text){		
		tvShopName.setText(text);
	}
	public void setTotalPrice(String text){
		tvTotalPrice.setText(text);
	}
	
	public double getTotalPrice(){
		// Rounded to two decimal places
        return (Math.round(prices * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
	}
	public String getTotalPriceString(){
		return tvTotalPrice.getText().toString();
	}
	public void setCartItemList(ArrayList<CartData> items){
		// Both the running sum and the strip are reset first, so calling this again replaces the
		// previous list instead of adding to it.
		prices =0;
		double Totalprice = 0;
		if(llShoppingList != null && llShoppingList.getChildCount()>0)
			llShoppingList.removeAllViews();
		// The marker appears for more than five items, since at most five thumbnails are ever
		// added.
		if(items.size()>5){
			this.ivListETC.setVisibility(View.VISIBLE);
		}else{
			this.ivListETC.setVisibility(View.GONE);
		}
		int loopCnt=items.size();
		if(loopCnt>5) loopCnt = 5;
		for(int index=0;index<items.size();index++){
			PaymentItemImage cntImg = new PaymentItemImage(mContext);
			cntImg.setImag(items.get(index).getURL());
			cntImg.setCnt(items.get(index).getCount());
			
			if(index<loopCnt) llShoppingList.addView(cntImg);
			
			// Price is a decimal string; non-numeric text makes parseDouble throw, ending the
			// update before the label changes. E.g. count 2 at "3.455" plus count 1 at "1.1" sums
			// to 8.01, shown as the currency string, a space and "8.01".
			double _pri = Double.parseDouble(items.get(index).getPrice());
			Logger.Log("SRSEOKSEKO", _pri+"");
			Totalprice+= items.get(index).getCount() * _pri;
		}
		
		
		prices+=Totalprice;
		
        double nCalcVal = (Math.round(prices * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
        Logger.Log("O2O", "nCalcVal " + nCalcVal);        
        String ValueP = String.format("%.2f", nCalcVal);
		
		setTotalPrice(getResources().getString(R.string.str_cny_won)+" "+ValueP);
		

	}
	
}
