/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * One end of a route search: a point on the map.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {

    public GeoPoint pt;
}
