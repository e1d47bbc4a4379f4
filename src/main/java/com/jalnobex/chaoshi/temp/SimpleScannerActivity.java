package com.jalnobex.chaoshi.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;
import com.kh.wallmart.zxing.CaptureActivity;
import com.kh.wallmart.zxing.camera.CameraManager;

/**
 * Scans one code from the camera and returns its text as "SCAN_RESULT" and its format as
 * "SCAN_TYPE"; RESULT_CANCELED when nothing is decoded.
 */
public class SimpleScannerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Result rawResult = CaptureActivity.decode(CameraManager.takeFrame());
		if (rawResult != null) {
			Intent data = new Intent();
			data.putExtra("SCAN_RESULT", rawResult.getText());
			data.putExtra("SCAN_TYPE", rawResult.getBarcodeFormat().ordinal());
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
