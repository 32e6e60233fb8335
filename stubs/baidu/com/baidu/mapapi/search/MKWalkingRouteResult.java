// Stand-in for the Baidu map SDK, which no registry serves: a walking search's answer, here of one plan.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
	private final MKRoutePlan plan;

	MKWalkingRouteResult(MKRoute route) {
		plan = new MKRoutePlan(route);
	}

	/**
	 * Any index gives the one plan, where the SDK gives the plan at that index.
	 */
	public MKRoutePlan getPlan(int index) {
		return plan;
	}
}
