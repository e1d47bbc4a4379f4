// Stand-in for Baidu's location client (com.baidu.location.LocationClient), i.e. the device's position:
// the fix is read from the Java system property stub.location ("lat,lng" in bd09ll, the type the callers
// ask for; default 31.2304,121.4737) and reported on the main looper once per start().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String LOCATION_SETTING = "stub.location";
	private static final String DEFAULT_LOCATION = "31.2304,121.4737";
	/** Accuracy reported with every fix, in metres. */
	private static final float FIX_RADIUS = 10f;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		mainHandler.post(new Runnable() {
			public void run() {
				if (started)
					report();
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private void report() {
		String[] latLng = System.getProperty(LOCATION_SETTING, DEFAULT_LOCATION).split(",");
		BDLocation fix = new BDLocation(Double.parseDouble(latLng[0].trim()),
				Double.parseDouble(latLng[1].trim()), FIX_RADIUS);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			listener.onReceiveLocation(fix);
	}
}
