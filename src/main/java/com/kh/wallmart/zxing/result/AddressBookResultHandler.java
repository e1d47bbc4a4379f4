/*
 * Keeps no raw scan, so the inherited handle() returns the parsed display text as BARCODE_ID.
 */
package com.kh.wallmart.zxing.result;

import com.google.zxing.client.result.ParsedResult;
import com.kh.wallmart.zxing.CaptureActivity;

public final class AddressBookResultHandler extends ResultHandler {
	public AddressBookResultHandler(CaptureActivity activity, ParsedResult result) {
		super(activity, result);
	}
}
