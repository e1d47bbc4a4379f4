package com.kh.wallmart.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.kh.wallmart.zxing.camera.CameraManager;
import com.kh.wallmart.zxing.result.ResultHandlerFactory;

import java.util.EnumMap;
import java.util.Map;

/**
 * Barcode scanner. It decodes one camera frame; a decoded code goes to the ResultHandler that
 * ResultHandlerFactory picks, which hands it back to the caller (RESULT_OK, "BARCODE_ID").
 * Nothing decoded returns RESULT_CANCELED. The frame comes from the camera (CameraManager).
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Result rawResult = decode(CameraManager.takeFrame());
		if (rawResult != null) {
			handleDecode(rawResult);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * A code was found: its handler decides where the result goes.
	 */
	public void handleDecode(Result rawResult) {
		ResultHandlerFactory.makeResultHandler(this, rawResult).handle();
	}

	/**
	 * Decodes any barcode or QR code format in the frame; null when none is found.
	 */
	public static Result decode(Bitmap frame) {
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (ReaderException e) {
			return null;
		}
	}
}
