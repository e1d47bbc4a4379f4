package com.example.oto.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.oto.function.Utils;
import com.jalnobex.chaoshi.R;

/**
 * Forced logout notice, opened when the server reports that the account signed in elsewhere.
 * The stored token is overwritten as the settings screen's logout does, then OK returns
 * RESULT_OK.
 */
public class logoutDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logout_dialog_noti);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		Utils.setObjPref(getApplicationContext(), getString(R.string.preference_user_token_info), "empty");

		TextView tvContents = (TextView) findViewById(R.id.dialog_contents);
		tvContents.setText(getString(R.string.noti_msg_multi_login_sequence));
		TextView tvSubContents = (TextView) findViewById(R.id.dialog_sub_contents);
		tvSubContents.setText(getString(R.string.noti_msg_multi_login_subsequence));

		Button btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}
}
