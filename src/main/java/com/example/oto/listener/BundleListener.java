package com.example.oto.listener;

import android.os.Bundle;

/**
 * Callback that hands a Bundle of values back to its owner.
 */
public interface BundleListener {
	public void sendMessage(Bundle bundle);
}
