package com.jalnobex.chaoish.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Helpers for the push service set-up.
 */
public class PushUtils {

	/**
	 * The value of the application's manifest meta-data named metaKey, or null when it is missing.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}
}
