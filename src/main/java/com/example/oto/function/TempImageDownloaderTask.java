package com.example.oto.function;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * ImageDownloaderTask for views inside a fragment: the image is dropped when the host activity is
 * already finishing by the time the download ends.
 */
public class TempImageDownloaderTask extends ImageDownloaderTask {
	private final Activity mActivity;

	public TempImageDownloaderTask(Activity activity, ImageView imageView) {
		super(imageView);
		mActivity = activity;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (mActivity == null || mActivity.isFinishing())
			return;
		super.onPostExecute(bitmap);
	}
}
