/*
 * Activity whose onCreate only shows the intro_view layout; its view fields and the counter
 * starting at 1 of a fixed total of 5 are not set there.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class LoginActivity extends Activity{
private View main;
private View login;
private View phoneinfo;
private View auth;
private View findpass;
private View input_userinfo;
private RelativeLayout rlNext;
private int cnt=1;
private final int total = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_view);
	}

}
