package com.example.oto.listener;

/**
 * Callback that reports a yes/no result, e.g. a toggle's new state or a dialog's answer.
 */
public interface BooleanListener {
	public void sendMessage(Boolean data);
}
