package com.jalnobex.chaoish.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.example.oto.function.Utils;
import com.jalnobex.chaoish.service.ActionServiceActivity;
import com.jalnobex.chaoshi.PushIntroActivity;
import com.jalnobex.chaoshi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Baidu push service's callbacks: keeps the bound channel id, hands a message to
 * ActionServiceActivity, and opens PushIntroActivity for a tapped notification.
 */
public class PushReceiver extends PushMessageReceiver {
	// intent extra <- custom content key, for the string extras PushIntroActivity passes on
	private static final String[][] EXTRAS = { { "ORDER_ID", "order_id" }, { "CA_NUM", "ca_num" }, { "CL_NUM", "cl_num" },
			{ "CM_NUM", "cm_num" }, { "CS_NUM", "cs_num" }, { "SEARCH", "search" }, { "PROD_ID", "prod_id" } };

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		if (errorCode == 0) {
			Utils.setObjPref(context, context.getString(R.string.preference_user_channel_id), channelId);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Intent intent = new Intent(context, ActionServiceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("message", message);
		context.startActivity(intent);
	}

	/**
	 * The custom content carries the same keys as a message's: view_id and view_pos become the
	 * long extras ACTIVITY and ACTIVITY_POS. A parse error leaves the rest out.
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		Intent intent = new Intent(context, PushIntroActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!TextUtils.isEmpty(customContentString)) {
			try {
				JSONObject customJson = new JSONObject(customContentString);
				if (!customJson.isNull("view_id")) {
					intent.putExtra("ACTIVITY", customJson.getLong("view_id"));
				}
				if (!customJson.isNull("view_pos")) {
					intent.putExtra("ACTIVITY_POS", customJson.getLong("view_pos"));
				}
				for (String[] extra : EXTRAS) {
					if (!customJson.isNull(extra[1])) {
						intent.putExtra(extra[0], customJson.getString(extra[1]));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		context.startActivity(intent);
	}
}
