package com.example.oto.check;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Verification view of the phone / password screens; they only hold a reference to it.
 */
public class CheckView extends View {

	public CheckView(Context context) {
		super(context);
	}
	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
