/*
 * Turns a push message into an app broadcast on the service's worker thread. onHandleIntent passes
 * the message extra to getActivityID, which parses it as JSON and reads its custom_content string
 * as a second JSON object holding view_id, view_pos and other ids. When view_id and view_pos both
 * parse as numbers, startBroadCast splits view_id into a page type and a detail code. It then
 * sends a broadcast whose action and extras depend on that code.
 */
package com.jalnobex.chaoish.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionIntentService extends IntentService {
	/**
	 * Detail codes compared with view_id modulo 10000; the codes ending in 0 pick list actions and
	 * those ending in 1 pick detail actions.
	 */
	private static final int MAIN_COUPON_L_ACTIVITY = 500;
	private static final int MAIN_COUPON_D_ACTIVITY = 501;
	private static final int MAIN_ORDER_L_ACTIVITY = 600;
	private static final int MAIN_ORDER_D_ACTIVITY = 601;
	private static final int MAIN_RETURN_L_ACTIVITY = 700;
	private static final int MAIN_RETURN_D_ACTIVITY = 701;
	/**
	 * Page type compared with view_id divided by 100000; only this type leads to a broadcast.
	 */
	private static final int MYPAGE_LIST = 4;

	static final int MSG_REGISTER_CLIENT = 9991;
	static final int MSG_UNREGISTER_CLIENT = 9992;

	public ActionIntentService() {
		super("ActionIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String message = intent.getStringExtra("message");
		getActivityID(message);
	}

	private void startBroadCast(long view_id,long view_pos,String order_id) {
		Intent broadcastIntent = new Intent();
		
		// The cast applies before the division. For example view_id 400601 gives type 4 and detail
		// code 601, which selects the order detail action with an ORDER_ID extra.
		int type = (int)view_id/100000;
		int D_type = (int)view_id%10000;
		
		if (type == MYPAGE_LIST){
			if(D_type == MAIN_ORDER_L_ACTIVITY){
				broadcastIntent.setAction("action.ORDER_LIST");
			}else if(D_type == MAIN_ORDER_D_ACTIVITY){
				broadcastIntent.setAction("action.OrderDetail");
				broadcastIntent.putExtra("ORDER_ID", order_id);
			}else if(D_type == MAIN_RETURN_L_ACTIVITY){
				broadcastIntent.setAction("action.ORDER_CANCEL");
			}else if(D_type == MAIN_RETURN_D_ACTIVITY){
				broadcastIntent.setAction("action.PROCESS_RESPONSE");
				broadcastIntent.putExtra("ORDER_ID", order_id);
			}else if(D_type == MAIN_COUPON_L_ACTIVITY){
				broadcastIntent.setAction("action.PROCESS_RESPONSE");
			}else if(D_type == MAIN_COUPON_D_ACTIVITY){
				broadcastIntent.setAction("action.PROCESS_RESPONSE");
				broadcastIntent.putExtra("COUPON_ID", order_id);
			}
			// The default category is added whichever detail code matched.
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

			sendBroadcast(broadcastIntent);
		}
	}

	protected void getActivityID(String message) {
		// Every field defaults to an empty string, so a missing or null key leaves it empty rather
		// than null.
		String body_json = "";
		String view_id = "";
		String view_pos = "";
		String store_id = "";
		String store_nm = "";
		String chain_id = "";
		String chain_nm = "";
		String order_id = "";

		if (message == null)
			return;
		if (message.length() <= 0)
			return;
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject customJson = new JSONObject(message);
				// custom_content is read as a string, not an object, so it is parsed as JSON a
				// second time below.
				if (!customJson.isNull("custom_content")) {
					body_json = customJson.getString("custom_content");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(body_json)) {
			try {
				JSONObject customJson = new JSONObject(body_json);
				if (!customJson.isNull("view_id")) {
					view_id = customJson.getString("view_id");
				}
				if (!customJson.isNull("view_pos")) {
					view_pos = customJson.getString("view_pos");
				}

				if (!customJson.isNull("store_id")) {
					store_id = customJson.getString("store_id");
				}
				if (!customJson.isNull("store_nm")) {
					store_nm = customJson.getString("store_nm");
				}
				if (!customJson.isNull("chain_id")) {
					chain_id = customJson.getString("chain_id");
				}
				if (!customJson.isNull("chain_nm")) {
					chain_nm = customJson.getString("chain_nm");
				}
				if (!customJson.isNull("order_id")) {
					order_id = customJson.getString("order_id");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		long v_id;
		long v_pos;
		// An empty or non-numeric view_id or view_pos fails to parse, so a message without both
		// numbers ends here with no broadcast.
		try {
			v_id = Long.parseLong(view_id);
			v_pos = Long.parseLong(view_pos);
		} catch (NumberFormatException e) {
			// Message without usable view ids: nothing to broadcast
			return;
		}

		startBroadCast(v_id,v_pos,order_id);
	}
}
