/*
 * Shows the find-password form with phone, email and captcha fields. Tapping the main button opens
 * AccountAuthPassActivity for a result with request code 1000, without passing the typed values
 * along. The captcha image is drawn once at startup and redrawn on each tap, and the answer is
 * kept in StrCapAn in its generated case.
 */
package com.example.oto.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.oto.button.CommonBtnTypeA_Active;
import com.example.oto.button.CommonBtnTypeB_Normal;
import com.example.oto.check.CheckView;
import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.listener.DefaultListener;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.example.oto.utils.CommonEditText;
import com.jalnobex.chaoshi.R;
import com.kh.wallmart.captcha.Captcha;
import com.kh.wallmart.captcha.TextCaptcha;

public class AccountFindPassActivity extends Activity {

	private CommonEditText ctAccountID, ctAccountPASS, ctAccountCheck;
	private CommonBtnTypeA_Active tempPassBtn;
	private CommonBtnTypeB_Normal joinMemberBtn;
	private CheckView checkView;
	
	private ImageView ivCaptcha;
	/**
	 * Holds the latest captcha answer, not lowercased, unlike the reset screen.
	 */
	private String StrCapAn = "";
	private char[] res = new char[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_find_pass);

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);

		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle("查找密码");

		Type3EventListener listener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		};

		cn.setListener(listener);

		TextView subTitle = (TextView) findViewById(R.id.find_pass_subtitle);
		subTitle.setText("电话号码, 用邮箱找回密码");

		ctAccountID = (CommonEditText) findViewById(R.id.common_login_user_id);
		ctAccountID.setHint("输入的移动电话号码");

		ctAccountPASS = (CommonEditText) findViewById(R.id.common_login_user_pass);
		ctAccountPASS.setHint("请输入电邮地址");

		ctAccountCheck = (CommonEditText) findViewById(R.id.common_check_ctp);
		ctAccountCheck.setHint("输入验证码");

		tempPassBtn = (CommonBtnTypeA_Active) findViewById(R.id.temp_pass);
		tempPassBtn.setText("使临时密码");
		// Tapping opens the authentication screen directly; none of the field values or the
		// captcha are read here.
		tempPassBtn.setListener(new DefaultListener() {
			
			@Override
			public void sendMessage() {
				Intent intent = new Intent(getApplicationContext(),AccountAuthPassActivity.class);
				startActivityForResult(intent, 1000);
			}
		});

		joinMemberBtn = (CommonBtnTypeB_Normal) findViewById(R.id.join_member);
		joinMemberBtn.setText("加入会员");

		ivCaptcha = (ImageView) findViewById(R.id.check_image_view);
		ivCaptcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap regenerates a five-character captcha and overwrites the stored answer.
				Captcha c = new TextCaptcha(ivCaptcha.getWidth(), ivCaptcha.getHeight(), 5, TextCaptcha.TextOptions.NUMBERS_AND_LETTERS);
				ivCaptcha.setImageBitmap(c.image);
				StrCapAn = c.answer;
			}
		});
		 // Draws the first captcha so the image and answer exist before any tap.
		 Captcha c = new TextCaptcha(ivCaptcha.getWidth(), ivCaptcha.getHeight(), 5, TextCaptcha.TextOptions.NUMBERS_AND_LETTERS);
		 ivCaptcha.setImageBitmap(c.image);
		 StrCapAn = c.answer;
		 
	}

}
