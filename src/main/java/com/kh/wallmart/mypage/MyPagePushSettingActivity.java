/*
 * Builds the notification settings screen. The navigation bar closes the screen on any event, and
 * titles from string resources go on one section header, two single switches (sound and vibration)
 * and four double switches (coupon, notice, event and delivery), each with a subtitle. Only labels
 * are set here; no switch state is read or stored in this file. onResume sends the user to
 * ConvenienceMainActivity when the stored token is missing or shorter than 10 characters.
 */
package com.kh.wallmart.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.items.SettingItemDoubleSwitch;
import com.example.oto.items.SettingItemNormal;
import com.example.oto.items.SettingItemSwitch;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

public class MyPagePushSettingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_setting_view_);

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle(getString(R.string.str_noti_push));
		// The event value is ignored, so back or any other navigation event finishes the activity.
		Type3EventListener listener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		};
		cn.setListener(listener);

		// Each cast requires the layout to declare these IDs with the matching custom item class;
		// otherwise a ClassCastException is thrown here.
		SettingItemNormal settingSubTitle = (SettingItemNormal) findViewById(R.id.setting_subtitle_a);
		settingSubTitle.setTitle(getString(R.string.str_noti_options));

		SettingItemSwitch pushSound = (SettingItemSwitch) findViewById(R.id.push_sound);
		pushSound.setTitle(getString(R.string.str_noti_sound));

		SettingItemSwitch pushVibrator = (SettingItemSwitch) findViewById(R.id.push_vibrator);
		pushVibrator.setTitle(getString(R.string.str_noti_vibrator));

		SettingItemDoubleSwitch pushCoupon = (SettingItemDoubleSwitch) findViewById(R.id.push_coupon);
		pushCoupon.setTitle(getString(R.string.str_coupon));
		pushCoupon.setSubTitle(getString(R.string.str_coupon_noti_msg));

		SettingItemDoubleSwitch pushNotice = (SettingItemDoubleSwitch) findViewById(R.id.push_notice);
		pushNotice.setTitle(getString(R.string.str_notice));
		pushNotice.setSubTitle(getString(R.string.str_notice_noti_msg));

		SettingItemDoubleSwitch pushEvent = (SettingItemDoubleSwitch) findViewById(R.id.push_event);
		pushEvent.setTitle(getString(R.string.str_event));
		pushEvent.setSubTitle(getString(R.string.str_event_noti_msg));

		SettingItemDoubleSwitch pushDelivery = (SettingItemDoubleSwitch) findViewById(R.id.push_delivery);
		pushDelivery.setTitle(getString(R.string.str_delivery));
		pushDelivery.setSubTitle(getString(R.string.str_delivey_noti_msg));

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The same token guard as the profile screen: a null token, or one under 10 characters,
		// opens ConvenienceMainActivity with CLEAR_TOP while this activity stays open.
		String info = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_token_info));
		if (info == null || info.length() < 10) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
