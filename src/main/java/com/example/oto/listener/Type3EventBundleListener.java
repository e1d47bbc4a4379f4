package com.example.oto.listener;

import android.os.Bundle;

import com.example.oto.enums.EnumsData;

/**
 * Type3EventListener that also carries a Bundle with the part's data (e.g. the search text).
 */
public interface Type3EventBundleListener {
	public void sendMessage(EnumsData.Type3Event data, Bundle obj);
}
