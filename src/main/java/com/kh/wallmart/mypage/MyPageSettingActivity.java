/*
 * Shows the settings screen: each row opens its own screen, the logout button replaces the stored
 * token, and a token length check decides both whether logout is shown and whether the screen
 * stays open. onCreate wires all rows once; onResume runs after onCreate and on every return from
 * a child screen, and sends the user to ConvenienceMainActivity when the stored token is shorter
 * than 10 characters. Logout relies on this pairing by overwriting the token with "empty", which
 * fails both checks.
 */
package com.kh.wallmart.mypage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.oto.account.AccountUserRawActivity;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.function.Utils;
import com.example.oto.items.PaymentListItemRightArrow;
import com.example.oto.items.SettingItemNormal;
import com.example.oto.items.SettingItemSwitch;
import com.example.oto.list.OrderListCancelAdapter;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.chainstore.ConvenienceMainActivity;

import java.util.ArrayList;

public class MyPageSettingActivity extends Activity {

	private Animation animaDwon, animaUp;
	private ListView mListView;
	private OrderListCancelAdapter listAdapter;
	private ArrayList<String> mGroupList = new ArrayList<String>();
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private Button slide;
	private RelativeLayout rlFixed, rlMoving;
	private int expandItems = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_view_);

		/************* Navigation Bar Main ***************/

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setTitle(getString(R.string.str_setting_title));
		cn.setOptionImages(Constants.NavigationEvent.none);

		// Any event from the top bar, whatever its value, closes this screen.
		Type3EventListener tl = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		};
		cn.setListener(tl);

		SettingItemNormal subTitleA = (SettingItemNormal) findViewById(R.id.setting_subtitle_a);
		SettingItemNormal subTitleB = (SettingItemNormal) findViewById(R.id.setting_subtitle_b);
		SettingItemNormal subTitleC = (SettingItemNormal) findViewById(R.id.setting_subtitle_c);

		// The first two subtitles use literal text; the third comes from resources.
		subTitleA.setTitle("设置密码");
		subTitleB.setTitle("推送");
		subTitleC.setTitle(getString(R.string.str_setting_etc_info));

		SettingItemSwitch sis = (SettingItemSwitch) findViewById(R.id.setting_auto_login);

		PaymentListItemRightArrow changePass = (PaymentListItemRightArrow) findViewById(R.id.setting_change_pass);
		changePass.setLeft(getString(R.string.str_change_pass));
		changePass.setBackgroundColor(getResources().getColor(R.color.white));

		DefaultListener changePassListener = new DefaultListener() {

			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						MyPageChangePassActivity.class);
				// Change password, push settings and version info all start with request code 0.
				startActivityForResult(intent, 0);
			}
		};
		changePass.setBodyListener(changePassListener);

		PaymentListItemRightArrow settingPush = (PaymentListItemRightArrow) findViewById(R.id.setting_push);
		settingPush.setLeft(getString(R.string.str_noti_push));
		settingPush.setBackgroundColor(getResources().getColor(R.color.white));

		DefaultListener settingPushListener = new DefaultListener() {

			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						MyPagePushSettingActivity.class);
				startActivityForResult(intent, 0);
			}
		};
		settingPush.setBodyListener(settingPushListener);

		PaymentListItemRightArrow settingInfoCorp = (PaymentListItemRightArrow) findViewById(R.id.setting_info_corporation);
		settingInfoCorp.setLeft(getString(R.string.str_corp_info));
		settingInfoCorp.setBackgroundColor(getResources().getColor(R.color.white));

		DefaultListener settingInfoListener = new DefaultListener() {

			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						CorpIntroActivity.class);
				// CorpIntroActivity receives TYPE 1 and a literal title rather than a resource
				// string.
				intent.putExtra("TYPE", 1);
				intent.putExtra("TITLE", "关于示例商城");
				startActivity(intent);
			}
		};
		settingInfoCorp.setBodyListener(settingInfoListener);

		PaymentListItemRightArrow settingVersion = (PaymentListItemRightArrow) findViewById(R.id.setting_version);
		settingVersion.setLeft(getString(R.string.str_version_info));
		settingVersion.setBackgroundColor(getResources().getColor(R.color.white));

		DefaultListener settingVersionListener = new DefaultListener() {

			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						MyPageVersionActivity.class);
				startActivityForResult(intent, 0);
			}
		};
		settingVersion.setBodyListener(settingVersionListener);

		PaymentListItemRightArrow settingAccessTerm = (PaymentListItemRightArrow) findViewById(R.id.setting_access_term);
		settingAccessTerm.setLeft(getString(R.string.str_access_term));
		settingAccessTerm.setBackgroundColor(getResources().getColor(R.color.white));
		settingAccessTerm.setBodyListener((new DefaultListener() {

			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						AccountUserRawActivity.class);
				// Terms and privacy share AccountUserRawActivity; TYPE 1 selects terms here and
				// TYPE 0 privacy below, each titled with its own row label.
				intent.putExtra("TYPE", 1);
				intent.putExtra("TITLE", getString(R.string.str_access_term));
				startActivity(intent);
			}
		}));

		PaymentListItemRightArrow settingPrivate = (PaymentListItemRightArrow) findViewById(R.id.setting_private_contents_rules);
		settingPrivate.setLeft(getString(R.string.str_private_contents_rules));
		settingPrivate.setBackgroundColor(getResources().getColor(R.color.white));
		settingPrivate.setBodyListener((new DefaultListener() {

			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),
						AccountUserRawActivity.class);
				intent.putExtra("TYPE", 0);
				intent.putExtra("TITLE", getString(R.string.str_private_contents_rules));
				startActivity(intent);
			}
		}));

		CommonBtnTypeC btnLogout = (CommonBtnTypeC) findViewById(R.id.btn_logout);
		btnLogout.setTitle(getString(R.string.str_logout));

		DefaultListener blListener = new DefaultListener() {

			@Override
			public void sendMessage() {
				// finish only schedules closing, so the token write still runs; "empty" has 5
				// characters, so later checks treat the user as logged out.
				finish();
				Utils.setObjPref(getApplicationContext(),
						getString(R.string.preference_user_token_info),
						"empty");
			}
		};
		btnLogout.setListener(blListener);

		String info = Utils.getObjPref(
				getApplicationContext(),
				getString(R.string.preference_user_token_info));

		// Hidden when there is no token or a token of at most 10 characters, such as the
		// 5-character "empty".
		if (info == null || info.length() <= 10) {
			btnLogout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		String info = Utils.getObjPref(
				getApplicationContext(),
				getString(R.string.preference_user_token_info));
		// Tokens under 10 characters, such as "empty" after logout or none at all, send the user
		// from settings to the main screen.
		if (info == null || info.length() < 10) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ConvenienceMainActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing ConvenienceMainActivity
			// in the task, this one included, so the user lands back on it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
}
