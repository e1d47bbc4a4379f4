package com.example.oto.listener;

/**
 * Callback with no data: tells the owner that something happened (a click, a finished load).
 */
public interface DefaultListener {
	public void sendMessage();
}
