package com.example.oto.dialogs;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.oto.function.ImgDBLoader;
import com.jalnobex.chaoshi.R;

import java.io.File;

/**
 * Shows the photo named by the "URL" extra full size: a local file path when that file exists,
 * else an image URL. A tap on the photo closes the dialog.
 */
public class photoViewDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_view_expand);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		ImageView ivImage = (ImageView) findViewById(R.id.image_expanded);
		String url = getIntent().getStringExtra("URL");
		if (url != null) {
			File imgFile = new File(url);
			if (imgFile.exists())
				ivImage.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
			else
				new ImgDBLoader(this).DisplayImage(url, this, ivImage, new ProgressBar(this));
		}
		ivImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
