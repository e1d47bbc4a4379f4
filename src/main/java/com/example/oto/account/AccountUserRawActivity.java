/*
 * Shows a text document read from the app's assets under a navigation bar whose back action
 * finishes the screen. The intent's TITLE extra sets the bar title, falling back to a string
 * resource when absent. The TYPE extra picks the file.
 */
package com.example.oto.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.oto.listener.BooleanListener;
import com.example.oto.navigation.NavigationBackOption;
import com.example.oto.utils.CommonSelectBox;
import com.jalnobex.chaoshi.R;

import java.io.IOException;
import java.io.InputStream;

public class AccountUserRawActivity extends Activity {
	private CommonSelectBox selectBoxYYMMDD;
	private CommonSelectBox selectBoxGENDER;
	private ImageView ivProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_join_intro);
		NavigationBackOption navi = (NavigationBackOption)this.findViewById(R.id.navigation_bar);
		BooleanListener bListener = new BooleanListener(){
			@Override
			public void sendMessage(Boolean data) {
				if(data)
					finish();
			}
		};
		String title = getIntent().getStringExtra("TITLE");
		navi.setListener(bListener);
		if(title==null){
			navi.setTitle(getResources().getString(R.string.convenience_store_info));
		}else{
			navi.setTitle(title);
		}
		navi.setOptionVisible(false);
		TextView tvContents = (TextView)findViewById(R.id.join_contents);
		try {
			// TYPE defaults to 1. Only 0 selects type01.txt, so a missing extra or any other value
			// shows type02.txt.
			if(getIntent().getIntExtra("TYPE",1)==0){
				tvContents.setText(readText("type01.txt"));
			}else{
				tvContents.setText(readText("type02.txt"));
			}
		} catch (IOException e) {
			// On a read error the stack trace is printed and the text view keeps whatever the
			// layout gave it.
			e.printStackTrace();
		}
	}
	/**
	 * Sizes the buffer from available(), fills it with a single read, closes the stream, and
	 * decodes the bytes as UTF-8.
	 */
	private String readText(String file) throws IOException {
		InputStream is = getAssets().open(file);
		int size = is.available();

		byte[] buffer = new byte[size];

		is.read(buffer);

		is.close();

		return new String(buffer, "UTF-8");
	}
}
