/*
 * Relays the message extra from its launching intent to ActionIntentService and finishes at once,
 * so the activity only serves as an entry point that starts the service.
 */
package com.jalnobex.chaoish.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnobex.chaoshi.R;

public class ActionServiceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_);
		Intent  msgIntent = new Intent(getApplicationContext(), ActionIntentService.class);
		msgIntent.putExtra("message", getIntent().getStringExtra("message"));			
		startService(msgIntent);	
		finish();
	}
}
