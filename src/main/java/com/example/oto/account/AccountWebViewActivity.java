/*
 * Loads an agreement page into a WebView under a navigation bar whose back action finishes the
 * screen. The intent's TYPE extra chooses the page variant. The page is requested only when a
 * network connection is found.
 */
package com.example.oto.account;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.oto.function.Utils;
import com.example.oto.listener.BooleanListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.utils.CommonSelectBox;
import com.jalnobex.chaoshi.R;

public class AccountWebViewActivity extends Activity {
	private CommonSelectBox selectBoxYYMMDD;
	private CommonSelectBox selectBoxGENDER;
	private ImageView ivProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_introduction);
		NavigationBackOption navi = (NavigationBackOption)this.findViewById(R.id.navigation_bar);
		BooleanListener bListener = new BooleanListener(){
			@Override
			public void sendMessage(Boolean data) {
				if(data)
					finish();
			}
		};
		navi.setListener(bListener);
		navi.setTitle(getResources().getString(R.string.convenience_store_info));
		navi.setOptionVisible(false);
		WebView webview = (WebView)findViewById(R.id.web_link);
		// TYPE defaults to 0, which selects agr_ap=A; any other value selects agr_ap=P.
		int flags = getIntent().getIntExtra("TYPE", 0);
		
		String subUrls = getString(R.string.network_api_url)+"/api/agr/agr_view.php?";
		if(flags==0){
			subUrls += "agr_ap=A";
		}else{
			subUrls += "agr_ap=P";
		}
		// When offline only a toast is shown and the WebView stays empty.
		if(Utils.isConnected(this.getApplicationContext()) == true)
			webview.loadUrl(subUrls);
		else
			Toast.makeText(this.getApplicationContext(), this.getApplicationContext().getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
	}
}
