/*
 * Writes messages at error level through android.util.Log only when Constants.CURRENT_VERSION is
 * false.
 */
package com.example.oto.constants;

import android.util.Log;

public class Logger {
	public static final void Log(String tag,String msg){
		if (!Constants.CURRENT_VERSION) {
			Log.e(tag,msg);
		}
	}
}
