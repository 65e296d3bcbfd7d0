/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * The answer of a transit search: its plans (the stand-in gives one).
 */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKTransitRouteResult {

    private final List<MKTransitRoutePlan> plans;

    MKTransitRouteResult(MKTransitRoutePlan plan) {
        this.plans = Collections.singletonList(plan);
    }

    public MKTransitRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
