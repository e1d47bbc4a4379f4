// Stand-in for Baidu's map controller (com.baidu.mapapi.map.BaiduMap); nothing is rendered. It keeps the
// markers, the camera (centre, zoom), the my-location data and the listeners the screens register. A drag
// on its MapView pans the centre (status-change listener); a tap hits the marker under it (marker-click
// listener) or else the map (map-click listener). performMarkerClick/performMapClick do the same for a test.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 19f;
	/** How far from a marker's point, in pixels, a tap still hits it. */
	private static final float MARKER_HIT_PX = 24f;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(31.2304, 121.4737), 12f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private MyLocationConfiguration myLocationConfiguration;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapTouchListener mapTouchListener;
	private OnMapStatusChangeListener statusChangeListener;
	private float lastX, lastY;
	private boolean dragging;

	BaiduMap() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** Moves the camera at once; the status-change listener hears of it on the main looper, as after an animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		final MapStatus s = update.applyTo(status, MIN_ZOOM, MAX_ZOOM);
		status = s;
		mainHandler.post(new Runnable() {
			public void run() {
				OnMapStatusChangeListener l = statusChangeListener;
				if (l != null) {
					l.onMapStatusChangeStart(s);
					l.onMapStatusChange(s);
					l.onMapStatusChangeFinish(s);
				}
			}
		});
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	/** There is nothing to load: the map counts as loaded once the main looper runs. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markers.contains(marker) && markerClickListener.onMarkerClick(marker);
	}

	public void performMapClick(LatLng point) {
		if (mapClickListener != null)
			mapClickListener.onMapClick(point);
	}

	/** A touch on the MapView (width x height pixels, centred on the camera target). */
	void onTouch(MotionEvent event, int width, int height) {
		if (mapTouchListener != null)
			mapTouchListener.onTouch(event);
		float x = event.getX(), y = event.getY();
		// degrees per pixel: 256-pixel tiles, the whole 360 degrees at zoom 0
		double deg = 360.0 / (256.0 * Math.pow(2, status.zoom));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (x == lastX && y == lastY)
				break;
			status = new MapStatus(new LatLng(status.target.latitude + (y - lastY) * deg,
					status.target.longitude - (x - lastX) * deg), status.zoom);
			if (statusChangeListener != null) {
				if (!dragging)
					statusChangeListener.onMapStatusChangeStart(status);
				statusChangeListener.onMapStatusChange(status);
			}
			dragging = true;
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				if (statusChangeListener != null)
					statusChangeListener.onMapStatusChangeFinish(status);
				break;
			}
			LatLng point = new LatLng(status.target.latitude - (y - height / 2f) * deg,
					status.target.longitude + (x - width / 2f) * deg);
			Marker hit = null;
			for (Marker m : markers) {
				if (Math.abs(m.getPosition().latitude - point.latitude) <= MARKER_HIT_PX * deg
						&& Math.abs(m.getPosition().longitude - point.longitude) <= MARKER_HIT_PX * deg)
					hit = m; // the last added lies on top
			}
			if (hit != null)
				performMarkerClick(hit);
			else
				performMapClick(point);
			break;
		}
		lastX = x;
		lastY = y;
	}
}
