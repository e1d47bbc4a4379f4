/*
 * Splash screen that relays push extras to the main store screen. With an active network it fades
 * in the logo, and a delayed handler message starts the main screen after 1.5 seconds. It copies
 * ACTIVITY and ACTIVITY_POS as longs defaulting to -1 plus several string IDs, and sets PUSH to
 * 100. Without a network it shows a dialog whose OK button closes the screen. onDestroy removes
 * the pending message so a destroyed splash never launches the main screen.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

public class PushIntroActivity extends Activity {

	private ImageView ivIntro;
	private boolean bFinish;
	private static final int SplashLoadingTime = 1500;
	public LocationClient mLocClient;
	private GeoCoder mSearch = null; 
	private Thread introThread;
	private long _start = 0;
	private long _end = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_view);
		ivIntro = (ImageView) findViewById(R.id.intro_logo);
		/**
		 *  check network status connected or not
		 */
		connectActivity();
	}

	/**
	 * Request code 0 marks the main screen started here, so its return ends the splash; any other
	 * code reopens the main screen without the push extras.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0){
			finish();
		}else{
			Intent intent = new Intent(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(intent, 0);
		}
	}



	public void StartMainActivity() {
		Intent intent = new Intent(getApplicationContext(), ConvenienceMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("PUSH", 100);
		intent.putExtra("ACTIVITY", getIntent().getLongExtra("ACTIVITY", -1));
		intent.putExtra("ACTIVITY_POS", getIntent().getLongExtra("ACTIVITY_POS", -1));
		try{
			// A missing string extra reads as null and is passed on as null.
			intent.putExtra("CA_NUM", getIntent().getStringExtra("CA_NUM"));
			intent.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"));
			intent.putExtra("CL_NUM", getIntent().getStringExtra("CL_NUM"));
			intent.putExtra("CM_NUM", getIntent().getStringExtra("CM_NUM"));
			intent.putExtra("CS_NUM", getIntent().getStringExtra("CS_NUM"));
			intent.putExtra("SEARCH", getIntent().getStringExtra("SEARCH"));
			intent.putExtra("PROD_ID", getIntent().getStringExtra("PROD_ID"));
		}catch(Exception e){
		}
		startActivityForResult(intent, 0);
	}

	public void connectActivity(){

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null) {
			Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);
			ivIntro.startAnimation(ani);
			// Message 0 reaches handler after SplashLoadingTime, which opens the main screen.
			handler.sendEmptyMessageDelayed(0, SplashLoadingTime);
			
			
			
		}else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(PushIntroActivity.this);
			dlg.setTitle("Network Error");
			dlg.setMessage("Please Check Network status");
			dlg.setIcon(R.drawable.ic_launcher);
			dlg.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					PushIntroActivity.this.finish();
				}
			});
			dlg.show();
		}

	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Any message it receives starts the main screen; built with no looper argument, it uses the
	 * looper of the thread creating the activity.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			StartMainActivity();
		}
	};

}
