/*
 * Runs as a dialog-styled Activity; pressing back instead of OK leaves the default
 * RESULT_CANCELED.
 */
package com.example.oto.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalnobex.chaoshi.R;

/**
 * Notice dialog: shows the "contents" extra with a single OK button, which returns RESULT_OK.
 */
public class defaultDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog_noti);
		// A transparent window lets the layout's own dialog shape show without the default frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		TextView tvContents = (TextView) findViewById(R.id.dialog_contents);
		// A missing extra gives null, which TextView shows as empty text.
		tvContents.setText(getIntent().getStringExtra("contents"));

		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Intent carries no data; the caller can only tell that OK was pressed.
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}
}
