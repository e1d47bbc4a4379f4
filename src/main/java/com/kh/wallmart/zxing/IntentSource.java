package com.kh.wallmart.zxing;

/**
 * This enum encapsulates the various possible sources of barcode images.
 */
enum IntentSource {
	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	/**
	 * Used when the scan came from none of the sources above.
	 */
	NONE
}
