/*
 * Stores the raw Result, so getContents() returns its text rather than the parsed display form.
 */
package com.kh.wallmart.zxing.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.kh.wallmart.zxing.CaptureActivity;

public final class ProductResultHandler extends ResultHandler {
	public ProductResultHandler(CaptureActivity activity, ParsedResult result, Result rawResult) {
		super(activity, result, rawResult);
	}
}
