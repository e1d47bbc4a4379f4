package com.example.oto.listener;

import com.example.oto.enums.EnumsData;

/**
 * Callback of the three-part widgets (navigation bars, 3-way toggles): which part, left, center
 * or right, was used.
 */
public interface Type3EventListener {
	public void sendMessage(EnumsData.Type3Event data);
}
