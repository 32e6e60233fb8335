// Stand-in for the Baidu map SDK, which no registry serves: one route: where it leads and its length in metres.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	public final GeoPoint end;
	private final int distance;

	MKRoute(GeoPoint end, int distance) {
		this.end = end;
		this.distance = distance;
	}

	public int getDistance() {
		return distance;
	}
}
