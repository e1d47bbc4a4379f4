/*
 * Shows a QR code built from the stored user number: onCreate inflates the layout and calls
 * generateQRCode, which encodes that preference value as text into a square bitmap and places it
 * in the barcode ImageView.
 */
package com.jalnobex.chaoshi;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.oto.function.QRCodeEncoder;
import com.example.oto.function.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class GenerateQrBarcodeActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.qr_barcode_generator);
	    
	    generateQRCode();
	}

	/**
	 * Renders a fixed string as an 860 by 860 CODE_128 barcode into the same ImageView; onCreate
	 * does not call it.
	 */
	public void generateBarCode(){
		ImageView iv = (ImageView) findViewById(R.id.barcode);
		final String barcode_data = "123456";
		
		try {
			Bitmap bitmap = Utils.encodeAsBitmap(barcode_data, BarcodeFormat.CODE_128, 860, 860);
			iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}	 
	
	public void generateQRCode(){
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
	    Display display = manager.getDefaultDisplay();
		
		Point point = new Point();
    	int width = 800;
    	int height = 800;
    	// With both sides at 800, the else branch gives 800 * 3 / 4 = 600, the size handed to the
    	// encoder.
    	int smallerDimension = width < height ? width * 3 /4: height * 3 /4;
    	// The user number saved under the account preference key is the QR payload.
    	String qrCodeData = Utils.getObjPref(this, this.getString(R.string.preference_user_account_u_num));
    	
    	QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrCodeData,null,"TEXT_TYPE",BarcodeFormat.QR_CODE.toString(),smallerDimension);
		try {
			//qr-code image
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			
			ImageView myImage = (ImageView) findViewById(R.id.barcode);
			myImage.setImageBitmap(bitmap);
		} catch (WriterException e) {
			// An encoding failure is only logged, and the view keeps whatever the layout gave it.
			e.printStackTrace();
		}
	}
}
