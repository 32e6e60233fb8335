// Stand-in for the Baidu map SDK, which no registry serves: the route search. Its walking route is the
// straight line between the two points, measured on the earth, answered later on the main looper.
package com.baidu.mapapi.search;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int setDrivingPolicy(int policy) {
		return 0;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		GeoPoint a = start.pt;
		GeoPoint b = end.pt;
		float[] metres = new float[1];
		Location.distanceBetween(a.getLatitudeE6() / 1E6, a.getLongitudeE6() / 1E6,
				b.getLatitudeE6() / 1E6, b.getLongitudeE6() / 1E6, metres);
		final MKWalkingRouteResult result = new MKWalkingRouteResult(new MKRoute(b, Math.round(metres[0])));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result, 0);
			}
		});
		return 0;
	}
}
