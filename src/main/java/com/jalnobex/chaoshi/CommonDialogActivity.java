/*
 * Shows a dialog without a title, on a transparent background, with the text from the contents
 * extra. Cancel finishes with RESULT_CANCELED; OK finishes with RESULT_OK and echoes the POSITION
 * extra back when one was given. A TYPE extra of DELETE replaces the label of the OK button.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CommonDialogActivity extends Activity {
	private int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.common_dialog_fix);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		
		// -1 marks a missing POSITION, which keeps the OK result from carrying one.
		position = getIntent().getIntExtra("POSITION", -1);
		String contents =  getIntent().getStringExtra("contents");
		
		TextView tvContents = (TextView)findViewById(R.id.dialog_contents);
		tvContents.setText(contents);
		
		
		Button btnCancel = (Button)findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
        		finish();
        	}
		});
		
		Button btnOK = (Button)findViewById(R.id.btn_ok);
		String dialogType = getIntent().getStringExtra("TYPE");
		if(dialogType != null && dialogType.equals("DELETE"))
		{
			btnOK.setText("\u5220\u9664");
		}
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(position >= 0 )
					intent.putExtra("POSITION", position);
				setResult(RESULT_OK, intent);
        		finish();
        		
        	}
		});
		

	}

	
	
}
