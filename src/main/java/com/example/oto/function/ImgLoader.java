package com.example.oto.function;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image url into an ImageView: from the memory cache at once, otherwise downloaded on a
 * pool of five threads and set on the main thread. The ProgressBar (may be null) shows while the
 * download runs. When a recycled view has been given another url meanwhile, the older image is not
 * set. The cache, pool and view map are shared by every loader instance, since callers create a new
 * loader per image. Subclasses change only getBitmap (where the bitmap comes from and its shape).
 */
public class ImgLoader {
	static final MemoryCache memoryCache = new MemoryCache();
	static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	static final ExecutorService executorService = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImgLoader");
			t.setDaemon(true);
			return t;
		}
	});

	protected final Context mContext;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImgLoader(Context context) {
		mContext = context;
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView, ProgressBar progressBar) {
		load(url, imageView, progressBar, 0, 0);
	}

	/**
	 * placeholder (a drawable id, 0 for none) shows until the image arrives; requiredSize is passed
	 * to ImageDownloaderTask.downloadBitmap (0 keeps the full size).
	 */
	protected void load(final String url, final ImageView imageView, final ProgressBar progressBar, int placeholder, final int requiredSize) {
		final String key = getClass().getName() + "|" + requiredSize + "|" + url;
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			return;
		}
		if (placeholder != 0)
			imageView.setImageResource(placeholder);
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = getBitmap(url, requiredSize);
				memoryCache.put(key, b);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressBar != null)
							progressBar.setVisibility(View.GONE);
						if (b != null && key.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(b);
					}
				});
			}
		});
	}

	/**
	 * Runs on a pool thread. Returns null when the image cannot be had.
	 */
	protected Bitmap getBitmap(String url, int requiredSize) {
		return ImageDownloaderTask.downloadBitmap(url, requiredSize);
	}
}
