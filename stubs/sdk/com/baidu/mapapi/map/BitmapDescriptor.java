// Stand-in for Baidu's map SDK icon (com.baidu.mapapi.map.BitmapDescriptor): keeps its own copy of the bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
