package com.jalnobex.chaoish.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.ArrayList;

/**
 * Bound service that screens reach through a Messenger. Clients register and unregister with
 * MSG_REGISTER_CLIENT / MSG_UNREGISTER_CLIENT, passing their own Messenger as replyTo.
 */
public class ActionService extends Service {
	private final ArrayList<Messenger> mClients = new ArrayList<Messenger>();

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ActionIntentService.MSG_REGISTER_CLIENT) {
				mClients.add(msg.replyTo);
			} else if (msg.what == ActionIntentService.MSG_UNREGISTER_CLIENT) {
				mClients.remove(msg.replyTo);
			}
		}
	}

	private final Messenger mMessenger = new Messenger(new IncomingHandler());

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}
}
