// Stand-in for Baidu's push client (com.baidu.android.pushservice.PushManager): there is no push server. startWork and
// bind answer as the service does after them: a bind result broadcast to the app's receiver, carrying a channel id
// made on this device. Each call is logged under tag PushManager.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Random;

public class PushManager {
	private static String channelId;

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushManager", "startWork " + loginType + " " + apiKey);
		answerBind(context);
	}

	public static void stopWork(Context context) {
		Log.i("PushManager", "stopWork");
	}

	public static void bind(Context context, int bindType) {
		Log.i("PushManager", "bind " + bindType);
		answerBind(context);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		Log.i("PushManager", "setNotificationBuilder " + id + " " + builder);
	}

	private static synchronized void answerBind(Context context) {
		if (channelId == null)
			channelId = String.format("%019d", new Random().nextLong() & Long.MAX_VALUE);
		Intent result = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
		result.putExtra("method", "method_bind");
		result.putExtra("error_msg", 0);
		result.putExtra("channel_id", channelId);
		context.sendBroadcast(result);
	}
}
