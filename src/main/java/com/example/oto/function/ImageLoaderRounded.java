package com.example.oto.function;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * ImageLoader that shows the image cut to a circle (profile photos).
 */
public class ImageLoaderRounded extends ImageLoader {

	public ImageLoaderRounded(Context context) {
		super(context);
	}

	@Override
	protected Bitmap getBitmap(String url, int requiredSize) {
		Bitmap bitmap = super.getBitmap(url, requiredSize);
		return bitmap == null ? null : Utils.getRoundedShape(bitmap);
	}
}
