// Stand-in for Baidu's push SDK receiver base class (com.baidu.android.pushservice.PushMessageReceiver): the push
// service's broadcasts to the app (bind result, message, notification click) are dispatched to the callbacks the
// app's receiver uses. Here PushManager sends the bind result; a run sends the others as the service would.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action) && "method_bind".equals(intent.getStringExtra("method")))
			onBind(context, intent.getIntExtra("error_msg", 0), intent.getStringExtra("app_id"),
					intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		else if (ACTION_MESSAGE.equals(action))
			onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("extra_extra_custom_content"));
		else if (ACTION_CLICK.equals(action))
			onNotificationClicked(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"), intent.getStringExtra("extra_extra_custom_content"));
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);
}
