package com.example.oto.listener;

/**
 * Callback that reports one int: a list position, a selected index or a view id.
 */
public interface PositionListener {
	public void sendMessage(int strItem);
}
