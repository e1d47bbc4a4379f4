package com.example.oto.function;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * Encodes text as a square barcode image (QR code by default) of the given side in pixels.
 * Only the text type ("TEXT_TYPE") is used: the data is encoded as it is, and the bundle (extra
 * fields of other content types) is not read.
 */
public class QRCodeEncoder {
	private final String contents;
	private final BarcodeFormat format;
	private final int dimension;

	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension) {
		this.contents = data;
		this.format = format == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(format);
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		return Utils.encodeAsBitmap(contents, format, dimension, dimension);
	}
}
