/*
 * Runs the first-launch walkthrough and registers the device for push messages. onCreate checks a
 * stored "INTRO" value: once it reads "CLEAR", the activity forwards straight to
 * ConnectorActivity, passing on any "DATA" bundle, and finishes. Otherwise it builds a four-page
 * pager, a row of page dots and a hidden start button that slides up when the last page is
 * reached; pressing it saves "CLEAR" and moves on. Meanwhile setChannelID loads a registration URL
 * into a WebView, whose finished page is read back through MyJavaScriptInterface and posted to the
 * handler so setData stores the server's answer.
 */
package com.kh.wallmart.walk.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.example.oto.button.CommonBtnTypeC;
import com.example.oto.constants.Logger;
import com.example.oto.fragment.MyFragment;
import com.example.oto.function.Utils;
import com.jalnobex.chaoshi.ConnectorActivity;
import com.jalnobex.chaoshi.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkThroughActivity extends FragmentActivity {
	private ViewPager mViewPager;
	private List<Fragment> mFragmentList;
	private List<String> mTitleList = new ArrayList<String>();
	private MyPagerAdapter myPagerAdapter;
	private Animation animaUp;
	private WebView wv;
	private CommonBtnTypeC startBtn;
	private ArrayList<ImageView> ivList;

	/**
	 * Created with the activity, so it handles messages on the main thread even though processHTML
	 * sends them from a worker thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			setData(data.getString("DATA"));
		}
	};

	/**
	 * Stores RESULT_OK in the channel-set preference only when present, non-empty and not "N"; any
	 * other reply leaves the stored flag unchanged, and malformed JSON is only printed.
	 */
	public void setData(String jSonData) {
		try {
			JSONObject objects = new JSONObject(jSonData.toString());
			Logger.Log("O2O", objects.toString());
			if (!objects.isNull("RESULT_OK")) {
				String result_YN = objects.getString("RESULT_OK");
				if (!TextUtils.isEmpty(result_YN) && !result_YN.equals("N")) {
					Utils.setObjPref(
							getApplicationContext(),
							getString(R.string.preference_user_channel_set_flag),
							result_YN);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean flag = getThisClear();
		if (!flag) {
			setContentView(R.layout.activity_main);
			initComponents();

			String channel_id = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_channel_id));
			// Binds to the push service when no channel id is stored or the stored one contains
			// "emp"; setChannelID uses the same test to decide whether to register.
			if (TextUtils.isEmpty(channel_id) || channel_id.contains("emp"))
				PushManager.bind(getApplicationContext(), 1);

			// 인디게이터 작업 Start
			ivList = new ArrayList<ImageView>();
			// Finds views rolling_current_1 to rolling_current_5 by name; the first four stay
			// visible for the four pages, and the fifth is hidden but still sits in ivList at
			// index 4.
			for (int i = 1; i < 6; i++) {
				int resourceId = this.getResources().getIdentifier(
						"rolling_current_" + i, "id", this.getPackageName());
				ImageView iv = (ImageView) findViewById(resourceId);
				iv.setVisibility(View.VISIBLE);
				if (i == 5)
					iv.setVisibility(View.GONE);
				ivList.add(iv);
			}
			setThumIconColor(0);
			// 인디게이터 작업 END

		} else {
			Bundle b = getIntent().getBundleExtra("DATA");
			if (b != null) {
				StartLoginActivity(b);
			} else {
				StartLoginActivity();
			}
		}
	}

	/**
	 * Resets every dot to the plain circle, then marks the one at pos; pos must be below
	 * ivList.size(), which the four-page pager keeps.
	 */
	private void setThumIconColor(int pos) {
		for (int i = 0; i < ivList.size(); i++) {
			ivList.get(i).setBackgroundResource(R.drawable.img_circle_dfdfdf);
		}
		ivList.get(pos).setBackgroundResource(R.drawable.img_circle_navi);
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		mFragmentList = new ArrayList<Fragment>();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();

		startBtn = (CommonBtnTypeC) findViewById(R.id.btn_ok);
		startBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setThisClear();
				StartLoginActivity();
			}
		});
		startBtn.setVisibility(View.GONE);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		// Overwrites the pager's private mFlingDistance with 30 through reflection, changing how
		// far a fling must travel to turn the page; if the field is missing or inaccessible, the
		// exception is printed and the default stays.
		try {
			Field mFlingDistance = ViewPager.class
					.getDeclaredField("mFlingDistance");
			mFlingDistance.setAccessible(true);
			mFlingDistance.set(mViewPager, 30);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		MyFragment frag0 = new MyFragment();
		Bundle b = new Bundle();
		b.putInt("index", 0);
		frag0.setArguments(b);
		mFragmentList.add(frag0);

		MyFragment frag1 = new MyFragment();
		Bundle b1 = new Bundle();
		b1.putInt("index", 1);
		frag1.setArguments(b1);
		mFragmentList.add(frag1);

		MyFragment frag2 = new MyFragment();
		Bundle b2 = new Bundle();
		b2.putInt("index", 2);
		frag2.setArguments(b2);
		mFragmentList.add(frag2);

		MyFragment frag3 = new MyFragment();
		Bundle b3 = new Bundle();
		b3.putInt("index", 3);
		frag3.setArguments(b3);
		mFragmentList.add(frag3);

		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(),
				mFragmentList, mTitleList);
		mViewPager.setAdapter(myPagerAdapter);

		// 畫面轉換事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// Fires repeatedly during a drag with the index of the leftmost visible page, so the
			// dots follow the swipe rather than waiting for the page to settle.
			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {

				setThumIconColor(index);

				// Reaching page 3, the last, shows that page's bottom area and reveals the start
				// button; from then on getBootomBtn is true, so every page scrolled over also gets
				// setBottom.
				if (index == 3) {
					((MyFragment) myPagerAdapter.fragmentList.get(index))
							.setBottom();
					setBootomBtn();
				}
				if (getBootomBtn())
					((MyFragment) myPagerAdapter.fragmentList.get(index))
							.setBottom();
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});

		animaUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.anim_slide_in_up);

		wv = (WebView) findViewById(R.id.test_url);
		wv.getSettings().setJavaScriptEnabled(true);
		// The name "HTMLOUT" must match the window.HTMLOUT call that onPageFinished injects below.
		wv.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

		wv.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				wv.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		setChannelID();
	}

	public void setChannelID() {

		String channel_id = Utils.getObjPref(getApplicationContext(),
				getString(R.string.preference_user_channel_id));
		String channel_id_flag = Utils
				.getObjPref(getApplicationContext(),
						getString(R.string.preference_user_channel_set_flag));
		if (!TextUtils.isEmpty(channel_id) && !channel_id.contains("emp")
				&& !channel_id_flag.equals("F")) {
			Bundle data = new Bundle();
			TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Phone number and device id are each added only when readable and non-empty; any
			// exception from the telephony calls, such as a missing permission, is swallowed so
			// registration goes ahead without them.
			try {
				String telPhoneNo = mngr.getLine1Number();
				if (!TextUtils.isEmpty(telPhoneNo))
					data.putString("MO_DEVICE", telPhoneNo);
			} catch (Exception e) {
			}
			try {
				String imei = mngr.getDeviceId();
				if (!TextUtils.isEmpty(imei))
					data.putString("DEVICE_ID", imei);
			} catch (Exception e) {
			}
			data.putString("CHANNEL_ID", channel_id);
			data.putString("DEVICE_TYPE", "A");
			String mo = Utils.getObjPref(getApplicationContext(),
					getString(R.string.preference_user_account_info));
			// A missing stored account value, or one shorter than 10 characters, is sent as "1".
			if (TextUtils.isEmpty(mo) || mo.length() < 10)
				mo = "1";
			data.putString("MO", mo);
			String urls = Utils.getUrl(getString(R.string.network_api_url)
					+ getString(R.string.add_push_channel_id), data);
			Logger.Log("O2O", urls);
			// Without a network only a short toast appears and the request is not sent.
			boolean isConnect = Utils.isConnected(getApplicationContext());
			if (!isConnect) {
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getString(
								R.string.toast_not_find_network),
						Toast.LENGTH_SHORT).show();
			} else {
				wv.loadUrl(urls);
			}
		}
	}

	public void setBootomBtn() {
		RelativeLayout rlMargin = (RelativeLayout) findViewById(R.id.bottom_margin);
		// Acts once: when the button is already visible it does nothing, so the slide-up animation
		// is not restarted on every scroll callback.
		if (startBtn.getVisibility() != View.VISIBLE) {
			rlMargin.setVisibility(View.VISIBLE);
			startBtn.setVisibility(View.VISIBLE);
			startBtn.startAnimation(animaUp);
		}
	}

	public Boolean getBootomBtn() {
		if (startBtn.getVisibility() != View.VISIBLE)
			return false;
		return true;
	}

	public void StartLoginActivity() {
		Intent intent = new Intent(this, ConnectorActivity.class);
		intent.putExtra("START", true);
		startActivity(intent);
		finish();
	}

	public void StartLoginActivity(Bundle b) {
		Intent intent = new Intent(this, ConnectorActivity.class);
		intent.putExtra("START", true);
		intent.putExtra("DATA", b);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	// Receives the loaded page's HTML and passes the JSON part to the handler
	class MyJavaScriptInterface {
		@JavascriptInterface
		public void processHTML(final String html) {
			// Acts only on markup holding both "{" and a closing body tag; the text from the first
			// "{" to the next "</bod" is kept and every "amp;" removed. Example:
			// "<body>{"RESULT_OK":"Y"}</body>" yields {"RESULT_OK":"Y"}.
			if (html.contains("{") && html.contains("</bod")) {
				new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						Bundle datas = new Bundle();
						Logger.Log("O2O", html.toString());
						String _res = html.substring(html.indexOf("{"),
								html.length());
						_res = _res.substring(0, _res.indexOf("</bod"));
						if (_res.contains("amp;")) {
							_res = _res.replaceAll("amp;", "");
						}
						datas.putString("DATA", _res.toString());
						msg.setData(datas);
						handler.sendMessage(msg);
						Logger.Log("O2O", _res.toString());
					}
				}.start();
			}
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;
		private List<String> titleList;

		public MyPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentList, List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int index) {
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			}
			return fragmentList.get(index);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Nothing adds to mTitleList, so every page gets the empty title.
			return titleList.size() > position ? titleList.get(position) : "";
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}

	public void setThisClear() {
		Utils.setObjPref(getApplicationContext(), "INTRO",
				"CLEAR");
	}

	/**
	 * Only the exact value "CLEAR" counts; null or any other value means the walkthrough still
	 * runs.
	 */
	public Boolean getThisClear() {
		String values = Utils.getObjPref(getApplicationContext(),
				"INTRO");
		if (values != null && values.equals("CLEAR"))
			return true;
		return false;
	}
}
