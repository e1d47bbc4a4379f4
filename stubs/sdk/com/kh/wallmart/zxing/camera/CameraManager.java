// Stand-in for the camera (a device) that the barcode scanners read: its one frame is the picture (PNG or
// JPEG) named by the Java system property stub.scan.image; without that property there is no frame.
package com.kh.wallmart.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class CameraManager {
	private static final String SCAN_IMAGE_SETTING = "stub.scan.image";

	private CameraManager() {
	}

	/** The camera's frame, or null when there is none. */
	public static Bitmap takeFrame() {
		String path = System.getProperty(SCAN_IMAGE_SETTING);
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
