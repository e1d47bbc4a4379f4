package com.example.oto.network;

import android.os.Bundle;

/**
 * Result callback of the network tasks. Plain tasks pass the response body as a String (null on a
 * transport error) to sendMessage(Object); tasks that parse the body pass a Bundle instead.
 */
public interface ThreadResult {
	public void sendMessage(Object data);

	public void sendMessage(Bundle data);
}
