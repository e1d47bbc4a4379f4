package com.example.oto.function;

import android.content.Context;
import android.graphics.Bitmap;

import com.custom.sqlite.db.ImageDBhelper;

/**
 * ImgLoader that also keeps the images in the ImageDBhelper database (banners, shop pictures):
 * an image already stored for the url is shown without a download, and a downloaded one is stored.
 */
public class ImgDBLoader extends ImgLoader {

	public ImgDBLoader(Context context) {
		super(context);
	}

	@Override
	protected Bitmap getBitmap(String url, int requiredSize) {
		Bitmap bitmap = db(url, null);
		if (bitmap == null) {
			bitmap = super.getBitmap(url, requiredSize);
			if (bitmap != null)
				db(url, bitmap);
		}
		return bitmap;
	}

	/**
	 * With a bitmap, stores it for url; without, returns the one stored for url (or null). The
	 * database is opened for each access and used by one pool thread at a time.
	 */
	private Bitmap db(String url, Bitmap bitmap) {
		synchronized (ImgDBLoader.class) {
			ImageDBhelper db = new ImageDBhelper(mContext);
			try {
				db.open();
				if (bitmap == null)
					return db.retriveEmpDetails(url);
				db.insertEmpDetails(url, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
			return null;
		}
	}
}
