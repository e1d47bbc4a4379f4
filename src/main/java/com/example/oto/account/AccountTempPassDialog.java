/*
 * Shows a title-less, dialog-style screen with a transparent window background, a close icon and
 * two choices, email and phone. Each of the three taps ends the screen with finish(). The two
 * choice taps first show a brief toast naming the choice. Nothing else is done with the choice.
 */
package com.example.oto.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.jalnobex.chaoshi.R;

public class AccountTempPassDialog  extends Activity {

    BitmapDescriptor mCurrentMarker;
    LocationClient mLocClient;
    
    private RelativeLayout rlEmail;
    private RelativeLayout rlPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pass_find_dialog);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView ivClose = (ImageView)findViewById(R.id.navigation_bar_convenience_close);
        ivClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
        rlEmail =(RelativeLayout)findViewById(R.id.send_email);
        rlEmail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "E-MAIL",500).show();
				finish();
			}});
        rlPhone=(RelativeLayout)findViewById(R.id.send_phone);
        rlPhone.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "PHONE",500).show();
				finish();
			}});
    }
}
