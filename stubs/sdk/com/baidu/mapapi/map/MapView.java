// Stand-in for Baidu's map view (com.baidu.mapapi.map.MapView): a plain View holding a BaiduMap; touches
// on it pan the map or tap markers (see BaiduMap).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	/** Nothing is rendered, so there is nothing to release. */
	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.onTouch(event, getWidth(), getHeight());
		return true;
	}
}
