/*
 * Shows the user's code screen with a bottom bar focused on position 2, whose left event opens
 * ZBarScannerActivity and whose center event does nothing. generateBarCode and generateQRCode each
 * render a bitmap into an ImageView of this layout, so they can only run after setContentView in
 * onCreate.
 */
package com.kh.wallmart.mypage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.oto.constants.Logger;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.QRCodeEncoder;
import com.example.oto.function.Utils;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.NavigationQRBarcodeBottom;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.jalnobex.chaoshi.R;
import com.jalnobex.chaoshi.temp.ZBarScannerActivity;

public class MyQrBarcodeActivity extends FragmentActivity {

	private Type3EventListener mListerner;
	private NavigationQRBarcodeBottom navButtom;
	private Display display;
	private Point DeviceSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qr_view);

		// The screen size read here is kept in DeviceSize; neither image size is derived from it.
		display = getWindowManager().getDefaultDisplay();
		DeviceSize = new Point();
		display.getSize(DeviceSize);

		/************* Navigation Bar Buttom ***************/

		mListerner = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {

				if (data == EnumsData.Type3Event.left) {
					Intent intent = new Intent(getApplicationContext(),
							ZBarScannerActivity.class);
					startActivity(intent);
				} else if (data == EnumsData.Type3Event.center) {
				}
			}
		};

		navButtom = (NavigationQRBarcodeBottom) findViewById(R.id.bottom_navigation_bar);
		navButtom.setCurrentFocus(2);
		navButtom.setListener(mListerner);
	}

	/**
	 * Encodes fixed data as a CODE_128 bitmap of 860 by 860 pixels; on a WriterException the stack
	 * trace is printed and the image is left as it was.
	 */
	public void generateBarCode() {

		ImageView iv = (ImageView) findViewById(R.id.barcode);

		String barcode_data = "123456";

		try {
			Bitmap bitmap = Utils.encodeAsBitmap(barcode_data,
					BarcodeFormat.CODE_128, 860, 860);
			iv.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	public void generateQRCode(String idCode) {

		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		Logger.Log("Point X", String.valueOf(point.x));
		Logger.Log("Point Y", String.valueOf(point.y));

		// The screen size above is only logged; the QR size comes from these constants: the
		// smaller of 120 and 120 is 120, and 120 * 3 / 4 gives 90.
		int width = 120;
		int height = 120;

		int smallerDimension = (width < height) ? width : height;
		smallerDimension = smallerDimension * 3 / 4;

		String encodeData = "";

		// An empty idCode falls back to a fixed test string.
		if (idCode.length() > 0) {

			encodeData = idCode;
		} else {

			encodeData = "CDH_TEST_CZ_MVP_VER_01";
		}

		// The encoder gets the text, null, a type string, the QR_CODE format name and the 90-pixel
		// size computed above.
		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(encodeData, null,
				"TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
				smallerDimension);
		try {
			Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
			ImageView myImage = (ImageView) findViewById(R.id.myqr_image);
			myImage.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
