package com.kh.wallmart.captcha;

import android.graphics.Bitmap;

/**
 * A captcha: the picture shown to the user and the answer the user has to type from it.
 */
public abstract class Captcha {
	public Bitmap image;
	public String answer = "";
}
