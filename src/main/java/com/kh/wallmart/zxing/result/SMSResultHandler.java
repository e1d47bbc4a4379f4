/*
 * Built without a raw scan, so the returned BARCODE_ID is the parsed result's display text.
 */
package com.kh.wallmart.zxing.result;

import com.google.zxing.client.result.ParsedResult;
import com.kh.wallmart.zxing.CaptureActivity;

public final class SMSResultHandler extends ResultHandler {
	public SMSResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}
}
