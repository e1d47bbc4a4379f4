/*
 * Wraps a Context so callers can ask whether the device has a connected active network.
 */
package com.jalnobex.chaoish.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers questions about the device's connectivity.
 */
public class ServiceManager {
	private Context mContext;

	public ServiceManager(Context context) {
		mContext = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False both when there is no active network (null info) and when one exists but is not
		// yet connected.
		return info != null && info.isConnected();
	}
}
