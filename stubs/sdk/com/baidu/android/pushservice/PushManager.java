// Stand-in for Baidu's push client (com.baidu.android.pushservice.PushManager): there is no push server, so
// each call is only recorded (getCalls(), and the log under tag PushManager); nothing is sent.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static final List<String> CALLS = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String apiKey) {
		record("startWork " + loginType + " " + apiKey);
	}

	public static void stopWork(Context context) {
		record("stopWork");
	}

	public static void bind(Context context, int bindType) {
		record("bind " + bindType);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		record("setNotificationBuilder " + id + " " + builder);
	}

	/** The calls made so far, oldest first, e.g. "startWork 0 KEY". */
	public static synchronized List<String> getCalls() {
		return new ArrayList<String>(CALLS);
	}

	private static synchronized void record(String call) {
		CALLS.add(call);
		Log.i("PushManager", call);
	}
}
