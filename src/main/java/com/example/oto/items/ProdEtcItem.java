/*
 * Two-text row that inflates its layout into this LinearLayout and looks up both TextViews during
 * construction, so setText works right after creating it.
 */
package com.example.oto.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

public class ProdEtcItem extends LinearLayout {
	private TextView tvTxtA;
	private TextView tvTxtB;
	public ProdEtcItem(Context context) {
		super(context);
	    LayoutInflater.from(context).inflate(R.layout.product_etcs, this);
	    setInit();
	}
	
	public ProdEtcItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.product_etcs, this);
	    setInit();
	}
	
	public ProdEtcItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    LayoutInflater.from(context).inflate(R.layout.product_etcs, this);
	    setInit();
	}
	public void setInit(){
		tvTxtA = (TextView) findViewById(R.id.txt_a);
		tvTxtB = (TextView) findViewById(R.id.txt_b);
	}
	/**
	 * Both texts are set together; changing one means passing the other again.
	 */
	public void setText(String txtA, String txtB){
		tvTxtA.setText(txtA);
		tvTxtB.setText(txtB);
	}
	
}
