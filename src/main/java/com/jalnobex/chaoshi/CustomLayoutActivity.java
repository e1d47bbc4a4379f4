/*
 * Inflates the custom_layout_ screen and exposes its custom_body_list ListView through the public
 * field lv for use by other code.
 */
package com.jalnobex.chaoshi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

public class CustomLayoutActivity extends Activity {

	public ListView lv;
	public LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_layout_);

		lv = (ListView)findViewById(R.id.custom_body_list);

	}
}
