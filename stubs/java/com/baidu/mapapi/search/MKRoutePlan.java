/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * One plan of a driving or walking search: its routes.
 */
package com.baidu.mapapi.search;

import java.util.Collections;
import java.util.List;

public class MKRoutePlan {

    private final List<MKRoute> routes;

    MKRoutePlan(MKRoute route) {
        this.routes = Collections.singletonList(route);
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }
}
