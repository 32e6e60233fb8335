// Stand-in for the Baidu map SDK, which no registry serves: a search answer that the app does not ask for.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
