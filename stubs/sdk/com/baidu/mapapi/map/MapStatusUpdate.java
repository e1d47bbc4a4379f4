// Stand-in for Baidu's map SDK camera change (com.baidu.mapapi.map.MapStatusUpdate): a new centre or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status, float minZoom, float maxZoom) {
		float z = zoom == null ? status.zoom : Math.max(minZoom, Math.min(maxZoom, zoom));
		return new MapStatus(target == null ? status.target : target, z);
	}
}
