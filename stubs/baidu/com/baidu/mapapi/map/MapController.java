// Stand-in for the Baidu map SDK, which no registry serves: keeps the map's zoom and centre.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public float zoom;
	public GeoPoint center;

	public float setZoom(float zoom) {
		this.zoom = zoom;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
