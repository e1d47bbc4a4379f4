package com.example.oto.function;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Downloads the image at the url given to execute() and sets it as the background of a layout (the
 * pages of a scrolling banner), on the UI thread. On failure the background stays as it was.
 */
public class LayoutImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
	private final WeakReference<View> viewReference;

	public LayoutImageDownloaderTask(View view) {
		viewReference = new WeakReference<View>(view);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return ImageDownloaderTask.downloadBitmap(params[0], 0);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		View view = viewReference.get();
		if (isCancelled() || bitmap == null || view == null)
			return;
		view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
	}
}
