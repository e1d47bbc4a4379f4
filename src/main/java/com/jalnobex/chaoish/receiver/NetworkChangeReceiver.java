/*
 * Receives broadcasts and shows a toast about network state, but only when the foreground task
 * belongs to one of two app packages. The top activity is read through ActivityManager, and
 * ServiceManager decides whether a network is available. A second helper logs the package of each
 * running task.
 */
package com.jalnobex.chaoish.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.example.oto.constants.Logger;
import com.jalnobex.chaoshi.R;

import java.util.Iterator;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String strActivityName = "";
		// Any failure reading the top task leaves the name empty, so neither package matches and
		// no toast appears.
		try {
			ActivityManager am  = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

			// The short string contains the package name, which the contains checks below depend
			// on.
			strActivityName = cn.toShortString();
			Log.e("O2O", cn.toString());
		} catch(Exception e) {
		}

		if(strActivityName.contains("com.jalnobex.chaoshi") || strActivityName.contains("com.kh.wallmart")) {
			if(checkInternet(context)) {
				Toast.makeText(context, "网络连接成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, context.getString(R.string.toast_not_find_network), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns ServiceManager's availability answer unchanged.
	 */
	boolean checkInternet(Context context) {
		ServiceManager serviceManager = new ServiceManager(context);
		if (serviceManager.isNetworkAvailable() == false) {
			return false;
		} else {
			return true;
		}
	}

	// Logs the package names of the running tasks
	boolean logRunningTaskPackages(Context context) {
		List<RunningTaskInfo> li;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		li = activityManager.getRunningTasks(100);
		Iterator<RunningTaskInfo> i = li.iterator();

		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			// The catch sits inside the loop, so a task whose package cannot be looked up is
			// skipped and the remaining tasks are still logged.
			try {
				RunningTaskInfo info = i.next();
				String ac = info.baseActivity.getPackageName();
				int numRunning = info.numRunning;

				ApplicationInfo ai = pm.getApplicationInfo(ac,
						PackageManager.GET_META_DATA);
				CharSequence pname = pm.getApplicationLabel(ai);
				Logger.Log("O2O", ac.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns true whatever was logged.
		return true;
	}
}
