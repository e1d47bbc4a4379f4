package com.example.oto.function;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImgLoader for thumbnails with a placeholder drawable instead of a progress bar. Images are
 * scaled down to about REQUIRED_SIZE pixels unless the full size is asked for.
 */
public class ImageLoader extends ImgLoader {
	static final int REQUIRED_SIZE = 320;

	public ImageLoader(Context context) {
		super(context);
	}

	public void DisplayImage(String url, int loader, ImageView imageView) {
		DisplayImage(url, loader, imageView, false);
	}

	/**
	 * @param bFullSize true keeps the image's own size (long event images), false scales it down.
	 */
	public void DisplayImage(String url, int loader, ImageView imageView, boolean bFullSize) {
		load(url, imageView, null, loader, bFullSize ? 0 : REQUIRED_SIZE);
	}
}
