/*
 * Shows a static text page. The navigation bar title comes from the TITLE extra or a default
 * string resource, the back event finishes the activity, and the body is the whole text of the
 * type03.txt asset.
 */
package com.kh.wallmart.mypage;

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

public class CorpIntroActivity extends Activity {
	private ImageView ivProfile;
	private CommonSelectBox selectBoxGENDER;
	private CommonSelectBox selectBoxYYMMDD;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenience_join_intro);
		NavigationBackOption navi = (NavigationBackOption) findViewById(R.id.navigation_bar);
    							
		BooleanListener bListener = new BooleanListener() {
			
			@Override
			public void sendMessage(Boolean data) {
				// Only a true value from the navigation bar closes the screen.
				if(data){finish();}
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
			tvContents.setText(readText("type03.txt"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private String readText(String file) throws IOException{
		InputStream is = getAssets().open(file);
		// The buffer is sized by available() and filled by a single read, then decoded as UTF-8.
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		return new String(buffer,"UTF-8");
		}
	
}
