// Stand-in for the Baidu map SDK, which no registry serves: a position to show.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float direction;
}
