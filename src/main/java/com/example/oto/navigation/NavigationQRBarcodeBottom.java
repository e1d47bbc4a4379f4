/*
 * A bottom bar with three tabs, QR scan, barcode and my QR, which report a tap through
 * Type3EventListener as left, center and right. No current index is kept here, so unlike
 * NavigationButtom, a tap is forwarded even for the tab already shown. setCurrentFocus redraws all
 * three buttons with a drawable name prefix, a label and a selected flag, marking only the tab at
 * the given index: 0 is QR, 1 is barcode and 2 is my QR.
 */
package com.example.oto.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.oto.button.ButtomButton;
import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.jalnobex.chaoshi.R;

public class NavigationQRBarcodeBottom extends RelativeLayout 
{
	private Context mContext;
	private Constants.NavigationEvent curEvent;
	private Type3EventListener mListener;
	/**
	 * These buttons only display the selection state. The clickable regions are the layouts looked
	 * up in setInit.
	 */
	private ButtomButton qrcode,barcode,myqr;
	private RelativeLayout rlQR,rlBarcode,rlMyQR;
	private Button btnBack,btnOption;	
	private RelativeLayout rlOptions;
	private TextView tvOptionCnt;
	
	public NavigationQRBarcodeBottom(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.navigation_qr_barcode_bottom, this);
		setInit();
	}

	public NavigationQRBarcodeBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_qr_barcode_bottom, this);
		setInit();
	}
	
	public NavigationQRBarcodeBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.navigation_qr_barcode_bottom, this);
		setInit();
	}
	
	public void setListener(Type3EventListener listerner)
	{
		this.mListener=listerner;
	}
	
	public void setInit()
	{
		// The layout-to-event mapping is fixed: QR layout sends left, barcode sends center and my
		// QR sends right. Listeners must decode the event using that order.
		qrcode=(ButtomButton)findViewById(R.id.navigation_qr_button);
		barcode=(ButtomButton)findViewById(R.id.navigation_barcodes_button);
		myqr=(ButtomButton)findViewById(R.id.navigation_my_qr);
		rlQR=(RelativeLayout)findViewById(R.id.navigation_qr_layout);
		rlQR.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
					mListener.sendMessage(EnumsData.Type3Event.left);
			}
		});
		
		rlBarcode=(RelativeLayout)findViewById(R.id.navigation_barcode_layout);
		rlBarcode.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
					mListener.sendMessage(EnumsData.Type3Event.center);
			}
		});
		
		rlMyQR=(RelativeLayout)findViewById(R.id.navigation_myqr_layout);
		rlMyQR.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				if(mListener!=null)
					mListener.sendMessage(EnumsData.Type3Event.right);
			}
		});
	}
	
	
	
	 /**
	  * Any index other than 0, 1 or 2 changes nothing. The click listeners never call this, so the
	  * caller must update the focus itself when the page changes.
	  */
	 public void setCurrentFocus(int index)
	 {
		 if(index==0)
		 {
			String resName="@drawable/icon_scan_";
			qrcode.setItem(resName, "QRCODE", true);
			resName="@drawable/icon_barcode_";
			barcode.setItem(resName, "Barcode", false);
			resName="@drawable/icon_myqr_";
			myqr.setItem(resName, "MyQR", false);
		 }
		 else if(index==1)
		 {
			String resName="@drawable/icon_scan_";
			qrcode.setItem(resName, "QRCODE", false);
			resName="@drawable/icon_barcode_";
			barcode.setItem(resName, "Barcode", true);
			resName="@drawable/icon_myqr_";
			myqr.setItem(resName, "MyQR", false);		
		 }
		 else if(index==2)
		 {
			String resName="@drawable/icon_scan_";
			qrcode.setItem(resName, "QRCODE", false);
			resName="@drawable/icon_barcode_";
			barcode.setItem(resName, "Barcode", false);
			resName="@drawable/icon_myqr_";
			myqr.setItem(resName, "MyQR", true);
		 }
	 }

}
