package com.jalnobex.chaoshi;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The host's part: a phone has an IMEI, and login and sign-up send it as DEVICE_ID once a push channel is bound.
 * Robolectric's phone answers getDeviceId with null.
 */
@Implements(TelephonyManager.class)
public class PhoneImeiShadow extends ShadowTelephonyManager {
	public static final String IMEI = "490154203237518";

	@Implementation
	@Override
	protected String getDeviceId() {
		return IMEI;
	}
}
