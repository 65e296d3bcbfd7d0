/*
 * Stand-in for the Baidu Map SDK (not served by any registry): only the members this app calls.
 * Result of a reverse geocode: the point, its address and the kind of search.
 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {

    /** Value of {@link #type} for a reverse geocode. */
    public static final int MK_REVERSEGEOCODE = 1;

    public GeoPoint geoPt;
    public String strAddr;
    public int type;
}
