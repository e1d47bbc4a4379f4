/*
 * The shader carries the bitmap, onBoundsChange fits it to the current bounds, and draw fills an
 * oval with that shader. Until bounds are set, mRect is empty and draw paints nothing.
 */
package com.example.oto.items;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to an oval (a circle in square bounds), for profile pictures.
 */
public class RoundedDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final BitmapShader mShader;
	private final Paint mPaint;
	private final RectF mRect = new RectF();

	public RoundedDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		// With CLAMP, any area outside the bitmap would repeat its edge pixels; the matrix set in
		// onBoundsChange makes the bitmap cover the bounds exactly.
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setShader(mShader);
	}

	/**
	 * Scales the bitmap to fill the new bounds.
	 */
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		mRect.set(bounds);
		Matrix m = new Matrix();
		// FILL stretches each axis separately, so the aspect ratio is not kept: a 200x100 bitmap
		// in 50x50 bounds is scaled by 0.25 across and 0.5 down, squashed rather than cropped.
		m.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), mRect, Matrix.ScaleToFit.FILL);
		mShader.setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawOval(mRect, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// The corners outside the oval stay transparent, so the drawable is never opaque.
		return PixelFormat.TRANSLUCENT;
	}
}
