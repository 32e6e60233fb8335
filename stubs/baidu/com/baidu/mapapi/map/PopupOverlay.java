// Stand-in for the Baidu map SDK, which no registry serves: a popup over the map. A tap on it would call the listener; the host calls it here.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	public final PopupClickListener listener;
	public Bitmap bitmap;
	public GeoPoint point;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.listener = listener;
	}

	/**
	 * yOffset is ignored here, but the SDK uses it to raise the popup above the point.
	 */
	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		this.bitmap = bitmap;
		this.point = point;
	}

	public void hidePop() {
		bitmap = null;
		point = null;
	}
}
