package com.kh.wallmart.captcha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Captcha of random characters drawn tilted, in random dark colours, over noise lines.
 */
public class TextCaptcha extends Captcha {

	/**
	 * The characters a captcha may be made of.
	 */
	public enum TextOptions {
		NUMBERS_AND_LETTERS("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");

		private final String chars;

		TextOptions(String chars) {
			this.chars = chars;
		}
	}

	private final Random random = new Random();

	public TextCaptcha(int width, int height, int length, TextOptions options) {
		// Before layout the image view measures 0x0, so the picture is then sized from the length.
		if (width <= 0 || height <= 0) {
			width = length * 40;
			height = 60;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(options.chars.charAt(random.nextInt(options.chars.length())));
		}
		answer = sb.toString();

		image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(2);
		for (int i = 0; i < 6; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
		}
		paint.setTextSize(height * 0.6f);
		paint.setFakeBoldText(true);
		float step = width / (float) length;
		for (int i = 0; i < length; i++) {
			float x = step * i + step * 0.2f;
			float y = height * 0.7f;
			paint.setColor(randomColor());
			canvas.save();
			canvas.rotate(random.nextInt(41) - 20, x, y);
			canvas.drawText(String.valueOf(answer.charAt(i)), x, y, paint);
			canvas.restore();
		}
	}

	/**
	 * Dark enough to read on the white ground.
	 */
	private int randomColor() {
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
