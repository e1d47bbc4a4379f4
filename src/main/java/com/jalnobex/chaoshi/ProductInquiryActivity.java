/*
 * Sets up the one-to-one inquiry form: a navigation bar with a title and back button but no
 * right-hand images, plus a title field and a contents field with Chinese hint text. The
 * navigation listener ignores every event, and onCreate reads nothing back from either field.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;

public class ProductInquiryActivity extends Activity {
	private EditText InquiryText;
	private EditText etRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.request_to_admin);
		CommonNavigation cn = (CommonNavigation) findViewById(R.id.convenience_store_main_navigation);
		// 設定監聽事件
		cn.setListener(new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
			}
		});

		cn.setTitle("1:1 咨询");
		cn.setBack(true);
		// 設定右方要顯示的內容
		cn.setOptionImages(Constants.NavigationEvent.none);

		this.InquiryText = (EditText) findViewById(R.id.request_title);
		this.InquiryText.setHint("请输入题目");

		this.etRequest = (EditText) findViewById(R.id.request_contents);
		this.etRequest.setHint("请输入咨询内容");
	}
}
