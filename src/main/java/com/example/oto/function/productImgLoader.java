package com.example.oto.function;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * ImgLoader for the long product detail image: the image is scaled to the screen width, keeping
 * its aspect ratio, so that a tall image stays drawable.
 */
public class productImgLoader extends ImgLoader {

	public productImgLoader(Context context) {
		super(context);
	}

	@Override
	protected Bitmap getBitmap(String url, int requiredSize) {
		Bitmap bitmap = super.getBitmap(url, requiredSize);
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		if (bitmap == null || bitmap.getWidth() == width || width <= 0)
			return bitmap;
		int height = Math.max(1, (int) ((long) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
