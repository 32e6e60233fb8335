// Stand-in for the Baidu map SDK, which no registry serves: the phone's position on the map.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void enableCompass() {
	}

	public void disableCompass() {
	}
}
