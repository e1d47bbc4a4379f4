package com.kh.wallmart.zxing.result;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.kh.wallmart.zxing.CaptureActivity;

/**
 * Takes a decoded code to the page it leads to: back to the screen that opened the scanner,
 * which reads it as "BARCODE_ID".
 */
public abstract class ResultHandler {
	private final CaptureActivity activity;
	private final ParsedResult result;
	private final Result rawResult;

	ResultHandler(CaptureActivity activity, ParsedResult result) {
		this(activity, result, null);
	}

	ResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
		this.activity = activity;
		this.result = result;
		this.rawResult = rawResult;
	}

	/**
	 * The code as scanned when the raw scan is kept (product, ISBN, text), else its readable form.
	 */
	public String getContents() {
		return rawResult != null ? rawResult.getText() : result.getDisplayResult();
	}

	public void handle() {
		Intent data = new Intent();
		data.putExtra("BARCODE_ID", getContents());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
