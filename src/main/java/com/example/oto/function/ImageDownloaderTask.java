package com.example.oto.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.example.oto.constants.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the image at the url given to execute() and shows it in the ImageView on the UI thread.
 * The view is held weakly, so a view that has gone away is not kept alive. On failure the view keeps
 * what it showed. downloadBitmap is also the download step of the other loaders in this package.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
	private final WeakReference<ImageView> imageViewReference;

	public ImageDownloaderTask(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return downloadBitmap(params[0], 0);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = imageViewReference.get();
		if (isCancelled() || bitmap == null || imageView == null)
			return;
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * GETs url and decodes the body. With requiredSize > 0 the image is scaled down by powers of two
	 * while both sides stay at least requiredSize; 0 keeps the full size. Returns null on any
	 * failure.
	 */
	public static Bitmap downloadBitmap(String url, int requiredSize) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0)
				bytes.write(buffer, 0, len);
			in.close();
			byte[] data = bytes.toByteArray();

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 1;
			if (requiredSize > 0) {
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, o);
				while (o.outWidth / (o.inSampleSize * 2) >= requiredSize && o.outHeight / (o.inSampleSize * 2) >= requiredSize)
					o.inSampleSize *= 2;
				o.inJustDecodeBounds = false;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, o);
		} catch (Exception e) {
			Logger.Log("ERROR_IMG_LOADER", url + " " + e.getMessage());
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
