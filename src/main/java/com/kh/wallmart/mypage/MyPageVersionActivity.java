/*
 * Shows the installed app's version name below a titled top bar whose back event closes the
 * screen.
 */
package com.kh.wallmart.mypage;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.oto.constants.Constants;
import com.example.oto.enums.EnumsData;
import com.example.oto.listener.Type3EventListener;
import com.example.oto.navigation.CommonNavigation;
import com.jalnobex.chaoshi.R;

public class MyPageVersionActivity extends FragmentActivity {

	private final static int ZBAR_SCANNER_REQUEST = 0;
	private final static int ZBAR_QR_SCANNER_REQUEST = 1;
	private LinearLayout linearItemStepA, linearItemStepB;
	private String[] iconList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_view_);

		CommonNavigation cn = (CommonNavigation) findViewById(R.id.view_navigation);
		cn.setBack(true);
		cn.setOptionImages(Constants.NavigationEvent.none);
		cn.setTitle(getString(R.string.str_version_info));

		Type3EventListener listener = new Type3EventListener() {

			@Override
			public void sendMessage(EnumsData.Type3Event data) {
				finish();
			}
		};
		cn.setListener(listener);

		// Stays empty if the package lookup fails, which then skips the label update below.
		String version = "";
		try {
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		// With a null or empty versionName the TextView keeps the layout's text; otherwise it
		// shows the current-version label, a space, then the name.
		if (version != null && version.length() > 0) {
			TextView tvVersion = (TextView) findViewById(R.id.version_current);
			tvVersion
					.setText(getString(R.string.str_current_version) + " "
							+ version);
		}
	}
}
