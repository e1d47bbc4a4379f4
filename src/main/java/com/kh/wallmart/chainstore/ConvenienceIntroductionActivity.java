/*
 * Shows a screen with a navigation bar whose back action closes the activity and whose option
 * control is hidden. A WebView loads a fixed page only when a network connection is present;
 * otherwise a short toast is shown and the WebView stays empty. Of the fields, only the layout,
 * navigation bar and WebView are used in onCreate.
 */
package com.kh.wallmart.chainstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.oto.beans.NoticeData;
import com.example.oto.function.Utils;
import com.example.oto.items.ConvenienceShopInfo;
import com.example.oto.list.NoticeListAdapter;
import com.example.oto.listener.BooleanListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.subtitle.ListSubTitleTypeA;
import com.example.oto.subtitle.ListSubTitleTypeB;
import com.jalnobex.chaoshi.R;

import java.util.ArrayList;

/**
 * [설 명] 편의점 소개
 *
 * [상세설명] 편의점 간단 소개
 */
public class ConvenienceIntroductionActivity extends Activity {

	private ConvenienceShopInfo favorShopInfo;
	private TextView tvDetailAddress;
	private RelativeLayout rlFixed, rlMoving;
	private ArrayList<NoticeData> mGroupList = new ArrayList<NoticeData>();
	private ArrayList<Boolean> mFlags = new ArrayList<Boolean>();
	private Animation animaUp, animaDwon;
	private NoticeListAdapter noticeListAdapter;
	private Button slide, listTop;
	private ListView mListView;
	// 타이틀
	private ListSubTitleTypeA subTitleA;
	private ListSubTitleTypeB subTitleB;
	private int expandItems = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_introduction);
		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.navigation_bar);
		// The navigation bar reports true for the back action, which ends this activity; false
		// does nothing.
		BooleanListener bListener = new BooleanListener() {
			public void sendMessage(Boolean data) {
				if(data == true)
				{
					finish();
					return;
				}
			}
		};
		navi.setListener(bListener);
		navi.setTitle(getResources().getString(R.string.convenience_store_info));
		navi.setOptionVisible(false);

		WebView webview = (WebView) findViewById(R.id.web_link);
		// 인터넷에 연결이 되어 있지 않은 경우
		if (!Utils.isConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
		} else {

			webview.loadUrl("http://store.example");
		}
	}
}
