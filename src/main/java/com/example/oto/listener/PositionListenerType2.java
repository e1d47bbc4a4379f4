package com.example.oto.listener;

/**
 * Callback that reports two ints, e.g. an item and its position (or an index and a flag).
 */
public interface PositionListenerType2 {
	public void sendMessage(int strItem, int position);
}
