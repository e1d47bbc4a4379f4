/*
 * Order summary panel showing the product total, coupon, point and money discounts, the delivery
 * charge, an optional packing row and tax rows gated by a chain store id read from preferences.
 * Two stored numbers link the setters: setTotalPrice records prodTotalPrice and setDisCountedTotal
 * records disValue, and setPackingCharge and setTaxPrice add their amount to those, so both should
 * be called first. Amounts are rounded to cents and printed with "%.2f" after the currency string
 * and a space; getDisCountedTotal parses that label back into a number string.
 */
package com.example.oto.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.function.Utils;
import com.jalnobex.chaoshi.R;

public class PaymentShoppingTotalPrice extends RelativeLayout{
	private Context mContext;
	private TextView tvTotalPrice;
	private TextView tvDisCountedCoupon;
	private TextView tvDisCountedPoint;
	private TextView tvDisCountedMoney;
	private TextView tvDisCountedTotal;
	private TextView tvDeliveryCharge;
	private TextView tvPackingCharge;
	private TextView tvTaxPrice;
	private TextView tvTotalTaxPrice;
	private RelativeLayout rlPacking;
	private LinearLayout llTax;
	private String c_id;
	private Double disValue = 0.0;
	private double prodTotalPrice = 0L;//총상품금액
	public PaymentShoppingTotalPrice(Context context) {
		super(context);
		
	    LayoutInflater.from(context).inflate(R.layout.payment_list_item_total_price, this);
	    mContext = context;
	    init();
	}
	
	public PaymentShoppingTotalPrice(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.payment_list_item_total_price, this);
	    mContext = context;
	    init();
	}
	
	public PaymentShoppingTotalPrice(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	    LayoutInflater.from(context).inflate(R.layout.payment_list_item_total_price, this);
	    mContext = context;
	    init();
	}
	public void init(){
		tvTotalPrice = (TextView) findViewById(R.id.total_value);
		tvDisCountedCoupon =(TextView) findViewById(R.id.coupon_discount);
		tvDisCountedPoint=(TextView) findViewById(R.id.point_discount);
		tvDisCountedMoney=(TextView) findViewById(R.id.money_discount);
		tvDisCountedTotal=(TextView) findViewById(R.id.discounted_value);
		tvDeliveryCharge=(TextView) findViewById(R.id.delivery_charge);
		
		//포장비
		tvPackingCharge=(TextView) findViewById(R.id.packing_charge);
		rlPacking=(RelativeLayout) findViewById(R.id.packing_visible_layout);
		rlPacking.setVisibility(View.GONE);//기본 false
		
		//전자영수증용(세금계산서) 금액
		tvTaxPrice=(TextView) findViewById(R.id.tax_price);
		tvTotalTaxPrice=(TextView) findViewById(R.id.total_tax_price);
		llTax=(LinearLayout) findViewById(R.id.user_tax);
		
		// The tax rows are shown only for one chain store
		c_id = Utils.getObjPref(mContext, getResources().getString(R.string.preference_chainstore_id));
		if(!TextUtils.isEmpty(c_id) && c_id.equals("10000118")){
			llTax.setVisibility(View.VISIBLE);
		}else{
			llTax.setVisibility(View.GONE);
		}
	}
	public void setTaxPrice(double prices){
        // Rounds half up to cents: 12.346 becomes 1234.6, rounds to 1235 and prints as 12.35.
        double vCalcVal = (Math.round(prices * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
        String Value = String.format("%.2f", vCalcVal);
		tvTaxPrice.setText(getResources().getString(R.string.str_cny_won)+" "+Value);
		
		// tax price total 세금계산서 적용 금액
        double tCalcVal = (Math.round((prodTotalPrice+prices) * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
        String ValueT = String.format("%.2f", tCalcVal);
		tvTotalTaxPrice.setText(getResources().getString(R.string.str_cny_won)+" "+ValueT);
	}

	public void setDeliveryCharge(String text){
		tvDeliveryCharge.setText(text);
	}
	public void setPackingCharge(String text){
		// The packing row is hidden and the charge is instead added to the stored discounted and
		// product totals: with disValue 10, prodTotalPrice 12 and text "2" the labels read 12.00
		// and 14.00. Empty text counts as 0; non-numeric text makes parseDouble throw.
		rlPacking.setVisibility(View.GONE);
		double value=0;
		if(!TextUtils.isEmpty(text)){
			value=Double.parseDouble(text);
		}
		
        double nCalcVal = (Math.round((disValue+value) * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
        double tCalcVal = (Math.round((prodTotalPrice+value) * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
        
        String ValueP = String.format("%.2f", nCalcVal);
        String ValueT = String.format("%.2f", tCalcVal);
        
		tvDisCountedTotal.setText(getResources().getString(R.string.str_cny_won) +" "+ ValueP);
		tvTotalPrice.setText(getResources().getString(R.string.str_cny_won) +" "+ ValueT );
	}
	
	public boolean getPackingCharge(){
		return rlPacking.getVisibility()==View.VISIBLE;
	}
	public void setTotalPrice(String text){
		// If text is not a number the exception is swallowed before setText, so the label and
		// prodTotalPrice keep their earlier values; empty text shows the currency prefix alone and
		// leaves prodTotalPrice unchanged.
		try{
			if(!TextUtils.isEmpty(text)){
				prodTotalPrice=Double.parseDouble(text);//총상품금액 추출.
			}
			tvTotalPrice.setText(getResources().getString(R.string.str_cny_won) + " "+text);
		}catch(Exception e){}
	}
	public void setDisCountedCoupon(String text){
		tvDisCountedCoupon.setText(text);
	}
	public void setDisCountedPoint(String text){
		tvDisCountedPoint.setText(text);
	}
	public void setDisCountedMoney(String text){
		tvDisCountedMoney.setText(text);
	}
	public void setDisCountedTotal(double value){
		disValue = value;

		// The 0.3 is added only to the displayed amount while the packing row is visible; disValue
		// keeps the value as passed.
		if(rlPacking.getVisibility() ==View.VISIBLE) value+=0.3;
        double nCalcVal = (Math.round(value * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
        String ValueP = String.format("%.2f", nCalcVal);
		tvDisCountedTotal.setText(getResources().getString(R.string.str_cny_won) + " "+ValueP);
	}
	public void setDisCountedTotal(String text, double value){
		disValue = value;
		if(rlPacking.getVisibility() ==View.VISIBLE) value+=0.3;
        double nCalcVal = (Math.round(value * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
        String ValueP = String.format("%.2f", nCalcVal);
		tvDisCountedTotal.setText(getResources().getString(R.string.str_cny_won)+  " "+ValueP);
	}
	
	public String getDisCountedTotal(){
		String s;
		if(tvDisCountedTotal.getText().length()>0){
			String temp = tvDisCountedTotal.getText().toString();
			// Everything from the first space on is parsed, so the currency prefix must contain no
			// space; parseDouble ignores the leading space, and a label ending in " 12.3" returns
			// "12.30".
			double prices = Double.parseDouble(temp.substring(temp.indexOf(" "), temp.length()));
	        double nCalcVal = (Math.round(prices * Math.pow(10.0, 2.0))) / (Math.pow(10.0, 2.0));
	        s = String.format("%.2f", nCalcVal);
		}else{
			s="0.00";
		}
		
		return s;		
	}
}
