// Stand-in for the Baidu map SDK, which no registry serves: what the map draws over itself.
package com.baidu.mapapi.map;

public class Overlay {
}
