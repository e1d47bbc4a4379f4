/*
 * Receives camera preview frames as a Camera.PreviewCallback and leaves every frame unprocessed.
 */
package com.jalnobex.chaoshi.temp;

import android.app.Activity;
import android.hardware.Camera;

import com.example.oto.qrcode.ZBarConstants;

public class ZBarScannerActivity extends Activity
implements Camera.PreviewCallback, ZBarConstants {
 public void onPreviewFrame(byte[] data_, Camera camera) {
 }
}
