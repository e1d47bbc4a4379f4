package com.example.oto.function;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache keyed by url. It holds at most an eighth of the heap; the least recently
 * used bitmaps are dropped first.
 */
public class MemoryCache {
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	public Bitmap get(String id) {
		return id == null ? null : cache.get(id);
	}

	public void put(String id, Bitmap bitmap) {
		if (id != null && bitmap != null)
			cache.put(id, bitmap);
	}
}
