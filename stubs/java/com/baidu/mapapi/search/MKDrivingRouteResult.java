/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * The answer of a driving search: its plans (the stand-in gives one).
 */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKDrivingRouteResult {

    private final List<MKRoutePlan> plans;

    MKDrivingRouteResult(MKRoutePlan plan) {
        this.plans = Collections.singletonList(plan);
    }

    public MKRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
