package com.jalnobex.chaoshi.temp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.jalnobex.chaoshi.R;

/**
 * Test screen showing the region cropped on the previous screen ("cropimage").
 */
public class TestListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		Bitmap crop = (Bitmap) getIntent().getParcelableExtra("cropimage");
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(crop);
	}
}
